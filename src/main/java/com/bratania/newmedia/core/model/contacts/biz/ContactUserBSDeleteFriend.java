/*
 * A BizService wrapper around ContactDBSDeleteFriend: onExecute hands userId to the database
 * service and returns whatever its syncExecute returns.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.db.ContactDBSDeleteFriend;

/**
 * Removes the user with the given server id from the locally cached contacts.
 */
public class ContactUserBSDeleteFriend extends BizService {

    /**
     * Must be set before execution; a null value is passed on unchanged.
     */
    private String userId;

    public ContactUserBSDeleteFriend(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // A fresh database service for each run, so no state carries over between executions.
        ContactDBSDeleteFriend contactDBSDeleteFriend = new ContactDBSDeleteFriend();
        contactDBSDeleteFriend.setUserId(userId);
        return contactDBSDeleteFriend.syncExecute();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
