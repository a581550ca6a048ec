/*
 * Checks a verification code for a phone number through a ValidateCodeRSCheck built once in the
 * constructor. onExecute runs the check synchronously and returns the reply's codeidentity field,
 * or null when that field is missing.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.ValidateCodeRSCheck;

import org.json.JSONObject;

public class ValidateCodeBSCheck extends BizService {

    private ValidateCodeRSCheck checker;

    public ValidateCodeBSCheck(Context context, String phoneNumber,
            String code) {
        super(context);

        checker = new ValidateCodeRSCheck(phoneNumber, code);
    }

    @Override
    protected Object onExecute() throws Exception {
        JSONObject data = (JSONObject) checker.syncExecute();
        return data.optString("codeidentity", null);
    }

    /**
     * Status reported by the remote check, meaningful after onExecute has run.
     */
    public int getStatue() {
        return checker.getResultStatus();
    }

}
