package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.phone.view.activity.AppListActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.AppWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The app catalog from the home's "add app" tile: add and remove apps; system apps stay. */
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
        System.out.println("Home tiles: " + visibleTexts(home));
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
}
