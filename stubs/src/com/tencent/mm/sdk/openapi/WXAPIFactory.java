// Stand-in for the WeChat SDK (billing): there is no WeChat app here, so nothing is ever paid.
// registerApp succeeds, but sendReq cannot reach WeChat and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
