/*
 * Robolectric tests for the official-account screens. The static helpers open SubscribeActivity
 * from the home's 订阅 channel and then reach into its category list, its account list and its
 * title-bar search button, and each test chains these helpers. The first test signs in a new user,
 * follows and unfollows the first account, and checks both the backend's follow set and the toast;
 * it then fills that set to the backend's limit to get a refused follow. The second test searches
 * first as a guest and then as a signed-in user. The third test reads the subscription app's paged
 * news feed.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.bratania.newmedia.phone.view.widget.SubscribeWidget;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Official accounts by category (SubscribeActivity): following and unfollowing them, searching them; the subscription app (type 11). */
public class SubscribeActivityTest extends NewsLogin {

    /** The accounts to follow, from the home's 订阅 channel: the head of its list opens them. */
    static SubscribeActivity open() {
        return open(AppCatalogTest.startHome());
    }

    static SubscribeActivity open(TableTopActivity3 home) {
        ListView feed = channel(home, "订阅");
        // getHeaderViewsCount() - 1 picks the last header row of the channel's list; with two
        // headers that is position 1. The entry's image in that row is clicked to start the
        // subscribe screen.
        shownRow(feed, feed.getHeaderViewsCount() - 1).findViewById(R.id.image).performClick();
        return startNext(home);
    }

    static ListView accounts(SubscribeActivity subscribe) {
        // Ids are resolved by name through ResUtil, not through R.id, so a renamed layout id fails
        // at run time rather than at compile time.
        return (ListView) subscribe.findViewById(ResUtil.getViewId(subscribe, "app_list_view"));
    }

    /** The account row the list shows at position. */
    static SubscribeWidget row(SubscribeActivity subscribe, int position) {
        return (SubscribeWidget) shownRow(accounts(subscribe), position);
    }

    static OfficalUserInfo account(SubscribeActivity subscribe, int position) {
        // Reads the adapter's data item rather than the row view, so the follow flag is checked on
        // the model the list holds.
        return (OfficalUserInfo) accounts(subscribe).getAdapter().getItem(position);
    }

    static View searchButton(SubscribeActivity subscribe) {
        // The search button is the first child of the right-hand title group, so this depends on
        // that child order.
        return ((ViewGroup) subscribe.findViewById(ResUtil.getViewId(subscribe, "rightLinearLayout"))).getChildAt(0);
    }

    @Test
    public void followsAndUnfollowsAnAccountOfACategory() {
        String userId = signInNewUser("subscribe");
        SubscribeActivity subscribe = open();
        ListView categories = (ListView) subscribe.findViewById(ResUtil.getViewId(subscribe, "catalog_list_view"));
        // Both parts are needed: the two categories and a non-empty account list arrive
        // separately, and reading position 0 before the accounts are in would fail.
        waitFor("accounts", () -> categories.getAdapter().getCount() == 2 && accounts(subscribe).getAdapter().getCount() > 0);
        assertEquals("城市快报", account(subscribe, 0).getUserName());

        row(subscribe, 0).findViewById(ResUtil.getViewId(subscribe, "appAction")).performClick();
        // Success is judged on the backend's follow set for this user, by the id the test expects
        // for account 0.
        waitFor("followed", () -> BackendServer.state().follows(userId).contains("100101"));
        // The backend set can change before the screen has handled the reply, so the toast and
        // flag are read only after settle().
        settle();
        assertEquals(ResUtil.getString(subscribe, "add_focus_success"), lastToast());
        // A successful follow turns the item's follow flag to "1".
        assertEquals("1", account(subscribe, 0).getFollow());

        row(subscribe, 0).findViewById(ResUtil.getViewId(subscribe, "appAction")).performClick();
        waitFor("unfollowed", () -> !BackendServer.state().follows(userId).contains("100101"));
        settle();
        assertEquals(ResUtil.getString(subscribe, "remove_focus_success"), lastToast());

        // At the backend's follow limit the follow is refused (202).
        java.util.Set<String> follows = BackendServer.state().follows(userId);
        // The set returned by follows(userId) is changed in place. After the unfollow it is below
        // the limit, so padding it with "x0", "x1", … until its size equals FOLLOW_LIMIT puts the
        // user at the limit without further follow calls.
        for (int i = 0; follows.size() < com.alvovik.hsb.backend.ProfileHandler.FOLLOW_LIMIT; i++) {
            follows.add("x" + i);
        }
        row(subscribe, 0).findViewById(ResUtil.getViewId(subscribe, "appAction")).performClick();
        waitFor("limit", () -> ResUtil.getString(subscribe, "follow_upper_limit").equals(lastToast()));
        // The refused follow leaves the flag at "0".
        assertEquals("0", account(subscribe, 0).getFollow());

        // The other category lists its own accounts.
        tapRowAt(categories, 1);
        // After category 1 is tapped, position 0 holds that category's first account instead of
        // 城市快报.
        assertEquals("体育在线", account(subscribe, 0).getUserName());
    }

