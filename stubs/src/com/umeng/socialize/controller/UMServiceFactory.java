// Stand-in for the Umeng social SDK (share service): gives the share service of a descriptor. No
// service is reached: doOauthVerify signs in the account that
// stubs/resources/umeng-accounts.properties names for the platform (platform = uid,screen
// name,access token) and keeps it in SharedPreferences; getPlatformInfo answers that account's
// profile; directShare records the post in sharedLog, newest last. Listeners are called on the
// main thread.
package com.umeng.socialize.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMServiceFactory {

    public static final List<SocializeEntity> sharedLog =
            Collections.synchronizedList(new ArrayList<SocializeEntity>());

    private static final String ACCOUNTS = "umeng-accounts.properties";
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
    private static Properties accounts;

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new Service(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }

    private static synchronized String[] account(SHARE_MEDIA platform) {
        // The accounts file is read once per process and then cached, so later edits to it are not
        // seen. If the file is missing, every doOauthVerify reports onError, unlike Umeng, which
        // signs in with the platform itself.
        if (accounts == null) {
            accounts = new Properties();
            InputStream in = UMServiceFactory.class.getClassLoader().getResourceAsStream(ACCOUNTS);
            if (in != null) {
                try {
                    accounts.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + ACCOUNTS, e);
                }
            }
        }
        String value = accounts.getProperty(platform.name());
        if (value == null) {
            return null;
        }
        // The limit of -1 keeps empty fields. So "7,,tok" gives three parts with an empty screen
        // name, while "7,a,b,c" gives four parts and counts as no account.
        String[] parts = value.split(",", -1);
        return parts.length == 3 ? parts : null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Service implements UMSocialService {

        private final String descriptor;
        private final SocializeConfig config = new SocializeConfig();
        private String shareContent;
        private UMImage shareMedia;

        Service(String descriptor) {
            this.descriptor = descriptor;
        }

        private SharedPreferences prefs(Context context, SHARE_MEDIA platform) {
            return context.getApplicationContext().getSharedPreferences(
                    "umeng_socialize_" + platform.name(), Context.MODE_PRIVATE);
        }

        public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.UMAuthListener listener) {
            post(new Runnable() {
                public void run() {
                    listener.onStart(platform);
                    String[] account = account(platform);
                    if (account == null) {
                        listener.onError(new SocializeException("no account configured for " + platform), platform);
                        return;
                    }
                    // Signing in here only writes these preferences, and getPlatformInfo and
                    // directShare read uid back from them. Nothing in this class clears them, so a
                    // sign-in lasts across restarts of the app.
                    prefs(context, platform).edit().putString("uid", account[0])
                            .putString("screen_name", account[1])
                            .putString("access_token", account[2]).commit();
                    Bundle value = new Bundle();
                    value.putString("uid", account[0]);
                    value.putString("access_token", account[2]);
                    listener.onComplete(value, platform);
                }
            });
        }

        /** Status 200 with the signed-in account's profile, or 401 and no profile without one. */
        public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
                                    final SocializeListeners.UMDataListener listener) {
            post(new Runnable() {
                public void run() {
                    listener.onStart();
                    SharedPreferences prefs = prefs(context, platform);
                    String uid = prefs.getString("uid", null);
                    if (uid == null) {
                        listener.onComplete(401, null);
                        return;
                    }
                    Map<String, Object> info = new HashMap<String, Object>();
                    info.put("uid", uid);
                    info.put("openid", uid);
                    info.put("screen_name", prefs.getString("screen_name", ""));
                    info.put("access_token", prefs.getString("access_token", ""));
                    listener.onComplete(200, info);
                }
            });
        }

        public void setShareContent(String content) {
            shareContent = content;
        }

        public void setShareMedia(UMImage media) {
            shareMedia = media;
        }

        /** Posts as the signed-in account: 200 when posted, 401 when no account is signed in. */
        public void directShare(final Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.SnsPostListener listener) {
            final SocializeEntity entity = new SocializeEntity(descriptor, platform, shareContent, shareMedia);
            post(new Runnable() {
                public void run() {
                    listener.onStart();
                    if (prefs(context, platform).getString("uid", null) == null) {
                        listener.onComplete(platform, 401, entity);
                        return;
                    }
                    sharedLog.add(entity);
                    listener.onComplete(platform, 200, entity);
                }
            });
        }

        public SocializeConfig getConfig() {
            return config;
        }
    }
}
