/*
 * Pairs one merchant Location with the phone numbers for it. The phone list exists from
 * construction, so phones can be added before or without any setter call.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家的一个地址和该地址的联系电话
 */
public class LocationAndPhone implements Serializable {

    private Location location;

    /**
     * Starts empty, so addPhoneInfo works without a prior setPhoneInfos.
     */
    private ArrayList<WeiboPhoneInfo> phoneInfos = new ArrayList<WeiboPhoneInfo>();

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * 获得该地址的电话列表
     */
    public ArrayList<WeiboPhoneInfo> getPhoneInfo() {
        // Returns the live list, so changes the caller makes show up here.
        return phoneInfos;
    }

    public void addPhoneInfo(WeiboPhoneInfo phoneInfo) {
        phoneInfos.add(phoneInfo);
    }

    /**
     * Replaces the list outright; passing null makes a later addPhoneInfo throw
     * NullPointerException.
     */
    public void setPhoneInfos(ArrayList<WeiboPhoneInfo> phoneInfos) {
        this.phoneInfos = phoneInfos;
    }
}
