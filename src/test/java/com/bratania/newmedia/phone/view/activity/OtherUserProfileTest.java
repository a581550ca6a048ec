/*
 * Drives another user's profile screens end to end against the in-process backend. Each test
 * creates accounts in BackendServer.state() and logs one of them in. It posts as the other
 * account, finds that post through the home search, and taps the author's name to reach the
 * profile. Assertions read the UI (toasts, visibility, button texts, started intents) and also the
 * backend's follows, blacklist and feedback collections, so each click's effect is checked where
 * it lands. Where a click changes backend state, the test waits for its success toast with waitFor
 * before it reads those collections.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.ProfileHandler;
import com.alvovik.hsb.backend.State;
import com.alvovik.hsb.backend.WeiboHandler;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.AppCatalogTest;
import com.bratania.newmedia.phone.view.activity.weibo.BusinessUserInforActivity;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile, opened as a person finds it: a post of theirs from the home's search, then its author. */
public class OtherUserProfileTest extends AppTestCase {

    /** A new account in the backend with the given nickname; returns it. */
    static State.User newUser(String name, String nickname) {
        // The System.nanoTime suffix keeps usernames unique across tests that share the backend
        // state, so repeated names such as "friend" never collide. Every test logs in with this
        // same password.
        State.User user = BackendServer.state().addUser(name + System.nanoTime(), "pw123456");
        user.set("nickname", nickname);
        return user;
    }

    /** A public account (a certified page that is not a merchant): its profile is OfficalAccountUserInforActivity. */
    static State.User newPage(String name, String nickname) {
        State.User user = newUser(name, nickname);
        // Without this flag the author opens NaturalPersonUserInforActivity, as in
        // aPersonsProfileMessageAndBlacklist. With usertype 2 and business info it opens
        // BusinessUserInforActivity instead, as in the merchant test.
        user.set("offical", 1);
        return user;
    }

    /** A post of the user (new in the backend), found by the home's search and opened from its row. */
    static WeiboDetailGoodsActivity postOf(State.User user) {
        // The nanoTime keyword makes the search match only this post, even after earlier tests
        // have added posts of their own.
        String words = "名片" + System.nanoTime();
        WeiboHandler.addPost(BackendServer.state(), user.id, "0", words);
        // Each call starts from a fresh home screen, so a profile reached through postOf never
        // depends on which screen a previous step left open.
        return WeiboKeywordSearchTest.openPost(AppCatalogTest.startHome(), words);
    }

    /** The profile of the post's author, from the author's name on the post. */
    static <T extends android.app.Activity> T author(WeiboDetailGoodsActivity post) {
        view(post, R.id.business_name).performClick();
        // The author's profile may start only after the click's own work finishes.
        // peekNextStartedActivity waits without consuming the intent, so startNext can still
        // launch it. The return type T comes from the caller's variable, so the wrong profile
        // class fails at the assignment.
        waitFor("profile opened", () -> shadowOf(post).peekNextStartedActivity() != null);
        return startNext(post);
    }

    /** Back from the profile to the post, and the author's profile again. */
    static <T extends android.app.Activity> T reopen(android.app.Activity profile, WeiboDetailGoodsActivity post) {
        // Finishing the profile and uncovering the post brings the post back to the front so its
        // author name can be clicked again. The new profile loads its state afresh, which is how
        // the tests see changes the backend kept.
        profile.finish();
        uncover(post, null);
        return author(post);
    }

