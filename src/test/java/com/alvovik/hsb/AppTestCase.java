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
     * (Gallery's fling, e.g. the home's auto-advancing gallery) would run forever on the frozen
     * clock, so the clock moves on by 10 ms after every 100 tasks.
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

    /** Starts the next activity that the given one asked for. */
    protected static <T extends Activity> T startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        return start(next);
    }

    /** The screen is covered by one it started: paused and stopped, as Android does. */
    protected static void cover(Activity screen) {
        instrumentation().callActivityOnPause(screen);
        instrumentation().callActivityOnStop(screen);
    }

    private static android.app.Instrumentation instrumentation() {
        return ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /**
     * The screen that covered it closed: it is shown again, with the result of the screen it
     * started for a result (closed; null for one started without).
     */
    protected static void uncover(Activity screen, Activity closed) {
        android.app.Instrumentation instrumentation = instrumentation();
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        if (closed != null) {
            org.robolectric.shadows.ShadowActivity.IntentForResult asked;
            do {
                asked = shadowOf(screen).getNextStartedActivityForResult();
                assertNotNull("not started for a result: " + closed.getIntent(), asked);
            } while (!new Intent.FilterComparison(asked.intent).equals(new Intent.FilterComparison(closed.getIntent())));
            shadowOf(screen).callOnActivityResult(asked.requestCode, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
        instrumentation.callActivityOnResume(screen);
        settle();
    }

    /** The child view that a list or grid on screen shows for that adapter position, once laid out. */
    protected static View shownRow(android.widget.AbsListView list, int position) {
        waitFor("row " + position + " on screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // a frame is drawn
            return position - list.getFirstVisiblePosition() < list.getChildCount();
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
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
