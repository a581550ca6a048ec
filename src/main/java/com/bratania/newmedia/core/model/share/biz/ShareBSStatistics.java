/*
 * Wraps the share statistics remote call in a business service: the constructor builds the request
 * from type, refid and target, and onExecute runs it synchronously and returns its result status.
 */
package com.bratania.newmedia.core.model.share.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.share.remote.ShareRSStatistics;

public class ShareBSStatistics extends BizService {
    private ShareRSStatistics rsStatistics;

    public ShareBSStatistics(Context context, String type, String refid, String target) {
        super(context);
        rsStatistics = new ShareRSStatistics(type, refid, target);
    }

    @Override
    protected Object onExecute() throws Exception {
        rsStatistics.syncExecute();
        return rsStatistics.getResultStatus();
    }
}
