/*
 * Wraps one remote token upload in a BizService. The constructor builds the remote call from the
 * token, expiry, type and user fields. onExecute runs that call synchronously and returns its
 * result status.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSTokenUpload;

public class WeiboBSTokenUpload extends BizService {

    private WeiboRSTokenUpload tokenSave;

    public WeiboBSTokenUpload(final Context attachedContext, final String accessToken, final String expiresToken,
            final String weiboType, final String appUserMid, final String appUserName) {
        super(attachedContext);
        tokenSave = new WeiboRSTokenUpload(accessToken, expiresToken, weiboType, appUserMid, appUserName);
    }

    @Override
    protected Object onExecute() throws Exception {
        tokenSave.syncExecute();
        // The status is read only after syncExecute returns, so it reflects this upload.
        return tokenSave.getResultStatus();
    }
}
