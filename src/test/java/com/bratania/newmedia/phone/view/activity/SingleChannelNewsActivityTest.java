/*
 * Tests the news app opened from the home's 财经频道 tile, which starts SingleChannelNewsActivity. One
 * test records the top gallery's titles while the backend runs, then reopens the channel with
 * BackendServer stopped and expects the same titles. The other checks that the pull-to-refresh
 * list's first news item and the gallery's selected picture each start NetEaseNewsDetailActivity,
 * with the tapped NeteaseNews passed through IntentObjectPool. news filters the list adapter down
 * to its NeteaseNews items.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.tabletop.ChannelPagesTest;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The single-channel news app (app type 7: 财经频道): its channel's news list and top gallery, each opening its article. */
public class SingleChannelNewsActivityTest extends AppTestCase {

    /**
     * Walks every adapter position and keeps the NeteaseNews items in order. Counts and indexes
     * below refer to this filtered list, not to adapter positions.
     */
    static List<NeteaseNews> news(ListView list) {
        List<NeteaseNews> found = new ArrayList<NeteaseNews>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NeteaseNews) {
                found.add((NeteaseNews) item);
            }
        }
        return found;
    }

    /** The top gallery comes back from its cache when the channel opens while the server can't be reached. */
    @Test
    public void theGalleryShowsFromItsCacheWhenTheServerIsDown() {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "财经频道");
        SingleChannelNewsActivity channel = startNext(home);
        List<String> shown = galleryTitles(channel);
        // More than one title is required, so the comparison with the cached gallery checks a real
        // list.
        assertTrue(shown.size() > 1);
        channel.finish();
        uncover(home, channel);

        // The server is restarted in finally, so a failed assert does not leave it stopped for
        // later tests.
        com.alvovik.hsb.backend.BackendServer.stop();
        try {
            AppCatalogTest.openApp(home, "财经频道");
            assertEquals(shown, galleryTitles(startNext(home)));
        } finally {
            com.alvovik.hsb.backend.BackendServer.start();
        }
    }

    private static List<String> galleryTitles(Activity channel) {
        return ChannelPagesTest.galleryTitles(view(channel, ResUtil.getViewId(channel, "singleGallery")),
                view(channel, ResUtil.getViewId(channel, "descText")));
    }

    @Test
    public void channelListsItsNewsAndGalleryAndOpensThem() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "财经频道");
        SingleChannelNewsActivity channel = startNext(home);
        ListView list = ((PullToRefreshListView) view(channel, ResUtil.getViewId(channel, "pullToRefreshScrollView")))
                .getRefreshableView();
        // Four NeteaseNews items must be present. The adapter can hold rows of other types too,
        // which is why positions are searched below.
        waitFor("the channel's news", () -> news(list).size() == 4);
        assertEquals("新股申购提示", news(list).get(0).getTitle());

        // A tap on the news row the list shows opens its article, with the channel's list for previous/next.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first news item's adapter position can differ from 0 when other rows come before
            // it. The loop therefore matches the item by identity and clicks that shown row.
            if (list.getAdapter().getItem(i) == news(list).get(0)) {
                shownRow(list, i).performClick();
                break;
            }
        }
        Intent article = shadowOf(channel).getNextStartedActivity();
        assertEquals(NetEaseNewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The tapped item travels through IntentObjectPool under params_news_object, and its
        // content id must match.
        assertEquals("1027", ((NeteaseNews) IntentObjectPool.getObjectExtra(article, "params_news_object", null)).getContentId());

        // The top gallery shows the channel's picture news; a tap opens the picture's article.
        SingleGallery gallery = view(channel, ResUtil.getViewId(channel, "singleGallery"));
        waitFor("gallery", () -> gallery.getAdapter().getCount() > 1);
        int selected = gallery.getSelectedItemPosition();
        NeteaseNews picture = (NeteaseNews) gallery.getAdapter().getItem(selected);
        // The selected picture must be a news item that the backend data marks with gallery 1. The
        // title serves as the failure message.
        assertEquals(picture.getTitle(), 1,
                com.alvovik.hsb.backend.BackendServer.data().find("news", "content_id", picture.getContentId()).optInt("gallery"));
        // performItemClick calls the gallery's item click handling directly for the selected view
        // and position, without a touch event.
        gallery.performItemClick(gallery.getSelectedView(), selected, gallery.getItemIdAtPosition(selected));
        Intent opened = shadowOf(channel).getNextStartedActivity();
        assertEquals(NetEaseNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(picture.getContentId(),
                ((NeteaseNews) IntentObjectPool.getObjectExtra(opened, "params_news_object", null)).getContentId());
    }
}
