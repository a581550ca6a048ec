package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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

    static RecommendAppActivity open() {
        ConfigurationActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class));
        view(settings, ResUtil.getViewId(settings, "intro")).performClick();
        return startNext(settings);
    }

    @Test
    public void smsSharesTheAppLinkAndIsCounted() throws Exception {
        RecommendAppActivity recommend = open();
        int before = ShareSDK.sharedLog.size();
        int count = counted("10");
        view(recommend, R.id.message).performClick();
        waitFor("the share counted", () -> counted("10") == count + 1);
        ShareSDK.Shared shared = ShareSDK.sharedLog.get(before);
        assertEquals(ShortMessage.NAME, shared.platform);
        assertTrue(String.valueOf(shared.params.toMap().get("text")),
                String.valueOf(shared.params.toMap()).contains(recommend.getString(R.string.hsq_turn_url)));
    }

    @Test
    public void tencentCommentScreenChecksNetworkAndPlatformThenSends() throws Exception {
        signInNewUser("recommend");
        ShareSDK.initSDK(RuntimeEnvironment.getApplication());
        ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), TencentWeibo.NAME).authorize();
        settle();
        RecommendAppActivity recommend = open();
        view(recommend, R.id.tencent_weibo).performClick();
        Intent asked = shadowOf(recommend).getNextStartedActivityForResult().intent;
        assertEquals(ShareCommentActivity.class.getName(), asked.getComponent().getClassName());
        ShareCommentActivity comment = start(asked);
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
}
