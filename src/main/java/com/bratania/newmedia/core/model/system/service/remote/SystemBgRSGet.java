/*
 * Remote request for system background information. It sends currentVersion as "resultversion" to
 * Config.URL_GET_AD, and SystemBgBSGet parses the JSON array it returns.
 */
package com.bratania.newmedia.core.model.system.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取系统背景图信息
 * 
 */
public class SystemBgRSGet extends HSJSONRemoteService {

    private int currentVersion;

    @Override
    protected String getURL() {
        return Config.URL_GET_AD;
    }

    @Override
    protected void addParam() throws JSONException {
        // mainParam is inherited; version 0 is sent when setCurrentVersion was never called.
        mainParam.put("resultversion", currentVersion);
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

}
