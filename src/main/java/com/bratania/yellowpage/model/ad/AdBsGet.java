/*
 * Runs the parameterless ad request as a BizService; the AdRsGet is created with the instance, and
 * onExecute returns its synchronous result.
 */
package com.bratania.yellowpage.model.ad;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.ad.remote.AdRsGet;

public class AdBsGet extends BizService {

    private AdRsGet adRsGet = new AdRsGet();

    public AdBsGet(Context context) {
        super(context);

    }

    @Override
    public Object onExecute() throws Exception {

        return adRsGet.syncExecute();
    }
}
