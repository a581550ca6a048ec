package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * Deletes the message history with the user given by setUserId.
 */
public class SessionRSDeleteHistory extends HSJSONRemoteService {

    private String userId;

    @Override
    protected void addParam() throws JSONException {
        // A null userId makes org.json drop "touid".
        mainParam.put("touid", userId);
    }

    @Override
    protected String getURL() {
        return Config.URL_DELETE_MESSAGE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
