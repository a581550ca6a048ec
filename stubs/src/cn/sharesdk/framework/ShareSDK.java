// Stand-in for ShareSDK (share and sign-in service): hands out the platforms by name. No service
// is reached: sign-in uses the account that stubs/resources/sharesdk-accounts.properties names
// for the platform (platform name = userId,userName,token), and every share is recorded in
// sharedLog, newest last, for tests to read.
package cn.sharesdk.framework;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** One share that completed: the platform's name and what was shared. */
    public static class Shared {
        public final String platform;
        public final Platform.ShareParams params;

        Shared(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    public static final List<Shared> sharedLog = Collections.synchronizedList(new ArrayList<Shared>());

    private static final String ACCOUNTS = "sharesdk-accounts.properties";

    private static Context appContext;
    private static Properties accounts;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return getPlatform(appContext, name);
    }

    /** A new handle on the named platform, or null for a name that is not one of the platforms. */
    public static Platform getPlatform(Context context, String name) {
        Context app = context.getApplicationContext();
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(app);
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo(app);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(app);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(app);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(app);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(app);
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage(app);
        } else if (Email.NAME.equals(name)) {
            return new Email(app);
        }
        return null;
    }

    /** The configured account of a platform as {userId, userName, token}, or null. */
    static synchronized String[] account(String platformName) {
        if (accounts == null) {
            accounts = new Properties();
            InputStream in = ShareSDK.class.getClassLoader().getResourceAsStream(ACCOUNTS);
            if (in != null) {
                try {
                    accounts.load(new java.io.InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("cannot read " + ACCOUNTS, e);
                }
            }
        }
        String value = accounts.getProperty(platformName);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",", -1);
        return parts.length == 3 ? parts : null;
    }
}
