/*
 * Looks up a single user by the username column and returns it with password and token decoded, or
 * null when no row matches. setUsername must be called before execution.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.List;

public class UserDBSGetByUsername extends DBService {

    private String username;

    @Override
    protected Object onExecute() throws Exception {
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();

        // Offset 0 and limit 1 keep only the first matching row, so for duplicate usernames the
        // query's first row is returned.
        List<User> result = dao.queryBuilder().offset(0L).limit(1L).where()
                .eq("username", username).query();
        if (result.size() > 0) {
            User user = result.get(0);
            user.setPassword(DescPassUtils.decode(user.getPassword()));
            user.setToken(DescPassUtils.decode(user.getToken()));
            // result.get(0) is the same object as user, so the decoded values are what the caller
            // receives.
            return result.get(0);
        }
        return null;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
