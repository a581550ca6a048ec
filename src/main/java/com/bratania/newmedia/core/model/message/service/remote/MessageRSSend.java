package com.bratania.newmedia.core.model.message.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.message.MessageInfo;

import org.json.JSONException;

public class MessageRSSend extends HSJSONRemoteService {

    private String              userId;
    private MessageInfo messageInfo;

    public MessageRSSend(String userId, MessageInfo messageInfo) {
        this.userId = userId;
        this.messageInfo = messageInfo;
    }

    @Override
    protected void addParam() throws JSONException {
        // userId names the recipient. The content is read when the request is built, so edits made
        // to the MessageInfo before then are sent.
        mainParam.put("toid", userId);
        mainParam.put("content", messageInfo.getMessage());

    }

    @Override
    protected String getURL() {
        return Config.URL_SEND_MESSAGE;
    }

}
