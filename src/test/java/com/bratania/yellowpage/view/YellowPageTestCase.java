package com.bratania.yellowpage.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppJsonResolve;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Yellow-page tests run in the wj distribution (res/raw/config app=wj, see pom.xml): the app
 * starts from its launcher and opens the yellow pages the way a tap on the catalog's yellow-page
 * app (type 4) does.
 */
abstract class YellowPageTestCase extends AppTestCase {

    /** The yellow-page home, opened from the launcher screen with the catalog's type-4 app. */
    protected static MainActivity openYellowPages() {
        try {
            Activity home = start(launcherIntent());
            JSONArray catalog = new JSONArray().put(BackendServer.data().find("apps", "apptype", "4"));
            AppItem app = new AppJsonResolve().JSONResolve(home, catalog, false).get(0);
            Intent intent = AppItemUtil.getAppItemOpenIntent(home, app, false);
            MainActivity main = start(intent);
            // Forget what the launcher screen started on its own.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                continue;
            }
            return main;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** Row i of a list, as its adapter builds it. */
    protected static View row(AbsListView list, int i) {
        return items(list).getView(i, null, list);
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

    /** Pulls the list up for its next page. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView refresh) {
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(refresh)).onPullUpToRefresh(refresh);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the alert on screen. */
    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("alert shown", true, dialog != null && dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
