// Stand-in for ShareSDK (share and sign-in service): the WeChat platform (share to a friend); a
// sign-in also keeps the account's unionid, which the app uses as the WeChat user id.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    public String getName() {
        return NAME;
    }

    protected void putAccount(PlatformDb db, String userId) {
        db.put("unionid", userId);
    }
}
