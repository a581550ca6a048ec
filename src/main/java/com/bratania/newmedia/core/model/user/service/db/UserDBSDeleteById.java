/*
 * Deletes one user row by its integer primary key through the ORMLite user DAO. setId must be
 * called before execution.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;

public class UserDBSDeleteById extends DBService {

    /**
     * Defaults to 0 when setId is never called.
     */
    private int id;

    @Override
    protected Object onExecute() throws Exception {
        LogUtil.debug("Delete user " + id + "from db ");
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();
        dao.deleteById(id);
        // Returns true even when no row matched, because the count from deleteById is discarded.
        return true;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
