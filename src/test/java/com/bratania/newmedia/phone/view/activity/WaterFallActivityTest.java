/*
 * Opens the 随手拍 posts app from the home screen and checks its picture waterfall. The layout
 * `wfwa_parent_layout` holds one child per column, and each column holds cards. `cards` counts
 * across all columns and `card` picks one by column and index. Because cards appear on a timer,
 * `waitForCards` advances the main looper 300 ms per poll until the count matches. The test
 * expects 10 cards, then 12 after a pull-up at the bottom, and checks that tapping a picture
 * starts the gallery viewer.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboImageGalleryShownActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The picture waterfall of a posts app (app type 2, style 3: 随手拍): two columns, paging on by pull. */
public class WaterFallActivityTest extends AppTestCase {

    /** The cards of both columns (the waterfall adds one every 300 ms). */
    static int cards(WaterFallActivity fall) {
        ViewGroup columns = (ViewGroup) fall.findViewById(ResUtil.getViewId(fall, "wfwa_parent_layout"));
        int count = 0;
        // Sums the children of every column; for example, 5 and 5 give 10.
        for (int i = 0; i < columns.getChildCount(); i++) {
            count += ((ViewGroup) columns.getChildAt(i)).getChildCount();
        }
        return count;
    }

    static View card(WaterFallActivity fall, int column, int index) {
        ViewGroup columns = (ViewGroup) fall.findViewById(ResUtil.getViewId(fall, "wfwa_parent_layout"));
        return ((ViewGroup) columns.getChildAt(column)).getChildAt(index);
    }

    static void waitForCards(WaterFallActivity fall, int count) {
        waitFor(count + " cards", () -> {
            // Without moving the main looper's clock the timer never fires and the count never
            // grows. Since cards come one at a time, the count passes through each target value,
            // so an exact match is reachable.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return cards(fall) == count;
        });
    }

    @Test
    public void picturesFillTwoColumnsPageOnAndOpenFullSize() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "随手拍");
        WaterFallActivity fall = startNext(home);
        waitForCards(fall, 10);
        View first = card(fall, 0, 0);
        // Each card's tag is the news item it shows.
        assertEquals("街角咖啡馆的午后", ((WeiboNewsItem) first.getTag()).getText());
        assertEquals("城市快报", ((TextView) first.findViewById(ResUtil.getViewId(fall, "wfva_user_name"))).getText().toString());
        // Both columns are filled.
        assertTrue(((ViewGroup) card(fall, 0, 0).getParent()).getChildCount() > 0
                && ((ViewGroup) card(fall, 1, 0).getParent()).getChildCount() > 0);

        // Scrolled to the end, pulling up adds the older pictures.
        PullToRefreshScrollView pull = (PullToRefreshScrollView) fall.findViewById(
                ResUtil.getViewId(fall, "waterFallPullRefreshView"));
        // Scrolling by the content's full height reaches the bottom, where pulling up loads the
        // older pictures.
        pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
        settle();
        pullUp(pull);
        // The pull adds 2 cards to the first 10.
        waitForCards(fall, 12);

        // A picture opens in the picture viewer.
        first.findViewById(ResUtil.getViewId(fall, "wfva_news_image")).performClick();
        // The tap only records the intent in Robolectric; its target class is checked, but the
        // activity is not run.
        Intent shown = shadowOf(fall).getNextStartedActivity();
        assertEquals(WeiboImageGalleryShownActivity.class.getName(), shown.getComponent().getClassName());
    }
}
