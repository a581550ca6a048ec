// Stand-in for ShareSDK (share and sign-in service): the SMS platform.
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }
}
