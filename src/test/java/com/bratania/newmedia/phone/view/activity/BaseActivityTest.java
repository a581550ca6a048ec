/*
 * One Robolectric test: with the device id cleared, opening the feedback list from settings makes
 * the fake backend refuse the request, and the screen shows the error_200 string as a toast.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A rule every screen has from BaseActivity: the message for a backend refusal. */
public class BaseActivityTest extends AppTestCase {

    @Test
    public void aRefusingBackendStatusShowsItsMessage() {
        Activity home = AppCatalogTest.startHome();
        // Without a device id the backend refuses the feedback list (status 200).
        Context app = RuntimeEnvironment.getApplication();
        // The device id is cleared before settings opens, so the later feedback request goes out
        // without one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Activity settings = ConfigurationActivityTest.openSettings(home);
        view(settings, ResUtil.getViewId(settings, "feedback")).performClick();
        Activity help = startNext(settings);
        FeedbackTest.clickText(help, help.getString(R.string.my_feedback));
        // This starts the feedback-list screen, whose request the backend refuses.
        startNext(help);
        // The toast may only appear after the backend answers, so the test polls for it.
        waitFor("the message", () -> app.getString(R.string.error_200).equals(lastToast()));
    }
}
