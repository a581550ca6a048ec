package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.system.Setting;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSGetCurrent;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.ArrayList;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading an online article: its page, font size, favourite, read mark and the next article by pull. */
public class NetEaseNewsDetailActivityTest extends NewsLogin {

    static int fontSetting() throws Exception {
        return ((Setting) new SettingBSGetCurrent(RuntimeEnvironment.getApplication()).syncExecute())
                .getNewsDetailTextSize();
    }

    /**
     * Pulls the page up from its bottom, as a finger would, and lets the pull animation run. The
     * events go the way a parent hands them on while the page under the finger takes the touch
     * (Robolectric's web view takes none): first to the pull view's interception, then, once it
     * drags, to its own handling.
     */
    public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> pull) {
        long t = SystemClock.uptimeMillis();
        float y = 400;
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            y -= 60;
            MotionEvent move = MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0);
            if (pull.onInterceptTouchEvent(move)) {
                pull.onTouchEvent(move);
            }
        }
        pull.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y, 0));
        settle();
    }

    @Test
    public void articleLoadsIsMarkedReadKeepsTheFontSizeTogglesTheFavouriteAndPullsToTheNext() throws Exception {
        String userId = signInNewUser("reader");
        Activity home = home();
        ArrayList<NeteaseNews> news = categoryNews(home, 1);
        NeteaseNews item = news.get(0);
        NeteaseNews next = news.get(1);

        // The page comes from the article's detail URL, with the reader's token; the item is marked read.
        NetEaseNewsDetailActivity detail = open(home, news, item);
        CordovaWebView webView = webView(detail);
        assertTrue(pageUrl(webView), pageUrl(webView).startsWith(item.getDetailUrl() + "?token="));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("view_read", Context.MODE_PRIVATE)
                .getBoolean(item.getContentId(), false));
        pageLoaded(webView);

        // The font size chosen in the "more" window is saved and applied to the page.
        view(detail, R.id.desktop_news_detail_more_action).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) more.getContentView().findViewById(R.id.font_big)).setChecked(true);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("fontSize='25px'"));
        waitFor("font size saved", () -> fontSetting() == 3);
        more.dismiss();

        // Favourite on, then off after the confirmation.
        view(detail, R.id.favor_star).performClick();
        waitFor("favourite added", () -> detail.getString(R.string.favorites_success_tips).equals(lastToast()));
        assertTrue(favourite(userId, "1", item.getContentId()));
        view(detail, R.id.favor_star).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.remove_favorite_tips), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("favourite removed", () -> detail.getString(R.string.remove_favorite_success_tips).equals(lastToast()));
        assertFalse(favourite(userId, "1", item.getContentId()));

        // Pulling up at the end of the page opens the next article of the category, with the kept font size.
        PullToRefreshWebView pull = view(detail, R.id.desktop_news_detail_webview);
        pullUp(pull);
        assertTrue(pageUrl(webView), pageUrl(webView).startsWith(next.getDetailUrl() + "?token="));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("view_read", Context.MODE_PRIVATE)
                .getBoolean(next.getContentId(), false));
        pageLoaded(webView);
        assertFalse(pull.isRefreshing());
        view(detail, R.id.desktop_news_detail_more_action).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((RadioButton) more.getContentView().findViewById(R.id.font_big)).isChecked());
        more.dismiss();
    }

    @Test
    public void aSpecialTopicOpensItsOwnPageListingItsArticles() throws Exception {
        Activity home = home();
        ArrayList<NeteaseNews> news = categoryNews(home, 2);
        NeteaseNews topic = news.get(0);
        assertTrue(topic.getTitle(), topic.isSpecialTopic());

        // The list's tap opens the special-topic screen, which loads the topic's page (url), not an article.
        com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter.handleClickAsDefault(home, news, topic);
        NetEaseSpecialTopicActivity page = startNext(home);
        CordovaWebView webView = view(page, com.bratania.android.utils.ResUtil.getViewId(page, "desktop_special_topic_content"));
        assertEquals(topic.getTopicUrl(), webView.getUrl());

        // The page lists the topic's articles.
        String html;
        try (java.io.InputStream in = new java.net.URL(webView.getUrl()).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        for (String title : new String[] { "老街修缮工程进入尾声", "东区菜市场完成升级改造", "滨江步道夜景照明亮灯" }) {
            assertTrue(title, html.contains(title));
        }
    }
}
