package com.bratania.newmedia.core.model.message.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.message.MessageInfo;
import com.bratania.newmedia.core.model.message.Session;
import com.bratania.newmedia.core.model.message.service.remote.SessionRSGet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the conversation list. Each Session holds the peer's uid, nickname, avatar url, unread
 * count and one MessageInfo.
 */
public class SessionBSGet extends BizService {

    private ArrayList<Session> sessions;
    private SessionRSGet       getter;

    public SessionBSGet(Context context) {
        super(context);
        sessions = new ArrayList<Session>();
        getter = new SessionRSGet();
    }

    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("session+++" + getter.syncExecute().toString());
        JSONObject jsonobject = (JSONObject) getter.syncExecute();
        if (jsonobject != null) {
            // A missing or non-array "users" yields an empty list, not an error.
            JSONArray users = jsonobject.optJSONArray("users");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which fails the whole
                    // list.
                    JSONObject jsonusers = users.getJSONObject(i);
                    Session session = new Session();
                    session.setUid(jsonusers.optString("uid"));
                    session.setImageUrl(jsonusers.optString("profile_image_url"));
                    session.setNickName(jsonusers.optString("nickname"));
                    // optInt gives 0 when the count is missing.
                    session.setUnreadCount(jsonusers.optInt("unread_message_count"));
                    // The message fields are copied from this nested object into a fresh
                    // MessageInfo per session.
                    JSONObject jsonmessages = jsonusers.optJSONObject("message");
                    MessageInfo messageInfo = new MessageInfo();

                    messageInfo.setMessage(jsonmessages.optString("content"));
                    messageInfo.setMessageId(jsonmessages.optString("id"));
                    messageInfo.setTime(jsonmessages.optString("created_at"));
                    messageInfo.setWriterId(jsonmessages.optString("from_uid"));
                    session.setMessageInfo(messageInfo);
                    sessions.add(session);
                }
            }
        }
        // sessions is a field created once, so a reused instance appends to earlier results.
        return sessions;
    }

}
