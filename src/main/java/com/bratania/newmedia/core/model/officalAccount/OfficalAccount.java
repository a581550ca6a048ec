/*
 * Holds one category of subscription accounts: its id, its name and the list of account entries in
 * it. It is Serializable, so it can be passed between components.
 */
package com.bratania.newmedia.core.model.officalAccount;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公众帐号的其中一项对象
 */
public class OfficalAccount implements Serializable {
    private String categoryCId;
    private String categoryCName;
    /**
     * The setter keeps the caller's list and the getter returns that same list object. Changes
     * made through either reference are therefore seen by both.
     */
    private ArrayList<OfficalUserInfo> userInfoList;

    public String getCategoryCId() {
        return categoryCId;
    }

    public void setCategoryCId(String categoryCId) {
        this.categoryCId = categoryCId;
    }

    public String getCategoryCName() {
        return categoryCName;
    }

    public void setCategoryCName(String categoryCName) {
        this.categoryCName = categoryCName;
    }

    public ArrayList<OfficalUserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(ArrayList<OfficalUserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
