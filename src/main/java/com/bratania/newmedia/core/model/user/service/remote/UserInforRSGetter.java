/*
 * Fetches the current user's information, identifying the user only through the token placed in
 * extendParam.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * Remote service for get user info
 */
public class UserInforRSGetter extends HSJSONRemoteService {
    private String token;
    
    public UserInforRSGetter() {
        // The token is captured once here, so a logged-in user must exist at construction. The
        // instance keeps sending that token even if the session changes later.
        token = NMApplicationContext.getInstance()
                .getCurrentUser().getToken();
    }
    
    @Override
    protected void addParam() throws JSONException {
        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_USER_INFOR;
    }
    
}
