/*
 * Checks the home page's gallery, weather widget and quick menu against the backend's data by
 * starting the home and tapping through the screens it opens. The find helper walks a view tree
 * depth first to locate a widget by class. galleryTitle reads the gallery's caption and gives an
 * empty string until one exists, so waits can poll it. The weather test stops the backend part way
 * through and restarts it in a finally block, so a failed assertion cannot leave later tests
 * without a server.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.TableTopMenuActivity;
import com.bratania.newmedia.phone.view.activity.UserCenterActivity;
import com.bratania.newmedia.phone.view.activity.WeatherActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboEditorActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboSpeciesSelectActivity;
import com.bratania.newmedia.phone.view.widget.TableTopWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.WeatherWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home page's gallery, weather widget and quick menu. */
public class HomeWidgetsTest extends AppTestCase {

    /**
     * Depth first in child order, checking the root itself first; it returns the first match, or
     * null when nothing in the tree is of the type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, String id) {
        // The id is looked up by its resource name, so the name must belong to a TextView in the
        // activity's layout.
        return ((TextView) activity.findViewById(ResUtil.getViewId(activity, id))).getText().toString();
    }

    /**
     * The gallery steps to its next picture every 5 s while the home is shown, not under the
     * splash; Robolectric's own idle runs a step and its fling to the end.
     */
    @Test
    public void theGalleryStepsEveryFiveSecondsWhileTheHomeIsShown() throws InterruptedException {
        TableTopActivity3 home = start(launcherIntent());
        // A fresh start goes through the guide; its box starts ticked, so a single Enter click is
        // enough.
        FristStartActivity first = startNext(home);
        view(first, R.id.enterBtn).performClick();
        Activity splash = startNext(first);
        waitFor("the gallery's first title", () -> galleryTitle(home).length() > 0);
        String firstTitle = galleryTitle(home);
        // The wait is half a second past the 5 s step period, so one step is due when the looper
        // is idled.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // The splash still covers the home, so the gallery must not have stepped.
        assertEquals("under the splash", firstTitle, galleryTitle(home));

        // Closing the splash uncovers the home, and from then on the timer may step.
        view(splash, R.id.root).performClick();
        uncover(home, null);
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(firstTitle, galleryTitle(home));
    }

    /**
     * A finger that lands on the gallery and scrolls the home's list (which takes the touch from
     * the gallery) leaves the gallery stepping on.
     */
    @Test
    public void theGalleryStepsOnAfterAScrollThatStartsOnIt() throws InterruptedException {
        TableTopActivity3 home = AppCatalogTest.startHome();
        waitFor("the gallery's first title", () -> galleryTitle(home).length() > 0);
        // The gallery is taken from the first TableTopWidget in the window.
        View gallery = find(home.getWindow().getDecorView(), TableTopWidget.class).getSingleGallery();
        View list = gallery;
        // Climbs from the gallery to the ListView that holds it, the view that takes the touch
        // away once it scrolls.
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        int[] galleryAt = new int[2];
        int[] listAt = new int[2];
        gallery.getLocationInWindow(galleryAt);
        list.getLocationInWindow(listAt);
        // Gallery centre in the list's coordinates: with the gallery at window y 300, the list at
        // 100 and a gallery height of 200, y is 300 - 100 + 100 = 300.
        float y = galleryAt[1] - listAt[1] + gallery.getHeight() / 2f;
        String title = galleryTitle(home);
        // The drag moves 20 pixels upward, which is enough for the list to take the touch.
        drag(list, y, y - 20); // a short scroll, which leaves the gallery on screen
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(title, galleryTitle(home));
    }

