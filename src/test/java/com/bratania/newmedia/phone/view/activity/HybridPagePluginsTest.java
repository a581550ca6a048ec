/*
 * Drives the web app and gossip screens and calls their Cordova plugins directly through exec.
 * exec builds a CallbackContext that keeps the last PluginResult, runs the plugin's execute with
 * the JSON arguments, settles pending work and returns that result. Most checks then use next,
 * which takes the intent the screen started, asserts its target class and hands it back so its
 * extras can be read through IntentObjectPool. Each test signs in a new user first, so token-based
 * actions have a current user. webApp opens the browser screen by tapping the catalog entry.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Web and hybrid pages: a web app of the catalog opens its page in the browser screen, and each
 * action the pages' scripts call on the Cordova plugins (as the bridge hands them on) reaches its
 * screen or result.
 */
public class HybridPagePluginsTest extends NewsLogin {

    /** Runs a plugin action as Cordova's bridge does for a page's exec call; returns the result sent back. */
    static PluginResult exec(CordovaWebView webView, String service, String action, String args) throws Exception {
        // The AtomicReference lets the anonymous callback hand the result out; only the last
        // result sent is kept.
        final AtomicReference<PluginResult> sent = new AtomicReference<PluginResult>();
        // The callback id is test plus the action name; sendPluginResult does not call super, so
        // the result stays here instead of going back to a page.
        CallbackContext callback = new CallbackContext("test" + action, webView) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                sent.set(pluginResult);
            }
        };
        // execute must return true even for an unknown action, which is answered with an error
        // result, as noSuchAction shows below.
        assertTrue(webView.pluginManager.getPlugin(service).execute(action, new JSONArray(args), callback));
        // settle lets a result sent from posted work arrive before it is read; the value is null
        // if nothing was sent.
        settle();
        return sent.get();
    }

    static Intent next(Activity page, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls check
        // consecutive starts.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The web page screen of the catalog's web app 400001 (城市指南, page mode 1), opened as a tap on it does. */
    static MovementBrowserActivity webApp(Activity home) throws Exception {
        // The app is found on the home by its catalog name, and the tap starts the browser screen
        // directly.
        AppCatalogTest.openApp(home, "城市指南");
        return startNext(home);
    }

    static CordovaWebView webView(Activity page) {
        return view(page, R.id.webView);
    }

    static int ok() {
        // Statuses are compared by ordinal because getStatus returns the int form.
        return PluginResult.Status.OK.ordinal();
    }

    @Test
    public void webAppLoadsItsPageAndNewsPluginActionsOpenTheirScreens() throws Exception {
        signInNewUser("hybrid");
        TableTopActivity3 home = AppCatalogTest.startHome();
        MovementBrowserActivity browser = webApp(home);
        CordovaWebView web = webView(browser);
        // The URL is also the assertion message, so a wrong page shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/files/guide.html"));

        // The argument arrays are written in relaxed syntax (unquoted keys, single quotes), which
        // org.json's JSONArray parser accepts.
        assertEquals(ok(), exec(web, "NewsPlugin", "openNewsDetailUI",
                "[{id:'1001', title:'t', url:'http://x/pages/news/1001'}]").getStatus());
        // The id from the arguments reaches the detail screen as params_news_id.
        assertEquals("1001", IntentObjectPool.getStringExtra(next(browser, NetEaseNewsDetailActivity.class), "params_news_id"));
        exec(web, "NewsPlugin", "openNewsTalkDetailUI", "[{id:'1002', title:'t', url:'http://x/pages/news/1002'}]");
        // The talk variant opens the same detail screen with isGossip set.
        assertTrue(IntentObjectPool.getBooleanExtra(next(browser, NetEaseNewsDetailActivity.class), "isGossip", false));
        // An advertised page opens in the plain browser screen, which loads it.
        exec(web, "NewsPlugin", "openNewsAdvertiseUI", "[{type:'1', url:'http://x/ad', newsid:''}]");
        WebBrowserActivity adPage = startNext(browser);
        assertEquals("http://x/ad", shadowOf(webView(adPage)).getLastLoadedUrl());
        // Finishing the ad page and uncovering the browser puts the browser back in front for the
        // next actions.
        adPage.finish();
        uncover(browser, null);
        // Type 4 with a news id opens the news detail screen with isMovement set instead of a
        // browser page.
        exec(web, "NewsPlugin", "openNewsAdvertiseUI", "[{type:'4', url:'http://x/m', newsid:'7'}]");
        assertTrue(IntentObjectPool.getBooleanExtra(next(browser, NetEaseNewsDetailActivity.class), "isMovement", false));
        exec(web, "NewsPlugin", "openNewsAlbumUI", "[{albumId:'5001'}]");
        assertEquals("5001", IntentObjectPool.getStringExtra(next(browser, NetEaseNewsAlbumActivity.class), "news_album_id"));
        exec(web, "NewsPlugin", "openNewImagesViewUI",
                "[{current_no:1, image_vo:[{no:'1', title:'a', src:'http://x/1.png'}, {no:'2', title:'b', src:'http://x/2.png'}]}]");
        // current_no 1 and the two image entries arrive as the album's current number and an image
        // list of size 2.
        Intent images = next(browser, NetEaseNewsAlbumActivity.class);
        assertEquals(1, IntentObjectPool.getIntExtra(images, "news_album_current_no", 0));
        assertEquals(2, ((java.util.List<?>) IntentObjectPool.getObjectExtra(images, "news_album_images", null)).size());
        exec(web, "NewsPlugin", "openNewsCommentListUI", "[{newsId:'1001'}]");
        assertEquals("1001", IntentObjectPool.getStringExtra(next(browser, NetEaseCommentListActivity.class), "param_news_id"));
        exec(web, "NewsPlugin", "openNewsSendCommentUI", "[{newsId:'1001'}]");
        assertEquals("1001", IntentObjectPool.getStringExtra(next(browser, NetEaseWriteCommentActivity.class), "params_news_id"));
        exec(web, "NewsPlugin", "openPushModelByIdUI", "[]");
        // With no arguments the push-model action opens the questions screen in
        // knowledge_questions mode.
        assertEquals("knowledge_questions", IntentObjectPool.getStringExtra(next(browser, QuestionsActivity.class), "open_mode"));
        exec(web, "NewsPlugin", "partakeActivityUI", "[{id:'1', modelid:'43'}]");
        // The model id 43 from the arguments reaches the post editor as modelid.
        assertEquals("43", IntentObjectPool.getStringExtra(next(browser, WeiboEditorActivity.class), "modelid"));
        exec(web, "NewsPlugin", "openNewsAddressUI", "[{latitude:31.2, longitude:121.4, address:'人民路'}]");
        assertEquals("人民路", IntentObjectPool.getStringExtra(next(browser, BMapViewActivity.class), "name"));
        exec(web, "NewsPlugin", "openPlayVideoUI", "[{address:'http://x/v.mp4'}]");
        assertEquals("http://x/v.mp4", IntentObjectPool.getStringExtra(next(browser, PlayVideoActivity.class), "param_video_path"));
        // An empty video address only toasts, and the null check below shows no screen was
        // started.
        exec(web, "NewsPlugin", "openPlayVideoUI", "[{address:''}]");
        assertEquals("视频地址为空", lastToast());
        assertNull(shadowOf(browser).getNextStartedActivity());
        exec(web, "NewsPlugin", "callNewsPhone", "[{phone:'12345'}]");
        // The phone action opens the dialer with ACTION_DIAL and a tel: URI rather than placing a
        // call.
        Intent dial = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getData().toString());
        exec(web, "NewsPlugin", "showMessageUI", "[{content:'来自网页'}]");
        assertEquals("来自网页", lastToast());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec(web, "NewsPlugin", "noSuchAction", "[]").getStatus());

        // Back on the home, an article: a link its page asks to open (newsOpenClickUI) loads in its own view.
        browser.finish();
        uncover(home, null);
        // The first row of the 头条 channel opens an article, whose Cordova view is taken through
        // NewsLogin.webView.
        NetEaseNewsDetailActivity detail = open(home, newsRow(channel(home, "头条"), 0));
        CordovaWebView article = NewsLogin.webView(detail);
        // This action takes its argument as a JSON string inside the array, hence the escaped
        // inner quotes.
        exec(article, "NewsPlugin", "newsOpenClickUI", "['{\"title\":\"t\",\"url\":\"http://x/other\"}']");
        assertEquals("http://x/other", shadowOf(article).getLastLoadedUrl());
    }

    @Test
    public void appUserAndWeiboPluginActions() throws Exception {
        String userId = signInNewUser("hybrid");
        Activity home = AppCatalogTest.startHome();
        MovementBrowserActivity browser = webApp(home);
        CordovaWebView web = webView(browser);

        // UserPlugin
        PluginResult token = exec(web, "UserPlugin", "getToken", "[]");
        // getToken answers with a JSON message holding the current user's token.
        assertEquals(NMApplicationContext.getInstance().getCurrentUser().getToken(),
                new JSONObject(token.getMessage()).getString("token"));
        exec(web, "UserPlugin", "openLoginUI", "[]");
        next(browser, LoginActivity.class);
        exec(web, "UserPlugin", "openUserIndexUI", "[{userid:'" + userId + "'}]");
        // The user page opens after background work, so the queue is peeked until an intent
        // appears, and only its component is then checked.
        waitFor("user page", () -> shadowOf(browser).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(browser).getNextStartedActivity().getComponent());

        // WeiboPlugin
        exec(web, "WeiboPlugin", "openUserInfoUI", "[]");
        next(browser, UserInforChangeActivity.class);
        exec(web, "WeiboPlugin", "openComposeUI", "[]");
        next(browser, WeiboEditorActivity.class);
        // The post id reaches the detail screen as weiboId, with param_only_show_detail set.
        exec(web, "WeiboPlugin", "openContentDetailUI", "[{id:'90001', type:'1'}]");
        Intent post = next(browser, WeiboDetailGoodsActivity.class);
        assertEquals("90001", IntentObjectPool.getStringExtra(post, "weiboId"));
        assertTrue(IntentObjectPool.getBooleanExtra(post, "param_only_show_detail", false));

        // AppPlugin: the reader's token and device; an app added to the desktop opens; exit asks first.
        shadowOf((android.telephony.TelephonyManager) browser.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000017");
        // The device id set on the shadow TelephonyManager is what getTokenAndDevice reports
        // beside the token.
        JSONObject device = new JSONObject(exec(web, "AppPlugin", "getTokenAndDevice", "[]").getMessage());
        assertEquals(NMApplicationContext.getInstance().getCurrentUser().getToken(), device.getString("token"));
        assertEquals("860000000000017", device.getString("deviceId"));
        // The first gotoApp to this app shows a dialog; after its first item is tapped, the app
        // opens in the plain browser with expandParam as its url.
        exec(web, "AppPlugin", "gotoApp", "[{appId:400002, appName:'会员专区', appValue:1, appType:5, "
                + "expandParam:'http://x/members.html', addType:1}]");
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        tapDialogItem(add, 0);
        settle();
        assertEquals("http://x/members.html", IntentObjectPool.getStringExtra(next(browser, WebBrowserActivity.class), "url"));
        // A second call to the same app starts the browser again without any dialog tap.
        exec(web, "AppPlugin", "gotoApp", "[{appId:400002, appName:'会员专区', appValue:1, appType:5, "
                + "expandParam:'http://x/members.html', addType:1}]");
        assertEquals("http://x/members.html", IntentObjectPool.getStringExtra(next(browser, WebBrowserActivity.class), "url"));
        // exitApp asks first; tapping the dialog's first item finishes the browser screen.
        exec(web, "AppPlugin", "exitApp", "[]");
        tapDialogItem(ShadowAlertDialog.getLatestAlertDialog(), 0);
        assertTrue(browser.isFinishing());
    }

    /** A page's gotoApp to a publication opens the publication's cover shelf. */
    @Test
    public void gotoAppToAPublicationShowsItsShelf() throws Exception {
        signInNewUser("hybrid");
        Activity home = AppCatalogTest.startHome();
        MovementBrowserActivity browser = webApp(home);
        exec(webView(browser), "AppPlugin", "gotoApp", "[{appId:100001, appName:'电子报', appValue:1, appType:1, "
                + "expandParam:'2', addType:1}]");
        // 电子报 is on the desktop (a system app): its shelf opens at once.
        settle();
        // The shelf's covers load in the background, so visible texts are polled until a cover
        // title shows.
        PaperListActivity shelf = startNext(browser);
        waitFor("the covers", () -> visibleTexts(shelf).contains("城市日报 2026-12-15"));
    }

    @Test
    public void gossipAppShowsItsPageAndItsReportButtonOpensTheEditor() throws Exception {
        signInNewUser("gossip");
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "道听途说");
        GossipActivity gossip = startNext(home);
        // The gossip page sits in a pull-to-refresh web view that is looked up by resource name.
        assertEquals(android.view.View.VISIBLE, gossip.getWindow().getDecorView().getVisibility());
        CordovaWebView page = ((com.handmark.pulltorefresh.library.PullToRefreshWebView) view(gossip,
                ResUtil.getViewId(gossip, "gossip_webview"))).getRefreshableView();
        // The page is loaded with the current user's token, URL-encoded, as a query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/files/gossip.html?token="
                + android.net.Uri.encode(NMApplicationContext.getInstance().getCurrentUser().getToken())));

        // The report button opens the post editor with the app's 爆料 template (43).
        view(gossip, ResUtil.getViewId(gossip, "turnComplain")).performClick();
        // The editor opens after background work, so the queue is peeked until an intent is there.
        waitFor("editor", () -> shadowOf(gossip).peekNextStartedActivity() != null);
        assertEquals("43", IntentObjectPool.getStringExtra(next(gossip, WeiboEditorActivity.class), "modelid"));
    }

    @Test
    public void payActionsAnswerUnpaid() throws Exception {
        signInNewUser("hybrid");
        Activity home = AppCatalogTest.startHome();
        MovementBrowserActivity browser = webApp(home);
        CordovaWebView web = webView(browser);

        // Alipay answers later, from its own task: not paid (cancelled).
        final AtomicReference<PluginResult> sent = new AtomicReference<PluginResult>();
        // execute is called directly instead of through exec, because exec reads its reference
        // right after settle and this result is set later.
        web.pluginManager.getPlugin("PayPlugin").execute("aliPay", new JSONArray("[{payInfo:'order=2'}]"),
                new CallbackContext("pay", web) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        sent.set(pluginResult);
                    }
                });
        // Polled until a result is set; the ERROR status together with the cancel toast means
        // nothing was paid.
        waitFor("alipay result", () -> sent.get() != null);
        assertEquals(PluginResult.Status.ERROR.ordinal(), sent.get().getStatus());
        assertEquals("支付取消", lastToast());

        // WeChat pay only hands the order to the WeChat app, which is not here: the page stays, nothing paid.
        exec(web, "PayPlugin", "wxPay", "[{appId:'a', noncestr:'n', _package:'p', partnerid:'1', prepayid:'2', timestamp:'3', sign:'s'}]");
        // wxPay starts no activity here, and the browser stays open.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertTrue(!browser.isFinishing());
    }
}
