/*
 * Walks from the yellow pages home through the life categories to one category's industries. Each
 * industry row's "+" view adds that industry to home or removes it, and the test checks the saved
 * industry ids after each change. savedIds maps savedIndustries() to their ids, so the checks can
 * test membership and size. The second test fills home to twelve industries and checks that one
 * more is refused with the industry_add_limit alert. It then checks that a reopened home shows
 * twelve tiles and that the last tile's add view is gone.
 */
package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 3: life categories and their industries; adding an industry to home or removing it. */
public class CategoryActivityTest extends YellowPageTestCase {

    @Test
    public void industriesAreAddedToHomeAndRemoved() {
        MainActivity main = openYellowPages();
        view(main, id("all_category")).performClick();
        CategoryActivity categories = startNext(main);
        ListView lifeList = view(categories, id("industory_search"));
        waitForRows(lifeList);
        // The life category list shows three entries.
        assertEquals(3, lifeList.getAdapter().getCount());

        rowWith(lifeList, id("sub_text_china"), "生活服务").performClick();
        IndustrySearchActivity industries = startNext(categories);
        ListView list = view(industries, id("industory_search"));
        waitForRows(list);
        assertEquals(6, list.getAdapter().getCount());

        // Locksmith is not on home yet: "+" adds it; Housekeeping is: "+" removes it.
        rowWith(list, id("sub_text_china"), "开锁").findViewById(id("sub_add_content")).performClick();
        // 204 was not saved yet, so its "+" adds it.
        assertTrue(savedIds().contains("204"));
        rowWith(list, id("sub_text_china"), "家政").findViewById(id("sub_add_content")).performClick();
        // 201 was saved, so its "+" removes it; after one add and one remove, eight ids remain.
        assertTrue(!savedIds().contains("201"));
        assertEquals(8, savedIds().size());
    }

    @Test
    public void homeHoldsAtMostTwelveIndustries() {
        MainActivity main = openYellowPages();
        GridView grid = view(main, id("gridview"));
        waitFor("tiles", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // The "+" tile opens the life categories.
        MainActivityTest.tile(grid, grid.getAdapter().getCount() - 1).findViewById(id("add")).performClick();
        CategoryActivity categories = startNext(main);
        ListView lifeList = view(categories, id("industory_search"));
        waitForRows(lifeList);
        rowWith(lifeList, id("sub_text_china"), "餐饮美食").performClick();
        IndustrySearchActivity industries = startNext(categories);
        ListView list = view(industries, id("industory_search"));
        waitForRows(list);

        // These four adds bring the saved list to twelve, as the next check asserts.
        for (String name : new String[] {"面包", "咖啡", "茶餐厅", "甜品"}) {
            rowWith(list, id("sub_text_china"), name).findViewById(id("sub_add_content")).performClick();
        }
        assertEquals(12, savedIds().size());
        // A thirteenth add is refused: the alert shows industry_add_limit, the size stays 12 and
        // 108 is not saved.
        rowWith(list, id("sub_text_china"), "小吃").findViewById(id("sub_add_content")).performClick();
        assertEquals(industries.getString(string("industry_add_limit")), alertMessage());
        assertEquals(12, savedIds().size());
        assertTrue(!savedIds().contains("108"));

        // Home shows the twelve, without the "+" tile.
        MainActivity again = openYellowPages();
        GridView grid2 = view(again, id("gridview"));
        waitFor("tiles", () -> grid2.getAdapter() != null && grid2.getAdapter().getCount() > 1);
        assertEquals(12, grid2.getAdapter().getCount());
        // Tile 11 is the twelfth tile, and its add view is GONE.
        assertEquals(View.GONE, MainActivityTest.tile(grid2, 11).findViewById(id("add")).getVisibility());
    }

    /**
     * The ids keep the order of savedIndustries().
     */
    private static List<String> savedIds() {
        List<String> ids = new ArrayList<String>();
        for (IndustryCategory industry : savedIndustries()) {
            ids.add(industry.getIndustoryId());
        }
        return ids;
    }
}
