/*
 * Deletes the AppItem rows stored for one user, matched on that user's server id, except rows
 * whose add_type is AppItem.ADD_TYPE_CHANNEL. setCurrentUser must be called before execution,
 * because onExecute reads the user without a null check. The result is the deleted row count.
 */
package com.bratania.newmedia.core.model.app.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.user.User;

/**
 * 删除指定用户加入的 non-channel APP
 * 
 *
 */
public class AppItemDBSDeleteAppItemByUser extends DBService{

    private User currentUser;

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    protected Object onExecute() throws Exception {
        
        Dao<AppItem, Integer> _Dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getCatalogItemDao();

        // A null currentUser throws NullPointerException here, before any query is built.
        String serverId = currentUser.getServerId();

        DeleteBuilder<AppItem, Integer> deleteBuilder = _Dao.deleteBuilder();
        Where<AppItem, Integer> where = deleteBuilder.where();
        
        where.eq("user_server_id", serverId).and().not().eq(
                "add_type", AppItem.ADD_TYPE_CHANNEL);
       
        return deleteBuilder.delete();
    }

}