    @Test
    public void followUnfollowBlacklistAndMessage() throws Exception {
        State.User me = newUser("fan", "追随者");
        State.User other = newPage("star", "小明星");
        logIn(me.username, "pw123456");

        WeiboDetailGoodsActivity post = postOf(other);
        OfficalAccountUserInforActivity profile = author(post);
        assertEquals("小明星", ((TextView) v(profile, "businessUserName")).getText().toString());

        // The assertions below read this set again after each click without fetching it anew, so
        // they rely on it reflecting the backend's later changes.
        Set<String> follows = BackendServer.state().follows(me.id);
        // The same button toggles: the first click follows and the second unfollows, each
        // confirmed by its own success toast.
        v(profile, "businessUserFocusBtn").performClick();
        waitFor("followed", () -> ResUtil.getString(profile, "add_subscribe_success").equals(lastToast()));
        assertTrue(follows.contains(other.id));

        v(profile, "businessUserFocusBtn").performClick();
        waitFor("unfollowed", () -> ResUtil.getString(profile, "remove_subscribe_success").equals(lastToast()));
        assertFalse(follows.contains(other.id));

        // Messaging opens the chat with this user.
        v(profile, "busine_private_mess").performClick();
        // getNextStartedActivity consumes the intent, and the chat opens without a waitFor, right
        // on the click.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(SessionDetailTemporaryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.id, IntentObjectPool.getStringExtra(chat, "contactId"));
        assertEquals("小明星", IntentObjectPool.getStringExtra(chat, "nickName"));

        // Blacklist from the "more" menu, then take it back.
        v(profile, "moreImg").performClick();
        // The blacklist button is read from the activity's field by reflection. On this profile it
        // sits in the "more" menu opened just above.
        TextView pullBlack = field(profile, "pullBlackBtn");
        pullBlack.performClick();
        waitFor("blacklisted", () -> ResUtil.getString(profile, "add_user_to_blacklist_success").equals(lastToast()));
        assertTrue(BackendServer.state().blacklist(me.id).contains(other.id));
        // After blacklisting, the follow button is hidden and the same blacklist button now offers
        // to remove the user from the blacklist.
        assertEquals(View.GONE, v(profile, "businessUserFocusBtn").getVisibility());
        assertEquals(profile.getString(R.string.dismiss_black_name), pullBlack.getText().toString());

        // A fresh profile must already show the remove text, which proves the blacklist state
        // comes from the backend. Removal then confirms with a different toast string than adding
        // did.
        OfficalAccountUserInforActivity again = reopen(profile, post);
        v(again, "moreImg").performClick();
        TextView pullBlackAgain = field(again, "pullBlackBtn");
        assertEquals(again.getString(R.string.dismiss_black_name), pullBlackAgain.getText().toString());
        pullBlackAgain.performClick();
        waitFor("unblacklisted", () -> ResUtil.getString(again, "black_list_remove_success").equals(lastToast()));
        assertFalse(BackendServer.state().blacklist(me.id).contains(other.id));
        assertEquals(View.VISIBLE, v(again, "businessUserFocusBtn").getVisibility());
    }

    @Test
    public void followLimitBlockedByTheUserAndInactiveUser() throws Exception {
        State.User me = newUser("many", "关注很多");
        State.User other = newPage("more", "再一个");
        State.User blocker = newPage("blocker", "拉黑者");
        State.User inactive = newPage("sleeper", "未激活");
        // A user_status of 0 is what makes this account refuse follows and messages below.
        inactive.set("user_status", 0);
        // The blocker's own blacklist holds me, so here me is the one blocked.
        BackendServer.state().blacklist(blocker.id).add(me.id);
        Set<String> follows = BackendServer.state().follows(me.id);
        // The loop pads the follows with fake ids until the size reaches FOLLOW_LIMIT, testing the
        // size rather than i so that any entries already there count. For example, with a limit of
        // 3 on an empty set it adds x0, x1 and x2.
        for (int i = 0; follows.size() < ProfileHandler.FOLLOW_LIMIT; i++) {
            follows.add("x" + i);
        }
        logIn(me.username, "pw123456");

        OfficalAccountUserInforActivity profile = author(postOf(other));
        v(profile, "businessUserFocusBtn").performClick();
        waitFor("limit", () -> ResUtil.getString(profile, "subscribe_upper_limit").equals(lastToast()));
        assertFalse(follows.contains(other.id));
        // Clearing frees the limit, so the blocked and inactive checks below fail only for their
        // own reason.
        follows.clear();

        OfficalAccountUserInforActivity blocked = author(postOf(blocker));
        v(blocked, "businessUserFocusBtn").performClick();
        // The toast is checked at once, with no waitFor.
        assertEquals(ResUtil.getString(blocked, "user_fault"), lastToast());
        assertFalse(follows.contains(blocker.id));

        OfficalAccountUserInforActivity sleeping = author(postOf(inactive));
        v(sleeping, "businessUserFocusBtn").performClick();
        assertEquals(ResUtil.getString(sleeping, "business_user_inactive"), lastToast());
        v(sleeping, "busine_private_mess").performClick();
        assertEquals(ResUtil.getString(sleeping, "business_user_inactive"), lastToast());
        // Neither refusal added anything to the follows.
        assertTrue(follows.isEmpty());
    }

    @Test
    public void aPersonsProfileMessageAndBlacklist() throws Exception {
        State.User me = newUser("neighbour", "邻居");
        State.User other = newUser("person", "普通人");
        logIn(me.username, "pw123456");

        // Without the offical flag, the author's profile is the natural-person screen.
        NaturalPersonUserInforActivity profile = author(postOf(other));
        assertEquals("普通人", ((TextView) v(profile, "businessUserName")).getText().toString());

        v(profile, "busine_private_mess").performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(SessionDetailTemporaryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.id, IntentObjectPool.getStringExtra(chat, "contactId"));

        // On this profile the blacklist button is used without opening a menu first.
        TextView pullBlack = field(profile, "pullBlackBtn");
        pullBlack.performClick();
        waitFor("blacklisted", () -> ResUtil.getString(profile, "add_user_to_blacklist_success").equals(lastToast()));
        assertTrue(BackendServer.state().blacklist(me.id).contains(other.id));
        // Blacklisting hides this profile's message button.
        assertEquals(View.GONE, v(profile, "busine_private_mess").getVisibility());
    }

