/*
 * Drives the app from its launcher intent through the first-start guide, the splash and its cached
 * startup ad, opened push notifications and the crash handler, and checks each screen that gets
 * started. Tests chain activities by hand: an activity's started intent is read from its
 * Robolectric shadow, and the test itself starts it. openPush and tileNames are static so other
 * tests can reuse them. Conditions that depend on background work are polled with waitFor.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckedTextView;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.AppUnCaughtExceptionHandler;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;
import com.bratania.newmedia.phone.view.activity.GalleryCaptionActivity;
import com.bratania.newmedia.phone.view.activity.JpushDetailActivity;
import com.bratania.newmedia.phone.view.activity.StartupActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.AppWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, push and crash recovery, from the launcher against the backend stand-in. */
public class HomeStartJobsTest extends AppTestCase {

    @Test
    public void firstStartNeedsTheAgreementAndLaterStartsShowTheCachedStartupAd() {
        TableTopActivity3 home = start(launcherIntent());
        Activity guide = startNext(home);
        assertEquals(FristStartActivity.class, guide.getClass());
        CheckedTextView agree = view(guide, R.id.agreementCheck);
        assertTrue(agree.isChecked());
        // The agreement box starts ticked, so this click unticks it and the Enter click below must
        // leave the guide open.
        agree.performClick();
        assertFalse(agree.isChecked());
        view(guide, R.id.enterBtn).performClick();
        assertFalse("Enter works only while the box is ticked", guide.isFinishing());

        view(guide, R.id.agreementTv).performClick();
        // Tapping the agreement text starts the terms page, and getNextStartedActivity takes that
        // intent off the guide's queue of started intents.
        Intent terms = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), terms.getComponent().getClassName());

        // Ticking the box again lets Enter finish the guide and start the splash.
        agree.performClick();
        view(guide, R.id.enterBtn).performClick();
        assertTrue(guide.isFinishing());
        StartupActivity splash = startNext(guide);
        // The splash fetched the ads; the startup ad is cached for the next start.
        waitFor("the startup ad cache", () -> new java.io.File(
                com.bratania.newmedia.core.common.Config.PATH_CACHE_AD).list() != null
                && new java.io.File(com.bratania.newmedia.core.common.Config.PATH_CACHE_AD).list().length > 0);
        // A tap anywhere on the splash root closes it and uncovers the home.
        view(splash, R.id.root).performClick();
        assertTrue(splash.isFinishing());
        waitFor("the home's channels", () -> !AppStartTest.channelNames(home).isEmpty());

        // A later start shows the splash (no guide), with the cached ad's image.
        TableTopActivity3 again = start(launcherIntent());
        // Not a first start, so the home goes straight to the splash and not the guide.
        StartupActivity later = startNext(again);
        assertEquals(StartupActivity.class, later.getClass());
        // The ad image only gets a click listener once the cached ad is bound to it, so the test
        // polls for that listener.
        waitFor("the cached startup ad", () -> ((android.widget.ImageView) view(later, R.id.adImageView)).hasOnClickListeners());
        // Its link opens with the request parameter once.
        view(later, R.id.adImageView).performClick();
        assertOpenedAdPage(later);
    }

    /** A push opened as a person taps it: through the home that the receiver starts to the push's screen. */
    static Activity openPush(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The title and body are fixed; only the extra changes between callers and carries the
        // push's JSON (its type and ids).
        JPushInterface.openNotification(app, "城市指南", "周末去哪儿", extra);
        settle();
        // The receiver starts its activity on the Application, so the intent is read from the
        // Application's shadow and not an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the receiver opened nothing", opened);
        assertEquals(TableTopActivity3.class.getName(), opened.getComponent().getClassName());

        TableTopActivity3 home = start(opened);
        Intent detail = null;
        Intent next;
        // Drains every intent the home started, such as its splash, and keeps the last one that
        // targets the push screen, so the other intents cannot be mistaken for it.
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            if (JpushDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                detail = next;
            }
        }
        assertNotNull("the home did not open the push screen", detail);
        // The started push screen acts as a dispatcher: callers read the activity it starts next
        // from its shadow.
        return start(detail);
    }

    /** The names on the home's app tiles. */
    static List<String> tileNames(TableTopActivity3 home) {
        List<String> names = new ArrayList<String>();
        // Every AppWidget under the home's decor view is collected into the given list, and each
        // visible text of a tile is added, so a tile can add more than one name.
        for (AppWidget tile : AppCatalogTest.tiles(home.getWindow().getDecorView(), new ArrayList<AppWidget>())) {
            names.addAll(visibleTexts(tile));
        }
        return names;
    }

    @Test
    public void aFirstStartShowsTheSystemAppsAndOpensAnAppPushedToIt() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        // containsAll ignores order and any extra tiles, so only these two system apps must be
        // present.
        waitFor("the system apps' tiles", () -> tileNames(home).containsAll(Arrays.asList("电子报", "爆料")));

        Activity dispatcher = openPush("{\"type\":6,\"pid\":\"300001\"}");
        // Peeks so that the wait does not consume the intent that the next line asserts on.
        waitFor("the pushed app", () -> shadowOf(dispatcher).peekNextStartedActivity() != null);
        assertEquals(GalleryCaptionActivity.class.getName(),
                shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOpenedNotificationOpensItsScreenThroughTheHome() {
        String url = "http://127.0.0.1:18080/files/guide.html";
        // A type 4 push with an empty id and a url opens that url in the web browser; the intent
        // is expected to be started as soon as the dispatcher is started, so there is no wait
        // here.
        Activity dispatcher = openPush("{\"type\":4,\"id\":\"\",\"url\":\"" + url + "\"}");
        Intent web = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, IntentObjectPool.getStringExtra(web, "url"));
    }

    @Test
    public void anUncaughtErrorOffersTheRestart() {
        TableTopActivity3 home = start(launcherIntent());
        // appCrashHandler comes from AppTestCase and must be an instance of the app's own handler
        // class.
        Thread.UncaughtExceptionHandler handler = appCrashHandler;
        assertTrue(handler instanceof AppUnCaughtExceptionHandler);
        // The handler is called directly on the test thread, so no real exception escapes the
        // test.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        // String.valueOf turns a null message into the text "null", so the comparison fails and
        // polling goes on instead of throwing.
        waitFor("the crash dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ResUtil.getString(home, "application_crash").equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On the home's window (a device refuses a dialog on the Application).
        assertEquals(home, ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals(ResUtil.getString(home, "application_crash"),
                shadowOf(dialog).getMessage().toString());
        // The restart is offered on the dialog's negative button, labelled with the reboot string.
        assertEquals(ResUtil.getString(home, "reboot"),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
