package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class SessionRSGet extends HSJSONRemoteService {

    @Override
    protected void addParam() throws JSONException {
        // These go out as JSON strings, not numbers, and cannot be changed by callers. At most 50
        // sessions are asked for.
        mainParam.put("enditem", "0");
        mainParam.put("startitem", "0");
        mainParam.put("pageitem", "50");

    }

    @Override
    protected String getURL() {
        return Config.URL_GET_MESSAGE_SERRSION;
    }

}
