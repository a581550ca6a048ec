/*
 * Serializable record for one picture group: its id, title, cover, picture count, style list, a
 * favourite-delete flag and its picture list. The list service fills the id, title, cover and
 * count from JSON. The detail service fills only the count and the picture list. Because it is
 * Serializable, it can be written to disk with Java object serialization along with the result
 * that holds it.
 */
package com.bratania.newmedia.core.model.caption;

import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;

import java.io.Serializable;
import java.util.ArrayList;

public class Caption implements Serializable {
    private int           content_id;
    private String        title;
    private String        cover_index;
    /**
     * Starts as the empty string, so getCover returns "" rather than null until a setter stores
     * something else.
     */
    private String        cover = "";
    private int           captionCount;
    /**
     * Stored and returned as the same list object, so changes made by a caller show up here.
     */
    private ArrayList<Integer> capItemStyle;
    private boolean       isDeleteFavor;
    private ArrayList<NetEaseNewsPicture> Images;                                 //组图数据
    
    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_index() {
        return cover_index;
    }
    
    public void setCover_index(String cover_index) {
        this.cover_index = cover_index;
    }
    
    public void setCover(String cover) {
        this.cover = cover;
    }
    
    public String getCover() {
        return cover;
    }

    /**
     * Returns the stored list itself and may be null if setImages was never called.
     */
    public ArrayList<NetEaseNewsPicture> getImages() {
        return Images;
    }

    public void setImages(ArrayList<NetEaseNewsPicture> images) {
        Images = images;
    }
 
    public ArrayList<Integer> getCapItemStyle() {
        return capItemStyle;
    }

    public void setCapItemStyle(ArrayList<Integer> capItemStyle) {
        this.capItemStyle = capItemStyle;
    }

    public int getCaptionCount() {
        return captionCount;
    }

    public void setCaptionCount(int captionCount) {
        this.captionCount = captionCount;
    }

    public boolean isDeleteFavor() {
        return isDeleteFavor;
    }

    public void setDeleteFavor(boolean isDeleteFavor) {
        this.isDeleteFavor = isDeleteFavor;
    }

}
