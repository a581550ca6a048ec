package com.bratania.newmedia.core.model.message.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.message.service.remote.MessageRSUnreadCountGet;

import org.json.JSONObject;

public class MessageBSUnreadCountGet extends BizService {

    private MessageRSUnreadCountGet getter;
    private int unreadCount;

    public MessageBSUnreadCountGet(Context context) {
        super(context);
        getter = new MessageRSUnreadCountGet();
    }

    @Override
    protected Object onExecute() throws Exception {
        // The result is turned into text and parsed again. This throws if the text is not a JSON
        // object.
        String result = getter.syncExecute().toString();
        LogUtil.debug("ooha" + result);
        JSONObject object = new JSONObject(result);
        if(object!=null){
            // optInt gives 0 when "count" is missing.
            unreadCount = object.optInt("count");
        }
        // Returns the status. The count is read through getUnreadCount.
        return getter.getResultStatus();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

}
