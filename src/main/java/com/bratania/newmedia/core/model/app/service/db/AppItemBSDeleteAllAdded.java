/*
 * Deletes through the catalog DAO every AppItem row whose add_type differs from
 * AppItem.ADD_TYPE_CHANNEL, leaving channel rows in place, and returns how many rows went.
 */
package com.bratania.newmedia.core.model.app.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;

/**
 * 删除所有用户自定义内容
 * 
 *
 */
public class AppItemBSDeleteAllAdded extends DBService{

    @Override
    protected Object onExecute() throws Exception {
        
        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        DeleteBuilder<AppItem, Integer> deleteBuilder = _Dao.deleteBuilder();
        Where<AppItem, Integer> where = deleteBuilder.where();
        
        where.not().eq("add_type", AppItem.ADD_TYPE_CHANNEL);
       
        // ORMLite's delete returns the number of rows removed, boxed here as an Integer; zero
        // means nothing matched.
        return deleteBuilder.delete();
    }

}
