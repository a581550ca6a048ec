/*
 * Exercises the home's app catalog and the apps added from it, through static helpers that other
 * tests call too. startHome brings the home up from the launcher, passing the first-start guide
 * when it appears and then the splash. openCatalog taps the last tile and waits for the list. tap
 * toggles an app row, and back sends the back key so the catalog saves before the home is
 * uncovered. tiles walks the view tree for AppWidgets, which hasTile and tile match by visible
 * text. The tests cover login and server permission, adding and removing apps with the saved
 * per-user config, and the catalog's search.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.phone.view.activity.AppListActivity;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;
import com.bratania.newmedia.phone.view.activity.MovementBrowserActivity;
import com.bratania.newmedia.phone.view.activity.SearchAppActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.AppWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app catalog from the home's "add app" tile: add and remove apps (also from its search); system apps stay. */
public class AppCatalogTest extends AppTestCase {

    /**
     * The walk is depth-first. An AppWidget is collected and never descended into, so widgets
     * nested inside one are not counted. The same list is filled and returned, so callers pass a
     * fresh one.
     */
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

    static AppListActivity openCatalog(Activity home) {
        // Tiles come back in view-tree order, which is why the last one found is the add tile.
        List<AppWidget> tiles = tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>());
        // The last tile adds apps.
        tiles.get(tiles.size() - 1).performClick();
        // peek checks the next started activity without consuming it, so startNext below can still
        // take it.
        assertEquals(AppListActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        AppListActivity catalog = startNext(home);
        ListView apps = catalog.findViewById(ResUtil.getViewId(catalog, "app_list_view"));
        // The list fills asynchronously; returning before it does would make position() see zero
        // rows.
        waitFor("the catalog's apps", () -> apps.getAdapter().getCount() > 0);
        return catalog;
    }

