/*
 * Reads the added apps from the local database through AppItemDBSGetAllAdded and returns them as a
 * list, with no network call and no filtering.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSGetAllAdded;

import java.util.List;

public class AppItemBSGetAllAdded extends BizService {

    public AppItemBSGetAllAdded(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSGetAllAdded appItemDBSGetAll = new AppItemDBSGetAllAdded();
        // The cast is unchecked, so the database service must return a List of AppItem.
        List<AppItem> catalogItems = (List<AppItem>) appItemDBSGetAll.syncExecute();
        return catalogItems;
    }
}
