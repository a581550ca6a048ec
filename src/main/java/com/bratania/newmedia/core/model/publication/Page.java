/*
 * One page of a paper, which holds a background image, a thumbnail, a page XML resource and the
 * Areas placed on it. It also links back to its Paper.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报纸或者杂志的某一页<br>
 *
 */
public class Page implements Serializable {

    /**
     * 该页面在服务器端的id
     */
    private String serverId = null;

    /**
     * 页面上的背景图片
     */
    private Resource image = null;

    /**
     * A separate resource from the background image in the field above.
     */
    private Resource thumbnail = null;

    /**
     * Another Resource, kept apart from both images.
     */
    private Resource pageXml = null;

    /**
     * 页面上的Area
     */
    private List<Area> areaList = new ArrayList<Area>();

    /**
     * 页面所属的报纸或者杂志
     */
    private Paper paper = null;

    /**
     * Calls through to image, which starts null, so setImage must be called with a non-null
     * Resource first.
     */
    public String getImageDownloadPath() {
        return image.getPath();
    }

    public Page() {

    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    /**
     * Replaces the list wholesale. Each Area's own page link is not updated here.
     */
    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public Resource getImage() {
        return image;
    }

    public void setImage(Resource image) {
        this.image = image;
    }

    public Resource getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Resource thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public Resource getPageXml() {
        return pageXml;
    }

    public void setPageXml(Resource pageXml) {
        this.pageXml = pageXml;
    }
}
