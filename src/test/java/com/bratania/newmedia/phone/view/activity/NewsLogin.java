package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import org.apache.cordova.CordovaWebView;
import static org.robolectric.Shadows.shadowOf;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;

import java.time.Duration;

import org.json.JSONObject;

/** Signs in a new account of the backend per call; opens articles from the home's channel lists as a person does. */
abstract class NewsLogin extends AppTestCase {

    private static int count;

    /** Whether the backend holds the user's favourite of this type and id. */
    static boolean favourite(String userId, String type, String id) {
        synchronized (BackendServer.state()) {
            for (JSONObject favor : BackendServer.state().favourites(userId)) {
                if (favor.optString("type").equals(type) && favor.optString("id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new account of the backend with a unique name (password secret123); its name. */
    static String newAccount(String prefix) {
        String name = prefix + System.nanoTime() % 1000000000L + (count++);
        BackendServer.state().addUser(name, "secret123").set("nickname", name);
        return name;
    }

    /** Creates an account with a unique name and logs in with it (logIn); returns the user's id. */
    static String signInNewUser(String prefix) {
        return logIn(newAccount(prefix), "secret123").getServerId();
    }

    /** Taps the channel of that name in the home's channel strip; the news list its page shows. */
    static ListView channel(TableTopActivity3 home, String name) {
        TextView tab = findText(view(home, R.id.channelListLayout), name);
        org.junit.Assert.assertNotNull("no channel " + name, tab);
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager moves to the page
        ListView list;
        try {
            java.lang.reflect.Field pages = TableTopActivity3.class.getDeclaredField("refreshViewList");
            pages.setAccessible(true);
            list = ((PullToRefreshListView) ((java.util.Map<?, ?>) pages.get(home))
                    .get(((ChannelInfo) tab.getTag()).getChannelId())).getRefreshableView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the news of " + name, () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** The row the list shows for its i-th news item (after its header rows), scrolled to. */
    static View newsRow(ListView list, int i) {
        list.setSelection(list.getHeaderViewsCount() + i);
        return shownRow(list, list.getHeaderViewsCount() + i);
    }

    /** The row on screen below that one. */
    static View rowBelow(ListView list, View row) {
        return shownRow(list, list.getPositionForView(row) + 1);
    }

    /** The title a news row shows. */
    static String title(View row) {
        return ((TextView) row.findViewById(R.id.newsTitleTextView)).getText().toString();
    }

    /** The stand-in's news item (stubs/data/news.json) that a row shows. */
    static JSONObject article(View row) {
        return BackendServer.data().find("news", "title", title(row));
    }

    /**
     * Taps a news row of the screen's list: the screen it opens. The app drops a tap that comes
     * within 0.8 s (wall clock) of the one before (Tool.needBlockThisClickEvent): a person taps again.
     */
    static <T extends Activity> T open(Activity screen, View row) {
        waitFor("a screen opened by the row", () -> {
            row.performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return startNext(screen);
    }

    /** A reader's comment on a news item or caption, on the server (kind "netease" of NewsHandler). */
    static void comment(String userId, String target, String text) throws Exception {
        JSONObject comment = new JSONObject().put("kind", "netease").put("target", target)
                .put("tid", BackendServer.state().nextId()).put("uid", userId).put("nickname", "读者")
                .put("content", text).put("dateline", "2024-06-08 09:00:00");
        synchronized (BackendServer.state()) {
            BackendServer.state().comments.add(comment);
        }
    }

    static CordovaWebView webView(Activity detail) {
        return ((PullToRefreshWebView) detail.findViewById(R.id.desktop_news_detail_webview)).getRefreshableView();
    }

    /** The page the web view was sent to (read before the page has loaded and run its scripts). */
    static String pageUrl(CordovaWebView webView) {
        return webView.getUrl();
    }

    /**
     * The web view finished loading its page (Robolectric has no browser engine): the page's client
     * hears of it once. (ShadowWebView's own page-load mode would answer every later javascript:
     * URL the page's client loads with another onPageFinished, without end.)
     */
    static void pageLoaded(CordovaWebView webView) {
        String url = webView.getUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        settle();
    }

    /**
     * An article's page loaded, and its part of the bridge played (Robolectric runs no script):
     * what the screen's javascript: URLs read from the page the stand-in served (#newsimg,
     * document.title, #has_comment) goes to the "hsqShare" interface the screen registered.
     */
    static void pageRead(CordovaWebView webView) throws Exception {
        String html;
        try (java.io.InputStream in = new java.net.URL(webView.getUrl()).openStream()) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        pageLoaded(webView);
        org.junit.Assert.assertEquals(NetEaseNewsDetailActivity.GET_COMMENT_CONFIG_CODE, shadowOf(webView).getLastLoadedUrl());
        NetEaseNewsDetailActivity.JSGetImagePath bridge =
                (NetEaseNewsDetailActivity.JSGetImagePath) shadowOf(webView).getJavascriptInterface("hsqShare");
        bridge.setPath(pageText(html, "<div id=\"newsimg\"[^>]*>"));
        bridge.setJsTitle(pageText(html, "<title>"));
        bridge.setIsComment(pageText(html, "<div id=\"has_comment\"[^>]*>"));
        settle();
    }

    /** The text of the page's element that the pattern opens, as a script reads it. */
    private static String pageText(String html, String open) {
        java.util.regex.Matcher found = java.util.regex.Pattern.compile(open + "([^<]*)<").matcher(html);
        org.junit.Assert.assertTrue(open, found.find());
        return android.text.Html.fromHtml(found.group(1)).toString();
    }
}
