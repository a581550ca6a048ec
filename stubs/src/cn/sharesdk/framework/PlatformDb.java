// Stand-in for ShareSDK (share and sign-in service): the signed-in account of one platform (user
// id, nickname, token, expiry and any other value), kept in SharedPreferences per platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userID";
    private static final String KEY_USER_NAME = "nickname";
    private static final String KEY_EXPIRES_IN = "expiresIn";
    private static final String KEY_EXPIRES_TIME = "expiresTime";

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public void putToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public void putUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    /** The token stays valid for this many seconds from now; 0 means it does not expire. */
    public void putExpiresIn(long seconds) {
        prefs.edit().putLong(KEY_EXPIRES_IN, seconds)
                .putLong(KEY_EXPIRES_TIME, System.currentTimeMillis() + seconds * 1000).commit();
    }

    public void removeAccount() {
        prefs.edit().clear().commit();
    }

    boolean isValid() {
        String token = getToken();
        if (token == null || token.length() == 0) {
            return false;
        }
        return prefs.getLong(KEY_EXPIRES_IN, 0) == 0
                || prefs.getLong(KEY_EXPIRES_TIME, 0) > System.currentTimeMillis();
    }
}
