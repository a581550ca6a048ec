/*
 * Looks up a single user by the server_id column and returns it with password and token decoded,
 * or null when no row matches. setServerId must be called before execution.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.List;

public class UserDBSGetByServerId extends DBService {

    private String serverId;

    @Override
    protected Object onExecute() throws Exception {
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();

        // Offset 0 and limit 1 keep only the first matching row, so for duplicate server ids the
        // query's first row is returned.
        List<User> result = dao.queryBuilder().offset(0L).limit(1L).where()
                .eq("server_id", serverId).query();
        User user;
        // Only the one returned user is decoded.
        if (result.size() > 0) {
            user = result.get(0);
            user.setPassword(DescPassUtils.decode(user.getPassword()));
            user.setToken(DescPassUtils.decode(user.getToken()));
        } else {
            // No match gives null rather than an empty user.
            user = null;
        }
        return user;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

}
