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
import com.bratania.newmedia.core.model.favor.service.biz.UserFavorBSAdd;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboFavoritesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * My favourites, from the user centre's favourites entry: the tabs (news, captions, posts) that
 * MyFavorActivity runs through its LocalActivityManager.
 */
public class NewsFavoritesActivityTest extends NewsLogin {

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Opens the user centre and taps its favourites entry. */
    static MyFavorActivity openFavourites() {
        UserCenterActivity centre = UserCenterTest.openCentre();
        view(centre, ResUtil.getViewId(centre, "favorLayout")).performClick();
        return startNext(centre);
    }

    static void favour(String id, String type) throws Exception {
        new UserFavorBSAdd(RuntimeEnvironment.getApplication(), id, "", type).syncExecute();
    }

    @Test
    public void newsTabListsOpensAndDeletesTheTickedOnes() throws Exception {
        String userId = signInNewUser("favor");
        favour("1001", "1");
        favour("1002", "1");
        favour("1003", "1");

        MyFavorActivity host = openFavourites();
        NewsFavoritesActivity news = embedded(host, "news");
        ListView list = ((PullToRefreshListView) view(news, ResUtil.getViewId(news, "mfa_new_refresh_view")))
                .getRefreshableView();
        waitFor("favourites listed", () -> rows(list) == 3);
        View newest = row(list, 0);
        String title = ((TextView) newest.findViewById(ResUtil.getViewId(news, "fia_title_name"))).getText().toString();
        assertEquals("一季度地区生产总值同比增长", title);

        // A tap opens the online article at its page.
        newest.performClick();
        Intent open = org.robolectric.Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(NetEaseNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1003", IntentObjectPool.getStringExtra(open, "params_news_id"));
        assertTrue(IntentObjectPool.getStringExtra(open, "params_news_url").endsWith("/pages/news/1003"));
        assertEquals(title, IntentObjectPool.getStringExtra(open, "params_news_title"));

        // The tab host's edit button: deleting with none ticked is refused; the ticked ones go.
        view(host, ResUtil.getViewId(host, "settingBtn")).performClick();
        settle();
        TextView delete = view(news, ResUtil.getViewId(news, "delete_count_tv"));
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(ResUtil.getString(news, "delete_favor_null"), lastToast());
        ((CheckedTextView) row(list, 0).findViewById(ResUtil.getViewId(news, "delet_favor_news"))).performClick();
        ((CheckedTextView) row(list, 2).findViewById(ResUtil.getViewId(news, "delet_favor_news"))).performClick();
        assertEquals(String.format(ResUtil.getString(news, "delete_favor_count"), 2), delete.getText().toString());
        delete.performClick();
        waitFor("ticked ones deleted", () -> rows(list) == 1);
        assertFalse(favourite(userId, "1", "1003"));
        assertTrue(favourite(userId, "1", "1002"));
        assertFalse(favourite(userId, "1", "1001"));
    }

    @Test
    public void captionAndPostTabsListTheirFavourites() throws Exception {
        signInNewUser("favor");
        favour("5002", "3");
        new com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddFavor(RuntimeEnvironment.getApplication(),
                90001).syncExecute();

        // Captions: listed, and a tap opens the caption's pictures.
        MyFavorActivity host = openFavourites();
        CaptionFavorActivity captions = embedded(host, "caption");
        ListView captionList = ((PullToRefreshListView) view(captions, R.id.pullToRefreshView)).getRefreshableView();
        waitFor("caption listed", () -> rows(captionList) == 1);
        View caption = row(captionList, 0);
        assertEquals("春日公园", ((TextView) caption.findViewById(ResUtil.getViewId(captions, "caption_title")))
                .getText().toString());
        caption.performClick();
        NetEaseNewsAlbumActivity album = startNext(captions);
        TextView title = view(album, R.id.net_ease_news_album_viewpager_item_title);
        waitFor("pictures", () -> "春日公园".equals(title.getText().toString()));

        // Posts.
        WeiboFavoritesActivity posts = embedded(host, "weibo");
        ListView postList = ((PullToRefreshListView) view(posts, ResUtil.getViewId(posts, "wfa_refresh_view")))
                .getRefreshableView();
        waitFor("post listed", () -> rows(postList) == 1);
        assertTrue(visibleTexts(row(postList, 0)).toString(), visibleTexts(row(postList, 0)).toString().contains("山地自行车"));
    }
}
