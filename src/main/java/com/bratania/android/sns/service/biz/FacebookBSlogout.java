/*
 * Logs out of Facebook by wrapping the stored Facebook instance in a FacebookRSlogout and
 * returning whatever its syncExecute yields.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.remote.FacebookRSlogout;

/**
 * Facebook 登出 --- 业务逻辑处理Service
 */
public class FacebookBSlogout extends BizService{

    private Facebook facebook;

    /**
     * 构造方法
     */
    public FacebookBSlogout(Context context, Facebook facebook) {
        super(context);
        this.facebook = facebook;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new remote object is made on each run, and any exception from syncExecute escapes
        // onExecute.
        FacebookRSlogout mRS = new FacebookRSlogout(context, facebook);
        return mRS.syncExecute();
    }

}
