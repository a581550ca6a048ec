/*
 * Sends a user name to the enrol check endpoint, the same one UserRSCheckRegisterInfo uses, but
 * passes null for the nickname instead of a user's second name.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSGetValidateCodeNew extends HSJSONRemoteService {
    private String userName;
    
    public UserRSGetValidateCodeNew(String userName) {
        super();
        this.userName = userName;
    }
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("username", userName);
        mainParam.put("nickname", null);
    }
    
    @Override
    public String getURL() {
        return Config.URL_ENROL_CHECKUSER;
    }
}
