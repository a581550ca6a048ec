/*
 * Deletes the app items linked to a user by handing the user set through setCurrentUser to a
 * database delete service and returning that service's result.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.app.service.db.AppItemDBSDeleteAppItemByUser;
import com.bratania.newmedia.core.model.user.User;

/**
 * Delete the given user added app item
 */
public class AppItemBSDeleteByUser extends BizService {

    private User currentUser;
    private AppItemDBSDeleteAppItemByUser appItemDBSDeleteAppItemByUser;

    public AppItemBSDeleteByUser(Context context) {
        super(context);
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new database service is built on each execution; the user is passed as it is, which is
        // null if setCurrentUser was never called.
        appItemDBSDeleteAppItemByUser = new AppItemDBSDeleteAppItemByUser();
        appItemDBSDeleteAppItemByUser.setCurrentUser(currentUser);
        return appItemDBSDeleteAppItemByUser.syncExecute();
    }

}
