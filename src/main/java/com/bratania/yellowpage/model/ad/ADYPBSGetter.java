/*
 * Runs the yellow-page ad-list request as a BizService: the constructor builds one ADYPRSGetter
 * from the business id and enditem, and onExecute returns that getter's synchronous result.
 */
package com.bratania.yellowpage.model.ad;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.ad.remote.ADYPRSGetter;

public class ADYPBSGetter extends BizService {

    /**
     * 获取黄页广告的远程服务
     */
    private ADYPRSGetter getter;

    public ADYPBSGetter(Context context, String businessid, String enditem) {
        super(context);
        getter = new ADYPRSGetter(businessid, enditem);

    }

    @Override
    protected Object onExecute() throws Exception {

        return getter.syncExecute();
    }
}
