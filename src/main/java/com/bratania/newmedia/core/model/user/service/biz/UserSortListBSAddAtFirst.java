/*
 * Moves a user id to the head of the persisted user sort list by loading the list, removing the
 * id, prepending it and saving the list back.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;

import java.util.LinkedList;

/**
 * 当登陆后，将用户的ID添加到用户排序列表的第一个位置.
 * 
 */
public class UserSortListBSAddAtFirst extends BizService {

    private String userId;

    public UserSortListBSAddAtFirst(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        UserSortListBSGet userSortListBSGet = new UserSortListBSGet(
               context);
        LinkedList<String> sortList = (LinkedList<String>) userSortListBSGet
                .syncExecute();

        // remove drops only the first occurrence. For example, [b, a] with a becomes [a, b], and
        // an id that is absent is simply prepended.
        sortList.remove(userId);
        sortList.addFirst(userId);

        UserSortListBSSave userSortListBSSave = new UserSortListBSSave(
                context);
        userSortListBSSave.setSortList(sortList);
        userSortListBSSave.syncExecute();

        return true;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
