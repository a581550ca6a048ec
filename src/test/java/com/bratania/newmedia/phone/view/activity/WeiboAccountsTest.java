/*
 * Checks the weibo accounts screen reached from the settings screen's `bind_blog` row. A fresh
 * backend user logs in, and tapping each account line binds it through ShareSDK. The binding must
 * appear in `SnsHandler`'s bindings, stored per user and per type ("1" for Sina, "2" for Tencent,
 * as the assertions use them). Unbinding Sina goes through a confirm dialog. The sync button
 * restores only what the server still holds.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.SnsHandler;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings' weibo accounts screen binds and unbinds Sina and Tencent and syncs them from the server. */
public class WeiboAccountsTest extends AppTestCase {

    /**
     * Reads a text view by its id name, such as an account line's shown nickname.
     */
    private static String name(Activity screen, String view) {
        return ((TextView) view(screen, ResUtil.getViewId(screen, view))).getText().toString();
    }

    /** The screen shows what it posted 100 to 500 ms later. */
    private static void later() {
        // The screen posts its updates 100 to 500 ms later. One second of main-looper time covers
        // that, and the settles around it run the work the idling releases.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private static JSONObject binding(String userId, String type) {
        // Null when the user has no bindings at all or none of that type.
        Map<String, JSONObject> mine = SnsHandler.running().bindings.get(userId);
        return mine == null ? null : mine.get(type);
    }

    @Test
    public void bindingUnbindingAndSyncReachShareSdkAndTheServer() {
        String name = "binder" + System.nanoTime() % 1000000000L;
        // The nanoTime suffix gives each run its own username, and the returned id keys the
        // bindings.
        String userId = BackendServer.state().addUser(name, "secret123").id;
        logIn(name, "secret123");
        Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        view(settings, ResUtil.getViewId(settings, "bind_blog")).performClick();
        WeiboManagerActivity accounts = startNext(settings);
        assertEquals(ResUtil.getString(accounts, "not_certified"), name(accounts, "wma_sina_name"));

        // Binding signs in through ShareSDK and tells the server.
        view(accounts, ResUtil.getViewId(accounts, "wma_tencent_line")).performClick();
        // Both lines are tapped before one `later`, which covers both sign-ins.
        view(accounts, ResUtil.getViewId(accounts, "wma_sina_line")).performClick();
        later();
        assertEquals("tencent_reader", name(accounts, "wma_tencent_name"));
        assertEquals("sina_reader", name(accounts, "wma_sina_name"));
        // Reaching the server is asynchronous, so the test waits for both entries before reading
        // their fields.
        waitFor("both bindings on the server", () -> binding(userId, "1") != null && binding(userId, "2") != null);
        assertEquals("tencent-token-0001", binding(userId, "2").optString("token"));
        assertEquals("tencent_reader_01", binding(userId, "2").optString("uid"));
        assertEquals("sina_reader", binding(userId, "1").optString("nickname"));

        // Unbinding Sina asks first, then forgets the account here and on the server.
        view(accounts, ResUtil.getViewId(accounts, "wma_sina_line")).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(accounts.getString(R.string.decertified_sina_tips), shadowOf(confirm).getMessage().toString());
        // The positive button confirms. ShareSDK's Sina sign-in is then invalid, the line shows
        // not certified, and the server entry goes away.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(ShareSDK.getPlatform(accounts, SinaWeibo.NAME).isAuthValid());
        assertEquals(ResUtil.getString(accounts, "not_certified"), name(accounts, "wma_sina_name"));
        assertEquals(ResUtil.getString(accounts, "unbind_weibo_successful"), lastToast());
        waitFor("the Sina binding removed", () -> binding(userId, "1") == null);

        // Sync takes the server's bindings: Tencent comes back after its local sign-in was lost.
        Platform tencent = ShareSDK.getPlatform(accounts, TencentWeibo.NAME);
        // Dropping Tencent's local account leaves the sync as the only way its sign-in can come
        // back.
        tencent.getDb().removeAccount();
        // The sync button is found by its shown text.
        findText(accounts.getWindow().getDecorView(), ResUtil.getString(accounts, "synchronize")).performClick();
        waitFor("synced", () -> ResUtil.getString(accounts, "synchronous_tips_success").equals(lastToast()));
        assertTrue(tencent.isAuthValid());
        assertEquals("tencent-token-0001", tencent.getDb().getToken());
        assertEquals("tencent_reader", name(accounts, "wma_tencent_name"));
        assertFalse(ShareSDK.getPlatform(accounts, SinaWeibo.NAME).isAuthValid());
        // Sync does not bring back Sina, since the server no longer holds it.
        assertNull(binding(userId, "1"));
    }
}
