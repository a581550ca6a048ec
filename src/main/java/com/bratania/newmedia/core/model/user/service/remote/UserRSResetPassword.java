/*
 * Completes a password reset on the reset-password endpoint with type "2". It sends the user name,
 * new password and validate code from the User object, while the user id and old password stay
 * empty. The password and validate code must already be set on that User when addParam runs.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

public class UserRSResetPassword extends HSJSONRemoteService {
    private User mUser;
    
    public UserRSResetPassword(User user) {
        this.mUser = user;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", "2");
        mainParam.put("userid", "");
        mainParam.put("username", mUser.getUserName());
        mainParam.put("oldpassword", "");
        mainParam.put("newpassword", mUser.getPassword());
        mainParam.put("validatecode", mUser.getValidateCode());
    }

    @Override
    protected String getURL() {
        return Config.URL_RESET_PASSWORD;
    }
    
}
