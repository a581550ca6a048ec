package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.activity.GalleryCaptionActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.channel.AllChannelActivity;
import com.bratania.newmedia.phone.view.widget.NewsADItemWidget;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The pages of the home's channels by their type. */
public class ChannelPagesTest extends AppTestCase {

    /** The page the home built for a channel (its pull-to-refresh view). */
    static View page(TableTopActivity3 home, String channelId) {
        try {
            java.lang.reflect.Field field = TableTopActivity3.class.getDeclaredField("refreshViewList");
            field.setAccessible(true);
            return (View) ((Map<?, ?>) field.get(home)).get(channelId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<NeteaseNews> news(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        android.widget.Adapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        List<NeteaseNews> items = new ArrayList<NeteaseNews>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NeteaseNews) {
                items.add((NeteaseNews) adapter.getItem(i));
            }
        }
        return items;
    }

    /** The backend's news for a category (or of the official accounts), newest first. */
    static List<String> backendTitles(String key, String value) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject item : BackendServer.data().list("news")) {
            if (key.equals("userid") ? item.optString("userid").length() > 0 : value.equals(item.optString(key))) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(Long.parseLong(b.optString("content_id")), Long.parseLong(a.optString("content_id"))));
        List<String> titles = new ArrayList<String>();
        for (JSONObject item : items) {
            titles.add(item.optString("title"));
        }
        return titles;
    }

    static List<String> titles(List<NeteaseNews> items) {
        List<String> titles = new ArrayList<String>();
        for (NeteaseNews item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * An app channel's page is the app's screen, which the home runs inside its pager through its
     * LocalActivityManager.
     */
    @Test
    public void anAppChannelShowsTheAppsScreenWithoutItsNavigation() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        ManageChannelsTest.touch(view(home, R.id.manageChannelBtn), MotionEvent.ACTION_DOWN, 0, 0);
        AllChannelActivity manager = startNext(home);
        GridView user = view(manager, R.id.userGridView);
        GridView other = view(manager, R.id.otherGridView);
        waitFor("the other channels", () -> other.getAdapter().getCount() > 0);
        int app = ManageChannelsTest.positionOf(other, "图说");
        assertEquals(ChannelInfo.TYPE_APP, ((ChannelInfo) other.getAdapter().getItem(app)).getChannelType());

        // Add it and jump to it: the home rebuilds with the app's screen as that channel's page.
        other.performItemClick(ManageChannelsTest.childAt(other, app), app, app);
        ManageChannelsTest.advance(500);
        int added = ManageChannelsTest.positionOf(user, "图说");
        user.performItemClick(ManageChannelsTest.childAt(user, added), added, added);
        ManageChannelsTest.advance(1000);
        waitFor("the app's page", () -> home.manager.getCurrentActivity() instanceof GalleryCaptionActivity);
        GalleryCaptionActivity captions = (GalleryCaptionActivity) home.manager.getCurrentActivity();
        assertTrue(IntentObjectPool.getBooleanExtra(captions.getIntent(), "hide_navigation", false));
        // Embedded in the home the app waits for the pull (the library's setRefreshing, which the
        // home's switch notification calls, only shows the header).
        PullToRefreshListView pull = captions.findViewById(R.id.pullToRefreshView);
        pullDown(pull);
        ListView rows = pull.getRefreshableView();
        waitFor("the captions", () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount() == 3);
        assertEquals("马拉松开跑", ((Caption) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getTitle());
    }

    /** 头条 shows its channel ad at the place the server gives it (5th row); a tap on it opens the ad's page. */
    @Test
    public void theHeadlinesShowTheirAdAtItsPlaceAndOpenIt() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        AnalyticsTest.tapChannel(home, 0);
        ListView rows = ((PullToRefreshListView) page(home, "1")).getRefreshableView();
        int place = rows.getHeaderViewsCount() + 4;
        waitFor("the headlines", () -> rows.getCount() > place + 1);
        rows.setSelection(place - 1);
        waitFor("the ad's picture in the 5th row", () -> shownRow(rows, place) instanceof NewsADItemWidget
                && ((ImageView) shownRow(rows, place).findViewById(R.id.photo)).getDrawable() != null);
        assertEquals(backendTitles("category_id", "1").get(3),
                ((TextView) shownRow(rows, place - 1).findViewById(R.id.newsTitleTextView)).getText().toString());

        View ad = shownRow(rows, place);
        waitFor("the ad's page", () -> {
            ad.performClick(); // a tap within 0.8 s of the one before is dropped (Tool.needBlockThisClickEvent)
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        assertOpenedAdPage(home);
    }

    /** 财经's top gallery comes back from its cache on a start while the server can't be reached. */
    @Test
    public void aChannelsGalleryShowsFromItsCacheWhenTheServerIsDown() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        List<String> shown = galleryTitles(home);
        assertTrue(shown.size() > 1);
        home.finish();

        BackendServer.stop();
        try {
            TableTopActivity3 again = AppCatalogTest.startHome();
            assertEquals(shown, galleryTitles(again));
        } finally {
            BackendServer.start();
        }
    }

    /** The titles of 财经's top gallery (channel 4, category 3), once it shows its pictures. */
    static List<String> galleryTitles(TableTopActivity3 home) {
        AnalyticsTest.tapChannel(home, 3);
        View finance = page(home, "4");
        return galleryTitles(finance.findViewById(R.id.singleGallery), finance.findViewById(R.id.descText));
    }

    /** The titles a top gallery shows in turn, once it shows its pictures (the first one under it). */
    public static List<String> galleryTitles(Gallery gallery, TextView title) {
        waitFor("the top gallery", () -> gallery.isShown() && gallery.getChildCount() > 0 && title.length() > 0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            String item = ((NeteaseNews) gallery.getItemAtPosition(gallery.getSelectedItemPosition() + i)).getTitle();
            if (!titles.contains(item)) {
                titles.add(item);
            }
        }
        assertEquals(titles.get(0), title.getText().toString());
        return titles;
    }

    @Test
    public void eachChannelShowsItsPageByType() {
        TableTopActivity3 home = AppCatalogTest.startHome();

        // 头条 (news): the list with its top gallery; pull up loads the next 20, pull down refreshes.
        AnalyticsTest.tapChannel(home, 0);
        PullToRefreshListView headlines = (PullToRefreshListView) page(home, "1");
        List<String> expected = backendTitles("category_id", "1");
        waitFor("the headlines", () -> news(headlines).size() == 20);
        assertEquals(expected.subList(0, 20), titles(news(headlines)));
        Gallery gallery = headlines.findViewById(R.id.singleGallery);
        waitFor("the top gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
        pullUp(headlines);
        waitFor("the next page", () -> news(headlines).size() == expected.size());
        assertEquals(expected, titles(news(headlines)));
        pullDown(headlines);
        waitFor("the refreshed page", () -> news(headlines).size() == 20);

        // Tapping a news item opens it by its open_type (1: the article).
        View row = null;
        ListView rows = headlines.getRefreshableView();
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(expected.get(0))) {
                row = rows.getChildAt(i);
            }
        }
        row.performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NetEaseNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(expected.get(0), ((NeteaseNews) IntentObjectPool.getObjectExtra(article, "params_news_object", null)).getTitle());

        // 订阅 (subscription): the news of the official accounts.
        AnalyticsTest.tapChannel(home, 2);
        PullToRefreshListView feed = (PullToRefreshListView) page(home, "3");
        List<String> accounts = backendTitles("userid", "");
        waitFor("the subscription feed", () -> news(feed).size() == 20);
        assertEquals(accounts.subList(0, 20), titles(news(feed)));

        // 城市指南 (web page), added in the channel manager: its page loads the channel's address.
        ManageChannelsTest.touch(view(home, R.id.manageChannelBtn), MotionEvent.ACTION_DOWN, 0, 0);
        AllChannelActivity manager = startNext(home);
        GridView other = view(manager, R.id.otherGridView);
        waitFor("the other channels", () -> other.getAdapter().getCount() > 0);
        int guide = ManageChannelsTest.positionOf(other, "城市指南");
        other.performItemClick(ManageChannelsTest.childAt(other, guide), guide, guide);
        ManageChannelsTest.advance(500);
        view(manager, ResUtil.getViewId(manager, "closeBtn")).performClick();
        ManageChannelsTest.advance(1000);
        waitFor("the web channel", () -> AppStartTest.channelNames(home).contains("城市指南"));
        AnalyticsTest.tapChannel(home, AppStartTest.channelNames(home).indexOf("城市指南"));
        PullToRefreshWebView web = (PullToRefreshWebView) page(home, "7");
        waitFor("the web page", () -> shadowOf(web.getRefreshableView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web.getRefreshableView()).getLastLoadedUrl().endsWith("/files/guide.html"));
    }
}
