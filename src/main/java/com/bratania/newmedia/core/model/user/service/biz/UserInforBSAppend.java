/*
 * Fetches user info from a remote service and copies the username, nickname and three avatar URLs
 * into the configured User, returning the remote result status.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserInforRSGetter;

import org.json.JSONObject;

public class UserInforBSAppend extends BizService {

    private User user;
    private UserInforRSGetter inforgetter;

    public UserInforBSAppend(Context context) {
        super(context);
        inforgetter = new UserInforRSGetter();
    }

    @Override
    public Object onExecute() throws Exception {
        Object result = inforgetter.syncExecute();

        // getString throws JSONException when any of the five keys is missing. A partial reply
        // therefore aborts execution, possibly after some fields have already been set on the
        // user.
        JSONObject jsonObject = new JSONObject(result.toString());
        this.user.setUserName(jsonObject.getString("username"));
        this.user.setSecondName(jsonObject.getString("nickname"));
        user.setImagesmallUrl(jsonObject.getString("avatarsmall"));
        user.setImagemiddleUrl(jsonObject.getString("avatarmiddle"));
        user.setImagebigUrl(jsonObject.getString("avatarbig"));

        return inforgetter.getResultStatus();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
