/*
 * Holds one video's cover image address and its video address.
 */
package com.bratania.newmedia.core.model.publication;

import java.io.Serializable;

/**
 * 新闻中的一个视频
 */
public class NewsVideo implements Serializable {

    /**
     * 视频封面地址
     */
    private String cover;

    /**
     * 视频地址
     */
    private String address;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Stored as given, without any check.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
