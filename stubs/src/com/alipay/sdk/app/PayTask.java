// Stand-in for the Alipay SDK (billing): there is no Alipay app or service here, so nothing is
// ever paid. pay answers the SDK's result string with resultStatus 6001 (not paid, cancelled):
// resultStatus={6001};memo={...};result={}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String RESULT_NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the real payment blocks until the user is done. */
    public String pay(String orderInfo) {
        return "resultStatus={" + RESULT_NOT_PAID + "};memo={no payment service: order not paid};result={}";
    }
}
