/*
 * Writes one app item to the local database through AppItemDBSSave and returns true once the write
 * has finished.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSSave;

public class AppItemBSSave extends BizService {

    /**
     * Also used by AppItemBSRemove, which passes an item with its delete flag set.
     */
    private AppItem catalogItem;

    public AppItemBSSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        AppItemDBSSave appItemDBSSave = new AppItemDBSSave();

        appItemDBSSave.setCatalogItem(catalogItem);

        try {
            appItemDBSSave.syncExecute();
        } catch (Exception e) {
            // Wraps any database failure in BizServiceException, so callers never get true for a
            // failed save.
            throw new BizServiceException("Save app item fault", e);
        }

        return true;
    }

    public AppItem getCatalogItem() {
        return catalogItem;
    }

    public void setCatalogItem(AppItem catalogItem) {
        this.catalogItem = catalogItem;
    }

}
