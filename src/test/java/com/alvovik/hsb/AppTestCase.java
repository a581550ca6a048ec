package com.alvovik.hsb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvovik.hsb.backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Shared helper: logIn(username, password) signs in through the app's login service (UserBSLogin).
/**
 * Base of the app's tests: the app runs in Robolectric through its own manifest and
 * PGApplication, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /** The crash handler that the app's start (TableTopActivity3) installed in this test. */
    protected static Thread.UncaughtExceptionHandler appCrashHandler;

    private static final Thread.UncaughtExceptionHandler PRINT_CRASH = (thread, e) -> e.printStackTrace();

    /**
     * The app's crash handler shows its dialog from a thread of its own and waits there for a
     * restart that ends the process; in a test JVM a stray background failure would leave that
     * thread's looper behind and hang Robolectric's reset, so failures are printed instead
     * (again after each start()).
     */
    @Before
    public void keepCrashHandlerAside() {
        appCrashHandler = null;
        Thread.setDefaultUncaughtExceptionHandler(PRINT_CRASH);
    }

    private static void setCrashHandlerAside() {
        if (Thread.getDefaultUncaughtExceptionHandler() != PRINT_CRASH) {
            appCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(PRINT_CRASH);
    }

    /** Activities start() started in this test, destroyed after it (their mediators and timers go with them). */
    private static final List<org.robolectric.android.controller.ActivityController<?>> STARTED =
            new ArrayList<org.robolectric.android.controller.ActivityController<?>>();

    @org.junit.After
    public void destroyStartedActivities() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            org.robolectric.android.controller.ActivityController<?> controller = STARTED.get(i);
            try {
                controller.pause().stop();
            } catch (RuntimeException e) {
                // Already paused or stopped.
            }
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // Already destroyed by the test itself.
            }
        }
        STARTED.clear();
        COVERED.clear();
    }

    /** Runs the main looper until the condition holds (background services post to it). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                runMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
                // the app's clock runs on while the test waits, so delayed retries come due
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Signs in through the app's own login service (UserBSLogin, as LoginActivity does), so the
     * app is in the signed-in state; returns the current user.
     */
    protected static com.bratania.newmedia.core.model.user.User logIn(String username, String password) {
        com.bratania.newmedia.core.model.user.User user = new com.bratania.newmedia.core.model.user.User();
        user.setUserName(username);
        user.setPassword(password);
        try {
            Object status = new com.bratania.newmedia.core.model.user.service.biz.UserBSLogin(
                    RuntimeEnvironment.getApplication(), user, true).syncExecute();
            org.junit.Assert.assertEquals("login of " + username, "100", String.valueOf(status));
        } catch (Exception e) {
            throw new AssertionError("login of " + username, e);
        }
        settle();
        return com.bratania.newmedia.core.common.NMApplicationContext.getInstance().getCurrentUser();
    }

    /**
     * Runs the main looper's due tasks. A view that reposts itself until a timed animation ends
     * would run forever on the frozen clock, so the clock moves on by 10 ms after every 100 tasks.
     */
    protected static void runMainLooper() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 1; !looper.isIdle(); i++) {
            looper.runOneTask();
            if (i % 100 == 0) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
            }
        }
    }

    /** Lets background work finish and its results reach the screen. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            runMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        runMainLooper();
    }

    /** The intent the home screen's launcher icon sends. */
    protected static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            fail("no launcher activity in the manifest");
        }
        return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** Starts the activity an intent names, the way the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            STARTED.add(controller);
            T activity = controller.setup().get();
            setCrashHandlerAside();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the next activity that the given one asked for; the given one, unless it finished,
     * is paused before and stopped after, as Android does when a screen covers it.
     */
    protected static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        boolean covers = !from.isFinishing() && COVERED.add(from);
        if (covers) {
            instrumentation().callActivityOnPause(from);
        }
        T activity = start(next);
        if (covers) {
            instrumentation().callActivityOnStop(from);
        }
        return activity;
    }

    /** The screens paused and stopped under another (cover), until uncover. */
    private static final java.util.Set<Activity> COVERED =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Activity, Boolean>());

    /** The screen is covered by one it started: paused and stopped, as Android does. */
    protected static void cover(Activity screen) {
        if (COVERED.add(screen)) {
            instrumentation().callActivityOnPause(screen);
            instrumentation().callActivityOnStop(screen);
        }
    }

    private static android.app.Instrumentation instrumentation() {
        return ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /**
     * The screen that covered it closed: it is shown again, with the result of the screen it
     * started for a result (closed; null for one started without).
     */
    protected static void uncover(Activity screen, Activity closed) {
        COVERED.remove(screen);
        android.app.Instrumentation instrumentation = instrumentation();
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        if (closed != null) {
            // By the request code the screen asked with for that intent (the app-wide list of
            // started screens stays as it is, so nested screens may close in any order).
            shadowOf(screen).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        instrumentation.callActivityOnResume(screen);
        settle();
    }

    /** The home's quick menu, opened by its menu button. */
    protected static com.bratania.newmedia.phone.view.activity.TableTopMenuActivity openQuickMenu(Activity home) {
        view(home, R.id.actions).performClick();
        return startNext(home);
    }

    /** The screen that an entry of the home's quick menu opens (e.g. "usercenterLayout", "configLayout", "search"). */
    protected static <T extends Activity> T openFromQuickMenu(Activity home, String entry) {
        Activity menu = openQuickMenu(home);
        view(menu, menu.getResources().getIdentifier(entry, "id", menu.getPackageName())).performClick();
        return startNext(menu);
    }

    /**
     * Drags a finger down or up over the view, from one height to another (pixels from its top).
     * Robolectric's web view has no size and takes no touch (it has no engine), where a device's
     * fills the pull view's frame and takes the finger: over a pull-to-refresh page the frame takes
     * the finger for the drag and hands it to the page, so the pull view intercepts the moves as on
     * a device.
     */
    protected static void drag(View view, float fromY, float toY) {
        View web = view instanceof com.handmark.pulltorefresh.library.PullToRefreshBase ? ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view).getRefreshableView() : null;
        View frame = web instanceof android.webkit.WebView ? (View) web.getParent() : null;
        if (frame != null) {
            frame.setOnTouchListener((v, event) -> {
                web.dispatchTouchEvent(event);
                return true;
            });
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10,
                    android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        if (frame != null) {
            frame.setOnTouchListener(null);
        }
        settle();
    }

    /** Scrolls a pull-to-refresh list to its top, over its header rows, and pulls it down, for a refresh. */
    protected static void pullDown(View pull) {
        android.widget.AbsListView list = pulledList(pull);
        if (list != null && list.getCount() > edges(list, true) + edges(list, false)) {
            list.setSelection(0); // stops on the first row that can be selected; the finger scrolls on over the headers
            shownRow(list, edges(list, true));
            list.scrollListBy(-list.getHeight());
        }
        drag(pull, 10, pull.getHeight() - 10);
    }

    /** Scrolls a pull-to-refresh list to its end, over its last row and footer rows, and pulls it up, for its next page. */
    protected static void pullUp(View pull) {
        android.widget.AbsListView list = pulledList(pull);
        if (list != null && list.getCount() > edges(list, true) + edges(list, false)) {
            int last = list.getCount() - 1 - edges(list, false);
            list.setSelection(last); // footers can't be selected; the finger scrolls on over them
            shownRow(list, last);
            for (int i = 0; i < 10 && list.canScrollList(1); i++) { // a row may be taller than the list
                list.scrollListBy(list.getHeight());
            }
        }
        drag(pull, pull.getHeight() - 10, 10);
    }

    /** A list's header (or footer) rows, among them the pull-to-refresh list's loading rows. */
    private static int edges(android.widget.AbsListView list, boolean headers) {
        if (!(list instanceof android.widget.ListView)) {
            return 0;
        }
        return headers ? ((android.widget.ListView) list).getHeaderViewsCount() : ((android.widget.ListView) list).getFooterViewsCount();
    }

    private static android.widget.AbsListView pulledList(View pull) {
        return pull instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase ? (android.widget.AbsListView)
                ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) pull).getRefreshableView() : null;
    }

    /** The child view that a list or grid on screen shows for that adapter position, once laid out. */
    protected static View shownRow(android.widget.AbsListView list, int position) {
        waitFor("row " + position + " on screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // a frame is drawn
            return position - list.getFirstVisiblePosition() < list.getChildCount();
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row an AlertDialog's list (setItems) shows for that position. */
    protected static void tapDialogItem(android.app.AlertDialog dialog, int position) {
        tapRowAt(dialog.getListView(), position);
    }

    /** Taps the row that a list or grid on screen shows for that adapter position, as a finger does. */
    protected static void tapRowAt(android.widget.AbsListView list, int position) {
        list.performItemClick(shownRow(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Waits until an ad view (AdView2) shows its pictures; returns their flipper. */
    protected static android.widget.ViewFlipper shownAdPictures(View adView) {
        android.widget.ViewFlipper pictures = adView.findViewById(R.id.view_flipper);
        waitFor("the ad's pictures", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the ad view starts after 0.1 s
            return pictures.isShown() && pictures.getChildCount() > 0;
        });
        return pictures;
    }

    /** The screen opened the ad's page (the stand-in's guide.html), its link carrying the request parameter once. */
    protected static void assertOpenedAdPage(Activity screen) {
        Intent page = shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.bratania.newmedia.phone.view.activity.WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = com.bratania.android.common.intent.IntentObjectPool.getStringExtra(page, "url");
        org.junit.Assert.assertTrue(url, url.startsWith("http://127.0.0.1:18080/files/guide.html&param="));
        org.junit.Assert.assertEquals(url, url.indexOf("&param="), url.lastIndexOf("&param="));
    }

    /** Gives the phone a new device id (the app sends it as its identity) and returns it. */
    protected static String newDeviceId() {
        String device = "device-" + System.nanoTime();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(device);
        return device;
    }

    /** The first TextView under root (itself included) that shows exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity a tab host runs under the given id through its LocalActivityManager field "manager". */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T embedded(Activity host, String id) {
        try {
            java.lang.reflect.Field field = host.getClass().getDeclaredField("manager");
            field.setAccessible(true);
            T activity = (T) ((android.app.LocalActivityManager) field.get(host)).getActivity(id);
            assertNotNull("no embedded activity " + id + " in " + host.getClass().getSimpleName(), activity);
            return activity;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    /** The text of the latest toast; for a toast with its own view (MyToast), the text in that view. */
    protected static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (text == null && toast != null && toast.getView() != null) {
            List<String> texts = new ArrayList<String>();
            collect(toast.getView(), texts);
            text = texts.isEmpty() ? null : texts.get(0);
        }
        return text;
    }

    /** The texts a person sees on the activity's screen. */
    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in a view tree (a screen or a dialog). */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
