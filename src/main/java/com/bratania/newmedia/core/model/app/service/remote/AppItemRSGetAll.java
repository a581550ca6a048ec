/*
 * Requests the full app list from Config.URL_CATALOG_LIST, passing the version set through
 * setCurrentVersion as resultversion in the main parameters.
 */
package com.bratania.newmedia.core.model.app.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 远程获取所有应用列表
 * 
 *
 */
public class AppItemRSGetAll extends HSJSONRemoteService {
    
    /**
     * If it is never set, this stays 0, and the request then sends 0.
     */
    private int currentVersion;

    @Override
    protected void addParam() throws JSONException {

        mainParam.put("resultversion", currentVersion);
    }

    @Override
    protected String getURL() {
        return Config.URL_CATALOG_LIST;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }
    
}
