// Stand-in for ShareSDK (share and sign-in service): the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }

    protected boolean needsAccount() {
        return true;
    }
}