    @Test
    public void reportTheUser() throws Exception {
        State.User me = newUser("witness", "举报人");
        State.User other = newPage("spammer", "广告号");
        logIn(me.username, "pw123456");

        OfficalAccountUserInforActivity profile = author(postOf(other));
        // The "more" button opens its menu: blacklist and report only.
        v(profile, "moreImg").performClick();
        // The menu is a popup window, found as the latest one the application's shadow recorded.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu shows exactly two visible entries, in this order.
        assertEquals(java.util.Arrays.asList(profile.getString(R.string.add_black_name), "举报"), visibleTexts(menu));
        findText(menu, "举报").performClick();
        ReportActivity report = startNext(profile);
        assertEquals("广告号", ((TextView) v(report, "report_title")).getText().toString());

        TextView send = field(report, "sendButton");
        send.performClick();
        // Content is validated first: an empty report is refused before the contact field is
        // looked at.
        assertEquals(ResUtil.getString(report, "report_input_empty"), lastToast());
        ((android.widget.EditText) v(report, "contentEditText")).setText("发垃圾广告");
        ((android.widget.EditText) v(report, "emailEditText")).setText("");
        // With content filled but the contact cleared, the second check refuses the report.
        send.performClick();
        assertEquals(ResUtil.getString(report, "contact_type_not_empty"), lastToast());

        ((android.widget.EditText) v(report, "emailEditText")).setText("me@example.com");
        send.performClick();
        assertEquals(ResUtil.getString(report, "report_success"), lastToast());
        // A successful send finishes the report screen. The stored report is awaited next, because
        // it arrives in the backend later.
        assertTrue(report.isFinishing());
        waitFor("report stored", () -> reportOf(other.id) != null);
        org.json.JSONObject stored = reportOf(other.id);
        assertEquals("2", stored.optString("type"));
        assertEquals("广告号", stored.optString("title"));
        assertEquals("发垃圾广告", stored.optString("suggestcontent"));
    }

    @Test
    public void recommendAMerchantOncePerUserAndPhone() throws Exception {
        // A usertype of 2 plus a business id made unique by nanoTime turns this author into a
        // merchant.
        State.User shop = newUser("noodles", "巷口面馆");
        shop.set("usertype", 2);
        shop.set("businessinfo", new org.json.JSONObject().put("businessid", "B" + System.nanoTime()));
        State.User me = newUser("diner", "食客");
        State.User friend = newUser("friend", "朋友");
        // A new device id before logging in limits the per-phone check below to this test's
        // recommendations.
        newDeviceId();
        logIn(me.username, "pw123456");

        WeiboDetailGoodsActivity post = postOf(shop);
        BusinessUserInforActivity profile = author(post);
        v(profile, "recommendLayout").performClick();
        waitFor("recommended", () -> ResUtil.getString(profile, "recommend_success_tips").equals(lastToast()));
        assertEquals("1", ((TextView) v(profile, "businessUserRecommendCount")).getText().toString());
        v(profile, "recommendLayout").performClick();
        // A second recommendation by the same user is refused with user_has_recommend_tips.
        waitFor("again", () -> ResUtil.getString(profile, "user_has_recommend_tips").equals(lastToast()));

        // Another user on the same phone; the backend still counts one recommendation.
        logIn(friend.username, "pw123456");
        BusinessUserInforActivity again = reopen(profile, post);
        assertEquals("1", ((TextView) v(again, "businessUserRecommendCount")).getText().toString());
        v(again, "recommendLayout").performClick();
        waitFor("same phone", () -> ResUtil.getString(again, "phone_has_recommend_tips").equals(lastToast()));
        // The count stays 1 after yet another reopen, so the refused click stored nothing.
        assertEquals("1", ((TextView) v(reopen(again, post), "businessUserRecommendCount")).getText().toString());
    }

    private static org.json.JSONObject reportOf(String userId) {
        // The shared state is locked while feedback is iterated, the same way the other helpers
        // lock backend lists. The method returns the first item whose refid matches, or null,
        // which waitFor polls on.
        synchronized (BackendServer.state()) {
            for (org.json.JSONObject item : BackendServer.state().feedback) {
                if (userId.equals(item.optString("refid"))) {
                    return item;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the runtime class itself, so the field must be declared
        // on the activity's own class. setAccessible lets private fields be read, and a wrong
        // target type fails at the caller's assignment.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static <T extends View> T v(android.app.Activity activity, String id) {
        // View ids are resolved from their string names through ResUtil, not from R constants.
        return view(activity, ResUtil.getViewId(activity, id));
    }
}
