package com.bratania.newmedia.core.model.message.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.message.MessageInfo;
import com.bratania.newmedia.core.model.message.service.remote.MessageRSGetByUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads messages exchanged with the user given by setUid and returns them as an ArrayList of
 * MessageInfo. Paging bounds go to MessageRSGetByUser.
 */
public class MessageBSGetByUser extends BizService {

    private MessageRSGetByUser        getter;
    private ArrayList<MessageInfo> messageInfoArrayList;

    public MessageBSGetByUser(Context context) {
        super(context);
        getter = new MessageRSGetByUser();
        messageInfoArrayList = new ArrayList<MessageInfo>();
    }

    @Override
    protected Object onExecute() throws Exception {
        // A null reply skips parsing and returns the list unchanged.
        JSONObject messageResult = (JSONObject) getter.syncExecute();

        LogUtil.debug("messageResult is " + messageResult);
        if (messageResult != null) {
            // getJSONArray throws when "message" is absent or not an array, so such a reply fails
            // the run.
            JSONArray messageList = messageResult.getJSONArray("message");
            LogUtil.debug("messageList is null? " + (messageList == null));
            if (messageList != null) {
                for (int i = 0; i < messageList.length(); i++) {
                    JSONObject message = messageList.optJSONObject(i);
                    MessageInfo messageInfo = new MessageInfo();
                    LogUtil.debug("message.optString id is " + message.optString("id"));
                    // optString yields an empty string for a missing key, so absent fields never
                    // become null here.
                    messageInfo.setMessageId(message.optString("id"));
                    messageInfo.setMessage(message.optString("content"));
                    messageInfo.setTime(message.optString("created_at"));
                    messageInfo.setWriterId(message.optString("from_uid"));
                    messageInfoArrayList.add(messageInfo);
                }
            }
        }
        // The list is created once in the constructor, so running the same instance again appends
        // to the earlier results.
        return messageInfoArrayList;
    }

    public void setUid(String uid) {
        getter.setUid(uid);
    }

    public void setStartItem(int startItem) {
        getter.setStartItem(startItem);
    }

    public void setEndItem(int endItem) {
        getter.setEndItem(endItem);
    }
}
