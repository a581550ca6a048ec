/*
 * Sends one user id to the endpoint that removes that user from the block list. The id is set
 * through setUserId and then sent as "muid" by addParam.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboUserRSRemoveBlack extends HSJSONRemoteService {

    private String userId;
    
    @Override
    protected void addParam() throws JSONException {
        // userId stays null until setUserId is called.
        mainParam.put("muid", userId);
    }

    @Override
    protected String getURL() {
        return Config.URL_WEIBO_BLACK_REMOVE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
