/*
 * Runs the publish remote service synchronously inside a business service, logs its raw result as
 * text and returns null.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.species.remote.WeiboRSWithSpeciesPublish;

public class WeiboBSWithSpeciesPublish extends BizService {

    /**
     * Built once in the constructor, so every run of this instance reuses the same request object.
     */
    private WeiboRSWithSpeciesPublish send;

    public WeiboBSWithSpeciesPublish(Context context) {
        super(context);
        send = new WeiboRSWithSpeciesPublish();
    }

    @Override
    protected Object onExecute() throws Exception {
        String list = send.syncExecute().toString();
        LogUtil.debug("weibo debug sendtemp " + list);
        return null;

    }

}
