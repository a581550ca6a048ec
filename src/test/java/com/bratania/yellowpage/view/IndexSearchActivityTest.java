/*
 * Opens the industry index from the home screen twice, once by letter and once by stroke count,
 * and compares the industry names each choice lists, in adapter order. pick is shared with the
 * county and search tests: it finds a grid cell by the label entry of the map its adapter holds,
 * taps it through tapRow, and returns the same index activity so a caller can pass it straight to
 * startNext. A letter without industries is checked by the no_data toast and an empty list.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 4: the industries by the first letter of their English name or the strokes of their name. */
public class IndexSearchActivityTest extends YellowPageTestCase {

    @Test
    public void industriesByLetterAndByStrokes() {
        MainActivity main = openYellowPages();
        view(main, id("letter_index")).performClick();
        IndexSearchActivity letters = startNext(main);
        IndustrySearchActivity byLetter = startNext(pick(letters, "B"));
        // The expected order is the order the adapter shows the rows, not a sorted one.
        assertEquals(List.of("面包", "书店"), names(byLetter));
        // Both screens above the home are finished before the home is uncovered, so that the
        // stroke search starts from the home again.
        byLetter.finish(); // back to the home
        letters.finish();
        uncover(main, null);

        view(main, id("stroke_search")).performClick();
        IndexSearchActivity strokes = startNext(main);
        // The stroke buttons are found by their tag, here the one tagged 4.
        view(strokes, id("strokeLinearLayout")).findViewWithTag("4").performClick();
        IndustrySearchActivity byStrokes = startNext(strokes);
        assertEquals(List.of("中餐", "火锅", "开锁", "书店"), names(byStrokes));

        // A shop list opens from a found industry.
        rowWith(view(byStrokes, id("industory_search")), id("sub_text_china"), "书店").performClick();
        ShopListActivity shops = startNext(byStrokes);
        // The shop list receives its industry only through this string extra, so the tapped row
        // must map to id 302.
        assertEquals("302", shops.getIntent().getStringExtra("industryId"));
    }

    @Test
    public void aLetterWithoutIndustriesSaysSo() {
        MainActivity main = openYellowPages();
        view(main, id("letter_index")).performClick();
        IndexSearchActivity letters = startNext(main);
        IndustrySearchActivity none = startNext(pick(letters, "X"));
        // The toast can come after an asynchronous load, so it is waited for and not checked at
        // once.
        waitFor("no data", () -> none.getString(string("no_data")).equals(lastToast()));
        assertEquals(0, count(view(none, id("industory_search"))));
    }

    /** Taps a letter of the index grid. */
    static IndexSearchActivity pick(IndexSearchActivity index, String label) {
        GridView grid = view(index, id("mygridview"));
        // Each grid item is a Map, and only its label entry is compared, so a cell without that
        // key never matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("label"))) {
                tapRow(grid, i);
                return index;
            }
        }
        throw new AssertionError("no letter " + label);
    }

    /**
     * Waits only until the first rows appear and then reads each row's sub_text_china text in
     * adapter order.
     */
    private static List<String> names(IndustrySearchActivity industries) {
        ListView list = view(industries, id("industory_search"));
        waitForRows(list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count(list); i++) {
            names.add(((android.widget.TextView) row(list, i).findViewById(id("sub_text_china"))).getText().toString());
        }
        return names;
    }
}
