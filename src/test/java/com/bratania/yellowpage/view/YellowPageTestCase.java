package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Yellow-page tests run in the wj distribution (res/raw/config app=wj, see pom.xml): the app
 * starts from its launcher and opens the yellow pages with a tap on the catalog's yellow-page
 * app (type 4).
 */
abstract class YellowPageTestCase extends AppTestCase {

    /** The yellow-page home, as a person opens it: the home's tile of the catalog's type-4 app (added first). */
    protected static MainActivity openYellowPages() {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, BackendServer.data().find("apps", "apptype", "4").optString("appname"));
        return startNext(home);
    }

    /** The industries saved on the home screen (table yellow_paper). */
    protected static List<IndustryCategory> savedIndustries() {
        try {
            return YPApplicationContext.getInstance().getDatabaseHelper().getIndustryCategory().queryForAll();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A view id by the name the yellow pages look it up with. */
    protected static int id(String name) {
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    protected static int string(String name) {
        return ResUtil.getStringId(RuntimeEnvironment.getApplication(), name);
    }

    /** Row i of the list's own adapter, as the list shows it once scrolled to. */
    protected static View row(AbsListView list, int i) {
        int position = position(list, i);
        list.setSelection(position);
        return shownRow(list, position);
    }

    /** Taps row i of the list's own adapter on screen (the list's item click). */
    protected static void tapRow(AbsListView list, int i) {
        row(list, i);
        tapRowAt(list, position(list, i));
    }

    /** The list position of row i of its own adapter (after a list's header rows). */
    private static int position(AbsListView list, int i) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + i : i;
    }

    /** The list's own adapter (without the header and footer rows of a pull-to-refresh list). */
    protected static Adapter items(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /** The number of rows the list's own adapter has (0 without one). */
    protected static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : items(list).getCount();
    }

    /** The row whose text view textId shows text. */
    protected static View rowWith(AbsListView list, int textId, String text) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            TextView view = row.findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Waits until the list has rows. */
    protected static void waitForRows(final AbsListView list) {
        waitFor("rows", () -> count(list) > 0);
    }

    /** The message of the alert on screen. */
    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("alert shown", true, dialog != null && dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
