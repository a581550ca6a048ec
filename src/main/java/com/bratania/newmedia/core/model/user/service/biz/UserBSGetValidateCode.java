/*
 * Wraps a remote validate-code request built from a User. onExecute runs it synchronously and
 * returns the raw reply, and getStatus reads the remote result status, which has a value only
 * after execution.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSGetValidateCode;

/**
 * 获取验证码
 * 
 */
public class UserBSGetValidateCode extends BizService {

    private UserRSGetValidateCode remoteService;

    public UserBSGetValidateCode(Context context, User user) {
        super(context);
        remoteService = new UserRSGetValidateCode(user);
    }

    @Override
    public Object onExecute() throws Exception {
        return remoteService.syncExecute();
    }

    public int getStatus() {
        return remoteService.getResultStatus();
    }

}
