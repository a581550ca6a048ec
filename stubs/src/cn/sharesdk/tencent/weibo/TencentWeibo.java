// Stand-in for ShareSDK (share and sign-in service): the Tencent Weibo platform.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

    public static final String NAME = "TencentWeibo";

    public TencentWeibo(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }

    protected boolean needsAccount() {
        return true;
    }
}
