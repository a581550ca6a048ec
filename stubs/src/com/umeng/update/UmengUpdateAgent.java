// Stand-in for the Umeng update SDK (update service): no update service is reached and no newer
// build exists, so a check always answers "no update" (status 1) to the listener, on the main
// thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    /** Whether to check on wifi only; the check here needs no network. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** Whether a found update pops up its dialog by itself; none is ever found. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Follows an update download; none happens here. */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    /** Checks for an update now, whatever was checked before. */
    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = updateListener;
        final UpdateResponse response = new UpdateResponse(false, null, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, response);
                }
            }
        });
    }

    /** Offers the update that a check found. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null || !response.hasUpdate) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
