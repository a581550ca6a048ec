/*
 * Follows a user through search to a goods post's detail screen and checks what that screen shows.
 * openSearch opens search from the home quick menu, and find types the words and clicks search.
 * find then waits until the fourth list holds that one post, after which openDetail taps it and
 * loaded waits for it to fill. Each test first puts its data into BackendServer.state(), through
 * WeiboHandler.addPost or the comments list, and only then searches. The search must run after the
 * data is added, or the post would not be there. The tests cover the goods fields and history
 * record, the seller's post count, comment refresh and a post deleted before it is opened.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.phone.view.activity.InformationSearchActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Job 3: read a post. */
public class WeiboDetailGoodsActivityTest extends WeiboTestCase {

    /** The home's quick menu → "search". */
    static InformationSearchActivity openSearch() {
        return openFromQuickMenu(home(), "search");
    }

    /** Searches for words only one post holds: the list (the screen's fourth) showing that post. */
    static ListView find(InformationSearchActivity search, String words) {
        ((EditText) view(search, R.id.search_edit_text)).setText(words);
        view(search, R.id.search_butoon).performClick();
        ListView posts = (ListView) ResUtil.getView(search, "list4");
        // The wait ends only when there is exactly one row and its content holds the words, so a
        // list left over from an earlier search does not count, and neither does a second matching
        // post; String.valueOf turns a null content into "null" instead of throwing.
        waitFor("the post found", () -> posts.getAdapter().getCount() == 1
                && String.valueOf(((WeiboInfor) posts.getAdapter().getItem(0)).getContent()).contains(words));
        return posts;
    }

    /** The post's detail screen as a person opens it: found by the search for its words and tapped; once loaded. */
    static WeiboDetailGoodsActivity openDetail(InformationSearchActivity search, String words) {
        // Row 0 is the only row, because find waited for a count of one.
        shownRow(find(search, words), 0).performClick();
        return loaded(startNext(search));
    }

    /**
     * A non-empty upload time is taken as the sign that the post's data has arrived; any field
     * read before this could still be blank.
     */
    static WeiboDetailGoodsActivity loaded(WeiboDetailGoodsActivity detail) {
        final TextView time = view(detail, R.id.goods_upload_time);
        waitFor("post loaded", () -> time.getText().length() > 0);
        return detail;
    }

    public static WeiboDetailGoodsActivity openLoadedDetail(String words) {
        return openDetail(openSearch(), words);
    }

    /**
     * Goes through every scan record and returns true at the first whose ref id matches; calling
     * equals on wid keeps a null ref id from throwing.
     */
    private static boolean inHistory(String wid) throws Exception {
        for (ScanRecord record : NMApplicationContext.getInstance().getDatabaseHelper().getScanRecordDao().queryForAll()) {
            if (wid.equals(record.getRefId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsAGoodsPostWithItsPropsRecommendationsAndHistory() throws Exception {
        signIn();
        WeiboDetailGoodsActivity detail = openLoadedDetail("山地自行车");

        assertEquals("山地自行车", ((TextView) view(detail, R.id.goods_name)).getText().toString());
        assertEquals("300", ((TextView) view(detail, R.id.seller_price)).getText().toString());
        assertTrue(((TextView) view(detail, R.id.goodsProps)).getText().toString().contains("成色：九成新"));
        assertEquals("人民路 12 号", ((TextView) view(detail, R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, view(detail, R.id.call).getVisibility());
        assertEquals(View.VISIBLE, view(detail, R.id.buy_goods).getVisibility());
        assertEquals(View.VISIBLE, view(detail, R.id.buy_info_toolbar).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.weibo_info_toolbar).getVisibility());
        // The grid's adapter holds two entries for this post.
        assertEquals(2, ((GridView) view(detail, R.id.mediaGridView)).getAdapter().getCount());
        final GridView recommended = view(detail, R.id.recomm_gridview);
        // Recommendations fill in separately from the post itself, so the test waits for them
        // rather than reading the count at once.
        waitFor("recommended goods", () -> recommended.getAdapter().getCount() == 1);
        // The history record may be written after the screen fills, so the test polls the table
        // until the record for post 90001 turns up.
        waitFor("history record", () -> inHistory("90001"));
    }

    @Test
    public void theSellerLineCountsTheSellersPostsInTheCategory() {
        // The nanoTime suffix makes a new seller on each run, so the only post this seller has is
        // the one added next, and the expected count is 1.
        String seller = BackendServer.state().addUser("seller" + System.nanoTime(), "pw123456").id;
        WeiboHandler.addPost(BackendServer.state(), seller, "45", "二手电脑桌");
        WeiboDetailGoodsActivity detail = openLoadedDetail("二手电脑桌");
        assertEquals("该商家在商品转让下共发布了1条信息",
                ((TextView) view(detail, R.id.publish_count)).getText().toString());
    }

    @Test
    public void refreshingOnesPostShowsEachCommentOnce() throws Exception {
        String me = signIn();
        // The nanoTime suffix makes the text unique, which find needs, because it waits for
        // exactly one match.
        String text = "刷新我的帖子 " + System.nanoTime();
        String wid = WeiboHandler.addPost(BackendServer.state(), me, "0", text).optString("wid");
        comment(wid, me, "沙发");
        WeiboDetailGoodsActivity detail = openLoadedDetail(text);
        final ListView comments = view(detail, R.id.commentListView);
        // Waiting for the first comment before adding the second makes sure the second can only
        // arrive through the refresh.
        waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
        comment(wid, me, "板凳");
        view(detail, R.id.refreshWeibo).performClick();
        // The wait is for at least two rather than exactly two, so a doubled list ends the wait
        // and then fails the exact check below instead of timing out.
        waitFor("the new comment", () -> comments.getAdapter().getCount() >= 2);
        assertEquals(2, comments.getAdapter().getCount());
    }

    private static void comment(String wid, String uid, String content) throws Exception {
        // The append is done while holding the state object's monitor, so it is serialized with
        // any other code that locks the same object; nextId gives each comment its own tid.
        synchronized (BackendServer.state()) {
            BackendServer.state().comments.add(new JSONObject().put("kind", "weibo").put("target", wid)
                    .put("tid", BackendServer.state().nextId()).put("uid", uid).put("content", content)
                    .put("dateline", "2024-06-08 09:00:00"));
        }
    }

    @Test
    public void aDeletedPostIsAnnouncedAndTheScreenCloses() {
        signIn();
        JSONObject post = WeiboHandler.addPost(BackendServer.state(), "100002", "0", "马上删除");
        // Found while live, deleted by its author before the tap.
        InformationSearchActivity search = openSearch();
        ListView found = find(search, "马上删除");
        try {
            // The post is marked deleted only after the search list has shown it, so the tap opens
            // a post that has just gone; put declares a checked JSONException, which is rethrown
            // as an AssertionError.
            post.put("deleted", true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shownRow(found, 0).performClick();
        WeiboDetailGoodsActivity detail = startNext(search);
        waitFor("deleted notice", () -> {
            try {
                // dialogMessage is not given a chance to throw past this point: an AssertionError
                // from it, such as while the dialog has not appeared yet, counts as "not yet", so
                // the wait keeps polling.
                return detail.getString(R.string.wei_bo_has_deleted).equals(dialogMessage());
            } catch (AssertionError e) {
                return false;
            }
        });
        confirmDialog();
        // Confirming the notice should close the detail screen.
        assertTrue(detail.isFinishing());
    }
}
