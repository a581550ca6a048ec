/*
 * Loads all stored users and decodes each one's password and token with DescPassUtils.decode
 * before returning the list. UserDBSSave stores those fields encoded.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.util.List;

public class UserDBSGetAll extends DBService {

    @Override
    protected Object onExecute() throws Exception {
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();
        List<User> result = dao.queryForAll();
        // Decoding changes the returned User objects in place; an empty table yields an empty
        // list.
        for (User user : result) {
            user.setPassword(DescPassUtils.decode(user.getPassword()));
            user.setToken(DescPassUtils.decode(user.getToken()));
        }
        return result;
    }

}
