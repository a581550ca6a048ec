/*
 * Tests the "my publishes" screen against the in-process backend. Each test creates a fresh
 * account and its posts in BackendServer.state(), then reaches the screen through openMyPublishes,
 * which signs in and taps the button on the template list's navigation bar. shown reads the
 * screen's resultList by reflection and also asserts that the drawn pull-to-refresh list has
 * exactly two rows more than that list. pick opens one tab of the filter bar and taps a row of the
 * searchListview list that opens. Results are checked with waitFor conditions because each load is
 * answered asynchronously.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.phone.view.widget.NavigationBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: my published posts, by category, status and order; a tap opens one (job 7: delete it). */
public class MyPublishedWeibosActivityTest extends WeiboTestCase {

    /**
     * Creates the account with the password openMyPublishes signs in with. The nickname is the
     * phone number from its eighth character on, so "13999990121" gives "发帖0121". A phone shorter
     * than seven characters would throw.
     */
    private static State.User account(String phone) {
        State.User user = BackendServer.state().addUser(phone, "posts123");
        user.set("nickname", "发帖" + phone.substring(7));
        return user;
    }

    /** Template list → "my publishes" (the button on the navigation bar's right). */
    private static MyPublishedWeibosActivity openMyPublishes(String phone) {
        // Signs in first, so the template list and the screen it opens belong to this account.
        signIn(phone, "posts123");
        WeiboSpeciesSelectActivity species = openTemplateList();
        NavigationBar bar = species.findViewById(com.alvovik.hsb.R.id.navigationBar);
        // Finds the button by its localized "my_publishes" text inside the navigation bar, not by
        // an id.
        TextView button = findText(bar, text("my_publishes"));
        button.performClick();
        return startNext(species);
    }

    /**
     * Returns the server ids of resultList in the order the screen holds them. The unchecked cast
     * assumes that field holds WeiboInfor items.
     */
    @SuppressWarnings("unchecked")
    private static List<String> shown(MyPublishedWeibosActivity screen) {
        List<String> ids = new ArrayList<String>();
        for (WeiboInfor infor : (List<WeiboInfor>) BusinessWeiboChannelTest.field(screen, "resultList")) {
            ids.add(infor.getServerId());
        }
        // Fetches the pull-to-refresh view so the count of drawn rows can be compared with the
        // held list.
        PullToRefreshListView refresh = view(screen, id("pullToRefreshView"));
        // The list shows them (between the pull header and footer).
        assertEquals(ids.size() + 2, refresh.getRefreshableView().getAdapter().getCount());
        return ids;
    }

    /** Opens a tab of the bar (0 category, 1 status, 2 order) and picks a row of its list. */
    private static void pick(MyPublishedWeibosActivity screen, String tab, int row) {
        // Tab ids are resolved by name, so "categoryItem", "stateItem" and "orderItem" must match
        // the layout's ids.
        view(screen, id(tab)).performClick();
        ListView choices = view(screen, id("searchListview"));
        // Row indexes follow the list the tab fills. For the status tab, 1 is published and 2 is
        // deleted, as the checks below show.
        tapRowAt(choices, row);
        settle();
    }

