/*
 * Drives the share panel of a news article page under Robolectric. openArticle opens the first 头条
 * article and records its JSON in the article field, sharePanel taps the share button and returns
 * the popup, and each test then taps one target. Every check reads two records in order: nextShare
 * waits for a new entry in ShareSDK.sharedLog, and counted reads the backend's share records for
 * the article's content_id and a target code. The same code string tags the link's source
 * parameter and the backend count, so callers pass matching codes to link and counted. openArticle
 * must run first, because link and counted read the article field it sets.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** An article's share button opens the share panel; each target of the panel shares the article. */
public class SharePanelTest extends NewsLogin {

    /** The article opened: the stand-in's news item its row showed. */
    private JSONObject article;

    /** Opens the first article of the home's 头条 channel by its row, and lets its page load. */
    private NetEaseNewsDetailActivity openArticle() throws Exception {
        TableTopActivity3 home = AppCatalogTest.startHome();
        View row = newsRow(channel(home, "头条"), 0);
        // The row's JSON is kept before the page opens, because link and counted compare against
        // it in every test.
        article = article(row);
        NetEaseNewsDetailActivity detail = open(home, row);
        // The page finished loading (Robolectric has no browser engine: its client is told once).
        CordovaWebView page = webView(detail);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        settle();
        return detail;
    }

    /** Taps the article's share button: the panel it shows. */
    private static SharePopWindow sharePanel(Activity detail) {
        view(detail, R.id.desktop_news_detail_share).performClick();
        settle();
        // Robolectric tracks the most recent popup shown in the application. The two asserts
        // reject a popup of another type and a panel that is no longer showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopWindow);
        assertTrue(popup.isShowing());
        return (SharePopWindow) popup;
    }

    private static void tap(SharePopWindow panel, int id) {
        // The id is looked up only in the panel's own content view. An id missing from the panel
        // gives null, and performClick then throws a NullPointerException.
        panel.getContentView().findViewById(id).performClick();
        settle();
    }

    /** The article's share link with the source tag of a target. */
    private String link(Context context, String source) {
        // For source "9" this is the formatted news_share_server_url string with the content_id
        // filled in, followed by "?source=9". The tests compare it with the url param, the SMS and
        // mail bodies and the clipboard text.
        return context.getString(R.string.news_share_server_url, article.optString("content_id")) + "?source=" + source;
    }

    /** The next share the ShareSDK stand-in completes. */
    private static ShareSDK.Shared nextShare(int before) {
        // waitFor polls until the log grows past before. The equality then demands exactly one new
        // entry, so two shares from one tap fail. get(before) is that entry, because before is the
        // size captured ahead of the tap.
        waitFor("the share", () -> ShareSDK.sharedLog.size() > before);
        assertEquals(before + 1, ShareSDK.sharedLog.size());
        return ShareSDK.sharedLog.get(before);
    }

    /** The shares of the article to a target that the backend counted (share_Statistics, type 1 news). */
    private int counted(String target) {
        int count = 0;
        // Locking the state object keeps this iteration in step with any code that also
        // synchronizes on it while it adds shares.
        synchronized (BackendServer.state()) {
            for (JSONObject share : BackendServer.state().shares) {
                // A share counts only when all three match: refid equals the article's content_id,
                // target equals the given code, and type is "1".
                if (share.optString("refid").equals(article.optString("content_id"))
                        && share.optString("target").equals(target) && share.optString("type").equals("1")) {
                    count++;
                }
            }
        }
        return count;
    }

    private void waitForCount(String target, int before) {
        // Expects exactly one more counted share than before; for example, before 2 waits for 3. A
        // count that jumps straight to 4 never satisfies the condition.
        waitFor("share count for target " + target, () -> counted(target) == before + 1);
    }

