/*
 * Models a picture inside a news item, either fetched from the network or cut out of a page image,
 * and is Serializable so that all of its fields are stored together. The four position values are
 * fractions of the page's width and height, so a crop region scales with whatever pixel size the
 * page is shown at. For example, positionX 0.25 on a page 1000 pixels wide starts the crop at
 * pixel 250.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 新闻中的图片, 可以是网络图片, 也可以从页面图片中裁剪出来
 */
public class ReusableImage implements Serializable {

    private String url;

    /**
     * 裁剪后的本地图片路径
     */
    private String localPath;

    /**
     * 1: 网络图片, 2: 从页面图片中裁剪, 4: 整个页面图片
     */
    private int type;

    /**
     * 以下四项是在页面图片中的位置, 相对页面宽高的比例
     */
    private float positionX;

    private float positionY;

    private float positionWidth;

    /**
     * Height is a fraction of the page height, so positionY 0.1 with height 0.5 spans from 10% to
     * 60% of the way down the page.
     */
    private float positionHeight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getPositionWidth() {
        return positionWidth;
    }

    public void setPositionWidth(float positionWidth) {
        this.positionWidth = positionWidth;
    }

    public float getPositionHeight() {
        return positionHeight;
    }

    public void setPositionHeight(float positionHeight) {
        this.positionHeight = positionHeight;
    }
}
