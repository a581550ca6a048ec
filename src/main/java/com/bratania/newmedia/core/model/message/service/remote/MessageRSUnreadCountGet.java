package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * Adds no parameters of its own. The reply's "count" is read by MessageBSUnreadCountGet.
 */
public class MessageRSUnreadCountGet extends HSJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_UNREAD_MESSAGE_COUNT;
    }
}
