/*
 * Asks the balance API server for an app's resource API base URL and rewrites the global
 * Config.URL_GET_RESOURCE to that base plus the resource method path. The method path is captured
 * once, on the first run, by removing Config.URL_API_SERVER from the then-current URL. It is kept
 * in a static field so that later runs reuse it after the URL has already been rewritten.
 */
package com.bratania.newmedia.core.model.systemload.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.systemload.service.remote.SystemLoadRSGetBalanceAPIServer;

/**
 * 获取资源接口地址
 * 
 */
public class SystemLoadBSAutoBalanceGetResourceAPIURL extends BizService {

    private SystemLoadRSGetBalanceAPIServer _systemLoadRSGetAPIServer; 
    private String appId;
    /**
     * Static, so it is shared by every instance. It must be captured before
     * Config.URL_GET_RESOURCE is first overwritten, because the overwritten value no longer
     * contains URL_API_SERVER.
     */
    private static String resourceMethodPath;

    public SystemLoadBSAutoBalanceGetResourceAPIURL(Context context) {
        super(context);
        _systemLoadRSGetAPIServer = new SystemLoadRSGetBalanceAPIServer(); 
    }

    @Override
    protected Object onExecute() throws Exception {


            // Requests type "1" with the app id as the value; setAppId must be called before
            // executing.
            _systemLoadRSGetAPIServer.setType("1");
            _systemLoadRSGetAPIServer.setValue(appId);
            String apiURL = (String) _systemLoadRSGetAPIServer.syncExecute();
            
            // 动态方法路径
            if (resourceMethodPath == null) {
                // For example, a server prefix S and a resource URL S + "/res" give "/res". A
                // returned base B then makes the new resource URL B + "/res".
                resourceMethodPath = Config.URL_GET_RESOURCE
                        .replace(Config.URL_API_SERVER, "");
            }
            String apiMethodPath = resourceMethodPath;
            Config.URL_GET_RESOURCE = apiURL + apiMethodPath;
        
        return Config.URL_GET_RESOURCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
