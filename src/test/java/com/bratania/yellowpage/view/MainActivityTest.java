/*
 * Covers the home screen: tiles fetched on the first start and saved to the database, deletion
 * through the long-press edit mode, the search bar's empty-keyword alert, and which taps start
 * another screen. Started activities are read from the Robolectric shadow queue. Each
 * getNextStartedActivity call takes one intent off that queue, and null means nothing was started
 * since the last call. tile and tileNames are reused by ShopListActivityTest to find a home tile
 * by its name.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 1: the yellow-page home with its industry tiles. */
public class MainActivityTest extends YellowPageTestCase {

    @Test
    public void firstRunLoadsTilesFromTheBackendLaterRunsFromTheDatabase() {
        final MainActivity main = openYellowPages();
        final GridView grid = view(main, id("gridview"));
        // More than one item means industries are shown next to the + tile.
        waitFor("tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // The backend's home industries and the "+" tile.
        assertEquals(tileNames(grid).toString(), 9, grid.getAdapter().getCount());
        assertTrue(tileNames(grid).contains("中餐"));
        // There are eight saved rows against nine tiles, because the + tile is not stored.
        assertEquals(8, savedIndustries().size());

        // Long press: edit mode; the first tile's delete badge removes it.
        View first = tile(grid, 0);
        String removed = ((TextView) first.findViewById(id("categoryName"))).getText().toString();
        first.performLongClick();
        // The tile is looked up again after the long press, so the badge comes from the grid as it
        // is shown now.
        View badge = tile(grid, 0).findViewById(id("drop"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // Lets the deletion finish before the saved rows are counted again.
        settle();
        assertEquals(7, savedIndustries().size());

        // A later run reads the tiles from the database: the removed one stays away.
        MainActivity again = openYellowPages();
        GridView grid2 = view(again, id("gridview"));
        waitFor("tiles", () -> grid2.getAdapter() != null && grid2.getAdapter().getCount() > 1);
        List<String> names = tileNames(grid2);
        assertEquals(names.toString(), 8, grid2.getAdapter().getCount());
        assertTrue(names + " without " + removed, !names.contains(removed));
    }

    @Test
    public void searchBarNeedsAKeyword() {
        MainActivity main = openYellowPages();
        EditText key = view(main, id("busness_id"));
        // A keyword of blanks counts as no keyword, so the alert is expected and no activity is
        // started.
        key.setText("  ");
        view(main, id("search_bar")).performClick();
        assertEquals(main.getString(string("input_search_key")), alertMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        key.setText("翠园");
        view(main, id("search_bar")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The keyword reaches SearchActivity unchanged, as the key extra.
        assertEquals("翠园", next.getStringExtra("key"));
    }

    @Test
    public void tappingTheBackgroundOpensNothing() {
        MainActivity main = openYellowPages();
        view(main, id("all_category")).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The category check just before took its intent off the queue, so a null here is about
        // the background tap alone.
        view(main, id("main_L")).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static View tile(GridView grid, int position) {
        return row(grid, position);
    }

    /**
     * Reads every adapter item, the + tile included, scrolling each one into view through row.
     */
    static List<String> tileNames(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = tile(grid, i).findViewById(id("categoryName"));
            names.add(name.getText().toString());
        }
        return names;
    }
}
