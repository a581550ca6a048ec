/*
 * Asks the reset-password endpoint for a validate code by sending type "3" and the user's name,
 * with the id, password and code fields sent as empty strings. Its parameters and URL match
 * UserRSGetValidateCode exactly.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

/**
 * 获取验证码(用于密码重置)
 */
public class UserGetValidateCodeRemoteService extends HSJSONRemoteService {
    private User mUser;
    
    public UserGetValidateCodeRemoteService(User user) {
        this.mUser = user;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", "3");
        mainParam.put("userid", "");
        // mUser must be non-null when the params are built, or getUserName throws
        // NullPointerException.
        mainParam.put("username", mUser.getUserName());
        mainParam.put("oldpassword", "");
        mainParam.put("newpassword", "");
        mainParam.put("validatecode", "");
    }

    @Override
    protected String getURL() {
        return Config.URL_RESET_PASSWORD;
    }
    
}
