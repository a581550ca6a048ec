/*
 * Inserts or updates a user row, storing the password and token as DescPassUtils.encode produces
 * them; the UserDBS lookup services decode them on read. setUser must be called before execution.
 * onExecute encodes the fields on the caller's own User object, writes it with createOrUpdate,
 * then puts the plain values back and returns true.
 */
package com.bratania.newmedia.core.model.user.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.util.DescPassUtils;

public class UserDBSSave extends DBService {

    private User user;
    private String origPassword;
    private String origToken;

    @Override
    protected Object onExecute() throws Exception {
        Dao<User, Integer> dao = NMApplicationContext.getInstance()
                .getDatabaseHelper().getUserDao();
        // The plain values are kept so they can be restored after the write.
        origPassword = user.getPassword();
        origToken = user.getToken();
        user.setPassword(DescPassUtils.encode(user.getPassword()));
        user.setToken(DescPassUtils.encode(user.getToken()));
        dao.createOrUpdate(user);
        // If createOrUpdate throws, these restores are skipped and the caller's User keeps the
        // encoded values.
        user.setPassword(origPassword);
        user.setToken(origToken);
        return true;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
