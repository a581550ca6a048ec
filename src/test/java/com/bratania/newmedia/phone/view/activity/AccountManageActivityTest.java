/*
 * Drives the saved-account screens with users added to the backend state. Each test uses its own
 * phone numbers, so the shared backend never holds a duplicate. A test empties the local user
 * table, logs accounts in through logIn and opens the manager from the user centre. ListView rows
 * are read by setSelection and then shownRow, so each row is on screen when read. Assertions
 * compare three places: the app's current user, the local store read through the service classes,
 * and the backend's State.User token.
 */
package com.bratania.newmedia.phone.view.activity;

import static com.bratania.newmedia.phone.view.activity.AccountScreens.alert;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.clickText;
import static com.bratania.newmedia.phone.view.activity.AccountScreens.confirmAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetCurrent;
import com.bratania.newmedia.core.model.user.service.biz.UserSortListBSGet;
import com.bratania.newmedia.core.model.user.service.db.UserDBDeleteAll;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Saved accounts: switching with a remembered password (UserAccountLoginActivity,
 * AccountManageActivity), adding one, deleting local ones, and logging out.
 */
public class AccountManageActivityTest extends AppTestCase {

    private static State.User account(String phone, String nickname) {
        // Every account gets the password twoSavedAccounts logs in with. The nickname set here is
        // what the logout alert ends with.
        State.User user = BackendServer.state().addUser(phone, "saved123");
        user.set("phone", phone);
        user.set("nickname", nickname);
        return user;
    }

    /** Two accounts logged in one after the other on a device where nobody had logged in. */
    private static void twoSavedAccounts(String first, String second) throws Exception {
        // Emptying the local users first makes the lists hold exactly these two. The second login
        // leaves the second account current.
        new UserDBDeleteAll().syncExecute();
        logIn(first, "saved123");
        logIn(second, "saved123");
    }

    /** The account manager from the user centre's account row. */
    private static AccountManageActivity openManager(UserCenterActivity centre) {
        view(centre, R.id.accountManagerLine).performClick();
        return startNext(centre);
    }

