/*
 * Runs a keyword search from the home screen, then narrows it to a county picked through the
 * navigation bar, reusing the index and county helpers of the other tests. The county travels back
 * as a result. The county screen finishes, and the index screen then finishes with RESULT_OK and
 * the cityId extra. The search list then reloads with only the matching shop.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
/** Job 7: keyword search for shops, narrowed to a county chosen from the navigation bar. */
public class SearchActivityTest extends YellowPageTestCase {

    @Test
    public void keywordFindsShopsAndACountyNarrowsThem() {
        MainActivity main = openYellowPages();
        ((EditText) view(main, id("busness_id"))).setText("老");
        view(main, id("search_bar")).performClick();
        SearchActivity search = startNext(main);
        ListView list = ((PullToRefreshListView) view(search, id("mainPullRefreshView"))).getRefreshableView();
        waitFor("found", () -> count(list) == 2);
        // The header shows the result count in brackets, and it must agree with the 2 rows.
        assertTrue(visibleTexts(search).toString(), visibleTexts(search).contains("搜索列表-(2)"));
        shownAdPictures(view(search, id("ad")));

        // The navigation bar chooses a county (index → county list → back with it).
        search.findViewById(id("navigationBar")).performClick();
        IndexSearchActivity letters = startNext(search);
        CityChooseActivity counties = startNext(IndexSearchActivityTest.pick(letters, "C"));
        ListView countyList = view(counties, id("industory_search"));
        waitForRows(countyList);
        CityChooseActivityTest.choose(countyList, "Causeway Bay");
        // Reached from the search, choosing a county finishes the county screen instead of opening
        // a shop list as it does from the home.
        assertTrue(counties.isFinishing());
        // Once the index screen is back in front it finishes in turn and passes the county on as
        // its own result.
        uncover(letters, counties);
        assertTrue(letters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(letters).getResultCode());
        Intent chosen = shadowOf(letters).getResultIntent();
        // 3983 is the county id the search is expected to filter by.
        assertEquals("3983", chosen.getStringExtra("cityId"));
        uncover(search, letters);

        // The same list view is kept and only its rows change, from 2 to 1.
        waitFor("narrowed", () -> count(list) == 1);
        assertEquals("老正兴", ((TextView) row(list, 0).findViewById(id("ind_content_china"))).getText().toString());
    }
}
