/*
 * Tests liking, commenting and favouriting on the goods detail screen against the in-process
 * backend. Each test signs in and adds a post whose text includes System.nanoTime(), so that
 * searching for that text finds the new post. It opens the post's detail through
 * WeiboDetailGoodsActivityTest's helpers, acts on it, and then reads the backend state to confirm
 * the change: the likes array, the stored comments or the favourites. The comment cases reach the
 * comment screen through openWriter.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.newmedia.phone.view.activity.InformationSearchActivity;
import com.bratania.newmedia.phone.view.activity.MyFavorActivity;
import com.bratania.newmedia.phone.view.activity.UserCenterActivity;
import com.bratania.newmedia.phone.view.activity.WriteNewsCommentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 4–6 on the detail screen: like, comment and favourite a post (job 7, delete: MyPublishedWeibosActivityTest). */
public class WeiboActionsTest extends WeiboTestCase {

    /**
     * Adds a post of template 0 and returns the wid the backend assigned to it.
     */
    private static String newPost(String authorId, String text) {
        return WeiboHandler.addPost(BackendServer.state(), authorId, "0", text).optString("wid");
    }

    /**
     * Opens the detail of the post found by searching for those words, after it has loaded.
     */
    private static WeiboDetailGoodsActivity detail(String words) {
        return WeiboDetailGoodsActivityTest.openLoadedDetail(words);
    }

    @Test
    public void likesAPostOnceAndNotOnesOwn() throws Exception {
        // signIn returns the signed-in user's id, which the likes and favourites checks compare
        // against.
        String me = signIn();
        String text = "今天的晚霞 " + System.nanoTime();
        // The post belongs to user 100002, not to the signed-in user, so liking it is allowed.
        String wid = newPost("100002", text);
        InformationSearchActivity search = WeiboDetailGoodsActivityTest.openSearch();
        WeiboDetailGoodsActivity detail = WeiboDetailGoodsActivityTest.openDetail(search, text);
        TextView count = view(detail, R.id.thumb_up_count);
        assertEquals("0", count.getText().toString());

        view(detail, R.id.thumb_up).performClick();
        waitFor("like", () -> text("like_success").equals(toastText()));
        assertEquals("1", count.getText().toString());
        // The backend records the liker's id as the first element of the post's likes array.
        assertEquals(me, WeiboHandler.post(BackendServer.state(), wid).getJSONArray("likes").getString(0));

        view(detail, R.id.thumb_up).performClick();
        // The refusal toast is read right after the tap, without waiting. The likes array stays at
        // length 1.
        assertEquals(text("has_thumb_up"), toastText());
        assertEquals(1, WeiboHandler.post(BackendServer.state(), wid).getJSONArray("likes").length());

        // Back to the search, for one's own post.
        detail.finish();
        // Brings the search screen back to the front so it can open a second post.
        uncover(search, null);
        String mine = "我自己的 " + System.nanoTime();
        newPost(me, mine);
        WeiboDetailGoodsActivity own = WeiboDetailGoodsActivityTest.openDetail(search, mine);
        view(own, R.id.thumb_up).performClick();
        // A post whose author is the signed-in user cannot be liked.
        assertEquals(text("can_not_thumb_up_owner_wei_bo"), toastText());
    }

    /** Detail → "comment": the goods comment screen, started for a result. */
    private static WriteNewsCommentActivity openWriter(WeiboDetailGoodsActivity detail) {
        // startNext returns the comment screen this tap starts.
        view(detail, R.id.commentLayout).performClick();
        return startNext(detail);
    }

