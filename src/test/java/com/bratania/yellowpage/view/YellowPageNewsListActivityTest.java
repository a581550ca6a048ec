/*
 * Follows a shop's news and ad buttons from the shop list into their lists and then their detail
 * screens, and drives the news list's pull-to-refresh by hand with touch events. The news list
 * shows 20 items per page, newest first. Pulling up past the footer appends the remaining 3
 * without moving the scroll position, and a pull-down at the top reloads only the first page.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.newmedia.phone.view.activity.NewsDetailActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboImageGalleryShownActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: a shop's news and its ads, opened from its row of the shop list. */
public class YellowPageNewsListActivityTest extends YellowPageTestCase {

    @Test
    public void aShopsNewsAndAdsOpenTheirDetails() {
        ShopListActivity shops = ShopListActivityTest.openIndustry("中餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(list) == 5);
        View jade = rowWith(list, id("ind_content_china"), "翠园酒家");

        jade.findViewById(id("NewsButton")).performClick();
        YellowPageNewsListActivity news = startNext(shops);
        ListView newsList = view(news, id("yellowpage_newslist"));
        waitForRows(newsList);
        // A full first page is 20 news items, with news 23 on top.
        assertEquals(20, count(newsList));
        View newest = row(newsList, 0);
        assertEquals("翠园酒家新闻23", ((TextView) newest.findViewById(id("yellowpage_news_title"))).getText().toString());
        newest.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row tap starts the detail screen with the news id as a string extra.
        assertEquals("723", detail.getStringExtra("newsId"));

        // The news list is finished and the shop list uncovered, so the same row view can start
        // the ads.
        news.finish(); // back to the shop list
        uncover(shops, null);
        jade.findViewById(id("advertiseButton")).performClick();
        ADListActivity ads = startNext(shops);
        // The ads sit in a second pull-to-refresh view with its own id.
        ListView adList = ((PullToRefreshListView) view(ads, id("yellowPagePullRefreshView2"))).getRefreshableView();
        waitForRows(adList);
        assertEquals(3, count(adList));
        View ad = row(adList, 0);
        assertEquals("翠园酒家优惠3", ((TextView) ad.findViewById(id("yellowpage_ad_title"))).getText().toString());
        // The gallery opens from a tap on the ad image, not from the row, and only the presence of
        // extras is checked.
        ad.findViewById(id("yellowpage_ad_iv")).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeiboImageGalleryShownActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getExtras() != null);
    }

    @Test
    public void pullingUpAddsTheNextPageUnderTheFirst() throws Exception {
        ShopListActivity shops = ShopListActivityTest.openIndustry("中餐");
        ListView list = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(list) == 5);
        rowWith(list, id("ind_content_china"), "翠园酒家").findViewById(id("NewsButton")).performClick();
        YellowPageNewsListActivity news = startNext(shops);
        ListView newsList = view(news, id("yellowpage_newslist"));
        waitForRows(newsList);

        // The person scrolls to the end of the list and drags it up past its footer.
        newsList.setSelection(19);
        shownRow(newsList, 19);
        PullToRefreshView pull = view(news, id("yellowPagePullRefreshView"));
        long now = android.os.SystemClock.uptimeMillis();
        // The steps are a down at y 400, a small move to 390, a long move to 100 and an up at 100,
        // which makes an upward drag of 300 pixels in all.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 390},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // Every event uses the same down and event time and x 100, and only the action and y
            // change.
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        // The 23 rows are the 20 of the first page plus the 3 of the second.
        waitFor("the next page", () -> count(newsList) == 23);
        // The list stays where the person scrolled it.
        assertTrue(visibleTexts(news).toString(), visibleTexts(news).contains("翠园酒家新闻4"));
        assertTrue(visibleTexts(news).toString(), !visibleTexts(news).contains("翠园酒家新闻23"));
        // Row 22 is the last appended row, news 1.
        newsList.setSelection(22);
        settle();
        assertTrue(visibleTexts(news).contains("翠园酒家新闻1"));

        // A pull-down at the top shows the first page again.
        newsList.setSelection(0);
        shownRow(newsList, 0);
        // A pull-down at row 0 replaces the list with the first page, so the count falls back from
        // 23 to 20 and news 23 is on top again.
        pullDown(pull);
        waitFor("the first page again", () -> count(newsList) == 20);
        assertEquals("翠园酒家新闻23", ((TextView) row(newsList, 0).findViewById(id("yellowpage_news_title"))).getText().toString());
    }
}
