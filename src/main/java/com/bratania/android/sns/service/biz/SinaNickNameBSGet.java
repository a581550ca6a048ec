/*
 * Gets the Sina Weibo nickname for a uid and user name by passing both to a new SinaNickNameRSGet
 * and returning its syncExecute result.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaNickNameRSGet;

/**
 * 新浪获取昵称BS
 */
public class SinaNickNameBSGet extends BizService{

	// user
    private String user;
    // uid
    private String uid;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     */
    public SinaNickNameBSGet(Context context, String uid, String user) {
        super(context);
        this.uid = uid;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The uid goes before the user, matching the constructor's argument order; context is the
        // field inherited from BizService.
        SinaNickNameRSGet mRS = new SinaNickNameRSGet(context, uid, user);
        return mRS.syncExecute();
    }
}
