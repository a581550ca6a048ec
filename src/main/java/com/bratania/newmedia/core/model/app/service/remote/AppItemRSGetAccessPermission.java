/*
 * Builds a remote JSON request about access permission for the given id. It sends that id with a
 * fixed type of "2" in the main parameters to Config.URL_ACCESS_PERMISSION.
 */
package com.bratania.newmedia.core.model.app.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 用户APP权限
 * 
 *
 */
public class AppItemRSGetAccessPermission extends HSJSONRemoteService {

    private String id;
    
    public AppItemRSGetAccessPermission(String id) {
        
        this.id = id;
    }

    @Override
    protected void addParam() throws JSONException {

        mainParam.put("id", id);
        
        mainParam.put("type", "2");
    }

    @Override
    protected String getURL() {

        return Config.URL_ACCESS_PERMISSION;
    }
}
