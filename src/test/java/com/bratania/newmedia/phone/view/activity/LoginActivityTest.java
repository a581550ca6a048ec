/*
 * Tests logging in through LoginActivity. openLogin walks from the settings' account row to the
 * login screen, passing through the account manager when one appears; enter fills the number and
 * password fields; loginButton finds the button by resource name. Successful logins are awaited
 * until the activity finishes, then checked against the current user in NMApplicationContext, the
 * stored user records and the result or next intent. Refused logins are checked by their alert
 * messages and the screens those alerts' positive buttons start, with backend users read from or
 * added to BackendServer's state.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetCurrent;
import com.bratania.newmedia.core.model.user.service.biz.UserSortListBSGet;
import com.bratania.newmedia.core.model.user.service.db.UserDBDeleteAll;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in with phone and password (LoginActivity, as the settings and the user centre's entries open it). */
public class LoginActivityTest extends AppTestCase {

    /**
     * The login screen as a person opens it from the settings' account row: at once on a phone
     * without saved accounts, else through the account manager's "add account" row.
     */
    static LoginActivity openLogin(Activity home) {
        Activity settings = ConfigurationActivityTest.openSettings(home);
        view(settings, ResUtil.getViewId(settings, "account_manager")).performClick();
        Activity next = startNext(settings);
        // When accounts are saved, the account row opens AccountManageActivity rather than the
        // login screen, so one more step is needed.
        if (next instanceof AccountManageActivity) {
            ListView accounts = view(next, R.id.listView);
            // The "add account" row is taken as the last row before the footers: with an adapter
            // count of 5 and one footer, add is 3. setSelection scrolls to it first so the row is
            // on screen to be clicked.
            int add = accounts.getAdapter().getCount() - accounts.getFooterViewsCount() - 1;
            accounts.setSelection(add);
            shownRow(accounts, add).performClick();
            next = startNext(next);
        }
        // Any other screen reached here makes the cast throw, failing the calling test.
        return (LoginActivity) next;
    }

    static void enter(LoginActivity login, String number, String password) {
        ((EditText) view(login, ResUtil.getViewId(login, "la_number_edit"))).setText(number);
        ((EditText) view(login, ResUtil.getViewId(login, "la_password_edit"))).setText(password);
    }

    static Button loginButton(LoginActivity login) {
        return view(login, ResUtil.getViewId(login, "la_login_button"));
    }

    /** The message of the alert on screen. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        assertTrue("alert not showing", dialog.isShowing());
        // String.valueOf turns a null message into "null" instead of throwing, so a polled
        // comparison simply fails and is retried.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void logsInWithPhoneAndPasswordAndSavesTheUser() throws Exception {
        LoginActivity login = openLogin(AppCatalogTest.startHome());
        enter(login, "13800000001", "reader123");
        Button button = loginButton(login);
        assertTrue(button.isEnabled());
        button.performClick();
        // The login request completes asynchronously, and the activity finishing marks its end.
        waitFor("login", () -> login.isFinishing());

        assertEquals(ResUtil.getString(login, "login_successful"), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals("100001", current.getServerId());
        // The session token must equal the one the backend keeps for user 100001.
        assertEquals(BackendServer.state().userById("100001").token, current.getToken());
        User stored = (User) new UserBSGetCurrent(login).syncExecute();
        assertNotNull(stored);
        assertEquals("reader", stored.getUserName());
        // The stored record keeps the password as typed, and the remember flag is set.
        assertEquals("reader123", stored.getPassword());
        assertTrue(stored.isRememberPassword());
        // The first entry of the sorted user list is the server id of the account just used.
        assertEquals("100001", ((List<?>) new UserSortListBSGet(login).syncExecute()).get(0));
    }

    @Test
    public void loginRunsThePendingAction() throws Exception {
        // Nobody has logged in on this device yet (the database outlives a test).
        new UserDBDeleteAll().syncExecute();
        // The user centre's favourites need a login first.
        UserCenterActivity centre = UserCenterTest.openCentre();
        // With nobody logged in, the favourites row starts LoginActivity instead of the favourites
        // screen.
        view(centre, ResUtil.getViewId(centre, "favorLayout")).performClick();
        LoginActivity login = startNext(centre);
        // A user name is accepted in the number field.
        enter(login, "editor", "editor123");
        loginButton(login).performClick();
        waitFor("login", () -> login.isFinishing());

        assertEquals("100002", NMApplicationContext.getInstance().getCurrentUser().getServerId());
        // Once logged in, the pending action continues: the favourites screen is started from the
        // login activity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyFavorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsShowTheirToasts() {
        LoginActivity login = openLogin(AppCatalogTest.startHome());
        enter(login, "", "reader123");
        // The button is disabled while a field is empty, but performClick still calls its
        // listener, so the toast naming the empty field can be checked.
        assertFalse(loginButton(login).isEnabled());
        loginButton(login).performClick();
        assertEquals(ResUtil.getString(login, "phone_number_is_empty"), lastToast());

        enter(login, "13800000001", "");
        assertFalse(loginButton(login).isEnabled());
        loginButton(login).performClick();
        assertEquals(ResUtil.getString(login, "password_is_empty"), lastToast());
        // Pending work is let finish before checking that no user was set.
        settle();
        assertNull(NMApplicationContext.getInstance().getCurrentUser());
    }

    @Test
    public void refusedLoginsShowTheirMessages() {
        LoginActivity login = openLogin(AppCatalogTest.startHome());

        // Wrong password: the alert offers the forgotten-password screen with the number.
        enter(login, "13800000001", "wrong-password");
        loginButton(login).performClick();
        waitFor("wrong password alert", () -> ResUtil.getString(login, "account_input_error").equals(alertMessage()));
        // The alert's positive button leads to ForgetPasswordActivity, carrying the typed number
        // under "userName".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals("13800000001", forget.getStringExtra("userName"));

        // Unknown number: the alert offers registration with the number.
        enter(login, "13911112222", "whatever1");
        loginButton(login).performClick();
        waitFor("unknown account alert",
                () -> ResUtil.getString(login, "account_not_exist").equals(alertMessage()));
        // For an unknown number, the positive button leads to registration with the number
        // prefilled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterStep01Activity.class.getName(), register.getComponent().getClassName());
        assertEquals("13911112222", register.getStringExtra(RegisterStep01Activity.DEFAULT_NUMBER));

        // Locked account.
        State.User locked = BackendServer.state().addUser("13911113333", "locked123");
        // The flag is set on the backend's record, so the server refuses this account with the
        // locked message.
        locked.set("locked", true);
        enter(login, "13911113333", "locked123");
        loginButton(login).performClick();
        waitFor("locked alert", () -> ResUtil.getString(login, "account_is_locked").equals(alertMessage()));
        // A refused login leaves the screen open and no current user.
        assertFalse(login.isFinishing());
        assertNull(NMApplicationContext.getInstance().getCurrentUser());
    }
}
