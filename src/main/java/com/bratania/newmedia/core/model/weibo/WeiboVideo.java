/*
 * One video in a post: the video address and the address of its cover picture.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 微博中的一个视频
 */
public class WeiboVideo implements Serializable {

    /**
     * 视频地址
     */
    private String url;

    /**
     * 封面地址
     */
    private String coverUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null until set; no check ties it to url.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