    @Test
    public void listsMyPostsByCategoryStatusAndOrder() throws Exception {
        // Adds four posts, oldest first: three of template 45 and one of template 0. The last one
        // is then flagged deleted, so the newest post is a deleted goods post.
        State.User me = account("13999990121");
        State state = BackendServer.state();
        String goods1 = WeiboHandler.addPost(state, me.id, "45", "旧台灯").optString("wid");
        String free = WeiboHandler.addPost(state, me.id, "0", "随手一记").optString("wid");
        String goods2 = WeiboHandler.addPost(state, me.id, "45", "旧风扇").optString("wid");
        String gone = WeiboHandler.addPost(state, me.id, "45", "旧椅子").optString("wid");
        WeiboHandler.post(state, gone).put("deleted", true);

        final MyPublishedWeibosActivity screen = openMyPublishes("13999990121");
        // The newest post's category first (商品转让), all its posts, newest first.
        waitFor("my goods posts", () -> shown(screen).size() == 3);
        // The default status lists deleted posts too, which is why gone leads. free is left out
        // because the category shown is 商品转让.
        assertEquals("[" + gone + ", " + goods2 + ", " + goods1 + "]", shown(screen).toString());
        TextView category = view(screen, id("categoryName"));
        assertEquals("商品转让", category.getText().toString());

        // Status list: all, published, deleted.
        pick(screen, "stateItem", 1);
        waitFor("published posts", () -> shown(screen).toString().equals("[" + goods2 + ", " + goods1 + "]"));
        // Closing the category list without a choice keeps the status: a refresh loads what the bar shows.
        view(screen, id("categoryItem")).performClick();
        // Tapping the mask closes the category list without a choice. The refresh after it must
        // still use the published status.
        view(screen, id("maskView")).performClick();
        final PullToRefreshListView refresh = view(screen, id("pullToRefreshView"));
        pullDown(refresh);
        // Waits for the refresh to end rather than for a change in the list, because the expected
        // list equals the current one.
        waitFor("refreshed", () -> !refresh.isRefreshing());
        assertEquals("已发布", ((TextView) view(screen, id("stateName"))).getText().toString());
        assertEquals("[" + goods2 + ", " + goods1 + "]", shown(screen).toString());
        pick(screen, "orderItem", 1);
        waitFor("oldest first", () -> shown(screen).toString().equals("[" + goods1 + ", " + goods2 + "]"));
        pick(screen, "stateItem", 2);
        waitFor("deleted posts", () -> shown(screen).toString().equals("[" + gone + "]"));
        assertEquals("已删除", ((TextView) view(screen, id("stateName"))).getText().toString());

        // The expected [free] holds only if the new category is listed without the deleted status
        // picked before.
        pick(screen, "categoryItem", 1);
        waitFor("free posts", () -> shown(screen).toString().equals("[" + free + "]"));
        assertEquals("随手写", category.getText().toString());
    }

    /** Job 7 from the app: a tap on my post in the list opens it, and "delete" there removes it. */
    @Test
    public void tapsMyPostAndDeletesIt() {
        State.User me = account("13999990123");
        String wid = WeiboHandler.addPost(BackendServer.state(), me.id, "45", "旧书桌").optString("wid");
        final MyPublishedWeibosActivity screen = openMyPublishes("13999990123");
        waitFor("my post", () -> shown(screen).size() == 1);
        PullToRefreshListView refresh = view(screen, id("pullToRefreshView"));
        // startNext below returns the screen this tap starts.
        shownRow(refresh.getRefreshableView(), 1).performClick(); // under the pull header
        WeiboDetailGoodsActivity detail = startNext(screen);
        final TextView time = view(detail, com.alvovik.hsb.R.id.goods_upload_time);
        // The upload time filling in shows the detail has loaded, so delete is tapped only after
        // that.
        waitFor("post loaded", () -> time.getText().length() > 0);

        view(detail, com.alvovik.hsb.R.id.deleteWeibo).performClick();
        // The detail closes itself once the delete is answered.
        waitFor("deleted", detail::isFinishing);
        assertEquals(text("delete_success"), toastText());
        // The backend no longer returns a post for that id.
        assertEquals(null, WeiboHandler.post(BackendServer.state(), wid));
    }

    @Test
    public void withoutPostsSaysNoDataAndCloses() {
        // The account has no posts, so the screen's first load comes back empty.
        account("13999990122");
        MyPublishedWeibosActivity screen = openMyPublishes("13999990122");
        waitFor("no data", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(text("no_data"), dialogMessage());
        // Confirming the no-data dialog closes the screen.
        confirmDialog();
        assertTrue(screen.isFinishing());
    }
}
