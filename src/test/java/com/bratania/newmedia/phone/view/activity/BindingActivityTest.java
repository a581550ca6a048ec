/*
 * Robolectric tests of third-party sign-in. Tapping QQ, Sina or WeChat on the login screen either
 * signs in straight away or starts BindingActivity for a result. The binding type extra is 0 when
 * a new account is to be made and 1 for an account the backend already has but that lacks a phone.
 * The tests request an SMS code (read back from the fake backend's smsCodes), fill in the code and
 * passwords, submit, and then check both the backend records and NMApplicationContext's current
 * user. The "have account" mode instead binds the platform id to an existing phone account by its
 * password. All tests share one backend state, so inputChecksAndRefusals first clears any QQ
 * binding.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.alert;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.click;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.dialogTexts;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.named;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.string;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.junit.Test;

/**
 * Sign-in through QQ, Sina or WeChat (the login screen's ThirdPlatformLoginWidget) and finishing
 * the sign-up on BindingActivity, in both of its modes.
 */
public class BindingActivityTest extends AppTestCase {

    /** Taps a platform on the login screen and opens the binding screen it asks for a result. */
    private static BindingActivity signInWith(LoginActivity login, String platform) {
        click(login, platform);
        // peekNextStartedActivity leaves the intent in place, so startNext below can still take
        // it.
        waitFor("the binding screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(BindingActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
        return startNext(login);
    }

    /** Gets a code for the number and waits until it is sent and the countdown runs. */
    private static String requestCode(BindingActivity binding, String phone) {
        type(binding, "phone", phone);
        click(binding, "get_videry");
        // The code button is the same view that was just clicked; its enabled state shows whether
        // the countdown has started.
        Button codeButton = named(binding, "get_videry");
        waitFor("code sent", () -> string(binding, "verification_has_sending").equals(lastToast())
                && !codeButton.isEnabled());
        // Right after sending, the button's label shows a count in parentheses that starts with 5.
        assertTrue(codeButton.getText().toString().startsWith("(5"));
        // The code is read from what the backend recorded for this number, as the SMS would carry
        // it.
        return BackendServer.state().smsCodes.get(phone);
    }

    private static void fill(BindingActivity binding, String code, String password, String repeat) {
        type(binding, "vider_number", code);
        type(binding, "password", password);
        type(binding, "re_password", repeat);
    }

    @Test
    public void sinaSignUpRegistersAndBindsANewAccount() {
        LoginActivity login = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        BindingActivity binding = signInWith(login, "sina_weibo");
        // Type 0: a new account is to be registered.
        assertEquals(0, IntentObjectPool.getIntExtra(binding.getIntent(), BindingActivity.PARAM_BINDING_TYPE, -1));
        // The uid extra carries the Sina user id the fake platform returned.
        assertEquals("2310000001",
                IntentObjectPool.getStringExtra(binding.getIntent(), BindingActivity.PARAM_THIRD_REGIRSTER_UID));

        String phone = "13955550001";
        String code = requestCode(binding, phone);
        fill(binding, code, "sina1234", "sina1234");
        // Submit is enabled once the phone, code and both passwords are filled in.
        assertTrue(named(binding, "submit").isEnabled());
        click(binding, "submit");
        waitFor("bound", binding::isFinishing);

        assertEquals(binding.getString(R.string.bangding_ok), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        State.User account = BackendServer.state().userByName(phone);
        // "sns_4" holds the bound Sina uid on the backend record.
        assertEquals("2310000001", account.get("sns_4"));
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals(account.id, current.getServerId());
        assertEquals(phone, current.getUserName());
        assertEquals(User.PLATFORM_SINA, current.getLoginPlatform());
        assertEquals(account.token, current.getToken());
        // Returning the result to the login screen makes it finish as well.
        uncover(login, binding);
        assertTrue(login.isFinishing());

        // The bound Sina account now signs straight in (at a later start of the app).
        LoginActivity again = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        // Now that the Sina id is bound, the same tap signs in without opening the binding screen.
        click(again, "sina_weibo");
        waitFor("signed in", again::isFinishing);
        assertEquals(string(again, "login_successful"), lastToast());
        assertEquals(account.token, NMApplicationContext.getInstance().getCurrentUser().getToken());
    }

    @Test
    public void weChatAccountWithoutPhoneBindsOne() {
        State.User weChat = BackendServer.state().userById("100011");
        LoginActivity login = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        BindingActivity binding = signInWith(login, "wechat");
        assertEquals(1, IntentObjectPool.getIntExtra(binding.getIntent(), BindingActivity.PARAM_BINDING_TYPE, -1));
        // Mode 1 carries the existing account's token in place of a third-party uid.
        assertEquals(weChat.token, IntentObjectPool.getStringExtra(binding.getIntent(), BindingActivity.PARAM_USER_TOKEN));

        // In mode 1 the chooser bar is hidden, so there is no switching to the have-account mode.
        assertEquals(View.GONE, binding.findViewById(R.id.chooseBar).getVisibility());
        String phone = "13955550002";
        String code = requestCode(binding, phone);
        fill(binding, code, "wechat12", "wechat12");
        click(binding, "submit");
        waitFor("bound", binding::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        // Mode 1 writes the phone and password into the existing record; it creates no new user.
        assertEquals(phone, weChat.username);
        assertEquals("wechat12", weChat.password);
        User current = NMApplicationContext.getInstance().getCurrentUser();
        assertEquals("100011", current.getServerId());
        assertEquals(phone, current.getUserName());
        assertEquals(User.PLATFORM_WECHAT, current.getLoginPlatform());
    }

    @Test
    public void qqSignInBindsAnAccountThatHasAPhone() {
        State.User account = BackendServer.state().addUser("13955550003", "keep1234");
        account.set("phone", "13955550003");
        account.set("nickname", "老用户");
        LoginActivity login = LoginActivityTest.openLogin(AppCatalogTest.startHome());
        BindingActivity binding = signInWith(login, "QQ_firend");

        // This switches to the have-account mode, which needs no repeated password.
        click(binding, "haveAccountLayout");
        assertEquals(View.GONE, named(binding, "re_password_line").getVisibility());
        type(binding, "phone", "13955550003");
        type(binding, "password", "wrong123");
        click(binding, "submit");
        // A wrong password is reported in an alert, not a toast.
        waitFor("wrong password", () -> binding.getString(R.string.password_error).equals(alert()));

        type(binding, "password", "keep1234");
        click(binding, "submit");
        waitFor("bound", binding::isFinishing);
        // "sns_3" holds the bound QQ id.
        assertEquals("4A1F0000000000000000000000000001", account.get("sns_3"));
        assertEquals(account.id, NMApplicationContext.getInstance().getCurrentUser().getServerId());
    }

    @Test
    public void inputChecksAndRefusals() {
        // A QQ account that no account here is bound to yet: the login screen asks to bind a new one.
        synchronized (BackendServer.state()) {
            // The binding that qqSignInBindsAnAccountThatHasAPhone may have left in the shared
            // state is cleared first. The loop locks the state object, as other code here also
            // does when touching it.
            for (State.User user : BackendServer.state().users.values()) {
                if ("4A1F0000000000000000000000000001".equals(user.get("sns_3"))) {
                    user.set("sns_3", "");
                }
            }
        }
        BindingActivity binding = signInWith(LoginActivityTest.openLogin(AppCatalogTest.startHome()), "QQ_firend");
        assertEquals(0, IntentObjectPool.getIntExtra(binding.getIntent(), BindingActivity.PARAM_BINDING_TYPE, -1));

        click(binding, "get_videry");
        // An empty number is refused at once with an alert, so no waiting is needed.
        assertEquals(string(binding, "input_phone_number_tips"), alert());
        type(binding, "phone", "12345");
        click(binding, "get_videry");
        waitFor("bad number", () -> string(binding, "phone_number_input_error").equals(lastToast()));
        type(binding, "phone", "13800000001");
        click(binding, "get_videry");
        // 13800000001 already belongs to an account in the backend, so the backend refuses to send
        // a code to it.
        waitFor("registered number", () -> binding.getString(R.string.rephone_register).equals(alert()));

        type(binding, "phone", "");
        // performClick still runs a disabled view's listener, so the toast shows which check
        // refused the input.
        assertFalse(named(binding, "submit").isEnabled());
        click(binding, "submit");
        // The checks run in order (phone, then code, then matching passwords), and each step below
        // fixes one field and fails the next check.
        assertEquals(binding.getString(R.string.bangding_phone), lastToast());
        type(binding, "phone", "13955550004");
        fill(binding, "", "pass1234", "pass1234");
        click(binding, "submit");
        assertEquals(binding.getString(R.string.bangding_verty), lastToast());
        fill(binding, "123456", "pass1234", "pass4321");
        click(binding, "submit");
        assertEquals(binding.getString(R.string.bangding_password), lastToast());

        String code = requestCode(binding, "13955550004");
        // Whichever of 111111 and 222222 differs from the sent code is used, so the code is always
        // wrong.
        fill(binding, code.equals("111111") ? "222222" : "111111", "pass1234", "pass1234");
        click(binding, "submit");
        // The wrong-code message appears in a dialog built from the screen's own layout, so it is
        // read with dialogTexts.
        waitFor("wrong code", () -> dialogTexts().contains(binding.getString(R.string.verification_code_error)));
        assertFalse(binding.isFinishing());
        // A refused binding leaves no account behind for the number.
        assertNull(BackendServer.state().userByName("13955550004"));
    }
}
