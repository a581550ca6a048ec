/*
 * Adds the user id of a profile card to the inherited Expand fields, with plain accessors.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 用户名片扩展
 */
public class ProfileExpand extends Expand {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
