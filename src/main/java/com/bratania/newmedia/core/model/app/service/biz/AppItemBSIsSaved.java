/*
 * Reports whether an app with the given id is stored in the local database, by fetching it by id
 * and checking for a non-null result.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSGetByAppId;

public class AppItemBSIsSaved extends BizService {

    private String appId;

    public AppItemBSIsSaved(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSGetByAppId dbs = new AppItemDBSGetByAppId();
        dbs.setAppId(appId);

        try {
            AppItem item = (AppItem) dbs.syncExecute();
            // Returns a boxed Boolean: true for any stored row, false when the lookup returns
            // null.
            return item == null ? false : true;
        } catch (Exception e) {
            // Any lookup failure is rethrown as BizServiceException, with the app id in the
            // message.
            throw new BizServiceException("Get app item by app id " + appId + " fault", e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
