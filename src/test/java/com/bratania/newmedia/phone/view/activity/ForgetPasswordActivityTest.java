/*
 * Drives the forgotten-password screen against the in-process BackendServer, opening it from the
 * login screen with a phone number typed in. account creates a user on the backend, and
 * requestCode taps the code button and reads the code the backend recorded for the number. fill
 * types the code and both passwords. The tests then check enabled states, the alerts and toasts
 * for bad input, and the stored password. The last test stops the backend during a code request,
 * restarts it, and calls account again before asking a second time.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.alert;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.click;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.clickDialogButton;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.dialogTexts;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.named;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.string;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;

/** Forgot password (ForgetPasswordActivity, from the login screen): code, new password, log in. */
public class ForgetPasswordActivityTest extends AppTestCase {

    private static State.User account(String phone, String password) {
        // The User returned by addUser is read later: the reset test expects its password field to
        // hold the new password.
        State.User user = BackendServer.state().addUser(phone, password);
        user.set("phone", phone);
        // The nickname uses the digits from index 7 on, so phone needs at least 8 characters; for
        // 13977770001 it ends in 0001.
        user.set("nickname", "忘记" + phone.substring(7));
        return user;
    }

    /** The login screen's "forgot password" with the number typed in. */
    static ForgetPasswordActivity openFromLogin(String phone) {
        LoginActivity login = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        // The number is typed before tapping forgot password, and requestCode's enabled check
        // relies on the new screen starting with it as an 11-digit account.
        type(login, "la_number_edit", phone);
        click(login, "la_forget_password");
        return startNext(login);
    }

    private static String requestCode(ForgetPasswordActivity forget, String phone) {
        // The code button is enabled only for an 11-digit account, so this also shows the number
        // reached this screen.
        assertTrue(named(forget, "btn_get_inspect_code").isEnabled());
        click(forget, "btn_get_inspect_code");
        // The code is read after the sending toast, once the backend has recorded it under the
        // phone.
        waitFor("code sent", () -> string(forget, "verification_has_sending").equals(lastToast()));
        return BackendServer.state().smsCodes.get(phone);
    }

    private static void fill(ForgetPasswordActivity forget, String code, String password, String confirm) {
        type(forget, "editInspectCode", code);
        type(forget, "editPassWord", password);
        type(forget, "editSurePassWord", confirm);
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() {
        String phone = "13977770001";
        State.User user = account(phone, "before123");
        ForgetPasswordActivity forget = openFromLogin(phone);
        String code = requestCode(forget, phone);
        fill(forget, code, "after1234", "after1234");
        // Submit is enabled once code, password and confirmation are all filled.
        assertTrue(named(forget, "sumbit").isEnabled());
        click(forget, "sumbit");
        // On success a dialog shows the new-password-set message, and the backend user's password
        // has already changed.
        waitFor("reset", () -> dialogTexts().contains("新密码设置成功,请返回重新登录"));
        assertEquals("after1234", user.password);

        // The dialog's re-login button finishes this screen and starts the login screen.
        clickDialogButton("重新登录");
        assertTrue(forget.isFinishing());
        LoginActivity login = startNext(forget);
        type(login, "la_number_edit", phone);
        type(login, "la_password_edit", "after1234");
        click(login, "la_login_button");
        waitFor("login", login::isFinishing);
        // Logging in with the new password makes this backend user the current user.
        assertEquals(user.id, NMApplicationContext.getInstance().getCurrentUser().getServerId());
    }

    @Test
    public void checksTheFieldsAndTheCode() {
        String phone = "13977770002";
        State.User user = account(phone, "before123");
        ForgetPasswordActivity forget = openFromLogin(phone);

        // The code button works only with an 11-digit account.
        type(forget, "editAccount", "1397777");
        assertFalse(named(forget, "btn_get_inspect_code").isEnabled());
        type(forget, "editAccount", phone);
        String code = requestCode(forget, phone);

        // Each bad case gives its own alert, in this order: no password, too short (5 characters
        // against 6 to 16), no confirmation, then a mismatch.
        fill(forget, code, "", "after1234");
        // An empty password disables submit, yet the click below still shows the input_password
        // alert.
        assertFalse(named(forget, "sumbit").isEnabled());
        click(forget, "sumbit");
        assertEquals(string(forget, "input_password"), alert());
        fill(forget, code, "abc12", "abc12");
        click(forget, "sumbit");
        assertTrue(dialogTexts().contains("密码长度应为6到16个字符"));
        fill(forget, code, "after1234", "");
        click(forget, "sumbit");
        assertEquals(string(forget, "input_confirm_password_tips"), alert());
        fill(forget, code, "after1234", "after4321");
        click(forget, "sumbit");
        assertTrue(dialogTexts().contains("两次输入的新密码不一致,请重新输入"));

        // Any six-digit code but the real one: 111111, or 222222 when the real code is 111111.
        fill(forget, code.equals("111111") ? "222222" : "111111", "after1234", "after1234");
        click(forget, "sumbit");
        waitFor("wrong code", () -> string(forget, "verification_code_error").equals(lastToast()));
        assertEquals("before123", user.password);
        assertFalse(forget.isFinishing());
        // After the wrong code the password is unchanged, the screen stays, and nothing was
        // started.
        assertEquals(null, shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() {
        String phone = "13977770003";
        account(phone, "before123");
        ForgetPasswordActivity forget = openFromLogin(phone);
        // Stopping the backend makes the code request fail; finally restarts it even if the click
        // throws, so later tests have a server.
        BackendServer.stop();
        try {
            click(forget, "btn_get_inspect_code");
            settle();
        } finally {
            BackendServer.start();
        }
        // The test passes only if, after the failure, the code button is enabled again and a code
        // arrives.
        account(phone, "before123");
        requestCode(forget, phone);
    }
}
