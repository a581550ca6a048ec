/*
 * Requests a validate code from the reset-password endpoint using type "3" and only the user name,
 * with the id, password and code fields sent as empty strings. It sends the same parameters to the
 * same URL as UserGetValidateCodeRemoteService.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

public class UserRSGetValidateCode extends HSJSONRemoteService {
    private User mUser;
    
    public UserRSGetValidateCode(User user) {
        this.mUser = user;
    }

    @Override
    protected void addParam() throws JSONException {
        mainParam.put("type", "3");
        mainParam.put("userid", "");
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
