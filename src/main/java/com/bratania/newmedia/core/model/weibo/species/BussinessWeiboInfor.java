/*
 * Holds the data for one post to be published: a type id, the text content and any image files
 * attached to it.
 */
package com.bratania.newmedia.core.model.weibo.species;

import java.io.File;
import java.util.ArrayList;

/**
 * 发微薄的信息类.
 */
public class BussinessWeiboInfor {

    private int typeId;
    private String content;
    private ArrayList<File> imageFiles;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int gettypeId() {
        return typeId;
    }

    public void settypeId(int typeId) {
        this.typeId = typeId;
    }

    public ArrayList<File> getImageFile() {
        return imageFiles;
    }

    /**
     * Appends one file rather than replacing the list. The list is created on the first call, so
     * getImageFile returns null until an image has been added.
     */
    public void setImageFile(File imageFile) {
        if (this.imageFiles == null) {
            this.imageFiles = new ArrayList<File>();
        }
        this.imageFiles.add(imageFile);
    }
}
