/*
 * Plain holder for one advertisement: id, title and time kept as strings, plus an array of image
 * URLs.
 */
package com.bratania.yellowpage.model.ad;

/**
 * 商家的一条广告
 */
public class Advertises {

    private String id;

    private String title;

    private String time;

    /**
     * 广告图片地址
     */
    private String[] imageurlList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored array itself, or null if the setter was never called; changes to it
     * change this object.
     */
    public String[] getImageUrlList() {
        return imageurlList;
    }

    public void setImageurlList(String[] imageurlList) {
        this.imageurlList = imageurlList;
    }
}