    /** Drops the screens asked for on the way to the article. */
    private static void forgetStartedScreens() {
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains the
        // queue. Later reads then see only screens started after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // already handled
        }
    }

    /** The view, as laid out, lies inside the window's root. */
    private static void assertInside(View root, View view) {
        // The box starts as the view's own bounds, and offsetDescendantRectToMyCoords shifts it
        // into root's coordinates. A view of zero size, or one laid out past the root's width or
        // height, fails, with the box as the message.
        android.graphics.Rect box = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        ((android.view.ViewGroup) root).offsetDescendantRectToMyCoords(view, box);
        assertTrue(box.toShortString(), !box.isEmpty() && new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()).contains(box));
    }

    private static void waitForToast(String text) {
        // Needs an exact match with the newest toast. Callers build the text by joining a target's
        // name string with success_share.
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    @Test
    public void qqQzoneWechatAndMomentsShareTheArticleThroughTheSdk() throws Exception {
        NetEaseNewsDetailActivity detail = openArticle();
        // Each row holds the panel's view id, the expected ShareSDK platform name, the code used
        // in the link and the backend count, and the string resource that the success toast begins
        // with.
        Object[][] targets = {
                { R.id.QQ_firend, QQ.NAME, "9", R.string.QQ_text },
                { R.id.QQ_room, QZone.NAME, "6", R.string.QZone_blog_text },
                { R.id.weixin_firend, Wechat.NAME, "7", R.string.weixin_text },
                { R.id.round_firends, WechatMoments.NAME, "8", R.string.weixin_circle_text } };
        for (Object[] target : targets) {
            // Both baselines are taken before the tap, so nextShare and waitForCount measure only
            // this row's share, whatever earlier rows left behind.
            int before = ShareSDK.sharedLog.size();
            int count = counted((String) target[2]);
            // A fresh panel is opened for each row, because tapping a target dismisses it, as the
            // next assert requires.
            SharePopWindow panel = sharePanel(detail);
            tap(panel, (Integer) target[0]);
            assertFalse(panel.isShowing());

            ShareSDK.Shared shared = nextShare(before);
            assertEquals(target[1], shared.platform);
            // The params must carry the article's title, summary, code-tagged link and list image
            // under these keys.
            Map<String, Object> values = shared.params.toMap();
            assertEquals(article.optString("title"), values.get("title"));
            assertEquals(article.optString("summary"), values.get("text"));
            assertEquals(link(detail, (String) target[2]), values.get("url"));
            assertEquals(article.optString("list_image"), values.get("imageUrl"));
            waitForToast(detail.getString((Integer) target[3]) + detail.getString(R.string.success_share));
            waitForCount((String) target[2], count);
        }
    }

    @Test
    public void smsAndEmailOpenTheirEditorsAndCopyPutsTheLinkOnTheClipboard() throws Exception {
        NetEaseNewsDetailActivity detail = openArticle();
        // Screens started on the way to the article are dropped, so the next read returns the SMS
        // editor.
        forgetStartedScreens();

        int before = ShareSDK.sharedLog.size();
        int count = counted("10");
        tap(sharePanel(detail), R.id.message);
        // The SMS target both logs a ShortMessage share and starts an editor intent, and both are
        // checked.
        assertEquals(ShortMessage.NAME, nextShare(before).platform);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the message editor", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertEquals(detail.getString(R.string.share_netease_news_sms, article.optString("title"), link(detail, "10")),
                sms.getStringExtra("sms_body"));
        waitForToast(detail.getString(R.string.message_text) + detail.getString(R.string.success_share));
        waitForCount("10", count);

        before = ShareSDK.sharedLog.size();
        count = counted("11");
        tap(sharePanel(detail), R.id.e_mail);
        ShareSDK.Shared mail = nextShare(before);
        assertEquals(Email.NAME, mail.platform);
        assertEquals(1, mail.params.getShareType());
        // The SMS intent was already consumed above, so this read returns the mail editor's
        // intent.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the mail editor", email);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(detail.getString(R.string.share_hsbb_news), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(detail.getString(R.string.share_netease_news_email_content, article.optString("title"), link(detail, "11")),
                email.getStringExtra(Intent.EXTRA_TEXT));
        waitForToast(detail.getString(R.string.email) + detail.getString(R.string.success_share));
        waitForCount("11", count);

        // Copying the link keeps the panel open.
        SharePopWindow panel = sharePanel(detail);
        // Copy uses code "0". Its success toast is a fixed string rather than a name joined with
        // success_share.
        tap(panel, R.id.copy_links);
        assertTrue(panel.isShowing());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link(detail, "0"), clipboard.getText().toString());
        assertEquals("复制成功", lastToast());

        // Cancel, under the targets, closes the panel.
        android.view.View cancel = panel.getContentView().findViewById(R.id.btn_cancel);
        // Visibility and a positive height are checked first, so the button is laid out and not
        // just present in the content view before it is clicked.
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        tap(panel, R.id.btn_cancel);
        assertFalse(panel.isShowing());
    }

    @Test
    public void sinaAsksToLogInAndBindFirstThenSendsTheEditedText() throws Exception {
        NetEaseNewsDetailActivity detail = openArticle();

        // A guest is sent to log in first.
        forgetStartedScreens();
        tap(sharePanel(detail), R.id.sina_weibo);
        // peekNextStartedActivity leaves the intent queued, so startNext can launch that same
        // login screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        LoginActivity login = startNext(detail);
        // The name newAccount returns is used after login to look up the user's id in the backend
        // state. The binding check below is keyed by that id.
        String name = newAccount("sharer");
        AccountScreens.type(login, "la_number_edit", name);
        AccountScreens.type(login, "la_password_edit", "secret123");
        AccountScreens.click(login, "la_login_button");
        waitFor("login", login::isFinishing);
        uncover(detail, null);
        String userId = BackendServer.state().userByName(name).id;

        // Not bound: the weibo account screen opens; binding Sina there signs in and tells the server.
        forgetStartedScreens();
        // The user is now logged in but has no Sina binding, so the same tap starts
        // WeiboManagerActivity instead of the login screen.
        tap(sharePanel(detail), R.id.sina_weibo);
        WeiboManagerActivity manager = startNext(detail);
        assertEquals(WeiboManagerActivity.class, manager.getClass());
        view(manager, ResUtil.getViewId(manager, "wma_sina_line")).performClick();
        settle();
        // The screen shows the result 100 ms after the sign-in.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The label is read again on every poll, so the wait covers the delayed update rather than
        // reading the label once.
        waitFor("Sina bound", () -> "sina_reader".equals(((TextView) view(manager,
                ResUtil.getViewId(manager, "wma_sina_name"))).getText().toString()));
        assertTrue(ShareSDK.getPlatform(detail, SinaWeibo.NAME).isAuthValid());
        // The server's bindings are keyed first by user id and then by "1". Both levels are
        // null-checked, because the binding may not have arrived yet when the poll runs.
        waitFor("the binding on the server", () -> {
            Map<String, JSONObject> mine = com.alvovik.hsb.backend.SnsHandler.running().bindings.get(userId);
            return mine != null && mine.containsKey("1") && mine.get("1").optString("token").equals("sina-token-0001");
        });
        // The account screen is finished before the third tap, which is made from the article
        // page.
        manager.finish();
        uncover(detail, null);

        // Bound: the comment screen opens with the article's text; the edited text goes to Sina.
        tap(sharePanel(detail), R.id.sina_weibo);
        assertEquals(ShareCommentActivity.class.getName(),
                shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        ShareCommentActivity comment = startNext(detail);
        // Each of these four views must lie inside the window's decor view, so none is pushed
        // off-screen or collapsed to zero size.
        for (String shown : new String[] { "share_img", "commentCount_tv", "weibo_sina_icon", "weibo_tencent_icon" }) {
            assertInside(comment.getWindow().getDecorView(), view(comment, ResUtil.getViewId(comment, shown)));
        }
        EditText text = view(comment, ResUtil.getViewId(comment, "comment_et"));
        // The editor starts filled with share_netease_news_text formatted with the title. The test
        // replaces that text to show that the edited text, not the prefilled one, is what gets
        // sent.
        assertEquals(comment.getString(R.string.share_netease_news_text, article.optString("title")), text.getText().toString());
        text.setText("地铁开通了，值得一看");
        int before = ShareSDK.sharedLog.size();
        int count = counted("1");
        view(comment, ResUtil.getViewId(comment, "send_btn")).performClick();
        ShareSDK.Shared shared = nextShare(before);
        assertEquals(SinaWeibo.NAME, shared.platform);
        // The sent text joins the edited text, a space, ShareManager's SINA suffix, a space, the
        // share_weibo string and the link with code "1", with no other separators.
        assertEquals("地铁开通了，值得一看 " + ShareManager.getSuffix(comment, SHARE_PLATFORM.SINA) + " "
                + comment.getString(R.string.share_weibo) + link(comment, "1"), shared.params.toMap().get("text"));
        // Sending also finishes the comment screen.
        assertTrue(comment.isFinishing());
        waitForToast(comment.getString(R.string.sina_blog_text) + comment.getString(R.string.success_share));
        waitForCount("1", count);
    }
}
