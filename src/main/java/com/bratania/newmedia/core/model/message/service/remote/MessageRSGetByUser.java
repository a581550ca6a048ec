package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class MessageRSGetByUser extends HSJSONRemoteService {

    private String uid;
    private int    endItem;
    private int    startItem;

    @Override
    protected void addParam() throws JSONException {
        // Unset ints go out as 0. A null uid makes org.json drop "touid".
        mainParam.put("touid", uid);
        mainParam.put("enditem", endItem);
        mainParam.put("startitem", startItem);
        // Page size is fixed at 20, whatever the start and end items are.
        mainParam.put("pageitem", 20);
    }

    @Override
    protected String getURL() {
        return Config.URL_GET_MESSAGE;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEndItem(int endItem) {
        this.endItem = endItem;
    }

    public void setStartItem(int startItem) {
        this.startItem = startItem;
    }
}
