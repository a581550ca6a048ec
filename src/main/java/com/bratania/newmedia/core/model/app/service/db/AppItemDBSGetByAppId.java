/*
 * Looks up one AppItem by app_id and returns it, or null when nothing matches. Rows must have
 * is_delete false unless findDelete was called first, which switches the match to is_delete true.
 */
package com.bratania.newmedia.core.model.app.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;

import java.util.List;

/**
 * 通过AppId查询内容
 * 
 * 
 */
public class AppItemDBSGetByAppId extends DBService {

    private String appId;

    /**
     * Nothing resets this flag, so a reused instance keeps matching only deleted rows.
     */
    private boolean isFindDelete = false;

    public void findDelete() {
        isFindDelete = true;
    }

    @Override
    protected Object onExecute() throws Exception {

        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        QueryBuilder<AppItem, Integer> queryBuilder = _Dao.queryBuilder();

        queryBuilder.offset((long) 0);
        // At most one row comes back; with duplicate app_id rows, which one is returned is
        // unspecified since no order is set.
        queryBuilder.limit((long) 1);

        Where<AppItem, Integer> where = queryBuilder.where();

        where.eq("app_id", appId);
        where.and();
        where.eq("is_delete", isFindDelete);
        queryBuilder.setWhere(where);

        List<AppItem> result = queryBuilder.query();

        return result.size() > 0 ? result.get(0) : null;
    }
    
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
