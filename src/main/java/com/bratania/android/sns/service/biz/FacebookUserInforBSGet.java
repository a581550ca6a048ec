/*
 * Fetches the Facebook user's information by running a FacebookUserInforRSGet built from the
 * stored Facebook instance. The result is whatever that remote class returns, passed back as an
 * Object.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.remote.FacebookUserInforRSGet;

/**
 * Facebook 获取用户信息 --- 业务逻辑处理Service
 */
public class FacebookUserInforBSGet extends BizService{

	// Facebook实例
    private Facebook facebook;

    /**
     * 构造方法
     */
    public FacebookUserInforBSGet(Context context, Facebook facebook) {
        super(context);
        this.facebook = facebook;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The remote object is rebuilt on each run, so no data is cached between calls.
        FacebookUserInforRSGet mRS = new FacebookUserInforRSGet(context, facebook);
        return mRS.syncExecute();
    }

}
