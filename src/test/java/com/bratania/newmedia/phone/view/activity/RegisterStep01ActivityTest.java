/*
 * Tests registration by phone from the login screen. Step 1 takes a number, asks the backend for
 * an SMS code and checks it; step 3 then takes a nickname and password and creates the account.
 * passStep1 reads the code the backend stored for the number, so tests reach step 3 without a real
 * message. Checks look at the backend's state for accounts and codes, and at the application
 * context for the logged-in user.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetCurrent;
import com.bratania.newmedia.core.model.user.service.db.UserDBDeleteAll;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;

/** Register by phone: RegisterStep01Activity (number and SMS code) → RegisterStep03Activity. */
public class RegisterStep01ActivityTest extends AppTestCase {

    /** Step 1 for the number: code requested, read from the backend, typed and checked. */
    static RegisterStep03Activity passStep1(RegisterStep01Activity step1, String phone) {
        // Step 1 runs in this order: number, code request, awaited sending toast, the stored code,
        // and the next-step button.
        type(step1, "rs1_phone_edit", phone);
        click(step1, "get_videry");
        // The toast is awaited before smsCodes is read; the code is looked up there by the number
        // just typed.
        waitFor("code sent", () -> string(step1, "verification_has_sending").equals(lastToast()));
        type(step1, "vider_number", BackendServer.state().smsCodes.get(phone));
        click(step1, "rs1_next_step");
        // The next screen starts only after the code check, so the test waits for it instead of
        // starting it at once.
        waitFor("step 3", () -> shadowOf(step1).peekNextStartedActivity() != null);
        RegisterStep03Activity step3 = startNext(step1);
        // The number travels to step 3 as the phonenumber extra, read through IntentObjectPool.
        assertEquals(phone, IntentObjectPool.getStringExtra(step3.getIntent(), "phonenumber"));
        return step3;
    }

    /** The sign-up screen as the login screen's register button opens it. */
    static RegisterStep01Activity openRegister() {
        LoginActivity login = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        login.findViewById(R.id.registerButton).performClick();
        return startNext(login);
    }

    static void fill(RegisterStep03Activity step3, String nickname, String password, String confirm) {
        type(step3, "rs3_nick_name", nickname);
        type(step3, "rs3_password", password);
        type(step3, "rs3_sure_password", confirm);
    }

    @Test
    public void registersFromTheLoginScreenOfAChannelForMembersAndOpensIt() throws Exception {
        // Nobody has logged in on this device yet (the database outlives a test).
        new UserDBDeleteAll().syncExecute();
        Activity home = AppCatalogTest.startHome();
        // Opening the members channel with nobody logged in brings up the login screen, where
        // registration starts; the channel opens only after registration succeeds.
        AppCatalogTest.openApp(home, "会员专区");
        LoginActivity login = startNext(home);
        login.findViewById(R.id.registerButton).performClick();
        RegisterStep01Activity step1 = startNext(login);
        String phone = "13966660001";
        RegisterStep03Activity step3 = passStep1(step1, phone);

        fill(step3, "新读者", "fresh1234", "fresh1234");
        click(step3, "rs1_next_step");
        // Registration both creates the account and logs it in; the success dialog is checked once
        // everything has settled.
        waitFor("logged in", () -> NMApplicationContext.getInstance().hasCurrentUser());
        settle();
        assertTrue(dialogTexts().contains("恭喜，您已注册成功！"));

        // The account is stored with the phone number as its name. The local current user must
        // carry its server id and token, and the user read back through UserBSGetCurrent must
        // carry the same id.
        State.User account = BackendServer.state().userByName(phone);
        assertEquals("新读者", account.get("nickname"));
        assertEquals("fresh1234", account.password);
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals(account.id, current.getServerId());
        assertEquals(account.token, current.getToken());
        assertEquals(account.id, ((User) new UserBSGetCurrent(step3).syncExecute()).getServerId());

        // "Start" closes the registration screens; the login screen hears of it and opens the channel.
        clickDialogButton("开始体验");
        settle();
        assertTrue(step3.isFinishing());
        assertTrue(step1.isFinishing());
        // Once the registration screens are gone, the login screen starts the members page: a
        // MovementBrowserActivity whose url extra names members.html.
        uncover(login, step1);
        Activity members = startNext(login);
        assertEquals(MovementBrowserActivity.class, members.getClass());
        assertTrue(IntentObjectPool.getStringExtra(members.getIntent(), "url").contains("members.html"));
        assertFalse(members.isFinishing());
    }

