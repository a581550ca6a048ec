package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSDeleteByAppId;

/**
 * Deletes the stored (non-channel) app with the given appId. The result is the database
 * service's: true when a row was deleted.
 */
public class AppItemBSDeleteByAppId extends BizService {

    private String appId;

    public AppItemBSDeleteByAppId(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSDeleteByAppId appItemDBSDeleteByAppId = new AppItemDBSDeleteByAppId();
        appItemDBSDeleteByAppId.setAppId(appId);
        return appItemDBSDeleteByAppId.syncExecute();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
