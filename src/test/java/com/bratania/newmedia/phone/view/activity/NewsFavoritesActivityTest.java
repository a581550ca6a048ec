/*
 * Tests the favourites screen reached from the user centre. rows counts list items without header
 * and footer views, and row scrolls to an item and returns its view. openFavourites taps the
 * favourites entry and returns the MyFavorActivity, and favour appends a news-style favourite to
 * the server state under its lock. Each test seeds favourites before opening the screen. The tests
 * check that the news tab lists, opens and deletes ticked items, that the caption and post tabs
 * list their favourites, and that a post taken out of the favourites on its own page is gone from
 * the posts tab on return.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFavoritesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/**
 * My favourites, from the user centre's favourites entry: the tabs (news, captions, posts) that
 * MyFavorActivity runs through its LocalActivityManager.
 */
public class NewsFavoritesActivityTest extends NewsLogin {

    static int rows(ListView list) {
        // The adapter counts header and footer views too: 3 favourites with one header give 4,
        // returned as 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row the list shows for item i (after its header rows), scrolled to. */
    static View row(ListView list, int i) {
        // setSelection scrolls the row into view first, so shownRow can return its view. i is
        // counted from the first item, not from the first header.
        list.setSelection(list.getHeaderViewsCount() + i);
        return shownRow(list, list.getHeaderViewsCount() + i);
    }

    /** Opens the user centre from the home's quick menu and taps its favourites entry. */
    static MyFavorActivity openFavourites() {
        // The centre is opened from the home's quick menu; after the tap, startNext returns the
        // screen that was started.
        UserCenterActivity centre = openFromQuickMenu(AppCatalogTest.startHome(), "usercenterLayout");
        view(centre, ResUtil.getViewId(centre, "favorLayout")).performClick();
        return startNext(centre);
    }

    /** The user's favourite on the server (as NewsHandler keeps it: type, id, blockid). */
    static void favour(String userId, String id, String type) throws Exception {
        // Server state is shared, so favourites are added under its lock, the same lock
        // NewsLogin's favourite check takes when reading. blockid is left empty.
        synchronized (BackendServer.state()) {
            BackendServer.state().favourites(userId).add(new JSONObject().put("type", type).put("id", id)
                    .put("blockid", "").put("time", "2024-06-08 09:00:00"));
        }
    }

    @Test
    public void newsTabListsOpensAndDeletesTheTickedOnes() throws Exception {
        String userId = signInNewUser("favor");
        // Three news favourites (type "1") are added as 1001, 1002 and 1003, and the list shows
        // 1003 first.
        favour(userId, "1001", "1");
        favour(userId, "1002", "1");
        favour(userId, "1003", "1");

        MyFavorActivity host = openFavourites();
        NewsFavoritesActivity news = embedded(host, "news");
        ListView list = ((PullToRefreshListView) view(news, ResUtil.getViewId(news, "mfa_new_refresh_view")))
                .getRefreshableView();
        // The tab fills some time after it opens, so the count is awaited.
        waitFor("favourites listed", () -> rows(list) == 3);
        View newest = row(list, 0);
        String title = ((TextView) newest.findViewById(ResUtil.getViewId(news, "fia_title_name"))).getText().toString();
        assertEquals("一季度地区生产总值同比增长", title);

        // A tap opens the online article at its page.
        newest.performClick();
        // The intent is taken from the tab's shadow rather than run, so its class and extras can
        // be checked directly.
        Intent open = org.robolectric.Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(NetEaseNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", IntentObjectPool.getStringExtra(open, "params_news_id"));
        // The URL ends in /pages/news/ followed by the id, and the title extra must equal the
        // title shown in the row.
        assertTrue(IntentObjectPool.getStringExtra(open, "params_news_url").endsWith("/pages/news/1003"));
        assertEquals(title, IntentObjectPool.getStringExtra(open, "params_news_title"));

        // The tab host's edit button: deleting with none ticked is refused; the ticked ones go.
        view(host, ResUtil.getViewId(host, "settingBtn")).performClick();
        settle();
        TextView delete = view(news, ResUtil.getViewId(news, "delete_count_tv"));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // With nothing ticked, delete is refused with the delete_favor_null toast and nothing is
        // removed.
        assertEquals(ResUtil.getString(news, "delete_favor_null"), lastToast());
        ((CheckedTextView) row(list, 0).findViewById(ResUtil.getViewId(news, "delet_favor_news"))).performClick();
        ((CheckedTextView) row(list, 2).findViewById(ResUtil.getViewId(news, "delet_favor_news"))).performClick();
        // The delete label is the delete_favor_count format filled with the number ticked, here 2,
        // for rows 0 and 2.
        assertEquals(String.format(ResUtil.getString(news, "delete_favor_count"), 2), delete.getText().toString());
        delete.performClick();
        // Rows 0 and 2 hold 1003 and 1001, so only 1002 is left.
        waitFor("ticked ones deleted", () -> rows(list) == 1);
        assertFalse(favourite(userId, "1", "1003"));
        assertTrue(favourite(userId, "1", "1002"));
        assertFalse(favourite(userId, "1", "1001"));
    }

    @Test
    public void captionAndPostTabsListTheirFavourites() throws Exception {
        String userId = signInNewUser("favor");
        // Type "3" is a caption favourite. The post favourite added below uses kind and target
        // fields instead.
        favour(userId, "5002", "3");
        synchronized (BackendServer.state()) { // a post among the favourites, as WeiboHandler keeps it
            BackendServer.state().favourites(userId).add(new JSONObject().put("kind", "weibo").put("target", "90001")
                    .put("id", BackendServer.state().nextId()).put("time", "2024-06-08 09:00:00"));
        }

        // Captions: listed, and a tap opens the caption's pictures.
        MyFavorActivity host = openFavourites();
        // Captions and posts are further tabs of the same host, each opened by its layout button.
        view(host, R.id.captionLayout).performClick();
        CaptionFavorActivity captions = embedded(host, "caption");
        ListView captionList = ((PullToRefreshListView) view(captions, R.id.pullToRefreshView)).getRefreshableView();
        waitFor("caption listed", () -> rows(captionList) == 1);
        View caption = row(captionList, 0);
        assertEquals("春日公园", ((TextView) caption.findViewById(ResUtil.getViewId(captions, "caption_title")))
                .getText().toString());
        caption.performClick();
        NetEaseNewsAlbumActivity album = startNext(captions);
        TextView title = view(album, R.id.net_ease_news_album_viewpager_item_title);
        // The album's title fills only once its pictures have loaded, so it is awaited.
        waitFor("pictures", () -> "春日公园".equals(title.getText().toString()));

        // Back, then the posts tab.
        album.finish();
        // The album is finished first, then the captions tab is brought back before the host's
        // posts button is tapped.
        uncover(captions, null);
        view(host, R.id.weiboLayout).performClick();
        WeiboFavoritesActivity posts = embedded(host, "weibo");
        ListView postList = ((PullToRefreshListView) view(posts, ResUtil.getViewId(posts, "wfa_refresh_view")))
                .getRefreshableView();
        waitFor("post listed", () -> rows(postList) == 1);
        // The row's visible texts must include 山地自行车, the title of post 90001.
        assertTrue(visibleTexts(row(postList, 0)).toString(), visibleTexts(row(postList, 0)).toString().contains("山地自行车"));
    }

    @Test
    public void aPostTakenOutOfTheFavouritesOnItsPageLeavesThePostsTab() throws Exception {
        String userId = signInNewUser("favor");
        synchronized (BackendServer.state()) {
            BackendServer.state().favourites(userId).add(new JSONObject().put("kind", "weibo").put("target", "90001")
                    .put("id", BackendServer.state().nextId()).put("time", "2024-06-08 09:00:00"));
        }
        MyFavorActivity host = openFavourites();
        view(host, R.id.weiboLayout).performClick();
        WeiboFavoritesActivity posts = embedded(host, "weibo");
        ListView postList = ((PullToRefreshListView) view(posts, ResUtil.getViewId(posts, "wfa_refresh_view")))
                .getRefreshableView();
        waitFor("post listed", () -> rows(postList) == 1);

        // The post's page covers the favourites screen; there it is taken out of the favourites.
        row(postList, 0).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(posts).getNextStartedActivity();
        // The host is covered before the post's screen starts from the intent, so the whole
        // favourites screen goes behind it and returns later.
        cover(host);
        WeiboDetailGoodsActivity post = start(open);
        TextView time = view(post, R.id.goods_upload_time);
        // The upload time fills once the post has loaded; only then is the favourite button
        // tapped.
        waitFor("post loaded", () -> time.getText().length() > 0);
        view(post, R.id.favorLayout).performClick();
        waitFor("removed", () -> ResUtil.getString(post, "remove_favorite_success_tips").equals(lastToast()));
        post.finish();
        uncover(host, null);
        // Back on the host, the posts tab has no rows: the favourite removed on the post's page is
        // gone from the list.
        assertEquals(0, rows(postList));
    }
}
