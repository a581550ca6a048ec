/*
 * Saves a user to the local database. If a row with the same server id already exists, its id is
 * copied onto the user so that the save targets that row.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByServerId;
import com.bratania.newmedia.core.model.user.service.db.UserDBSSave;

/**
 * 保存用户
 * 
 */
public class UserBSSave extends BizService {

    private User user;

    public UserBSSave(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {

        UserDBSGetByServerId userDBSGetByServerId
            = new UserDBSGetByServerId();
        // The server id is the matching key, so the user must be set before execution.
        userDBSGetByServerId.setServerId(user.getServerId());
        User existUser = (User) userDBSGetByServerId.syncExecute();

        // When no row exists, the user's own id is kept for the save.
        if (existUser != null) {
            user.setId(existUser.getId());
        }

        UserDBSSave userDBSSave = new UserDBSSave();
        userDBSSave.setUser(user);
        userDBSSave.syncExecute();

        return true;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
