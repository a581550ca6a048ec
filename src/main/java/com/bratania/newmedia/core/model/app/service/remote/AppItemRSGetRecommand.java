/*
 * Requests recommended apps from Config.URL_QUERY_RECOMMAND_APP. It sends only the token set
 * through setToken, placed in the extended parameters rather than the main ones.
 */
package com.bratania.newmedia.core.model.app.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 远程获取推荐APP列表
 * 
 *
 */
public class AppItemRSGetRecommand extends HSJSONRemoteService {

    /**
     * Must be set before the request runs, since addParam reads it as it stands.
     */
    private String token;
    
    @Override
    protected void addParam() throws JSONException {

        extendParam.put("token", token);
    }

    @Override
    protected String getURL() {

        return Config.URL_QUERY_RECOMMAND_APP;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
}
