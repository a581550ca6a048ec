/*
 * Places the device at a fixed point and opens the yellow pages. Once the home banner has a click
 * listener, the test taps it and checks the promotion's shop list before and after sorting by
 * distance. shopNames reads each row's name from position 1 up to count, so both checks compare
 * shop names only. Waiting for the tip bar to hide keeps the test from reading a list that is
 * still loading.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 2: the home banner opens the city promotion, whose shops can be ordered by distance. */
public class AdPromotionActivityTest extends YellowPageTestCase {

    @Test
    public void bannerOpensThePromotionOrderedByDistance() {
        ShopListActivityTest.locateAt(22.2770, 114.1730);
        MainActivity main = openYellowPages();
        View banner = view(main, id("ad"));
        waitFor("banner", banner::hasOnClickListeners);
        banner.performClick();
        AdPromotionActivity promotion = startNext(main);
        ListView list = ((PullToRefreshListView) view(promotion, id("mainPullRefreshView"))).getRefreshableView();
        // count is 5 while four names are expected, because shopNames skips position 0.
        waitFor("shops", () -> count(list) == 5);
        waitFor("the loaded list", () -> view(promotion, id("tipMessageBar")).getVisibility() != View.VISIBLE);
        assertTrue(visibleTexts(promotion).toString(), visibleTexts(promotion).contains("城市美食节-(4)"));
        assertEquals(List.of("翠园酒家", "福临门", "老正兴", "三联书店"), shopNames(list));

        // The sort button is found by scanning the window's touchables for that label, and every
        // match is clicked.
        for (View button : promotion.getWindow().getDecorView().getTouchables()) {
            if (button instanceof Button && "按距離排序".equals(((Button) button).getText().toString())) {
                button.performClick();
            }
        }
        // The list is read once the reload's tip is gone (the reload brings the list back to its top).
        waitFor("the sorted list", () -> view(promotion, id("tipMessageBar")).getVisibility() != View.VISIBLE);
        // The sort has applied once 福临门 heads the list.
        waitFor("nearest first", () -> shopNames(list).get(0).equals("福临门"));
        assertEquals(List.of("福临门", "老正兴", "翠园酒家", "三联书店"), shopNames(list));
    }

    private static List<String> shopNames(ListView list) {
        List<String> names = new ArrayList<String>();
        // Starting at 1 skips position 0; with a count of 5 this gives four names.
        for (int i = 1; i < count(list); i++) {
            names.add(((TextView) row(list, i).findViewById(id("ind_content_china"))).getText().toString());
        }
        return names;
    }
}
