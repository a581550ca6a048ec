// Stand-in for the JPush SDK: the builder whose notificationDefaults (Notification.DEFAULT_*
// flags) say how push notifications sound or vibrate. No push arrives here, so it is only kept.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationDefaults;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
