package com.bratania.newmedia.core.model.news;

import java.io.Serializable;

/**
 * 组图中的一张图片: id, title, description and image url. caption marks a picture of a caption
 * (图说) album. Serializable because captions holding it are cached to disk.
 */
public class NetEaseNewsPicture implements Serializable {

    private String id;

    private String title;

    private String desc;

    private String url;

    private boolean caption;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCaption() {
        return caption;
    }

    public void setCaption(boolean caption) {
        this.caption = caption;
    }

}
