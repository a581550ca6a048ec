/*
 * Drives the signed-in user's profile screen and its one-field editor through Robolectric. Backend
 * `State` users supply the data, and `AppTestCase` helpers handle screen changes and waiting. The
 * shared steps are `openProfile`, `openEditor`, `save` and `back`, used in that order: open the
 * profile from the user centre's head, open the editor from a row, type into `unca_name_edit` and
 * tap `beSure`, then return to the profile. Each row opens the same editor class, and the `mode`
 * extra tells the cases apart: 100 for the nickname, 92 for the introduction, 94 for the website,
 * 99 for the phones and 101 for the address. Those given read-only rows hide `beSure`.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.backend.State;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** My profile (UserInfoActivity) from the user centre's head, and its edits. */
public class UserProfileTest extends AppTestCase {

    /**
     * Returns only after the profile shows the expected nickname, so callers can read fields that
     * come with the loaded profile rather than the empty layout.
     */
    static UserInfoActivity openProfile(UserCenterActivity centre, String nickname) {
        v(centre, "headLayout").performClick();
        UserInfoActivity profile = startNext(centre);
        final TextView name = v(profile, "nickName");
        waitFor("profile", () -> nickname.equals(name.getText().toString()));
        return profile;
    }

    /**
     * `row` is a view id name on the profile. Which editor mode opens depends on the row tapped,
     * and `startNext` hands back the activity the profile just started.
     */
    static UserChangeInfoActivity openEditor(UserInfoActivity profile, String row) {
        v(profile, row).performClick();
        return startNext(profile);
    }

    /** Back from a screen the profile opened (closed by itself or by back) to the profile. */
    static void back(UserInfoActivity profile, android.app.Activity top) {
        // The top screen is finished here even when it has already closed itself, as the editor
        // does after a successful save, so one call covers both cases.
        top.finish();
        uncover(profile, null);
    }

    /**
     * Only lets the click's immediate work run; it does not wait for a backend answer. Callers
     * expecting a saved value therefore wait for `isFinishing` themselves.
     */
    static void save(UserChangeInfoActivity editor, String text) throws Exception {
        ((EditText) v(editor, "unca_name_edit")).setText(text);
        ((TextView) OtherUserProfileTest.field(editor, "beSure")).performClick();
        settle();
    }

    @Test
    public void changeNicknameAndIntroduction() throws Exception {
        State.User me = UserCenterTest.newPerson("旧昵称");
        logIn(me.username, "pw123456");

        UserCenterActivity centre = UserCenterTest.openCentre();
        UserInfoActivity profile = openProfile(centre, "旧昵称");
        // The phone row shows the account's username.
        assertEquals(me.username, ((TextView) v(profile, "userPhone")).getText().toString());

        UserChangeInfoActivity editor = openEditor(profile, "nickNameLine");
        // The nickname editor opens in mode 100, prefilled with the current nickname.
        assertEquals(100, editor.getIntent().getIntExtra("mode", 0));
        assertEquals("旧昵称", ((EditText) v(editor, "unca_name_edit")).getText().toString());
        // Appending the user's id keeps the new nickname distinct from every other person's, so
        // the backend does not reject it as taken.
        String nickname = "新昵称" + me.id;
        save(editor, nickname);
        waitFor("nickname saved", editor::isFinishing);
        assertEquals(ResUtil.getString(editor, "edit_change_success"), lastToast());
        assertEquals(nickname, me.get("nickname"));
        // The save must reach both the backend record and the app's in-memory current user.
        assertEquals(nickname, NMApplicationContext.getInstance().getCurrentUser().getSecondName());
        back(profile, editor);
        assertEquals(nickname, ((TextView) v(profile, "nickName")).getText().toString());

        UserChangeInfoActivity intro = openEditor(profile, "userIntroduceLine");
        // The introduction editor is the same activity in mode 92.
        assertEquals(92, intro.getIntent().getIntExtra("mode", 0));
        save(intro, "喜欢读报");
        waitFor("introduction saved", intro::isFinishing);
        assertEquals("喜欢读报", me.get("introduce"));
        back(profile, intro);
        assertEquals("喜欢读报", ((TextView) v(profile, "userIntroduce")).getText().toString());

        // Shown again on the next visit, from the backend.
        profile.finish();
        uncover(centre, null);
        // Reopening waits for the new nickname, so this checks that a fresh screen loads both
        // edits.
        UserInfoActivity again = openProfile(centre, nickname);
        assertEquals("喜欢读报", ((TextView) v(again, "userIntroduce")).getText().toString());
    }

