/*
 * Updates the nickname through a remote request. onExecute returns the raw reply, and getStatic
 * returns the remote result status afterwards.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.UserNickNameRSUpdate;

/**
 * 更新个人昵称的类
 */
public class UserNickNameBSUpdate extends BizService {

    private UserNickNameRSUpdate updatename;

    public UserNickNameBSUpdate(Context context, String nickname) {
        super(context);
        updatename = new UserNickNameRSUpdate(nickname);
    }

    @Override
    public Object onExecute() throws Exception {
        return updatename.syncExecute();
    }

    public int getStatic() {
        return updatename.getResultStatus();
    }
}
