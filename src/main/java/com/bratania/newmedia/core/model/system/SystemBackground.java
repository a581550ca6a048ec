package com.bratania.newmedia.core.model.system;

import java.io.Serializable;

/**
 * 系统背景图: the image address of the background entry (type 3) the server lists.
 */
public class SystemBackground implements Serializable {

    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

}
