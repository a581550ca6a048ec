// Stand-in for ShareSDK (share and sign-in service): the e-mail platform.
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }
}
