/*
 * Removes an app softly: it marks the item as deleted and saves it through AppItemBSSave, so the
 * row stays with its delete flag set.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;

public class AppItemBSRemove extends BizService {

    private AppItem appItem;

    public AppItemBSRemove(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // Changes the caller's own item, so setAppItem must be called first; save errors
        // propagate, and true comes only after the save.
        appItem.setDelete(true);
        AppItemBSSave appItemBSSave = new AppItemBSSave(context);
        appItemBSSave.setCatalogItem(appItem);
        appItemBSSave.syncExecute();
        return true;
    }

    public AppItem getAppItem() {
        return appItem;
    }

    public void setAppItem(AppItem appItem) {
        this.appItem = appItem;
    }
}
