/*
 * Returns the saved apps held in the local database by running AppItemDBSGetAllSaved and passing
 * its list straight through.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSGetAllSaved;

import java.util.List;

public class AppItemBSGetAllSaved extends BizService {

    public AppItemBSGetAllSaved(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSGetAllSaved appItemDBSGetAllSaved = new AppItemDBSGetAllSaved();
        // Unchecked cast of the database result; AppItemBSGetByUser merges this list after the
        // recently used apps.
        List<AppItem> catalogItems = (List<AppItem>) appItemDBSGetAllSaved.syncExecute();
        return catalogItems;
    }
}
