package com.alvovik.hsb;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fills a Robolectric 4.18.1 gap on SDK 35: ActivityThread.performLaunchActivity (reached from
 * LocalActivityManager.startActivity, i.e. tab hosts of inner activities) asks
 * SdkSandboxActivityAuthority whether the intent is for the SDK sandbox, passing the thread's
 * system context, which Robolectric never sets (NullPointerException). The app's process has no
 * SDK sandbox, so no intent is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
