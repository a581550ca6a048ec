/*
 * Looks up one app in the local database by its app id and returns the AppItem the database
 * service gives back, unchanged.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSGetByAppId;

public class AppItemBSGetByAppId extends BizService {

    /**
     * Must be set through setAppId before execution; it is handed to the database query as is.
     */
    private String appId;

    public AppItemBSGetByAppId(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSGetByAppId appItemDBSGetByAppId = new AppItemDBSGetByAppId();
        appItemDBSGetByAppId.setAppId(appId);
        // The query result is passed through without checks, so whatever it yields for an unknown
        // id reaches the caller.
        AppItem item = (AppItem) appItemDBSGetByAppId.syncExecute();
        return item;
    }

    /**
     * 获取appId属性
     * 
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置appId属性
     * 
     * @param appId
     *            the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

}
