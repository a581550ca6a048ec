/*
 * Drives the home's city button through the letter index into the county list, picks a county by
 * its shown name and checks the shop list that county opens. The static choose helper is shared
 * with SearchActivityTest and taps through tapRow, which scrolls the row into view before the item
 * click.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Job 5: choosing a county of the city lists its shops. */
public class CityChooseActivityTest extends YellowPageTestCase {

    @Test
    public void aChosenCountyListsItsShops() {
        MainActivity main = openYellowPages();
        view(main, id("city_choose_id")).performClick();
        IndexSearchActivity letters = startNext(main);
        CityChooseActivity counties = startNext(IndexSearchActivityTest.pick(letters, "C"));
        ListView list = view(counties, id("industory_search"));
        waitForRows(list);
        // Letter C lists three counties, which choose then scans by their sub_text_china label.
        assertEquals(3, count(list));
        choose(list, "Central");

        ShopListActivity shops = startNext(counties);
        // The shop rows live in the ListView inside the pull-to-refresh wrapper, and count reads
        // them through items, which leaves out the wrapper's header and footer rows.
        ListView shopList = ((PullToRefreshListView) view(shops, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("shops", () -> count(shopList) == 3);
        // The header pairs the county name with its shop count in brackets, so it is looked for
        // among all visible texts, and the whole set is printed when it is missing.
        assertTrue(visibleTexts(shops).toString(), visibleTexts(shops).contains("Central-(3)"));
        assertEquals("翠园酒家", ((TextView) row(shopList, 0).findViewById(id("ind_content_china"))).getText().toString());
    }

    /** Taps the county of that name. */
    static void choose(ListView list, String county) {
        // Each candidate is scrolled to by row, so rows off screen are found too, and the first
        // row with a matching label wins.
        for (int i = 0; i < count(list); i++) {
            if (county.equals(((TextView) row(list, i).findViewById(id("sub_text_china"))).getText().toString())) {
                tapRow(list, i);
                return;
            }
        }
        // No row carried the name, so the calling test fails here.
        throw new AssertionError("no county " + county);
    }
}
