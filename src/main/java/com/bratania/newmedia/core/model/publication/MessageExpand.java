/*
 * Adds to Expand the user id that the message is addressed to.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 留言 (私信) 扩展
 */
public class MessageExpand extends Expand {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
