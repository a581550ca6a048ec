/*
 * Plain holder of a social network user's name, avatar address and id, all strings that stay null
 * until set and are stored without checks.
 */
package com.bratania.android.sns.model;

/**
 * 社交平台用户信息
 */
public class SNSUser {

    /**
     * 用户名
     */
    private String userName;

    /**
     * 头像地址
     */
    private String headUrl;

    /**
     * 用户在平台上的 id
     */
    private String uid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