    @Test
    public void step1ChecksNumberCodeAndTerms() {
        RegisterStep01Activity step1 = openRegister();
        click(step1, "get_videry");
        // With no number, the app alerts without asking the backend. A number already registered
        // and a 7-digit one come back as toasts, so those are awaited.
        assertEquals(step1.getString(R.string.input_phone_number_tips), alert());
        type(step1, "rs1_phone_edit", "13800000001");
        click(step1, "get_videry");
        waitFor("registered", () -> step1.getString(R.string.number_has_registered).equals(lastToast()));
        type(step1, "rs1_phone_edit", "1380000");
        click(step1, "get_videry");
        waitFor("bad number", () -> step1.getString(R.string.phone_number_input_error).equals(lastToast()));

        String phone = "13966660002";
        type(step1, "rs1_phone_edit", phone);
        click(step1, "get_videry");
        waitFor("code sent", () -> string(step1, "verification_has_sending").equals(lastToast()));
        String code = BackendServer.state().smsCodes.get(phone);
        // Picks a code sure to differ from the real one: 222222 if the backend sent 111111,
        // otherwise 111111.
        type(step1, "vider_number", code.equals("111111") ? "222222" : "111111");
        click(step1, "rs1_next_step");
        waitFor("wrong code", () -> dialogTexts().contains(step1.getString(R.string.verification_code_error)));

        // Clicking the check box takes away agreement to the terms. The real code then fails on
        // that alone, and no screen is started.
        click(step1, "rs1_check_box");
        type(step1, "vider_number", code);
        click(step1, "rs1_next_step");
        assertEquals(step1.getString(R.string.not_agreed_tips), alert());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void step3ChecksItsFieldsInOrder() {
        RegisterStep01Activity step1 = openRegister();
        String phone = "13966660003";
        RegisterStep03Activity step3 = passStep1(step1, phone);

        // Each row holds a nickname, password, confirmation and the expected message. Each row
        // breaks one rule while the earlier fields are valid. Passwords of 5 and 17 characters sit
        // just outside the allowed 6 to 16, and a one-character nickname falls under 2.
        String[][] cases = {
                {"", "abc12345", "abc12345", string(step3, "please_input_nick_name")},
                {"新", "abc12345", "abc12345", "昵称长度应为2到30个字符"},
                {"新朋友", "", "abc12345", string(step3, "input_password")},
                {"新朋友", "abc12", "abc12", "密码长度应为6到16个字符"},
                {"新朋友", "abcdefghijklmnopq", "abcdefghijklmnopq", "密码长度应为6到16个字符"},
                {"新朋友", "abc12345", "", string(step3, "input_confirm_password_tips")},
                {"新朋友", "abc12345", "abc54321", "两次输入的新密码不一致，请重新输入"},
        };
        for (String[] c : cases) {
            fill(step3, c[0], c[1], c[2]);
            click(step3, "rs1_next_step");
            // The dialog texts are put in the failure message to show what appeared instead.
            assertTrue(c[3] + " in " + dialogTexts(), dialogTexts().contains(c[3]));
        }
        // The backend refuses a nickname in use.
        fill(step3, "读者小王", "abc12345", "abc12345");
        click(step3, "rs1_next_step");
        waitFor("nickname taken", () -> dialogTexts().contains("该昵称已被使用，请重新输入"));
        // The refusal leaves no account for the number and nobody logged in.
        assertNull(BackendServer.state().userByName(phone));
        assertFalse(NMApplicationContext.getInstance().hasCurrentUser());
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumberOffersRegistrationWithIt() {
        // A number unknown to the backend, entered on the forgotten-password screen, is met with
        // an offer to register. Accepting opens step 1 with the number already filled in.
        ForgetPasswordActivity forget = ForgetPasswordActivityTest.openFromLogin("13966660004");
        click(forget, "btn_get_inspect_code");
        waitFor("not registered", () -> dialogTexts().contains("免费注册"));
        clickDialogButton("免费注册");
        assertNotNull(shadowOf(forget).peekNextStartedActivity());
        RegisterStep01Activity step1 = startNext(forget);
        assertEquals("13966660004", ((EditText) named(step1, "rs1_phone_edit")).getText().toString());
    }
}
