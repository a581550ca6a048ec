// Stand-in for ShareSDK (share and sign-in service): one share/sign-in platform. authorize()
// signs in the account configured for the platform (see ShareSDK) and keeps it in the
// platform's PlatformDb; share() records the share in ShareSDK.sharedLog. A platform that posts
// for a signed-in user signs in first. The outcome reaches the listener on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** What to share; kept as named values. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public int getShareType() {
            Integer type = (Integer) values.get("shareType");
            return type == null ? 0 : type;
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(values);
        }

        public String toString() {
            return values.toString();
        }
    }

    protected final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    /** Whether sharing posts as the signed-in user, so that it needs a sign-in first. */
    protected boolean needsAccount() {
        return false;
    }

    /** Keeps the values a sign-in gives beyond user id, name and token. */
    protected void putAccount(PlatformDb db, String userId) {
    }

    public PlatformDb getDb() {
        return new PlatformDb(context, getName());
    }

    public boolean isAuthValid() {
        return getDb().isValid();
    }

    /** Whether to sign in through the platform's own app; no app is used here either way. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (signIn()) {
            complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
        } else {
            error(ACTION_AUTHORIZING, new Throwable("no account configured for " + getName()));
        }
    }

    public void share(ShareParams params) {
        if (needsAccount() && !isAuthValid() && !signIn()) {
            error(ACTION_SHARE, new Throwable("no account signed in to " + getName()));
            return;
        }
        ShareSDK.sharedLog.add(new ShareSDK.Shared(getName(), params));
        complete(ACTION_SHARE, params.toMap());
    }

    private boolean signIn() {
        String[] account = ShareSDK.account(getName());
        if (account == null) {
            return false;
        }
        PlatformDb db = getDb();
        db.putUserId(account[0]);
        db.put("nickname", account[1]);
        db.putToken(account[2]);
        db.putExpiresIn(0);
        putAccount(db, account[0]);
        return true;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private void error(final int action, final Throwable t) {
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, t);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String toString() {
        return getName();
    }
}
