package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;

import com.bratania.newmedia.core.model.neteaseNewsCategory.service.NewsCategoryBSGetAll;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import org.apache.cordova.CordovaWebView;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.EditText;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;

import java.util.ArrayList;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

/** Signs in through the app's login screen (a new account of the backend per call); opens articles as the news lists do. */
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

    /** Creates an account with a unique name and logs in with it; returns the user's id. */
    static String signInNewUser(String prefix) {
        String name = prefix + System.nanoTime() % 1000000000L + (count++);
        String id = BackendServer.state().addUser(name, "secret123").id;
        BackendServer.state().userById(id).set("nickname", name);
        final LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) view(login, ResUtil.getViewId(login, "la_number_edit"))).setText(name);
        ((EditText) view(login, ResUtil.getViewId(login, "la_password_edit"))).setText("secret123");
        view(login, R.id.la_login_button).performClick();
        waitFor("login", () -> NMApplicationContext.getInstance().hasCurrentUser()
                && id.equals(NMApplicationContext.getInstance().getCurrentUser().getServerId()));
        login.finish();
        settle();
        return id;
    }

    /** The home screen, and a category's news list as the app's news service returns it. */
    static Activity home() {
        Activity home = start(launcherIntent());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the first-run screen the launcher opens on top
        }
        return home;
    }

    @SuppressWarnings("unchecked")
    static ArrayList<NeteaseNews> categoryNews(Context context, int categoryId) throws Exception {
        NewsCategoryBSGetAll.ServiceResult result = (NewsCategoryBSGetAll.ServiceResult)
                new NewsCategoryBSGetAll(context, "0", categoryId, 20).syncExecute();
        return new ArrayList<NeteaseNews>(result.getNews());
    }

    /** Taps the item in the list the way the news lists do, and opens the detail screen it asks for. */
    static NetEaseNewsDetailActivity open(Activity home, ArrayList<NeteaseNews> list, NeteaseNews item) {
        NeteaseNewsAdapter.handleClickAsDefault(home, list, item);
        NetEaseNewsDetailActivity detail = startNext(home);
        return detail;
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
