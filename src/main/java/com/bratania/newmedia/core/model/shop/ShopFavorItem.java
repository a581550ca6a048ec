/*
 * Holds one favourite shop as plain strings: the two identifiers, names in two languages, the
 * address and phone to show, and the address of its face image. Nothing is validated or persisted
 * in this class, and every field is null until its setter is called.
 */
package com.bratania.newmedia.core.model.shop;

/**
 * 收藏的商家: one entry of the shop favourites list (businessid, uid, name, englishname, address,
 * phone, face).
 */
public class ShopFavorItem {

    private String businessId;

    private String uid;

    private String name;

    /**
     * The second display name, kept alongside name and set independently of it.
     */
    private String englishName;

    private String address;

    private String phone;

    /**
     * Stores the address of the face image, not the image data itself.
     */
    private String faceUrl;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

}
