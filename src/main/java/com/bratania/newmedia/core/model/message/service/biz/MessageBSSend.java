package com.bratania.newmedia.core.model.message.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.message.MessageInfo;
import com.bratania.newmedia.core.model.message.service.remote.MessageRSSend;

import org.json.JSONObject;

public class MessageBSSend extends BizService {

    private MessageRSSend messageRSSend;
    private MessageInfo   messageInfo;

    private String        messageId;

    public MessageBSSend(Context context, String userId, MessageInfo info) {
        super(context);
        messageRSSend = new MessageRSSend(userId, info);
        this.messageInfo = info;
    }

    @Override
    protected Object onExecute() throws Exception {
        Object result = messageRSSend.syncExecute();
        // The reply is read for the new id only on status 100. Otherwise messageId stays null and
        // the given MessageInfo keeps its old id.
        if (messageRSSend.getResultStatus() == 100) {
            messageId = ((JSONObject) result).optString("id");
            messageInfo.setMessageId(messageId);
        }
        // Returns the status code, not the id. Callers read the id through getMessageID
        // afterwards.
        return messageRSSend.getResultStatus();
    }

    public String getMessageID() {
        return messageId;
    }

}
