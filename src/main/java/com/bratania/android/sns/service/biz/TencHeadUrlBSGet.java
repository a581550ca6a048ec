/*
 * Gets the Tencent Weibo avatar URL using only the stored OAuthV2 object. The Context goes to
 * super and is not passed to the remote call.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.service.remote.TencHeadUrlRSGet;

/**
 * 获取腾讯头像url的业务逻辑处理类
 */
public class TencHeadUrlBSGet extends BizService{

    /**
     * OAuthV2 instance kept from the constructor and reused on every run.
     */
    private OAuthV2 oauth;

    public TencHeadUrlBSGet(Context context, OAuthV2 oauth) {
        super(context);
        this.oauth = oauth;
    }

    @Override
    protected Object onExecute() throws Exception {
        TencHeadUrlRSGet mRS = new TencHeadUrlRSGet(oauth);
        return mRS.syncExecute();
    }
}
