/*
 * Holds one activity picture's image URL, with a getter and setter and no other logic.
 */
package com.bratania.yellowpage.model.ad;

/**
 * 黄页首页的活动图片
 */
public class Ad {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
