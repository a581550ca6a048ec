/*
 * Wraps UserDBSDeleteById as a business service. onExecute creates the database service, passes
 * the local id to it, runs it through syncExecute and returns that result unchanged.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.db.UserDBSDeleteById;

/**
 * 删除本地保存的用户: deletes the stored user row with the given local id.
 */
public class UserBSDeleteById extends BizService {

    private int id;

    public UserBSDeleteById(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new database service is created on each execution, so no state carries over between
        // runs.
        UserDBSDeleteById userDBSDeleteById = new UserDBSDeleteById();
        // The id must be set before syncExecute so that the delete targets this id.
        userDBSDeleteById.setId(id);
        return userDBSDeleteById.syncExecute();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
