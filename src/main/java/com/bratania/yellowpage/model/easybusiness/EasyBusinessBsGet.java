/*
 * Runs the EasyBussinessRsGet request as a BizService; the request is created with the instance,
 * and onExecute returns its synchronous result unchanged and lets any exception propagate.
 */
package com.bratania.yellowpage.model.easybusiness;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.yellowpage.model.easybusiness.remote.EasyBussinessRsGet;

public class EasyBusinessBsGet extends BizService {

    private EasyBussinessRsGet easyBussinessRsGet = new EasyBussinessRsGet();

    public EasyBusinessBsGet(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        return easyBussinessRsGet.syncExecute();
    }
}
