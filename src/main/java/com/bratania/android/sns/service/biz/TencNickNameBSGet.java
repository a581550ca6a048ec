/*
 * Gets the Tencent Weibo nickname by handing the stored OAuthV2 object to a new TencNickNameRSGet.
 * The Context goes only to super.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.service.remote.TencNickNameRSGet;

/**
 * 获取腾讯的昵称 --- 业务逻辑处理Service
 */
public class TencNickNameBSGet extends BizService{

    /**
     * OAuthV2 instance kept from the constructor and reused on every run.
     */
    private OAuthV2 oauth;

    public TencNickNameBSGet(Context context, OAuthV2 oauth) {
        super(context);
        this.oauth = oauth;
    }

    @Override
    protected Object onExecute() throws Exception {
        TencNickNameRSGet mRS = new TencNickNameRSGet(oauth);
        return mRS.syncExecute();
    }

}
