/*
 * Runs the app from its launcher intent and checks its start screens and channel strip. The first
 * test walks home, guide and splash in that order, asserting each screen's class and that each
 * finishes when its button is tapped, then prints what ends up on screen. The second signs in,
 * records the channel names, stops the backend and starts twice more, expecting the same names;
 * the finally block restarts the backend so later tests can reach it. channelNames reads the
 * labels of the strip's tabs.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;
import com.bratania.newmedia.phone.view.activity.StartupActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The app starts from its launcher, walks the first-run flow and shows the home (README's start command). */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensTheFirstStartScreen() {
        TableTopActivity3 home = start(launcherIntent());
        assertEquals(TableTopActivity3.class, home.getClass());
        Activity top = startNext(home);
        assertEquals(FristStartActivity.class, top.getClass());
        System.out.println("On top: " + top.getClass().getName());

        ViewFlipper flipper = view(top, R.id.fsa_flipper);
        // Jumping to the last guide page makes its texts the ones printed.
        flipper.setDisplayedChild(flipper.getChildCount() - 1);
        System.out.println("Guide: " + visibleTexts(top));
        view(top, R.id.enterBtn).performClick();
        assertTrue(top.isFinishing());
        Activity splash = startNext(top);
        assertEquals(StartupActivity.class, splash.getClass());
        view(splash, R.id.root).performClick();
        assertTrue(splash.isFinishing());

        // Channels arrive after the splash closes, so the strip is polled; settle lets the
        // remaining work finish before printing.
        waitFor("the channel strip", () -> channelNames(home).size() > 0);
        settle();
        System.out.println("On top: " + home.getClass().getName());
        System.out.println("Channels: " + channelNames(home));
        System.out.println("Screen: " + visibleTexts(home));
    }

    /** A signed-in user's channel strip survives starts while the server can't be reached. */
    @Test
    public void aSignedInUsersChannelsSurviveAStartWhileTheServerIsDown() {
        // The first start comes before logging in; the home started after logIn supplies the
        // channel names kept for comparison.
        AppCatalogTest.startHome();
        logIn("reader", "reader123");
        TableTopActivity3 home = AppCatalogTest.startHome();
        List<String> channels = channelNames(home);
        assertTrue(channels.toString(), channels.size() > 1);

        com.alvovik.hsb.backend.BackendServer.stop();
        try {
            // The second start shows what the first one's failed fetch left in the channel table.
            for (int i = 0; i < 2; i++) {
                assertEquals(channels, channelNames(AppCatalogTest.startHome()));
            }
        } finally {
            // The backend is restarted even when an assertion fails, since later tests need it
            // running.
            com.alvovik.hsb.backend.BackendServer.start();
        }
    }

    static List<String> channelNames(Activity home) {
        // Each child of the strip is one tab, in display order, so the list mirrors the order on
        // screen.
        LinearLayout strip = home.findViewById(R.id.channelListLayout);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The tab's text is the first child (TableTopActivity3 gives it a new id).
            TextView tv = (TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0);
            names.add(tv.getText().toString());
        }
        return names;
    }
}