    /** The profile screen a web page's "my profile" link opens (UserInforChangeActivity): its nickname and its edit. */
    @Test
    public void changeNicknameOnTheWebPagesProfileScreen() throws Exception {
        State.User me = UserCenterTest.newPerson("网页昵称");
        logIn(me.username, "pw123456");
        MovementBrowserActivity page = HybridPagePluginsTest.webApp(AppCatalogTest.startHome());
        // Calls `WeiboPlugin.openUserInfoUI` with an empty argument array on the page's web view.
        // This starts `UserInforChangeActivity` rather than the user centre's profile.
        HybridPagePluginsTest.exec(HybridPagePluginsTest.webView(page), "WeiboPlugin", "openUserInfoUI", "[]");
        UserInforChangeActivity screen = startNext(page);
        assertEquals("网页昵称", ((TextView) v(screen, "uia_user_nick_name")).getText().toString());

        // Tapping the name row opens the same editor class as on the user centre's profile.
        v(screen, "uia_user_name_view").performClick();
        UserChangeInfoActivity editor = startNext(screen);
        assertEquals("网页昵称", ((EditText) v(editor, "unca_name_edit")).getText().toString());
        String nickname = "网页新名" + me.id;
        save(editor, nickname);
        waitFor("nickname saved", editor::isFinishing);
        assertEquals(nickname, me.get("nickname"));
        // `uncover` is called directly here, since `back` only accepts a `UserInfoActivity`.
        uncover(screen, editor);

        // Opened again, the screen shows the new nickname.
        screen.finish();
        uncover(page, null);
        // A second plugin call starts a fresh screen, which must show the saved nickname.
        HybridPagePluginsTest.exec(HybridPagePluginsTest.webView(page), "WeiboPlugin", "openUserInfoUI", "[]");
        UserInforChangeActivity again = startNext(page);
        assertEquals(nickname, ((TextView) v(again, "uia_user_nick_name")).getText().toString());
    }

    @Test
    public void nicknameChecks() throws Exception {
        State.User me = UserCenterTest.newPerson("检查者");
        // A second person owns "已有名字", so the first cannot take that name.
        State.User other = UserCenterTest.newPerson("已有名字");
        logIn(me.username, "pw123456");
        UserInfoActivity profile = openProfile(UserCenterTest.openCentre(), "检查者");
        UserChangeInfoActivity editor = openEditor(profile, "nickNameLine");

        save(editor, "检");
        // A one-character nickname is rejected at once with a toast, with no wait needed, and the
        // editor stays open.
        assertEquals(ResUtil.getString(editor, "nick_name_not_match_rule"), lastToast());
        assertFalse(editor.isFinishing());

        save(editor, "已有名字");
        // The "already used" answer arrives later than the local rule check, hence the wait.
        waitFor("taken", () -> ResUtil.getString(editor, "nick_name_has_been_used").equals(lastToast()));
        assertFalse(editor.isFinishing());

        // At most 30 characters go in.
        ((EditText) v(editor, "unca_name_edit")).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        // Thirty-one characters are typed and 30 are kept, because the field caps its own length.
        assertEquals(30, ((EditText) v(editor, "unca_name_edit")).getText().length());

        // Unchanged: closes without asking the backend.
        save(editor, "检查者");
        // Saving the unchanged nickname finishes the editor straight away, without a wait, and
        // neither person's stored nickname changes.
        assertTrue(editor.isFinishing());
        assertEquals("检查者", me.get("nickname"));
        assertEquals("已有名字", other.get("nickname"));
        back(profile, editor);

        // The introduction takes at most 500 characters.
        UserChangeInfoActivity intro = openEditor(profile, "userIntroduceLine");
        StringBuilder text = new StringBuilder();
        // Builds 501 characters, one more than the introduction field keeps.
        for (int i = 0; i < 501; i++) {
            text.append('字');
        }
        ((EditText) v(intro, "unca_name_edit")).setText(text);
        assertEquals(500, ((EditText) v(intro, "unca_name_edit")).getText().length());
    }

