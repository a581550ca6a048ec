/*
 * Robolectric tests for changing the password. open() goes from the home to settings and taps the
 * changePassword row, fill() types the three fields and taps submit, and account() creates a
 * backend user whose nickname ends in the phone's last four digits. The first test follows a good
 * change through logout to the login screen, the second walks each field check in turn, and the
 * third starts the screen with nobody signed in.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.alert;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.confirmAlert;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByServerId;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Change password (UserChangePasswordActivity, as the settings screen opens it). */
public class UserChangePasswordActivityTest extends AppTestCase {

    /** The screen from the settings' change-password row (shown while someone is signed in). */
    private static UserChangePasswordActivity open() {
        android.app.Activity settings = ConfigurationActivityTest.openSettings(AppCatalogTest.startHome());
        settings.findViewById(R.id.changePassword).performClick();
        // The settings row only appears while someone is signed in, so callers must log in before
        // open().
        return startNext(settings);
    }

    private static void fill(UserChangePasswordActivity screen, String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.curPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.newPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.confirmPassword)).setText(confirm);
        // Submit is clicked after all three fields are set, so each call checks one full set of
        // inputs.
        screen.findViewById(R.id.sumbit).performClick();
    }

    private static State.User account(String phone, String password) {
        State.User user = BackendServer.state().addUser(phone, password);
        user.set("phone", phone);
        // substring(7) of an eleven-digit phone keeps its last four digits: 13988880001 gives the
        // nickname 改密0001.
        user.set("nickname", "改密" + phone.substring(7));
        return user;
    }

    @Test
    public void changesThePasswordThenLogsOutToTheLoginScreen() throws Exception {
        State.User account = account("13988880001", "first123");
        logIn("13988880001", "first123");
        UserChangePasswordActivity screen = open();
        fill(screen, "first123", "second123", "second123");
        waitFor("changed", () -> screen.getString(R.string.change_password_success).equals(alert()));
        // The backend's record holds the new password once the success alert is up.
        assertEquals("second123", account.password);

        // Confirming the success alert is what finishes the screen and moves on to the login
        // screen.
        confirmAlert();
        waitFor("login screen", screen::isFinishing);
        assertNull(NMApplicationContext.getInstance().getCurrentUser());
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is pre-filled with the account's phone through the
        // LoginActivity.PARAM_DEFAULT_USERNAME extra.
        assertEquals("13988880001", IntentObjectPool.getStringExtra(next, LoginActivity.PARAM_DEFAULT_USERNAME));
        UserDBSGetByServerId stored = new UserDBSGetByServerId();
        stored.setServerId(account.id);
        // The local user record, looked up by server id, loses its stored password and its
        // remember flag.
        User saved = (User) stored.syncExecute();
        assertEquals("", saved.getPassword());
        assertFalse(saved.isRememberPassword());
        // The backend was told: the session's token no longer works.
        waitFor("logout reached the backend", () -> account.token == null);
    }

    @Test
    public void checksTheFieldsAndTheCurrentPassword() {
        State.User account = account("13988880002", "first123");
        logIn("13988880002", "first123");
        UserChangePasswordActivity screen = open();

        // Each call breaks exactly one rule and keeps the rest valid, so the alert names that
        // rule. The first five are read right after the click, with no wait.
        fill(screen, "", "second123", "second123");
        assertEquals("旧密码不能为空", alert());
        fill(screen, "first123", "", "second123");
        assertEquals("新密码不能为空", alert());
        // "abc" has 3 characters, below the 6 to 32 range.
        fill(screen, "first123", "abc", "abc");
        assertTrue(dialogTexts().contains("密码长度应为6到32个字符"));
        fill(screen, "first123", "second123", "");
        assertEquals("请再次输入密码", alert());
        fill(screen, "first123", "second123", "third1234");
        assertTrue(dialogTexts().contains("两次输入的新密码不一致,请重新输入"));
        fill(screen, "wrong123", "second123", "second123");
        // Only this case needs the backend's answer, so it waits for the dialog.
        waitFor("wrong current password", () -> dialogTexts().contains("当前密码错误，请重新输入"));
        // A wrong current password leaves the backend's password unchanged and the screen open.
        assertEquals("first123", account.password);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closesWhenNobodyIsLoggedIn() {
        // No screen opens it signed out (the settings hide their row then): the intent that row sends.
        NMApplicationContext.getInstance().setCurrentUser(null);
        // The activity is started directly with a bare intent and is already finishing when start
        // returns.
        assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), UserChangePasswordActivity.class)).isFinishing());
    }
}
