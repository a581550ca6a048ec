/*
 * Checks how the catalog's channels apply login. With no saved user, opening the members' channel
 * from the home first starts LoginActivity. After a login through the AccountScreens type and
 * click helpers, the home starts the channel itself with checkPermission set. A channel without
 * the rule starts straight away even though nobody is logged in.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.click;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alvovik.hsb.AppTestCase;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.service.db.UserDBDeleteAll;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;

/** Login rules of the channels (apps) the catalog sends: a channel that needs login asks for it first. */
public class LoginRuleTest extends AppTestCase {

    @Test
    public void aChannelForMembersOpensOnlyAfterLogin() throws Exception {
        // Nobody has logged in on this device yet (the database outlives a test).
        new UserDBDeleteAll().syncExecute();
        Activity home = AppCatalogTest.startHome();

        AppCatalogTest.openApp(home, "会员专区");
        // peek leaves the intent queued, so startNext can still take it to create the login
        // activity.
        Intent asked = shadowOf(home).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        assertFalse(NMApplicationContext.getInstance().hasCurrentUser());

        LoginActivity login = startNext(home);
        type(login, "la_number_edit", "reader");
        type(login, "la_password_edit", "reader123");
        click(login, "la_login_button");
        waitFor("login", login::isFinishing);
        // The channel is started from the home, not from the login screen, once the login has
        // finished.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the channel opens after login", opened);
        assertNotEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // The channel's intent carries checkPermission set to true.
        assertTrue(opened.getBooleanExtra("checkPermission", false));
        settle();
    }

    @Test
    public void aChannelWithoutTheRuleOpensAtOnce() throws Exception {
        Activity home = AppCatalogTest.startHome();
        AppCatalogTest.openApp(home, "城市指南");
        // Here the first intent started from the home is already the channel, with no login screen
        // before it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull(opened);
        assertNotEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // Nobody is logged in, so the channel opened without any login.
        assertFalse(NMApplicationContext.getInstance().hasCurrentUser());
    }
}
