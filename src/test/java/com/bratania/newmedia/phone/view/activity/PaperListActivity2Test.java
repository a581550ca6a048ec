/*
 * Opens a publication channel from the home catalog and checks its issue grid. The test filters by
 * category, then by order, then taps an issue, and it also tries the separate search screen.
 * PaperListActivity2 and PaperSearchActivity both hold a PullToRefreshGridView under the same id
 * name, so issues() reads either one. Each filter choice opens its header, taps a row in the
 * dropdown list, and settles before the test waits for the grid to change.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A publication channel: issues in a grid with category and order filters, and issue search. */
public class PaperListActivity2Test extends AppTestCase {

    private static int id(String name) {
        // Ids are looked up against the application rather than a screen, so the same names work
        // for any activity here.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    /** The issue names the grid shows, in order (the adapter pads rows of three with hidden cells). */
    private static List<String> issues(Activity screen) {
        GridView grid = ((PullToRefreshGridView) screen.findViewById(id("pullToRefreshView"))).getRefreshableView();
        List<String> names = new ArrayList<String>();
        // The loop walks every adapter cell, hidden padding included, and keeps only cells whose
        // contentLayout is visible. For example, four issues in rows of three give six cells, two
        // of them skipped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View cell = shownRow(grid, i);
            if (cell.findViewById(id("contentLayout")).getVisibility() == android.view.View.VISIBLE) {
                names.add(((TextView) cell.findViewById(id("titleView"))).getText().toString());
            }
        }
        return names;
    }

    private static void choose(Activity screen, String header, int position) {
        screen.findViewById(id(header)).performClick();
        // This dropdown list is the one the header click just opened.
        ListView choices = screen.findViewById(id("searchListview"));
        tapRowAt(choices, position);
        // Settling lets the filter request start before waitFor begins polling the grid.
        settle();
    }

    @Test
    public void channelFiltersIssuesByCategoryAndOrder() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "生活周刊");
        final PaperListActivity2 channel = startNext(home);
        waitFor("the issues", () -> issues(channel).size() == 4);
        // With no order chosen, the newest issue comes first.
        assertEquals("newest first", "时政周刊 第2期", issues(channel).get(0));

        choose(channel, "categoryItem", 2);
        waitFor("the category", () -> issues(channel).size() == 2);
        assertEquals("生活", ((TextView) channel.findViewById(id("categoryName"))).getText().toString());
        assertEquals(java.util.Arrays.asList("生活周刊 第2期", "生活周刊 第1期"), issues(channel));

        // The second order choice reverses the list, so the first issue becomes the first to have
        // been published.
        choose(channel, "orderItem", 2);
        waitFor("the order", () -> issues(channel).get(0).equals("生活周刊 第1期"));
        assertEquals("最早发布", ((TextView) channel.findViewById(id("orderName"))).getText().toString());

        GridView grid = ((PullToRefreshGridView) channel.findViewById(id("pullToRefreshView"))).getRefreshableView();
        shownRow(grid, 0).performClick();
        SinglePageActivity page = startNext(channel);
        // The tapped cell is the first one after both filters, and its PaperInfo reaches
        // SinglePageActivity in the intent.
        assertEquals("9101", ((PaperInfo) page.getIntent().getSerializableExtra("paperInfo")).getServerId());
    }

    @Test
    public void searchFindsIssuesByName() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "生活周刊");
        final PaperListActivity2 channel = startNext(home);
        waitFor("the issues", () -> issues(channel).size() == 4);
        android.view.ViewGroup right = channel.findViewById(id("rightLinearLayout"));
        // The search button is taken as the last child of the right-hand layout rather than by an
        // id.
        right.getChildAt(right.getChildCount() - 1).performClick();
        final PaperSearchActivity search = startNext(channel);

        ((EditText) search.findViewById(R.id.searchInput)).setText(" 第2期 ");
        search.findViewById(R.id.searchBtn).performClick();
        waitFor("the hits", () -> issues(search).size() == 2);
        assertEquals(java.util.Arrays.asList("时政周刊 第2期", "生活周刊 第2期"), issues(search));

        ((EditText) search.findViewById(R.id.searchInput)).setText("月刊");
        search.findViewById(R.id.searchBtn).performClick();
        // The loading dialog shows at the click. Its dismissal marks the reply, since an empty
        // result leaves the item count unchanged.
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor("the reply", () -> !loading.isShowing());
        assertTrue(issues(search).isEmpty());
        GridView grid = ((PullToRefreshGridView) search.findViewById(id("pullToRefreshView"))).getRefreshableView();
        // An empty result sets the no-data image as the grid's background.
        assertEquals("the no-data image", R.drawable.no_data_img,
                org.robolectric.Shadows.shadowOf(grid.getBackground()).getCreatedFromResId());
    }
}
