/*
 * Checks the push settings screen reached from the settings screen. Each toggle of the main switch
 * must update the `push_setting` preferences and the `isPushStopped` flag in the `jpush_stub`
 * preferences. It must also show or hide the sound and vibration rows and reach the backend's
 * `pushEnabled` map, keyed by the device's identify. Sound and vibration are then toggled, and a
 * freshly opened screen must show all three stored values.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push settings from the settings screen: on/off reaches the push service and the backend; sound and vibration are kept. */
public class UserPushSetActivityTest extends AppTestCase {

    @Test
    public void switchingPushTellsThePushServiceAndTheBackendAndKeepsSoundAndVibration() {
        Context app = RuntimeEnvironment.getApplication();
        // The backend records push state under this device id, so it must equal the identify the
        // app reports.
        String device = newDeviceId();
        assertEquals(device, NMApplicationContext.getInstance().getIdentify());

        Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        Activity push = open(settings);
        CheckedTextView main = view(push, id("set_push_load"));
        assertTrue(main.isChecked());
        main.performClick();
        assertFalse(main.isChecked());
        // The default passed to `getBoolean` is the opposite of the expected value, so a missing
        // key fails the check just as a wrong value would.
        assertFalse(prefs().getBoolean("main", true));
        assertTrue(app.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getBoolean("isPushStopped", false));
        assertEquals(View.GONE, view(push, R.id.soundSettingLayout).getVisibility());
        // The backend hears of the change asynchronously. `pushEnabled` is null until then, which
        // `Boolean.FALSE.equals` treats as not yet.
        waitFor("the backend to hear push is off", () -> Boolean.FALSE.equals(pushEnabled(device)));

        main.performClick();
        assertTrue(prefs().getBoolean("main", false));
        assertFalse(app.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getBoolean("isPushStopped", true));
        assertEquals(View.VISIBLE, view(push, R.id.vibrateSettingLayout).getVisibility());
        waitFor("the backend to hear push is on", () -> Boolean.TRUE.equals(pushEnabled(device)));

        view(push, id("set_push_sound")).performClick();
        view(push, id("set_push_vibrate")).performClick();
        // One click each: sound ends off and vibrate ends on.
        assertFalse(prefs().getBoolean("sound", true));
        assertTrue(prefs().getBoolean("vibrate", false));

        // Back to the settings, and the push settings again.
        push.finish();
        uncover(settings, null);
        Activity again = open(settings);
        // A new activity has only the stored preferences to go on, so these checks show the values
        // were kept.
        assertTrue(((CheckedTextView) view(again, id("set_push_load"))).isChecked());
        assertFalse(((CheckedTextView) view(again, id("set_push_sound"))).isChecked());
        assertTrue(((CheckedTextView) view(again, id("set_push_vibrate"))).isChecked());
    }

    /** From the settings screen's push row. */
    private static Activity open(Activity settings) {
        // The settings screen's push row and the push screen's main switch share the id name
        // `set_push_load`.
        view(settings, id("set_push_load")).performClick();
        Activity push = startNext(settings);
        assertEquals(UserPushSetActivity.class, push.getClass());
        return push;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("push_setting", Context.MODE_PRIVATE);
    }

    private static Boolean pushEnabled(String device) {
        // The backend state's monitor is held for the read, so the lookup is made under the state
        // object's lock.
        synchronized (BackendServer.state()) {
            return BackendServer.state().pushEnabled.get(device);
        }
    }

    private static int id(String name) {
        // Ids are resolved against the application context, so no activity is needed.
        return ResUtil.getViewId(RuntimeEnvironment.getApplication(), name);
    }
}
