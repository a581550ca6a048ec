/*
 * Tests the relations host screen against the in-process backend. Each test creates users with
 * nanoTime-suffixed names and fills their follow, fan and black-list sets in
 * BackendServer.state(). It then signs in and opens UserRelationActivity, either from the user
 * centre or with a direct intent. The tab activities are fetched with embedded under the names
 * "fous", "fans" and "black", and their rows are read through items, which strips the
 * pull-to-refresh header and footer. assertPagesOn checks paging: 20 rows on the first page, then
 * the pull mode changes from BOTH to PULL_FROM_START once the last page arrives. The page count of
 * the ViewPager shows whether a fans tab exists.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.phone.view.activity.UserCenterActivity;
import com.bratania.newmedia.phone.view.activity.UserCenterTest;
import com.bratania.newmedia.phone.view.activity.UserRelationActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My relations, from the user centre's relations entry: UserRelationActivity runs the focus, fans
 * and black list screens as its tabs through its LocalActivityManager.
 */
public class UserRelationListsTest extends AppTestCase {

    /** Taps the user centre's relations entry and opens UserRelationActivity from it. */
    static UserRelationActivity openRelations(String relationsLabel) {
        // Opens the user centre used as the starting point for the relations entry.
        UserCenterActivity centre = UserCenterTest.openCentre();
        final TextView label = view(centre, R.id.myFocus);
        // Waits until the centre's myFocus label reads the expected text before tapping. The label
        // differs by account kind: my_relations for the public account, my_relations_2 for the
        // plain one. The tap therefore happens only after the account has loaded.
        waitFor("relations label", () -> relationsLabel.equals(label.getText().toString()));
        view(centre, R.id.myRelationsLayout).performClick();
        return startNext(centre);
    }

    /**
     * The ViewPager's id is resolved by name at runtime. Its adapter count is the number of tabs:
     * 3 with a fans tab and 2 without.
     */
    static int pages(Activity host) {
        return ((ViewPager) view(host, ResUtil.getViewId(host, "viewPager"))).getAdapter().getCount();
    }

    @Test
    public void followsFansAndBlackListPageOn() throws Exception {
        // A public account: its relations have fans.
        State.User me = newUser("rel", "关系主人");
        // The "offical" flag makes this a public account, which gets the fans tab and so three
        // pages.
        me.set("offical", 1);
        State state = BackendServer.state();
        // With users f1 to f25: me follows all 25, the first 22 follow me back, and the first 21
        // are black-listed. The counts 25, 22 and 21 are each above the page size of 20, so every
        // tab needs a second page.
        for (int i = 1; i <= 25; i++) {
            State.User other = newUser("f" + i, "关注" + i);
            state.follows(me.id).add(other.id);
            if (i <= 22) {
                state.follows(other.id).add(me.id);
            }
            if (i <= 21) {
                state.blacklist(me.id).add(other.id);
            }
        }
        // Every user from newUser has the password pw123456.
        logIn(me.username, "pw123456");

        UserRelationActivity relations = openRelations(RuntimeEnvironment.getApplication().getString(R.string.my_relations));
        assertEquals(3, pages(relations));
        // The follow tab receives the signed-in user's id as its "uid" extra.
        assertEquals(me.id, IntentObjectPool.getStringExtra(embedded(relations, "fous").getIntent(), "uid"));
        // Newest means the user added last in each set: 关注25 for follows, 关注22 for fans and 关注21
        // for the black list.
        assertPagesOnAfterARefresh(embedded(relations, "fous"), 25, "关注25");
        view(relations, R.id.fansLayout).performClick();
        assertPagesOnAfterARefresh(embedded(relations, "fans"), 22, "关注22");
        view(relations, R.id.blackNameLayout).performClick();
        // The black list is checked for paging only, without the refresh round.
        assertPagesOn(embedded(relations, "black"), 21, "关注21");
    }

    @Test
    public void emptyListsShowNoData() throws Exception {
        // A natural person: the relations are follows and the black list, without fans.
        State.User me = newUser("alone", "独行者");
        // Without the "offical" flag the host shows only the follow and black-list tabs.
        logIn(me.username, "pw123456");
        UserRelationActivity relations = openRelations(RuntimeEnvironment.getApplication().getString(R.string.my_relations_2));
        assertEquals(2, pages(relations));
        assertNoData(embedded(relations, "fous"), R.id.fouse_main);
        assertNoData(embedded(relations, "black"), R.id.black_main);
    }