    static String galleryTitle(Activity home) {
        TableTopWidget widget = find(home.getWindow().getDecorView(), TableTopWidget.class);
        // Both the widget and its caption may be missing before layout, and either case gives the
        // empty string.
        TextView title = widget == null ? null : widget.findViewById(ResUtil.getViewId(home, "descText"));
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void theWeatherWidgetAndScreenShowTheBackendsCitiesAndDays() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        WeatherWidget widget = find(home.getWindow().getDecorView(), WeatherWidget.class);
        // The weather line's exact spacing must match, since contains compares whole texts.
        waitFor("the weather line", () -> visibleTexts(widget).contains("晴  3-14℃"));
        assertTrue(visibleTexts(widget).contains("西安"));
        widget.performClick();
        WeatherActivity weather = startNext(home);
        // The current city (西安) first, with three days.
        assertEquals("西安", text(weather, "city_name"));
        assertEquals("3/14℃", text(weather, "temp"));
        assertEquals("2/12℃", text(weather, "temp1"));
        assertEquals("1/9℃", text(weather, "temp2"));
        ListView cities = weather.findViewById(ResUtil.getViewId(weather, "weather_list_view"));
        // Three cities, with the current one at row 0.
        assertEquals(3, cities.getAdapter().getCount());
        // Row 1 is 上海, and tapping it switches the screen's shown city and days to it.
        tapRowAt(cities, 1);
        assertEquals("上海", text(weather, "city_name"));
        assertEquals("多云", text(weather, "condition"));
        assertEquals("20/24℃", text(weather, "temp1"));
        // Back with 上海: the home's widget shows it.
        weather.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(weather.isFinishing());
        // Passes the finishing weather screen, unlike the other calls that pass null.
        uncover(home, weather);
        waitFor("the chosen city", () -> visibleTexts(widget).contains("上海"));

        // The server can't be reached on the next refresh: no data.
        com.alvovik.hsb.backend.BackendServer.stop();
        try {
            // A pull-down on the home's main scroll asks for a fresh weather update, which fails
            // now that the server is stopped.
            pullDown(view(home, R.id.mainScroll));
            waitFor("the weather failure", () -> visibleTexts(widget).contains("获取天气失败"));
            widget.performClick();
            // Tapping the widget with no data still starts the weather screen, which then shows
            // the no-data alert.
            startNext(home);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("无天气数据", shadowOf(alert).getMessage().toString());
        } finally {
            com.alvovik.hsb.backend.BackendServer.start();
        }

        // The next start shows 上海 again.
        TableTopActivity3 again = start(launcherIntent());
        // Not a first start, so the next activity is the splash, and tapping its root shows the
        // home.
        view(startNext(again), R.id.root).performClick();
        // The widget is looked up again on each poll because it may not exist yet in the new home.
        waitFor("the kept city", () -> find(again.getWindow().getDecorView(), WeatherWidget.class) != null
                && visibleTexts(find(again.getWindow().getDecorView(), WeatherWidget.class)).contains("上海"));
    }

    @Test
    public void theQuickMenuOpensFromTheHomeAndAsksForLoginWhereNeeded() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        TableTopMenuActivity menu = openQuickMenu(home);

        // A guest: 爆料, publish and messages ask for the login.
        for (String entry : new String[] { "baoliaoLayout", "publishLayout", "messagesLayout" }) {
            menu.findViewById(ResUtil.getViewId(menu, entry)).performClick();
            Intent login = shadowOf(menu).getNextStartedActivity();
            assertEquals(entry, LoginActivity.class.getName(), login.getComponent().getClassName());
        }

        // The user centre entry closes the menu and opens the user centre even for a guest.
        menu.findViewById(ResUtil.getViewId(menu, "usercenterLayout")).performClick();
        assertTrue(menu.isFinishing());
        UserCenterActivity centre = startNext(menu);
        assertTrue(visibleTexts(centre).contains(centre.getString(R.string.mine_text)));

        // Signed in, the entries open at once.
        centre.finish();
        uncover(home, null);
        // Once signed in, the same entries open their screens without asking for a login.
        logIn("reader", "reader123");
        TableTopMenuActivity again = openQuickMenu(home);
        again.findViewById(ResUtil.getViewId(again, "baoliaoLayout")).performClick();
        Intent editor = shadowOf(again).getNextStartedActivity();
        assertEquals(WeiboEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The 爆料 editor is opened with model id 43.
        assertEquals("43", IntentObjectPool.getStringExtra(editor, "modelid"));
        again.finish();
        uncover(home, null);
        // A new menu is opened for each entry because a finished menu cannot be tapped again.
        TableTopMenuActivity third = openQuickMenu(home);
        third.findViewById(ResUtil.getViewId(third, "publishLayout")).performClick();
        assertEquals(WeiboSpeciesSelectActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
