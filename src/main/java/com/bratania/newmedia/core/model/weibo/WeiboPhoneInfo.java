/*
 * A merchant phone number with its description. LocationAndPhone holds a list of these for each
 * address.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 商家的一个联系电话
 */
public class WeiboPhoneInfo implements Serializable {

    /**
     * 电话说明
     */
    private String desc;

    /**
     * 电话号码
     */
    private String number;

    /**
     * Both fields stay null until set.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
