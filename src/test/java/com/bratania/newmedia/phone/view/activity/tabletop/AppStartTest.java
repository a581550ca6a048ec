package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alvovik.hsb.AppTestCase;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;

import org.junit.Test;

/** The app starts from its launcher and shows its first screen (README's start command). */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensTheFirstStartScreen() {
        Activity home = start(launcherIntent());
        assertEquals(TableTopActivity3.class, home.getClass());
        Activity top = startNext(home);
        assertEquals(FristStartActivity.class, top.getClass());
        System.out.println("On top: " + top.getClass().getName());
        System.out.println("Screen: " + visibleTexts(top));
    }
}
