/*
 * Loads every AppItem that is not a channel item and whose is_delete flag is false, and returns
 * the list sorted by app_position ascending.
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
 * 获取所有用户自定义内容
 * 
 * 
 */
public class AppItemDBSGetAllAdded extends DBService {

    @Override
    protected Object onExecute() throws Exception {

        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        QueryBuilder<AppItem, Integer> queryBuilder = _Dao.queryBuilder();

        Where<AppItem, Integer> where = queryBuilder.where();

        where.not().eq("add_type", AppItem.ADD_TYPE_CHANNEL)
                .and().eq("is_delete", false);

        // Ascending order puts position 0 before 1, so the list follows the stored app_position.
        // An empty match yields an empty list, not null.
        queryBuilder.orderBy("app_position", true);

        List<AppItem> catalogItemList = queryBuilder.query();

        return catalogItemList;
    }
}
