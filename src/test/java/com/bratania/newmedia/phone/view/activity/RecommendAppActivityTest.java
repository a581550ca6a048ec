package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Recommending the app (settings → 推荐给好友): each target shares the app's link and the backend
 * counts the completed share; Tencent Weibo goes through the comment screen, which checks the
 * network and the chosen platforms first.
 */
public class RecommendAppActivityTest extends NewsLogin {

    /** Shares the backend counted for that target (share_Statistics). */
    static int counted(String target) {
        int count = 0;
        synchronized (BackendServer.state()) {
            for (JSONObject share : BackendServer.state().shares) {
                if (share.optString("target").equals(target)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The settings' "recommend to friends" row. */
    static RecommendAppActivity open(Activity settings) {
        view(settings, ResUtil.getViewId(settings, "intro")).performClick();
        return startNext(settings);
    }

    /** The share target that the screen shows with this word, as a person finds it. */
    static View target(RecommendAppActivity recommend, String word) {
        View target = findText(recommend.getWindow().getDecorView(), word);
        assertTrue(word, target != null && target.isShown() && target.getHeight() > 0);
        return target;
    }

    @Test
    public void smsSharesTheAppLinkAndIsCounted() throws Exception {
        RecommendAppActivity recommend = open(ConfigurationActivityTest.openSettings(AppCatalogTest.startHome()));
        int before = ShareSDK.sharedLog.size();
        int count = counted("10");
        target(recommend, "短信").performClick();
        waitFor("the share counted", () -> counted("10") == count + 1);
        ShareSDK.Shared shared = ShareSDK.sharedLog.get(before);
        assertEquals(ShortMessage.NAME, shared.platform);
        assertTrue(String.valueOf(shared.params.toMap().get("text")),
                String.valueOf(shared.params.toMap()).contains(recommend.getString(R.string.hsq_turn_url)));
    }

    @Test
    public void tencentCommentScreenChecksNetworkAndPlatformThenSends() throws Exception {
        RecommendAppActivity recommend = withTencentBound("recommend");
        target(recommend, "腾讯微博").performClick();
        assertEquals(ShareCommentActivity.class.getName(), shadowOf(recommend).peekNextStartedActivity().getComponent().getClassName());
        ShareCommentActivity comment = startNext(recommend);
        EditText text = view(comment, ResUtil.getViewId(comment, "comment_et"));
        assertEquals(comment.getString(R.string.share_hsbb_sina), text.getText().toString());
        View send = view(comment, ResUtil.getViewId(comment, "send_btn"));
        int before = ShareSDK.sharedLog.size();

        // No network: nothing is sent.
        ConnectivityManager connectivity = (ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals(ResUtil.getString(comment, "occur_network_error"), lastToast());
        assertFalse(comment.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // No platform ticked: nothing is sent.
        View tencent = view(comment, ResUtil.getViewId(comment, "weibo_tencent_icon"));
        tencent.performClick();
        send.performClick();
        assertEquals(ResUtil.getString(comment, "select_share_mode_tips"), lastToast());
        assertFalse(comment.isFinishing());
        assertEquals(before, ShareSDK.sharedLog.size());

        // Ticked again: the edited text goes to Tencent Weibo and the share is counted.
        tencent.performClick();
        text.setText("推荐一个好用的新闻客户端");
        int count = counted("2");
        send.performClick();
        assertTrue(comment.isFinishing());
        waitFor("the share counted", () -> counted("2") == count + 1);
        ShareSDK.Shared shared = ShareSDK.sharedLog.get(before);
        assertEquals(TencentWeibo.NAME, shared.platform);
        assertTrue(String.valueOf(shared.params.toMap().get("text")).startsWith("推荐一个好用的新闻客户端"));
    }

    @Test
    public void sinaBoundFromTheCommentScreenCanBeTicked() throws Exception {
        RecommendAppActivity recommend = withTencentBound("recommendsina");
        target(recommend, "腾讯微博").performClick();
        ShareCommentActivity comment = startNext(recommend);

        // Sina is not bound: its icon asks to bind, and the comment screen's "ok" binds it.
        View sina = view(comment, ResUtil.getViewId(comment, "weibo_sina_icon"));
        View mark = view(comment, ResUtil.getViewId(comment, "sina_markImageView"));
        sina.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle();
        assertTrue(ShareSDK.getPlatform(comment, cn.sharesdk.sina.weibo.SinaWeibo.NAME).isAuthValid());
        assertEquals(View.GONE, mark.getVisibility());

        // Now bound: the icon ticks Sina.
        sina.performClick();
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    /** A new user binds Tencent Weibo on the settings' weibo accounts screen, then opens the recommend screen. */
    private static RecommendAppActivity withTencentBound(String user) throws Exception {
        signInNewUser(user);
        Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        view(settings, ResUtil.getViewId(settings, "bind_blog")).performClick();
        Activity accounts = startNext(settings);
        view(accounts, ResUtil.getViewId(accounts, "wma_tencent_line")).performClick();
        waitFor("Tencent Weibo bound", () -> ShareSDK.getPlatform(accounts, TencentWeibo.NAME).isAuthValid());
        accounts.finish();
        uncover(settings, null);
        return open(settings);
    }
}
