/*
 * Loads every non-channel AppItem regardless of its is_delete flag, so logically deleted items are
 * included, unlike the query for added items that filters them out.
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
 * 获取所有已保存的内容
 * 
 * 
 */
public class AppItemDBSGetAllSaved extends DBService {

    @Override
    protected Object onExecute() throws Exception {

        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        QueryBuilder<AppItem, Integer> queryBuilder = _Dao.queryBuilder();

        Where<AppItem, Integer> where = queryBuilder.where();

        where.not().eq("add_type", AppItem.ADD_TYPE_CHANNEL);

        // Sorting on nid rather than app_position means this list does not follow the display
        // position that the added-items query uses.
        queryBuilder.orderBy("nid", true);

        List<AppItem> catalogItemList = queryBuilder.query();

        return catalogItemList;
    }
}
