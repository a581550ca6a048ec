/*
 * Robolectric tests for the user centre, reached through the home's quick menu. Backend users are
 * created straight in BackendServer.state(): newPerson gives a phone-number user name and the
 * password pw123456, and logIn signs in before the centre is opened. Each test checks what the
 * centre shows and which activity each entry starts, read from the shadow's next started intent.
 * Signed out, the checked entries start LoginActivity; signed in, they start their own screens.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.MyPublishedWeibosActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The user centre (UserCenterActivity + LeftUserCenterFragment), opened as the home's menu opens it. */
public class UserCenterTest extends AppTestCase {

    /** A natural person's account with a phone number as its user name. */
    public static State.User newPerson(String nickname) {
        // nanoTime modulo 10^8 lies in 0..99999999. Adding 10^8 makes a nine-digit number whose
        // leading 1 is dropped by substring(1), leaving eight zero-padded digits. For example,
        // 1234567 becomes 101234567, then 01234567, giving the phone 13901234567. Two calls can
        // still collide when their nanoTime values agree modulo 10^8.
        String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        // Every caller logs in with this fixed password.
        State.User user = BackendServer.state().addUser(phone, "pw123456");
        user.set("phone", phone);
        user.set("nickname", nickname);
        return user;
    }

    /** The user centre as a person opens it: the home's quick menu, its user centre entry. */
    public static UserCenterActivity openCentre(android.app.Activity home) {
        // usercenterLayout is the quick menu's user centre entry, looked up by its id name.
        return openFromQuickMenu(home, "usercenterLayout");
    }

    /** The user centre from a new start of the app. */
    public static UserCenterActivity openCentre() {
        return openCentre(AppCatalogTest.startHome());
    }

    @Test
    public void showsTheSignedInUserWeatherAdUnreadBadgeAndOpensItsEntries() throws Exception {
        State.User me = newPerson("中心用户");
        State.User friend = OtherUserProfileTest.newUser("writer", "来信人");
        // The unread message is written as JSON straight into the backend's message list,
        // addressed to me, so the centre's badge has something to count.
        JSONObject message = new JSONObject();
        message.put("id", BackendServer.state().nextId());
        message.put("from_uid", friend.id);
        message.put("to_uid", me.id);
        message.put("content", "你好");
        message.put("created_at", "2026-01-01 10:00:00");
        message.put("read", false);
        message.put("deleted_by", new JSONArray());
        // The list is changed while holding the state object's monitor, so this write cannot
        // interleave with other code that synchronizes on the same object.
        synchronized (BackendServer.state()) {
            BackendServer.state().messages.add(message);
        }
        // The home starts before the sign-in, and the centre is opened only after it, so the
        // centre loads the signed-in user.
        android.app.Activity home = AppCatalogTest.startHome();
        logIn(me.username, "pw123456");

        UserCenterActivity centre = openCentre(home);
        final TextView name = v(centre, "name");
        waitFor("name", () -> "中心用户".equals(name.getText().toString()));
        assertEquals(me.username, ((TextView) v(centre, "phoneNumber")).getText().toString());
        assertEquals(View.GONE, v(centre, "loginWidget").getVisibility());
        // Signed in with a password: no platform badge.
        assertEquals(View.GONE, v(centre, "nick_image").getVisibility());
        // A natural person (from the backend's profile): relations without fans, no album line.
        final TextView relations = v(centre, "myFocus");
        // my_relations_2 is the label for a natural person; the merchant test in UserPhotoTest
        // expects my_relations instead.
        waitFor("profile kind", () -> centre.getString(R.string.my_relations_2).equals(relations.getText().toString()));
        assertEquals(View.GONE, v(centre, "userPhotoLine").getVisibility());

        final TextView temperature = v(centre, "temperature");
        // The temperature text is set asynchronously, so the test waits for the °C suffix rather
        // than an exact value.
        waitFor("weather", () -> temperature.getText().toString().endsWith("°C"));
        final AdView2 ad = v(centre, "ad");
        waitFor("user centre ad", ad::isAdPlaying);
        // The unread count is asked for when the centre starts (the covered home stopped asking).
        final View badge = v(centre, "userMessageCount");
        waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);

