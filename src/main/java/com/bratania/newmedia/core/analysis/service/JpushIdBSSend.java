/*
 * Sends a JPush registration id to the server. The request is built once in the constructor and
 * run synchronously by onExecute, which returns true whenever syncExecute does not throw; the
 * response status is never checked.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.analysis.service.remote.JpushIdRSSend;

/**
 * 用来将JPush的ID发送到服务器
 * 
 */
public class JpushIdBSSend extends BizService {
    private JpushIdRSSend jpushIdRSSend;

    public JpushIdBSSend(Context context, String jpushId) {
        super(context);
        jpushIdRSSend = new JpushIdRSSend(jpushId);
    }

    @Override
    protected Object onExecute() throws Exception {
        jpushIdRSSend.syncExecute();
        return true;
    }

}
