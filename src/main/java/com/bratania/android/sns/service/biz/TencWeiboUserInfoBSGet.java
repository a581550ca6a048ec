/*
 * Gets Tencent Weibo user information by handing the stored OAuthV2 object to a new
 * TencWeiboUserInfoRSGet. The Context goes only to super.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.service.remote.TencWeiboUserInfoRSGet;

/**
 * 获取腾讯用户信息的业务逻辑处理类
 */
public class TencWeiboUserInfoBSGet extends BizService{

    private OAuthV2 oauth;

    public TencWeiboUserInfoBSGet(Context context, OAuthV2 oauth) {
        super(context);
        this.oauth = oauth;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The result comes back as a plain Object, and exceptions are not caught here.
        TencWeiboUserInfoRSGet mRS = new TencWeiboUserInfoRSGet(oauth);
        return mRS.syncExecute();
    }

}
