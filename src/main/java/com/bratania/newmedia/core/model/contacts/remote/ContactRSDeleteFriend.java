/*
 * Remote JSON service whose addParam puts nothing into the request and whose getURL returns null.
 */
package com.bratania.newmedia.core.model.contacts.remote;

import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * @Description: 删除好友
 */
public class ContactRSDeleteFriend extends HSJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {
    }

    @Override
    protected String getURL() {
        return null;
    }
}