    @Test
    public void searchFiltersTheAccountsAndFollowsFromTheResult() {
        // A guest's search hands its accounts back; the categories still work.
        TableTopActivity3 home = AppCatalogTest.startHome();
        SubscribeActivity guest = open(home);
        waitFor("accounts", () -> accounts(guest).getAdapter().getCount() > 0);
        searchButton(guest).performClick();
        // The first child of the search screen's left title group is clicked. The guest screen is
        // then brought back so its categories can still be switched.
        SearchSubscribeActivity guestSearch = startNext(guest);
        ((ViewGroup) guestSearch.findViewById(ResUtil.getViewId(guestSearch, "leftLinearLayout"))).getChildAt(0).performClick();
        uncover(guest, guestSearch);
        ListView categories = (ListView) guest.findViewById(ResUtil.getViewId(guest, "catalog_list_view"));
        tapRowAt(categories, 1);
        assertEquals("体育在线", account(guest, 0).getUserName());
        // The guest screen is finished and the home uncovered, so the signed-in run opens a fresh
        // SubscribeActivity from the same home.
        guest.finish();
        uncover(home, null);

        String userId = signInNewUser("searchsub");
        SubscribeActivity subscribe = open(home);
        waitFor("accounts", () -> accounts(subscribe).getAdapter().getCount() > 0);
        searchButton(subscribe).performClick();
        SearchSubscribeActivity search = startNext(subscribe);
        ListView found = (ListView) search.findViewById(ResUtil.getViewId(search, "app_list_view"));
        // With nothing typed, the search screen lists all 3 accounts.
        assertEquals(3, found.getAdapter().getCount());

        ((EditText) search.findViewById(ResUtil.getViewId(search, "search_edit_text"))).setText("体育");
        // The count is read right after setText, with no wait, so the filter acts on the text
        // change itself.
        assertEquals(1, found.getAdapter().getCount());
        SubscribeWidget row = (SubscribeWidget) shownRow(found, 0);
        assertTrue(visibleTexts(row).contains("体育在线"));
        row.findViewById(ResUtil.getViewId(search, "appAction")).performClick();
        // The follow from the result row is checked by the id the test expects for 体育在线.
        waitFor("followed", () -> BackendServer.state().follows(userId).contains("100103"));
        settle();
        assertEquals(ResUtil.getString(search, "add_focus_success"), lastToast());

        // Nothing matches: the no-data view replaces the list.
        ((EditText) search.findViewById(ResUtil.getViewId(search, "search_edit_text"))).setText("无此账号");
        // An unmatched query hides the list (GONE) and shows the no-data view in its place.
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(ResUtil.getViewId(search, "no_search_data_view")).getVisibility());
    }

    @Test
    public void subscriptionAppShowsTheAccountsNews() throws Exception {
        android.app.Activity home = AppCatalogTest.startHome();
        // The subscription app is opened by its title in the home's app catalogue.
        AppCatalogTest.openApp(home, "订阅号");
        SubscribeAppItemActivity app = startNext(home);
        PullToRefreshListView pull = (PullToRefreshListView) app.findViewById(R.id.pullToRefresh);
        ListView feed = pull.getRefreshableView();
        // A guest reads the news of every official account, newest first, 20 a page.
        waitFor("the feed", () -> news(feed) == 20);
        assertTrue(visibleTexts(app).containsAll(java.util.Arrays.asList("订阅号", "年度十大新闻评选启动", "城市快报")));
        pullUp(pull);
        // A pull-up adds 5 items to the 20, so this feed holds 25 news in all.
        waitFor("the next page", () -> news(feed) == 25);
        // Header count + 24 is the 25th and last news item; since the feed runs newest first, this
        // title is the oldest one.
        assertEquals("市政府发布今年十项民生实事",
                ((NeteaseNews) feed.getAdapter().getItem(feed.getHeaderViewsCount() + 24)).getTitle());

        // The head opens the accounts to follow.
        view(app, R.id.image).performClick();
        // Only the started intent is checked; the accounts screen itself is not created here.
        assertEquals(SubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    static int news(ListView feed) {
        // Counts only news rows: an adapter count of 22 with one header and one footer gives 20.
        return feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
    }
}
