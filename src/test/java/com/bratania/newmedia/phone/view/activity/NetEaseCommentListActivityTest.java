/*
 * Tests the comment list that opens when an article's web page is swiped to the left, and the
 * editor opened from its write button. swipe fakes a drag with three MotionEvents; rows counts
 * list items minus header and footer views, so that only comments are counted. The first test
 * seeds 21 comments on the server and expects a first page of 20 with pulling at both ends. It
 * then checks that blank and over-long texts are refused, that a valid comment is trimmed and
 * listed after the 21st, and that cancel sends nothing. The second test checks that the first
 * comment hides the no-comment picture.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Comments on an online article: the list pages on, writing checks the length and lists the new comment. */
public class NetEaseCommentListActivityTest extends NewsLogin {

    /** A quick horizontal swipe from x1 to x2 over the view. */
    static void swipe(android.view.View view, float x1, float x2) {
        // All three events share the down time t, with event times t, t+10 and t+20. y drifts by
        // only 4 pixels while x moves by x1 - x2 (550 for 600 to 50), so the gesture reads as
        // horizontal.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 202, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 204, 0));
    }

    static int rows(Activity list) {
        // The ListView's adapter counts its header and footer views too, so both are subtracted:
        // with one header, one footer and 20 comments the adapter reports 22 and this returns 20.
        return ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshView)).getRefreshableView().getAdapter()
                .getCount() - ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshView))
                .getRefreshableView().getHeaderViewsCount() - ((PullToRefreshListView) list
                .findViewById(R.id.pullToRefreshView)).getRefreshableView().getFooterViewsCount();
    }

    @Test
    public void listPagesOnAndWritingChecksLengthAndListsTheComment() throws Exception {
        String userId = signInNewUser("comment");
        TableTopActivity3 home = AppCatalogTest.startHome();
        View row = newsRow(channel(home, "财经"), 2);
        String itemId = article(row).optString("content_id");
        // 21 comments is one more than a page of 20, so a second page exists for the list to page
        // on to.
        for (int i = 1; i <= 21; i++) {
            comment(userId, itemId, "评论" + i);
        }

        // Swiping the article to the left opens its comments: the first page of 20.
        NetEaseNewsDetailActivity detail = open(home, row);
        CordovaWebView webView = webView(detail);
        pageLoaded(webView);
        // A leftward swipe from x 600 to x 50 across the web view is what opens the comment list.
        swipe(webView, 600, 50);
        NetEaseCommentListActivity list = startNext(detail);
        waitFor("first page", () -> rows(list) == 20);
        PullToRefreshListView pull = view(list, R.id.pullToRefreshView);
        // Mode BOTH lets the list be pulled at the top and at the bottom.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        assertEquals("评论1", ((com.bratania.newmedia.core.model.comment.service.Comment)
                pull.getRefreshableView().getAdapter().getItem(pull.getRefreshableView().getHeaderViewsCount()))
                .getCommentContent());

        // The write button opens the editor; an empty comment and one of 141 characters are refused.
        view(list, R.id.desktop_news_comment_follow_up).performClick();
        settle();
        NetEaseWriteCommentActivity write = startNext(list);
        EditText content = view(write, ResUtil.getViewId(write, "comment_content"));
        // Text made only of spaces is refused just like an empty comment. The refusal appears as a
        // dialog titled with input_beyond_length_tips2.
        content.setText("   ");
        view(write, ResUtil.getViewId(write, "netease_write_comment_submit")).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(ResUtil.getString(write, "input_beyond_length_tips2"),
                ((TextView) alert.findViewById(R.id.title)).getText().toString());
        alert.dismiss();
        StringBuilder longText = new StringBuilder();
        // A text of 141 characters must also be refused: the dialog shows and the server still
        // holds only the 21 seeded comments.
        for (int i = 0; i < 141; i++) {
            longText.append('字');
        }
        content.setText(longText);
        view(write, ResUtil.getViewId(write, "netease_write_comment_submit")).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(21, BackendServer.state().commentsWhere("target", itemId).size());
        ShadowDialog.getLatestDialog().dismiss();

        // A valid comment is sent; the list pages on after its last comment: the 21st and the new one.
        content.setText("  我的第一条评论  ");
        // The text was set with spaces at both ends, yet the listed comment has none, so the
        // spaces are trimmed on sending.
        view(write, ResUtil.getViewId(write, "netease_write_comment_submit")).performClick();
        waitFor("comment sent", write::isFinishing);
        assertEquals(ResUtil.getString(write, "netease_comment_sending"), lastToast());
        // The list is brought back in front of the finished editor before its row count is
        // awaited.
        uncover(list, write);
        waitFor("new comment listed", () -> rows(list) == 22);
        // Header count plus 21 is the 22nd item: the seeded comments come first, oldest first (the
        // first row is 评论1), and the new one follows them.
        Object last = pull.getRefreshableView().getAdapter().getItem(pull.getRefreshableView().getHeaderViewsCount() + 21);
        assertEquals("我的第一条评论", ((com.bratania.newmedia.core.model.comment.service.Comment) last).getCommentContent());

        // Cancel closes the editor and sends nothing.
        view(list, R.id.desktop_news_comment_follow_up).performClick();
        NetEaseWriteCommentActivity again = startNext(list);
        ((EditText) view(again, ResUtil.getViewId(again, "comment_content"))).setText("不发了");
        View cancel = view(again, ResUtil.getViewId(again, "netease_write_comment_cancel"));
        // The cancel button must be laid out and visible, not merely present, before it is tapped.
        assertTrue(cancel.isShown() && cancel.getHeight() > 0);
        cancel.performClick();
        assertTrue(again.isFinishing());
        // Still 22, the 21 seeded comments plus the one sent; the cancelled editor added nothing.
        assertEquals(22, BackendServer.state().commentsWhere("target", itemId).size());
    }

    @Test
    public void theFirstCommentHidesTheNoCommentPicture() throws Exception {
        signInNewUser("first");
        TableTopActivity3 home = AppCatalogTest.startHome();
        View row = newsRow(channel(home, "财经"), 3);
        NetEaseNewsDetailActivity detail = open(home, row);
        CordovaWebView webView = webView(detail);
        pageLoaded(webView);
        swipe(webView, 600, 50);
        NetEaseCommentListActivity list = startNext(detail);
        // No comments are seeded for the article at row 3, so the no-comment picture is expected
        // first.
        waitFor("empty list", () -> list.findViewById(R.id.no_comment_view).getVisibility() == View.VISIBLE);
        view(list, R.id.desktop_news_comment_follow_up).performClick();
        settle();
        NetEaseWriteCommentActivity write = startNext(list);
        ((EditText) view(write, ResUtil.getViewId(write, "comment_content"))).setText("第一条评论");
        view(write, ResUtil.getViewId(write, "netease_write_comment_submit")).performClick();
        waitFor("comment sent", write::isFinishing);
        uncover(list, write);
        // One row after the first comment is sent, and the no-comment picture must then be GONE.
        waitFor("comment listed", () -> rows(list) == 1);
        assertEquals(View.GONE, list.findViewById(R.id.no_comment_view).getVisibility());
    }
}