    @Test
    public void takeSomeoneOffTheBlackList() throws Exception {
        State.User me = newUser("forgiver", "宽容者");
        State.User other = newUser("pest", "烦人精");
        // Puts exactly one user on the black list, so the list should show a single row.
        BackendServer.state().blacklist(me.id).add(other.id);
        logIn(me.username, "pw123456");
        UserRelationActivity relations = openRelations(RuntimeEnvironment.getApplication().getString(R.string.my_relations_2));
        view(relations, R.id.blackNameLayout).performClick();
        Activity black = embedded(relations, "black");
        PullToRefreshListView refresh = view(black, ResUtil.getViewId(black, "pullToRefreshView"));
        final ListView list = refresh.getRefreshableView();
        // items leaves out the pull header, so a count of 1 means the one black-listed user.
        waitFor("black list", () -> items(list).getCount() == 1);
        View row = shownRow(list, list.getHeaderViewsCount()); // under the pull header
        assertEquals("烦人精", ((TextView) row.findViewById(ResUtil.getViewId(black, "nameTextView"))).getText().toString());
        View remove = row.findViewById(ResUtil.getViewId(black, "deleteBlackButton"));
        assertEquals(true, remove.isEnabled());
        remove.performClick();
        // The success toast marks the end of the removal request. The backend state is checked
        // only after it appears.
        waitFor("removed", () -> black.getString(R.string.black_list_remove_success).equals(lastToast()));
        assertEquals(false, BackendServer.state().blacklist(me.id).contains(other.id));
        // The screen reloads once the removal is answered; a pull brings the list as it is now.
        settle();
        pullDown(refresh);
        waitFor("list refreshed", () -> items(list).getCount() == 0);
    }

    @Test
    public void anotherUsersRelationsWithTheFansFlagKeepTheirFansPage() throws Exception {
        State.User other = newUser("idol", "偶像");
        State.User fan = newUser("fan", "粉丝甲");
        // Making fan follow other puts fan in other's fans list.
        BackendServer.state().follows(fan.id).add(other.id);
        // The intent names another user and sets isHasFans. The host then shows two pages, and the
        // fans tab is at index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRelationActivity.class);
        IntentObjectPool.putStringExtra(intent, "uid", other.id);
        IntentObjectPool.putBooleanExtra(intent, "isHasFans", true);
        UserRelationActivity relations = start(intent);
        assertEquals(2, pages(relations));
        view(relations, R.id.fansLayout).performClick();
        assertEquals(1, ((ViewPager) view(relations, ResUtil.getViewId(relations, "viewPager"))).getCurrentItem());
        Activity fans = embedded(relations, "fans");
        final ListView list = ((PullToRefreshListView) view(fans, ResUtil.getViewId(fans, "pullToRefreshView"))).getRefreshableView();
        waitFor("fans listed", () -> items(list).getCount() == 1);
        assertEquals("粉丝甲", ((WeiboUserInfor) items(list).getItem(0)).getNickName());
    }

    /** The first page holds 20, newest first; pulling up brings the rest and ends paging. */
    private static void assertPagesOn(Activity screen, int total, String newest) throws Exception {
        PullToRefreshListView refresh = view(screen, ResUtil.getViewId(screen, "pullToRefreshView"));
        final ListView list = refresh.getRefreshableView();
        waitFor("first page", () -> items(list).getCount() == 20);
        assertEquals(newest, ((WeiboUserInfor) items(list).getItem(0)).getNickName());
        // BOTH allows pulling up for the next page. PULL_FROM_START below shows paging has
        // stopped.
        assertEquals(PullToRefreshBase.Mode.BOTH, refresh.getMode());
        pullUp(refresh);
        waitFor("next page", () -> items(list).getCount() == total);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
        assertEquals("关注1", ((WeiboUserInfor) items(list).getItem(total - 1)).getNickName());
    }

    /** Pages to the end, then a pull-down brings a full first page and pulling up pages on again. */
    private static void assertPagesOnAfterARefresh(Activity screen, int total, String newest) throws Exception {
        assertPagesOn(screen, total, newest);
        PullToRefreshListView refresh = view(screen, ResUtil.getViewId(screen, "pullToRefreshView"));
        final ListView list = refresh.getRefreshableView();
        pullDown(refresh);
        // The pull down starts over, replacing the list with a fresh first page of 20 rather than
        // adding to it.
        waitFor("first page again", () -> items(list).getCount() == 20);
        pullUp(refresh);
        waitFor("next page again", () -> items(list).getCount() == total);
    }

    /**
     * Checks an empty tab by its main layout, looked up by mainId.
     */
    private static void assertNoData(Activity screen, int mainId) throws Exception {
        final View main = view(screen, mainId);
        // The wait ends only when the main layout's background is the drawable created from
        // no_data_img, not a plain colour.
        waitFor("empty list", () -> !(main.getBackground() instanceof ColorDrawable)
                && main.getBackground() != null
                && shadowOf(main.getBackground()).getCreatedFromResId() == R.drawable.no_data_img);
        PullToRefreshListView refresh = view(screen, ResUtil.getViewId(screen, "pullToRefreshView"));
        pullDown(refresh);
        // A pull down on the empty list shows the no_data toast and leaves the list empty.
        waitFor("no data toast", () -> screen.getString(R.string.no_data).equals(lastToast()));
        assertEquals(0, items(refresh.getRefreshableView()).getCount());
    }

    static State.User newUser(String name, String nickname) {
        // The nanoTime suffix keeps usernames distinct across tests that share one backend state.
        State.User user = BackendServer.state().addUser(name + System.nanoTime(), "pw123456");
        user.set("nickname", nickname);
        return user;
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static ListAdapter items(ListView list) {
        // When the list has header or footer views, its adapter is a HeaderViewListAdapter, so the
        // inner adapter is returned instead.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
