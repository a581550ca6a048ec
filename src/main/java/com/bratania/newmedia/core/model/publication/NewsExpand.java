/*
 * Holds a news item's metadata, body text, images and videos. getImgPath chooses the picture that
 * represents the item.
 */
package com.bratania.newmedia.core.model.publication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻扩展, 正文在页面 xml 中
 */
public class NewsExpand extends Expand {

    /**
     * The news item's id on the server, as text.
     */
    private String serverId;

    private String title;

    private String subtitle;

    private Date createTime;

    private String source;

    private String keywords;

    private String category;

    /**
     * 新闻摘要 (newsprospectus)
     */
    private String summary;

    /**
     * Body text, stored as given.
     */
    private String content;

    /**
     * Starts as an empty list. getImgPath loops over it without a null check, so setImages must
     * not be given null.
     */
    private List<NewsImage> images = new ArrayList<NewsImage>();

    /**
     * Starts as an empty list; setVideos replaces the whole list.
     */
    private List<NewsVideo> videos = new ArrayList<NewsVideo>();

    /**
     * 新闻的配图地址: 第一张有原图地址的图片, 没有图片时为 null
     */
    public String getImgPath() {
        // Scans in list order and returns the first image that qualifies. For example, [A without
        // an original image, B with url "", C with "c.jpg"] returns "c.jpg".
        for (NewsImage image : images) {
            // The conditions are checked left to right, so getUrl is only called once the original
            // image is known to be non-null.
            if (image.getOrigImage() != null && image.getOrigImage().getUrl() != null
                    && image.getOrigImage().getUrl().length() > 0) {
                return image.getOrigImage().getUrl();
            }
        }
        // Also reached when images exist but none has a non-empty original url.
        return null;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<NewsImage> getImages() {
        return images;
    }

    public void setImages(List<NewsImage> images) {
        this.images = images;
    }

    public List<NewsVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<NewsVideo> videos) {
        this.videos = videos;
    }
}
