/*
 * Wraps a remote password reset for a User. onExecute returns the raw reply synchronously, and
 * getStatus reports the remote result status, which has a value only once execution has run.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSResetPassword;

/**
 * 重新设置密码
 * 
 */
public class UserBSResetPassword extends BizService {

    private UserRSResetPassword remoteService;

    public UserBSResetPassword(Context context, User user) {
        super(context);
        remoteService = new UserRSResetPassword(user);
    }

    @Override
    public Object onExecute() throws Exception {
        return remoteService.syncExecute();
    }

    public int getStatus() {
        return remoteService.getResultStatus();
    }

}