    /** Taps the logout button under the account list. */
    private static void tapLogout(AccountManageActivity manager) {
        ListView list = manager.findViewById(R.id.listView);
        // The logout button is the first child of the list's last item, and setSelection first
        // brings that item on screen.
        list.setSelection(list.getAdapter().getCount() - 1);
        ((ViewGroup) shownRow(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
    }

    /** The rows the account list shows on screen (accounts, then "add account"). */
    private static List<AccountManageItemView> rows(ListView list) {
        List<AccountManageItemView> rows = new ArrayList<AccountManageItemView>();
        // Subtracting the footers leaves out the last item that tapLogout uses, so rows holds only
        // accounts and the add row.
        int count = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = 0; i < count; i++) {
            list.setSelection(i);
            rows.add((AccountManageItemView) shownRow(list, i));
        }
        return rows;
    }

    private static List<String> usernames(List<AccountManageItemView> rows) {
        List<String> names = new ArrayList<String>();
        for (AccountManageItemView row : rows) {
            names.add(row.getUsernameTextView().getText().toString());
        }
        return names;
    }

    private static String currentId() {
        User current = NMApplicationContext.getInstance().getCurrentUser();
        // Null when nobody is logged in, which the logout waits test for.
        return current == null ? null : current.getServerId();
    }

    @Test
    public void loginAsksForASavedAccountAndSwitchesWithItsRememberedPassword() throws Exception {
        State.User first = account("13912340001", "甲");
        State.User second = account("13912340002", "乙");
        twoSavedAccounts("13912340001", "13912340002");
        UserCenterActivity centre = UserCenterTest.openCentre();
        AccountManageActivity manager = openManager(centre);
        tapLogout(manager);
        confirmAlert();
        waitFor("logged out", () -> currentId() == null);

        // Back in the user centre, my messages need a login: the saved accounts are offered.
        manager.finish();
        uncover(centre, null);
        view(centre, R.id.messageLayout).performClick();
        UserAccountLoginActivity chooser = startNext(centre);
        ListView list = chooser.findViewById(R.id.accountList);
        List<AccountManageItemView> rows = rows(list);
        // The chooser lists saved accounts with the most recent login first.
        assertEquals(List.of("13912340002", "13912340001"), usernames(rows));

        // Row 1 is the first account. Tapping it logs in with its remembered password and no
        // prompt, and then the chooser finishes.
        rows.get(1).performClick();
        waitFor("switched", chooser::isFinishing);
        assertEquals(first.id, currentId());
        assertEquals(first.token, NMApplicationContext.getInstance().getCurrentUser().getToken());
        // The logout above cleared the second account's token, and switching to the first did not
        // log the second back in.
        assertNull(second.token);
        // Then my messages open.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertNotNull("my messages not opened", next);
        assertEquals(SessionHistoryTemporaryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void managerSwitchesAddsAndDeletesLocalAccounts() throws Exception {
        State.User first = account("13912340003", "丙");
        State.User second = account("13912340004", "丁");
        twoSavedAccounts("13912340003", "13912340004");
        AccountManageActivity manager = openManager(UserCenterTest.openCentre());
        ListView list = manager.findViewById(R.id.listView);
        List<AccountManageItemView> rows = rows(list);
        assertEquals(List.of("13912340004", "13912340003", manager.getString(R.string.add_account)),
                usernames(rows));

        // Switch to the other saved account.
        rows.get(1).performClick();
        // In the manager a switch asks for confirmation first, unlike in the chooser.
        confirmAlert();
        waitFor("switched", () -> first.id.equals(currentId()));
        settle();
        // After the switch, the list puts the new current account at the top.
        assertEquals("13912340003", usernames(rows(list)).get(0));

        // "Add account" opens the login screen without a preset account.
        rows(list).get(2).performClick();
        Intent add = shadowOf(manager).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
        // The fallback is true, so a missing extra fails too; the add row has to pass false.
        assertFalse(IntentObjectPool.getBooleanExtra(add, LoginActivity.PARAM_SHOW_DEFAULT_USER, true));

        // Edit mode: tick the other account and delete it on this device only.
        clickText(manager, manager.getString(R.string.edit_text));
        // After the switch, row 1 is the second account, and its delete button ticks it.
        rows(list).get(1).getDeleteButton().performClick();
        manager.findViewById(R.id.delete_count_tv).performClick();
        confirmAlert();
        assertEquals(manager.getString(R.string.delete_success), lastToast());
        assertEquals(List.of("13912340003", manager.getString(R.string.add_account)), usernames(rows(list)));
        // The deleted account is gone from the local store and from the sorted id list. It stays
        // on the backend, and the current user is unchanged.
        List<?> stored = (List<?>) new UserBSGetAll(manager).syncExecute();
        assertEquals(1, stored.size());
        assertFalse(((List<?>) new UserSortListBSGet(manager).syncExecute()).contains(second.id));
        assertNotNull(BackendServer.state().userById(second.id));
        assertEquals(first.id, currentId());
    }

    @Test
    public void editModeKeepsTheLogoutButtonHiddenWhenTheScreenComesBack() throws Exception {
        account("13912340006", "己");
        account("13912340007", "庚");
        twoSavedAccounts("13912340006", "13912340007");
        AccountManageActivity manager = openManager(UserCenterTest.openCentre());
        ListView list = manager.findViewById(R.id.listView);
        clickText(manager, manager.getString(R.string.edit_text));
        uncover(manager, null);
        list.setSelection(list.getAdapter().getCount() - 1);
        // Edit mode outlasts uncover, so the logout item's button must still be GONE.
        android.view.View logout = ((ViewGroup) shownRow(list, list.getAdapter().getCount() - 1)).getChildAt(0);
        assertEquals(android.view.View.GONE, logout.getVisibility());
    }

    @Test
    public void logoutEndsTheSessionHereAndOnTheBackend() throws Exception {
        State.User account = account("13912340005", "戊");
        new UserDBDeleteAll().syncExecute();
        logIn("13912340005", "saved123");
        assertNotNull(account.token);
        AccountManageActivity manager = openManager(UserCenterTest.openCentre());
        tapLogout(manager);
        // The logout alert names the account by its nickname at the end.
        assertTrue(alert().endsWith("戊"));
        confirmAlert();
        waitFor("logged out", () -> currentId() == null);
        settle();
        // Locally the current user is gone at once, but the backend token is cleared
        // asynchronously, hence the waitFor.
        assertNull(new UserBSGetCurrent(manager).syncExecute());
        waitFor("backend told", () -> account.token == null);
        // Logging out keeps the account saved on the device.
        assertEquals(1, ((List<?>) new UserBSGetAll(manager).syncExecute()).size());
    }
}
