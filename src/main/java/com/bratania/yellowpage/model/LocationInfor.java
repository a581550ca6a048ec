/*
 * Serializable holder for a business location: address, place name and coordinates. The
 * coordinates are supplied as text and stored as floats.
 */
package com.bratania.yellowpage.model;

import java.io.Serializable;

/**
 * 商户地址信息
 */
public class LocationInfor implements Serializable {

    // 地址
    private String address;

    // 位置名称
    private String LocalName;

    public void setLocalName(String LocalName) {
        this.LocalName = LocalName;
    }

    // 经度
    private float Longitude;

    // 纬度
    private float Latitude;

    public String getLocalName() {
        return LocalName;
    }

    public void setLongitude(String Longitude) {
        // Float.parseFloat turns "113.25" into 113.25f and throws NumberFormatException for
        // non-numeric text or NullPointerException for null. A coordinate never set reads as 0.0.
        this.Longitude = Float.parseFloat(Longitude);
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Float.parseFloat(Latitude);
    }

    public float getLatitude() {
        return Latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
