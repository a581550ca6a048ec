// Stand-in for ShareSDK (share and sign-in service): the QQ (share to a friend) platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }
}