    @Test
    public void commentsOnAPost() {
        signIn();
        String question = "周末去哪儿 " + System.nanoTime();
        String wid = newPost("100002", question);
        WeiboDetailGoodsActivity detail = detail(question);
        WriteNewsCommentActivity writer = openWriter(detail);
        String text = "推荐去湖边走走 " + System.nanoTime();
        ((EditText) view(writer, id("comment_content"))).setText(text);
        view(writer, id("netease_write_comment_submit")).performClick();
        // The writer closes itself once the comment is accepted.
        waitFor("comment sent", writer::isFinishing);
        assertEquals(text("submit_review_success"), toastText());
        // RESULT_OK is the result code the writer sets for the detail that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

        uncover(detail, writer);
        final View comments = view(detail, R.id.commentlistlayout);
        // The detail's comment list becomes visible once the new comment has loaded.
        waitFor("comment shown", () -> comments.getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(detail).contains(text));
        // The backend stores weibo comments with kind "weibo" and the post's wid as their target.
        List<JSONObject> kept = BackendServer.state().commentsWhere("kind", "weibo", "target", wid);
        assertEquals(1, kept.size());
        assertEquals(text, kept.get(0).optString("content"));
    }

    @Test
    public void commentTextIsOneTo140CharactersAndNeedsALivePost() throws Exception {
        signIn();
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), "100002", "0", "很快就删 " + System.nanoTime());
        WeiboDetailGoodsActivity detail = detail(post.optString("t_text"));
        WriteNewsCommentActivity writer = openWriter(detail);
        EditText content = view(writer, id("comment_content"));
        View submit = view(writer, id("netease_write_comment_submit"));

        // Text of spaces alone counts as empty.
        content.setText("   ");
        submit.performClick();
        assertEquals(text("input_is_empty"), toastText());

        StringBuilder longText = new StringBuilder();
        // Types 150 characters, and the field keeps only the first 140.
        for (int i = 0; i < 150; i++) {
            longText.append('评');
        }
        content.setText(longText);
        assertEquals(140, content.getText().length());

        // Flags the post deleted after the detail has already loaded. The submit is then refused
        // with wei_bo_has_deleted, and the writer stays open.
        post.put("deleted", true);
        content.setText("还在吗");
        submit.performClick();
        waitFor("refused", () -> text("wei_bo_has_deleted").equals(toastText()));
        assertTrue(!writer.isFinishing());
    }

    @Test
    public void favouritesAPostAndListsIt() {
        String me = signIn();
        String text = "值得收藏的攻略 " + System.nanoTime();
        String wid = newPost("100002", text);
        InformationSearchActivity search = WeiboDetailGoodsActivityTest.openSearch();
        WeiboDetailGoodsActivity detail = WeiboDetailGoodsActivityTest.openDetail(search, text);
        view(detail, R.id.favorLayout).performClick();
        waitFor("favourite", () -> text("favorites_success_tips").equals(toastText()));
        boolean kept = false;
        // Scans the signed-in user's favourites for one whose target is this post.
        for (JSONObject favourite : BackendServer.state().favourites(me)) {
            kept |= wid.equals(favourite.optString("target"));
        }
        assertTrue(kept);

        // Back to the home; user centre → favourites → posts; the post listed there opens again.
        detail.finish();
        search.finish();
        uncover(home(), null);
        // Reaches the user centre from the home screen's quick menu.
        UserCenterActivity centre = openFromQuickMenu(home(), "usercenterLayout");
        view(centre, id("favorLayout")).performClick();
        MyFavorActivity host = startNext(centre);
        view(host, R.id.weiboLayout).performClick();
        // The posts tab is embedded in MyFavorActivity under the name "weibo".
        WeiboFavoritesActivity favourites = embedded(host, "weibo");
        waitFor("favourites listed", () -> visibleTexts(favourites).contains(text));
        ListView list = ((PullToRefreshListView) view(favourites, id("wfa_refresh_view"))).getRefreshableView();
        // Taps the first row under the pull header, which is the favourited post.
        shownRow(list, list.getHeaderViewsCount()).performClick();
        WeiboDetailGoodsActivity again = WeiboDetailGoodsActivityTest.loaded(startNext(favourites));

        // A second tap on the same control removes the favourite, and afterwards no favourite
        // targets the post.
        view(again, R.id.favorLayout).performClick();
        waitFor("removed", () -> text("remove_favorite_success_tips").equals(toastText()));
        for (JSONObject favourite : BackendServer.state().favourites(me)) {
            assertTrue(!wid.equals(favourite.optString("target")));
        }
    }
}