    /** The position of the app (or sort) of that name in the list, or -1. */
    static int position(ListView list, String name) {
        // The scan runs over adapter items rather than visible rows, so off-screen apps are found;
        // the first row with the name wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppItem) list.getAdapter().getItem(i)).getAppName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row the list shows for the app (or sort) of that name, scrolled to it first. */
    static void tapRow(ListView list, String name) {
        int i = position(list, name);
        // A missing name fails with the row's name instead of tapping position -1.
        if (i < 0) {
            throw new AssertionError("no row " + name);
        }
        list.setSelection(i);
        tapRowAt(list, i);
    }

    static void tap(AppListActivity catalog, String appName) {
        tapRow(catalog.findViewById(ResUtil.getViewId(catalog, "app_list_view")), appName);
    }

    /** Back from the catalog (it saves the apps chosen) to the home. */
    static void back(Activity home, AppListActivity catalog) {
        // The catalog's onKeyUp is called directly with a back key-up event; settle then lets the
        // save finish before the home is uncovered.
        catalog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        uncover(home, catalog);
    }

    static void showSort(AppListActivity catalog, String sortName) {
        // Sorts sit in a separate list; tapping one changes what app_list_view shows, as openApp's
        // loop relies on.
        tapRow(catalog.findViewById(ResUtil.getViewId(catalog, "catalog_list_view")), sortName);
    }

    static boolean hasTile(Activity home, String appName) {
        for (AppWidget tile : tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            // visibleTexts gives a list and contains needs an equal string, so a label that merely
            // includes appName does not match.
            if (visibleTexts(tile).contains(appName)) {
                return true;
            }
        }
        return false;
    }

    static AppWidget tile(Activity home, String appName) {
        for (AppWidget tile : tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            if (visibleTexts(tile).contains(appName)) {
                return tile;
            }
        }
        // Unlike hasTile, a missing tile fails the test rather than returning false.
        throw new AssertionError("no tile " + appName);
    }

    /** The home as a person reaches it from the launcher: the guide (on a first start) and the splash close on it. */
    public static TableTopActivity3 startHome() {
        TableTopActivity3 home = start(launcherIntent());
        // The home starts the next screen itself. On a first start that is the guide, whose enter
        // button leads on to the splash; otherwise the splash comes directly.
        Activity next = startNext(home);
        if (next instanceof FristStartActivity) {
            view(next, R.id.enterBtn).performClick();
            next = startNext(next);
        }
        view(next, R.id.root).performClick();
        // A non-empty channel strip marks the home as loaded; uncover then brings it back to the
        // front.
        waitFor("the channel strip", () -> !AppStartTest.channelNames(home).isEmpty());
        uncover(home, null);
        return home;
    }

    /**
     * Opens an app from the home as a person does: taps its tile; without one, adds it from the
     * catalog first (its row, in the first sort that lists it) and goes back to its new tile.
     */
    public static void openApp(Activity home, String appName) {
        // With a tile already present the catalog is skipped, so a second openApp for the same
        // name adds nothing.
        if (!hasTile(home, appName)) {
            AppListActivity catalog = openCatalog(home);
            ListView sorts = catalog.findViewById(ResUtil.getViewId(catalog, "catalog_list_view"));
            ListView apps = catalog.findViewById(ResUtil.getViewId(catalog, "app_list_view"));
            // The apps list is checked before any tap, so an app already listed needs none.
            // Otherwise sorts are tapped from 0 upward: an app in the third sort costs taps on
            // rows 0, 1 and 2.
            for (int i = 0; position(apps, appName) < 0; i++) {
                // Once every sort has been tried, the test fails here instead of reading past the
                // adapter.
                if (i == sorts.getAdapter().getCount()) {
                    throw new AssertionError("no app " + appName);
                }
                tapRowAt(sorts, i);
            }
            tap(catalog, appName);
            back(home, catalog);
            // The new tile appears only after the home reloads, so it is waited for before being
            // clicked.
            waitFor("the " + appName + " tile", () -> hasTile(home, appName));
        }
        tile(home, appName).performClick();
    }

    @Test
    public void appsOpenThroughTheirLoginRuleAndTheServersPermission() {
        TableTopActivity3 home = startHome();
        AppListActivity catalog = openCatalog(home);
        // Both apps are listed under 生活服务; tapping each adds it, and back saves both together.
        showSort(catalog, "生活服务");
        tap(catalog, "会员专区");
        tap(catalog, "内部通讯");
        back(home, catalog);
        waitFor("the new tiles", () -> visibleTexts(home).contains("内部通讯"));

        // A guest is asked to log in.
        tile(home, "会员专区").performClick();
        // get, not peek: the login request is consumed so that a later startNext does not pick it
        // up.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));

        // Signed in: 会员专区 opens; 内部通讯 is only for listed users, so the server's message shows.
        logIn("reader", "reader123");
        tile(home, "会员专区").performClick();
        Activity open = startNext(home);
        assertEquals(MovementBrowserActivity.class, open.getClass());
        settle();
        // The screen is still running after settle: for 会员专区 the server gave no refusal.
        assertFalse(open.isFinishing());
        open.finish();
        uncover(home, null);

        tile(home, "内部通讯").performClick();
        Activity denied = startNext(home);
        assertEquals(MovementBrowserActivity.class, denied.getClass());
        // The refusal arrives from the server after the screen has opened, so the dialog is polled
        // for.
        waitFor("the server's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您没有访问内部通讯的权限，请先开通会员专区", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the dialog closes the refused screen and starts another browser screen in its
        // place.
        assertTrue(denied.isFinishing());
        // The server named 会员专区 for those without the right.
        Intent instead = shadowOf(denied).getNextStartedActivity();
        assertEquals(MovementBrowserActivity.class.getName(), instead.getComponent().getClassName());
        assertTrue(IntentObjectPool.getStringExtra(instead, "url").contains("members.html"));
    }

    @Test
    public void addAndRemoveAppsWhileSystemAppsStay() {
        TableTopActivity3 home = startHome();
        AppListActivity catalog = openCatalog(home);
        tap(catalog, "电子报");
        // 电子报 cannot be removed: tapping it only raises this toast, and its tile remains, as
        // checked below.
        assertEquals("不能删除", lastToast());
        tap(catalog, "图说");
        back(home, catalog);
        assertTrue(catalog.isFinishing());
        waitFor("the 图说 tile", () -> visibleTexts(home).contains("图说"));
        // Each app has one tile.
        List<String> names = new ArrayList<String>();
        for (AppWidget tile : tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            names.addAll(visibleTexts(tile));
        }
        // A set has the same size as the list only when no name repeats, so a doubled tile fails
        // here.
        assertEquals(new java.util.LinkedHashSet<String>(names).size(), names.size());
        assertTrue(names.contains("电子报"));
        // The saved per-user app config must contain 300001 after this visit and no longer contain
        // it after the next one, where 图说 is removed.
        assertTrue(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("300001"));

        AppListActivity again = openCatalog(home);
        tap(again, "图说");
        // 电子报 is tapped again and still stays, as checked once 图说's tile is gone.
        tap(again, "电子报");
        back(home, again);
        waitFor("the 图说 tile to go", () -> !visibleTexts(home).contains("图说"));
        assertTrue(visibleTexts(home).contains("电子报"));
        assertFalse(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("300001"));
    }

    @Test
    public void searchFindsAppsByNameOrDetailAndAddsOrRemovesThem() {
        TableTopActivity3 home = startHome();
        AppListActivity catalog = openCatalog(home);
        ((ViewGroup) catalog.findViewById(ResUtil.getViewId(catalog, "rightLinearLayout"))).getChildAt(0).performClick();
        SearchAppActivity search = startNext(catalog);
        ((EditText) search.findViewById(ResUtil.getViewId(search, "search_edit_text"))).setText("图片");
        ListView found = search.findViewById(ResUtil.getViewId(search, "app_list_view"));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            names.add(((AppItem) found.getAdapter().getItem(i)).getAppName());
        }
        // Comparing sets ignores the order of the two matches.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("图说", "随手拍")), new java.util.HashSet<String>(names));

        // Three taps alternate add, remove, add; the config is checked after the first two, and
        // 随手拍 ends up added.
        tapRow(found, "随手拍");
        assertTrue(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("200002"));
        tapRow(found, "随手拍");
        assertFalse(UserConfig.instance().getAppItemConfigByUser(home,
                NMApplicationContext.getInstance().getCurrentUser()).contains("200002"));
        tapRow(found, "随手拍");
        // The search screen is finished by hand and the catalog uncovered; back from the catalog
        // then saves the addition.
        search.finish();
        uncover(catalog, null);
        back(home, catalog);
        waitFor("the 随手拍 tile", () -> visibleTexts(home).contains("随手拍"));
    }
}
