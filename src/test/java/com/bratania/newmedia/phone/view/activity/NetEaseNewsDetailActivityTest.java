/*
 * Tests reading an article opened from the home's channel lists. fontSetting reads the saved font
 * size from the setting.dat preferences. The main test opens the first 头条 article and checks that
 * its URL carries a token and that view_read marks it as read. It then picks the big font in the
 * more window, turns the favourite on and off through its confirmation, and pulls up to reach the
 * next row's article with the big font still checked. Two more tests check the ad picture and its
 * click, and a special-topic row opening its own page that lists its articles.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading an online article: its page, font size, favourite, read mark and the next article by pull. */
public class NetEaseNewsDetailActivityTest extends NewsLogin {

    /** The font size saved in the app's settings (setting.dat). */
    static int fontSetting() {
        // Returns 1 when nothing has been saved; choosing the big font stores 3.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting.dat", Context.MODE_PRIVATE)
                .getInt("newsDetailTextSize", 1);
    }

    @Test
    public void articleLoadsIsMarkedReadKeepsTheFontSizeTogglesTheFavouriteAndPullsToTheNext() throws Exception {
        String userId = signInNewUser("reader");
        TableTopActivity3 home = AppCatalogTest.startHome();
        ListView news = channel(home, "头条");
        View row = newsRow(news, 0);
        JSONObject item = article(row);
        // The row below the opened one is the article that pulling up at the end of the page
        // should open.
        JSONObject next = article(rowBelow(news, row));

        // The page comes from the article's detail URL, with the reader's token; the item is marked read.
        NetEaseNewsDetailActivity detail = open(home, row);
        CordovaWebView webView = webView(detail);
        // The URL is read before pageLoaded, so it is the address the screen was sent to, with the
        // token as its query after the detail URL.
        assertTrue(pageUrl(webView), pageUrl(webView).startsWith(item.optString("detail_url") + "?token="));
        // The item is marked read as soon as the screen opens, keyed by its content_id in the
        // view_read preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("view_read", Context.MODE_PRIVATE)
                .getBoolean(item.optString("content_id"), false));
        pageLoaded(webView);

        // The font size chosen in the "more" window is saved and applied to the page.
        view(detail, R.id.desktop_news_detail_more_action).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) more.getContentView().findViewById(R.id.font_big)).setChecked(true);
        // Checking the radio button is enough to apply the size: the web view is sent a URL that
        // sets fontSize to 25px. The saved value of 3 is awaited, since it may be written later.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("fontSize='25px'"));
        waitFor("font size saved", () -> fontSetting() == 3);
        more.dismiss();

        // Favourite on, then off after the confirmation.
        view(detail, R.id.favor_star).performClick();
        waitFor("favourite added", () -> detail.getString(R.string.favorites_success_tips).equals(lastToast()));
        // Type "1" is the news type, the same one used when news favourites are seeded in the
        // favourites tests.
        assertTrue(favourite(userId, "1", item.optString("content_id")));
        view(detail, R.id.favor_star).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.remove_favorite_tips), shadowOf(ask).getMessage().toString());
        // The favourite is removed only once the confirmation's positive button is pressed.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("favourite removed", () -> detail.getString(R.string.remove_favorite_success_tips).equals(lastToast()));
        assertFalse(favourite(userId, "1", item.optString("content_id")));

        // Pulling up at the end of the page opens the next article of the category, with the kept font size.
        PullToRefreshWebView pull = view(detail, R.id.desktop_news_detail_webview);
        pullUp(pull);
        // The same web view now points at the next article's detail URL, and that article is also
        // marked read.
        assertTrue(pageUrl(webView), pageUrl(webView).startsWith(next.optString("detail_url") + "?token="));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("view_read", Context.MODE_PRIVATE)
                .getBoolean(next.optString("content_id"), false));
        pageLoaded(webView);
        // Once the new page has loaded, the pull must no longer be refreshing.
        assertFalse(pull.isRefreshing());
        view(detail, R.id.desktop_news_detail_more_action).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The big font is still checked on the next article.
        assertTrue(((RadioButton) more.getContentView().findViewById(R.id.font_big)).isChecked());
        more.dismiss();
    }

    @Test
    public void theArticlesAdShowsItsPictureAndOpensItsPage() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        NetEaseNewsDetailActivity detail = open(home, newsRow(channel(home, "头条"), 0));
        ViewFlipper pictures = shownAdPictures(view(detail, R.id.adView_play));
        // A non-null drawable means the ad's picture was loaded into the flipper's current page.
        assertTrue(((ImageView) pictures.getCurrentView().findViewById(R.id.ad_item_image)).getDrawable() != null);

        pictures.performClick();
        assertOpenedAdPage(detail);
    }

    @Test
    public void aSpecialTopicOpensItsOwnPageListingItsArticles() throws Exception {
        TableTopActivity3 home = AppCatalogTest.startHome();
        View row = newsRow(channel(home, "本地"), 0);
        JSONObject topic = article(row);
        // is_special_topic 1 marks the 本地 channel's first row as a topic; the row's title serves
        // as the failure message.
        assertEquals(title(row), 1, topic.optInt("is_special_topic"));

        // The row's tap opens the special-topic screen, which loads the topic's page (url), not an article.
        NetEaseSpecialTopicActivity page = open(home, row);
        CordovaWebView webView = view(page, com.bratania.android.utils.ResUtil.getViewId(page, "desktop_special_topic_content"));
        // The web view loads the topic's url field exactly, without the token query that articles
        // get.
        assertEquals(topic.optString("url"), webView.getUrl());

        // The page lists the topic's articles.
        String html;
        // The page is fetched straight from its URL, because the web view renders nothing here;
        // the test checks the served HTML.
        try (java.io.InputStream in = new java.net.URL(webView.getUrl()).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        for (String title : new String[] { "老街修缮工程进入尾声", "东区菜市场完成升级改造", "滨江步道夜景照明亮灯" }) {
            assertTrue(title, html.contains(title));
        }
    }
}
