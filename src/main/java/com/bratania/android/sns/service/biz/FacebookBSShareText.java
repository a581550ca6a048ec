/*
 * Posts a text-only message to Facebook through the given Facebook instance. The work is handed to
 * a FacebookRSShareText that is built anew on each onExecute run.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.remote.FacebookRSShareText;

/**
 * Facebook分享纯文字 --- 业务逻辑处理
 */
public class FacebookBSShareText extends BizService{

	// facebook对象
    private Facebook facebook;
    private String message;

    /**
     * 构造方法
     */
    public FacebookBSShareText(Context context, Facebook facebook, String message) {
        super(context);
        this.facebook = facebook;
        this.message = message;
    }

    @Override
    protected Object onExecute() throws Exception {
        // This class declares no context field, so context here is the field inherited from
        // BizService. The result and any exception pass through unchanged.
        FacebookRSShareText mRS = new FacebookRSShareText(context, facebook, message);
        return mRS.syncExecute();
    }

}
