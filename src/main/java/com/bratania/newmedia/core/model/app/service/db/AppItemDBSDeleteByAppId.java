/*
 * Deletes non-channel AppItem rows whose app_id equals the value given through setAppId, and
 * reports whether at least one row went. The id must be set before execution. The result is a
 * Boolean rather than a count, so callers cannot tell one deleted row from several.
 */
package com.bratania.newmedia.core.model.app.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;

/**
 * 删除指定系统 APP
 * 
 *
 */
public class AppItemDBSDeleteByAppId extends DBService{

    private String appId;

    @Override
    protected Object onExecute() throws Exception {
        
        boolean result = false;

        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        DeleteBuilder<AppItem, Integer> deleteBuilder = _Dao.deleteBuilder();
        Where<AppItem, Integer> where = deleteBuilder.where();
        
        where.not().eq("add_type", AppItem.ADD_TYPE_CHANNEL)
                .and().eq("app_id", appId);

        int rows = deleteBuilder.delete();
        
        // Any positive count, such as 2 for duplicate rows, maps to true; zero rows leave the
        // result false.
        if (rows > 0) {

            result = true;
        }
        
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