        // Each menu row shows its word.
        assertTrue(visibleTexts(centre).containsAll(java.util.Arrays.asList(
                "我的消息", "我的关注", "我的发布", "我的收藏", "我的评论", "浏览记录", "搜索", "账号管理")));
        // Each assertOpens consumes the next started intent, so every check sees only the activity
        // its own click started.
        assertOpens(centre, "headLayout", UserInfoActivity.class);
        assertOpens(centre, "messageLayout", SessionHistoryTemporaryActivity.class);
        assertOpens(centre, "myRelationsLayout", UserRelationActivity.class);
        assertOpens(centre, "publishedLayout", MyPublishedWeibosActivity.class);
        assertOpens(centre, "favorLayout", MyFavorActivity.class);
        assertOpens(centre, "historyLayout", ScanRecordActivity.class);
        assertOpens(centre, "searchNewsBtn", InformationSearchActivity.class);
        assertOpens(centre, "accountManagerLine", AccountManageActivity.class);
        TextView settings = null;
        // The settings control is found by its text among the touchable views. If several match,
        // the last one wins.
        for (View view : centre.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView
                    && centre.getString(R.string.settings).equals(((TextView) view).getText().toString())) {
                settings = (TextView) view;
            }
        }
        assertNotNull("settings button", settings);
        settings.performClick();
        assertEquals(ConfigurationActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** The centre's ad is an app's (会员专区): tapped signed in, it opens the app's screen under the app's title. */
    @Test
    public void theAdOpensItsAppUnderItsTitle() {
        State.User me = newPerson("广告读者");
        android.app.Activity home = AppCatalogTest.startHome();
        logIn(me.username, "pw123456");
        UserCenterActivity centre = openCentre(home);
        // The first shown ad picture is tapped while signed in, and the app screen it starts is
        // taken as the next activity.
        shownAdPictures(v(centre, "ad")).performClick();
        MovementBrowserActivity app = startNext(centre);
        assertEquals("会员专区", ((TextView) v(app, "mainTitle")).getText().toString());
    }

    @Test
    public void aSinaAccountShowsItsPlatformBadge() throws Exception {
        State.User me = newPerson("微博读者");
        // The Sina account that the sign-in service answers with is this user's.
        me.set("sns_4", "2310000001");
        UserCenterActivity centre = openCentre();
        v(centre, "login").performClick();
        // The login screen, or with accounts saved on this phone the saved accounts' screen: both offer Sina.
        android.app.Activity login = startNext(centre);
        v(login, "sina_weibo").performClick();
        // The login screen finishing is the sign that the sign-in went through.
        waitFor("signed in with Sina", login::isFinishing);
        uncover(centre, null);

        final TextView name = v(centre, "name");
        waitFor("name", () -> "微博读者".equals(name.getText().toString()));
        android.widget.ImageView badge = v(centre, "nick_image");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is identified by the resource its drawable was created from.
        assertEquals(R.drawable.sina_a, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signedOutShowsTheLoginWidgetAndEntriesAskForLogin() {
        UserCenterActivity centre = openCentre();
        assertEquals(View.VISIBLE, v(centre, "loginWidget").getVisibility());
        assertEquals(View.GONE, v(centre, "name").getVisibility());
        assertEquals(View.GONE, v(centre, "phoneNumber").getVisibility());
        // Signed out, the login, head and message entries all start LoginActivity.
        assertOpens(centre, "login", LoginActivity.class);
        assertOpens(centre, "headLayout", LoginActivity.class);
        assertOpens(centre, "messageLayout", LoginActivity.class);
    }

    private static void assertOpens(UserCenterActivity centre, String id, Class<?> screen) {
        v(centre, id).performClick();
        // Robolectric's getNextStartedActivity removes the intent it returns, so a later call sees
        // the next one; null means the click started nothing.
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertNotNull(id + " opened nothing", next);
        assertEquals(id, screen.getName(), next.getComponent().getClassName());
    }

    private static <T extends View> T v(android.app.Activity activity, String id) {
        // Resolves the id by name and casts to whatever view type the caller expects, so a wrong
        // type fails at the assignment.
        return view(activity, ResUtil.getViewId(activity, id));
    }
}