    @Test
    public void aPublicAccountShowsItsPageFieldsForReading() throws Exception {
        State.User page = UserCenterTest.newPerson("城市之声");
        // Setting `offical` to 1 makes the profile show the page fields asserted below.
        page.set("offical", 1);
        page.set("media_website", "http://example.com/voice");
        page.set("media_phone", "020-12345678");
        page.set("media_intro", "本地之声");
        logIn(page.username, "pw123456");

        UserInfoActivity profile = openProfile(UserCenterTest.openCentre(), "城市之声");
        assertEquals("http://example.com/voice", ((TextView) v(profile, "userWeb")).getText().toString());
        assertEquals("020-12345678", ((TextView) v(profile, "contactPhone")).getText().toString());
        assertEquals("本地之声", ((TextView) v(profile, "userIntroduce")).getText().toString());

        // A page's name is not changed here.
        v(profile, "nickNameLine").performClick();
        // No activity is started, so the nickname row does nothing for this account.
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Its website opens for reading only: mode 94, no save button.
        UserChangeInfoActivity web = openEditor(profile, "userWebLine");
        assertEquals(94, web.getIntent().getIntExtra("mode", 0));
        assertEquals("http://example.com/voice", ((EditText) v(web, "unca_name_edit")).getText().toString());
        // A hidden `beSure` means nothing on this screen can save.
        assertEquals(View.GONE, ((TextView) OtherUserProfileTest.field(web, "beSure")).getVisibility());
    }

    /** A merchant's shop address, phones and website: shown, and opened for reading only (modes 101, 99, 94). */
    @Test
    public void aMerchantSeesItsShopFieldsForReadingOnly() throws Exception {
        State.User shop = UserPhotoTest.newMerchant("街角小店");
        JSONObject business = shop.profile.getJSONObject("businessinfo");
        business.put("address", "长街 9 号");
        // The middle phone entry is a single space. The expected text `020-1,020-2` shows that
        // blank numbers are dropped and the rest are joined with a comma.
        business.put("phone", new JSONArray("[{\"num\":\"020-1\"},{\"num\":\" \"},{\"num\":\"020-2\"}]"));
        business.put("website", "http://example.com/shop");
        logIn(shop.username, "pw123456");

        UserInfoActivity profile = openProfile(UserCenterTest.openCentre(), "街角小店");
        // Each row lists the row to tap, the text view on the profile, the expected editor mode
        // and the expected text in both places.
        String[][] rows = {{"userAddressLine", "userAddress", "101", "长街 9 号"},
                {"contactPhoneLine", "contactPhone", "99", "020-1,020-2"},
                {"userWebLine", "userWeb", "94", "http://example.com/shop"}};
        for (String[] row : rows) {
            assertEquals(row[3], ((TextView) v(profile, row[1])).getText().toString());
            UserChangeInfoActivity editor = openEditor(profile, row[0]);
            assertEquals(Integer.parseInt(row[2]), editor.getIntent().getIntExtra("mode", 0));
            assertEquals(row[3], ((EditText) v(editor, "unca_name_edit")).getText().toString());
            assertEquals(View.GONE, ((TextView) OtherUserProfileTest.field(editor, "beSure")).getVisibility());
            // The field can't take focus, so the read-only editor can't be typed into.
            assertFalse(v(editor, "unca_name_edit").isFocusable());
            back(profile, editor);
        }
    }

    /**
     * Resolves the id name through `ResUtil`; the cast to `T` happens at the caller's assignment.
     */
    private static <T extends View> T v(android.app.Activity activity, String id) {
        return view(activity, ResUtil.getViewId(activity, id));
    }
}
