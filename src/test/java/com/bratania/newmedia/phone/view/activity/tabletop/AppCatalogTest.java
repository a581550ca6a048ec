package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.phone.view.activity.AppListActivity;
import com.bratania.newmedia.phone.view.activity.MovementBrowserActivity;
import com.bratania.newmedia.phone.view.activity.SearchAppActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.AppWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app catalog from the home's "add app" tile: add and remove apps (also from its search); system apps stay. */
public class AppCatalogTest extends AppTestCase {

    static List<AppWidget> tiles(View root, List<AppWidget> found) {
        if (root instanceof AppWidget) {
            found.add((AppWidget) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tiles(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    static AppListActivity openCatalog(TableTopActivity3 home) {
        List<AppWidget> tiles = tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>());
        // The last tile adds apps.
        tiles.get(tiles.size() - 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        AppListActivity catalog = start(intent);
        ListView apps = catalog.findViewById(ResUtil.getViewId(catalog, "app_list_view"));
        waitFor("the catalog's apps", () -> apps.getAdapter().getCount() > 0);
        return catalog;
    }

    static void tap(AppListActivity catalog, String appName) {
        ListView apps = catalog.findViewById(ResUtil.getViewId(catalog, "app_list_view"));
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((AppItem) apps.getAdapter().getItem(i)).getAppName().equals(appName)) {
                apps.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no app " + appName);
    }

    static void back(AppListActivity catalog) {
        catalog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    static void showSort(AppListActivity catalog, String sortName) {
        ListView sorts = catalog.findViewById(ResUtil.getViewId(catalog, "catalog_list_view"));
        for (int i = 0; i < sorts.getAdapter().getCount(); i++) {
            if (((AppItem) sorts.getAdapter().getItem(i)).getAppName().equals(sortName)) {
                sorts.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no sort " + sortName);
    }

    static AppWidget tile(TableTopActivity3 home, String appName) {
        for (AppWidget tile : tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            if (visibleTexts(tile).contains(appName)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + appName);
    }

    @Test
    public void appsOpenThroughTheirLoginRuleAndTheServersPermission() {
        TableTopActivity3 home = HomeStartJobsTest.startHome();
        AppListActivity catalog = openCatalog(home);
        showSort(catalog, "生活服务");
        tap(catalog, "会员专区");
        tap(catalog, "内部通讯");
        back(catalog);
        waitFor("the new tiles", () -> visibleTexts(home).contains("内部通讯"));

        // A guest is asked to log in.
        tile(home, "会员专区").performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));

        // Signed in: 会员专区 opens; 内部通讯 is only for listed users, so the server's message shows.
        logIn("reader", "reader123");
        tile(home, "会员专区").performClick();
        Intent members = shadowOf(home).getNextStartedActivity();
        assertEquals(MovementBrowserActivity.class.getName(), members.getComponent().getClassName());
        android.app.Activity open = start(members);
        settle();
        assertFalse(open.isFinishing());
        open.finish();

        tile(home, "内部通讯").performClick();
        Intent internal = shadowOf(home).getNextStartedActivity();
        assertEquals(MovementBrowserActivity.class.getName(), internal.getComponent().getClassName());
        android.app.Activity denied = start(internal);
        waitFor("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有访问内部通讯的权限，请先开通会员专区", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(denied.isFinishing());
        // The server named 会员专区 for those without the right.
        Intent instead = shadowOf(denied).getNextStartedActivity();
        assertEquals(MovementBrowserActivity.class.getName(), instead.getComponent().getClassName());
        assertTrue(IntentObjectPool.getStringExtra(instead, "url").contains("members.html"));
    }

    @Test
    public void addAndRemoveAppsWhileSystemAppsStay() {
        TableTopActivity3 home = HomeStartJobsTest.startHome();
        AppListActivity catalog = openCatalog(home);
        tap(catalog, "电子报");
        assertEquals("不能删除", lastToast());
        tap(catalog, "图说");
        back(catalog);
        assertTrue(catalog.isFinishing());
        waitFor("the 图说 tile", () -> visibleTexts(home).contains("图说"));
        // Each app has one tile.
        List<String> names = new ArrayList<String>();
        for (AppWidget tile : tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            names.addAll(visibleTexts(tile));
        }
        assertEquals(new java.util.LinkedHashSet<String>(names).size(), names.size());
        assertTrue(names.contains("电子报"));
        assertTrue(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("300001"));

        AppListActivity again = openCatalog(home);
        tap(again, "图说");
        tap(again, "电子报");
        back(again);
        waitFor("the 图说 tile to go", () -> !visibleTexts(home).contains("图说"));
        assertTrue(visibleTexts(home).contains("电子报"));
        assertFalse(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("300001"));
    }

    @Test
    public void searchFindsAppsByNameOrDetailAndAddsOrRemovesThem() {
        TableTopActivity3 home = HomeStartJobsTest.startHome();
        AppListActivity catalog = openCatalog(home);
        ((ViewGroup) catalog.findViewById(ResUtil.getViewId(catalog, "rightLinearLayout"))).getChildAt(0).performClick();
        SearchAppActivity search = startNext(catalog);
        ((EditText) search.findViewById(ResUtil.getViewId(search, "search_edit_text"))).setText("图片");
        ListView found = search.findViewById(ResUtil.getViewId(search, "app_list_view"));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            names.add(((AppItem) found.getAdapter().getItem(i)).getAppName());
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("图说", "随手拍")), new java.util.HashSet<String>(names));

        int row = names.indexOf("随手拍");
        found.performItemClick(null, row, row);
        assertTrue(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("200002"));
        found.performItemClick(null, row, row);
        assertFalse(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("200002"));
        found.performItemClick(null, row, row);
        search.finish();
        back(catalog);
        waitFor("the 随手拍 tile", () -> visibleTexts(home).contains("随手拍"));
    }
}
