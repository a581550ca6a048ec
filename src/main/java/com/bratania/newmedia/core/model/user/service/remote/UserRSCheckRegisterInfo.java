/*
 * Checks registration data by sending the user name, and the value of getSecondName as "nickname",
 * to the enrol check endpoint. UserRSGetValidateCodeNew posts to the same URL with the nickname
 * passed as null.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.user.User;

import org.json.JSONException;

public class UserRSCheckRegisterInfo extends HSJSONRemoteService{
    private User currentUser;
    
    public UserRSCheckRegisterInfo(User currentUser) {
        super();
        this.currentUser = currentUser;
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("username", currentUser.getUserName());
        mainParam.put("nickname", currentUser.getSecondName());
    }

    @Override
    public String getURL() {
        return Config.URL_ENROL_CHECKUSER;
    }
}
