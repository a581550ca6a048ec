/*
 * Sends a request to Config.URL_ADD_FRONT_USER_APP that adds an app for a user. The app id and a
 * fixed add type go in the main parameters, while app version, identify and token go in the
 * extended parameters. All of these values come from the constructor.
 */
package com.bratania.newmedia.core.model.app.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 用户 关注APP
 * 
 *
 */
public class UserAppRSAdd extends HSJSONRemoteService {

    /**
     * This fixed value is sent as addtype on every request.
     */
    private static final String addtype = "2";

    private String identify;
    
    private String appid;
    
    private String appversion;
    
    private String token;

    public UserAppRSAdd(String identify, String appid, String appversion,
            String token) {

        this.identify = identify;
        this.appid = appid;
        this.appversion = appversion;
        this.token = token;
    }

    @Override
    protected void addParam() throws JSONException {

        mainParam.put("appid", appid);

        mainParam.put("addtype", addtype);

        extendParam.put("appversion", appversion);

        extendParam.put("identify", identify);

        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {
        return Config.URL_ADD_FRONT_USER_APP;
    }
}
