/*
 * Removes every row from the user table through the ORMLite user DAO taken from the application's
 * database helper.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;

public class UserDBDeleteAll extends DBService {

    @Override
    protected Object onExecute() throws Exception {
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();
        DeleteBuilder<User, Integer> deleteBuilder = dao.deleteBuilder();
        // The builder has no where clause, so it matches all rows; the deleted row count is
        // returned, e.g. 0 for an empty table.
        return deleteBuilder.delete();
    }

}
