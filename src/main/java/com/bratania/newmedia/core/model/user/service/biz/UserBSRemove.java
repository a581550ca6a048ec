/*
 * Deletes a stored user. If it is the current user, the current-user record and the in-memory
 * reference are cleared and a user-change notification is sent. The database row is then deleted
 * by local id, and the user's server id is taken out of the persisted sort list. setUser must be
 * called first, and the method returns true when it completes.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;

import java.util.Iterator;
import java.util.LinkedList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 删除用户
 * 
 */
public class UserBSRemove extends BizService {

    private User user;

    public UserBSRemove(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        User currentUser = NMApplicationContext.getInstance().getCurrentUser();

        if (currentUser != null
                && currentUser.getServerId().equals(user.getServerId())) {

            // 删除current user
            UserBSRemoveCurrent userBSRemoveCurrent = new UserBSRemoveCurrent(
                    context);
            userBSRemoveCurrent.syncExecute();
            NMApplicationContext.getInstance().setCurrentUser(null);

            // The notification is sent only when the current user was cleared.
            Facade.getInstance().sendNotification(
                    "com.bratania.huashangq.notification.userChange");
        }

        UserBSDeleteById userBSDeleteById = new UserBSDeleteById(context);
        userBSDeleteById.setId(user.getId());
        userBSDeleteById.syncExecute();
        // 构造新的用户排序列表
        UserSortListBSGet userSortListBSGet = new UserSortListBSGet(context);
        LinkedList<String> sortList = (LinkedList<String>) userSortListBSGet
                .syncExecute();

        // The loop stops at the first match, so only one occurrence of the server id is removed.
        for (Iterator<String> iterator = sortList.iterator(); iterator
                .hasNext();) {
            String userId = iterator.next();

            if (userId.equals(user.getServerId())) {
                iterator.remove();
                break;
            }
        }

        // The list is saved back even when no entry matched.
        UserSortListBSSave userSortListBSSave = new UserSortListBSSave(context);
        userSortListBSSave.setSortList(sortList);
        userSortListBSSave.syncExecute();

        return true;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
