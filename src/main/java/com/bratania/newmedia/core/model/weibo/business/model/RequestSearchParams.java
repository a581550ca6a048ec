/*
 * Collects the parameters of one conditional business-post search. All scalar values are strings,
 * as they will be sent, and the two lists hold KeyValue pairs for filters and extra orders.
 * Nothing has a default, so any field left unset stays null.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

import java.util.List;

/**
 * 商业微博条件搜索的参数
 */
public class RequestSearchParams {

    /**
     * The id of the app whose posts are searched.
     */
    private String appId;

    /**
     * 上一页最后一条微博的 id, "0" 表示第一页
     */
    private String maxId;

    /**
     * The lower bound id, set and read alongside maxId.
     */
    private String minId;

    /**
     * 每页条数
     */
    private String pageItem;

    /**
     * Free-text keywords; null when not set.
     */
    private String keyWords;

    /**
     * Latitude kept as a string, set together with lon for location-based searches.
     */
    private String lat;

    /**
     * Longitude kept as a string, paired with lat.
     */
    private String lon;

    /**
     * 默认排序的 id
     */
    private String defultOrder;

    /**
     * 筛选条件
     */
    private List<KeyValue> searchList;

    /**
     * 其它排序
     */
    private List<KeyValue> otherOrderList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    public String getPageItem() {
        return pageItem;
    }

    public void setPageItem(String pageItem) {
        this.pageItem = pageItem;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDefultOrder() {
        return defultOrder;
    }

    public void setDefultOrder(String defultOrder) {
        this.defultOrder = defultOrder;
    }

    /**
     * Null unless setSearchList was called; callers must check before iterating.
     */
    public List<KeyValue> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<KeyValue> searchList) {
        this.searchList = searchList;
    }

    /**
     * Null unless set, like searchList.
     */
    public List<KeyValue> getOtherOrderList() {
        return otherOrderList;
    }

    public void setOtherOrderList(List<KeyValue> otherOrderList) {
        this.otherOrderList = otherOrderList;
    }
}
