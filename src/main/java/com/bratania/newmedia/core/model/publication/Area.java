/*
 * A region of a page, held as an outline of points with an optional clipped image and a list of
 * Expand contents. It also links back to its owning Page.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版面中的某一个固定位置, 比如一个新闻, 一条广告
 */
public class Area implements Serializable {

    /**
     * 该区域在服务器端的id
     */
    private String serverId = null;

    /**
     * 区域内的boundaries. 如果只有一个点, 则表明它是一个点击的区域
     */
    private List<AreaPoint> pointList = new ArrayList<AreaPoint>();

    /**
     * 这个区域的裁剪图片
     */
    private Resource clipping = null;

    /**
     * 点击这个区域后可以打开的普通, 派生出来的内容, 如图片, 视频, WebApp
     */
    private List<Expand> expands = new ArrayList<Expand>();

    /**
     * 该区域所属的页面
     */
    private Page page = null;

    /**
     * Has no default, so it is null until setAreaOverlay is called.
     */
    private AreaOverlay areaOverlay;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns the live list, so callers that add points change this area directly.
     */
    public List<AreaPoint> getPointList() {
        return pointList;
    }

    /**
     * Replaces the list wholesale. Passing null makes later callers of getPointList get null
     * instead of an empty list.
     */
    public void setPointList(List<AreaPoint> pointList) {
        this.pointList = pointList;
    }

    public List<Expand> getExpands() {
        return expands;
    }

    /**
     * Replaces the list wholesale, so a null argument drops the empty default list.
     */
    public void setExpands(List<Expand> expands) {
        this.expands = expands;
    }

    public Resource getClipping() {
        return clipping;
    }

    public void setClipping(Resource clipping) {
        this.clipping = clipping;
    }

    public Page getPage() {
        return page;
    }

    /**
     * Only this side of the link is set. The area is not added to the page's areaList here.
     */
    public void setPage(Page page) {
        this.page = page;
    }

    public AreaOverlay getAreaOverlay() {
        return areaOverlay;
    }

    public void setAreaOverlay(AreaOverlay areaOverlay) {
        this.areaOverlay = areaOverlay;
    }
}
