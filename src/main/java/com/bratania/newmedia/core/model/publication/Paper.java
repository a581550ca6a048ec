/*
 * Holds one parsed issue: its ids and names, the PaperInfo record, the root of the catalog tree,
 * the pages and the resources still to download. PaperCache wraps it for storage.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一期报纸或者杂志
 */
public class Paper implements Serializable {

    private String serverId;

    private String name;

    /**
     * A raw String, unlike the java.util.Date kept in PaperInfo.publishTime.
     */
    private String pubDate;

    private String publisher;

    /**
     * 该报纸对应的期信息
     */
    private PaperInfo paperInfo;

    /**
     * 根目录项
     */
    private CatalogItem catalogItem;

    /**
     * Starts as an empty list. There is no add method, so pages are added through the live list
     * that getPageList returns.
     */
    private List<Page> pageList = new ArrayList<Page>();

    /**
     * 需要下载的资源 (quotes)
     */
    private List<Resource> requiredResources = new ArrayList<Resource>();

    /**
     * Appends without checking for duplicates, so a resource added twice is listed twice.
     */
    public void addRequiredResource(Resource resource) {
        requiredResources.add(resource);
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public PaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(PaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

    public CatalogItem getCatalogItem() {
        return catalogItem;
    }

    public void setCatalogItem(CatalogItem catalogItem) {
        this.catalogItem = catalogItem;
    }

    public List<Page> getPageList() {
        return pageList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Resource> getRequiredResources() {
        return requiredResources;
    }
}
