/*
 * Logs out by sending a token in extendParam to the logout endpoint. The token is not taken from
 * the application context, so setToken must be called before the params are built, or the put
 * receives null.
 */
package com.bratania.newmedia.core.model.user.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserRSLogout extends HSJSONRemoteService {
    private String token;
    
    @Override
    protected void addParam() throws JSONException {
        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_USER_LOGOUT;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

  
}
