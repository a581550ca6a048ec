/*
 * Marks a user as current. It first saves the user to the database, then writes the user's server
 * id under user_server_id in the private current_user.dat preferences file, the same file that
 * UserBSRemoveCurrent clears.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;

/**
 * 保存
 * 
 */
public class UserBSSaveToCurrent extends BizService {

    private static final String CURRENT_USER_FILE = "current_user.dat";
    private static final String USER_SERVER_ID = "user_server_id";

    private User user;

    public UserBSSaveToCurrent(Context context) {
        super(context);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {

        // The database save runs first, so a failure there throws before the current-user id is
        // written.
        UserBSSave userBSSave = new UserBSSave(context);
        userBSSave.setUser(user);
        userBSSave.syncExecute();

        SharedPreferences sharedPreferences = context
                .getSharedPreferences(CURRENT_USER_FILE,
                        Context.MODE_PRIVATE);

        sharedPreferences.edit()
                .putString(USER_SERVER_ID, user.getServerId())
                .commit();

        return true;
    }

}
