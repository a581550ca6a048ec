/*
 * Covers private messages from the user centre: the conversation list, a chat's paging, sending,
 * and deleting conversations in edit mode. Messages are seeded straight into the backend's shared
 * messages list as JSON objects. between() reads them back to check read flags, sent content and
 * deleted_by marks. Lists are read through items() so counts leave out the pull-to-refresh header
 * and footer, and row() offsets positions by the header count.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.alvovik.hsb.backend.BackendServer;
import com.alvovik.hsb.backend.State;
import com.bratania.android.utils.ResUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Private messages: the conversation list from the user centre, a chat, sending, deleting. */
public class PrivateMessageTest extends AppTestCase {

    /** A message as another user's client would have sent it. */
    private static void received(State.User from, State.User to, String content) throws Exception {
        JSONObject message = new JSONObject();
        // nextId gives each seeded message its own id.
        message.put("id", BackendServer.state().nextId());
        message.put("from_uid", from.id);
        message.put("to_uid", to.id);
        message.put("content", content);
        message.put("created_at", "2026-01-01 10:00:00");
        message.put("read", false);
        // An empty deleted_by means no side has deleted the message; deleting a conversation adds
        // the user's id here.
        message.put("deleted_by", new JSONArray());
        // Seeding locks the shared state, the same way the readers in these tests lock it.
        synchronized (BackendServer.state()) {
            BackendServer.state().messages.add(message);
        }
    }

    private static List<JSONObject> between(State.User a, State.User b) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (BackendServer.state()) {
            for (JSONObject message : BackendServer.state().messages) {
                String from = message.optString("from_uid");
                String to = message.optString("to_uid");
                // Messages in either direction between the two users count.
                if ((from.equals(a.id) && to.equals(b.id)) || (from.equals(b.id) && to.equals(a.id))) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    private static SessionHistoryTemporaryActivity openConversations() {
        UserCenterActivity centre = UserCenterTest.openCentre();
        v(centre, "messageLayout").performClick();
        return startNext(centre);
    }

    @Test
    public void conversationsChatSendAndOlderMessages() throws Exception {
        State.User me = OtherUserProfileTest.newUser("talker", "聊天者");
        State.User friend = OtherUserProfileTest.newUser("friend", "老朋友");
        // Twenty-five messages are one more page than the chat first loads: 20 latest, then 5
        // older ones on pull-down.
        for (int i = 1; i <= 25; i++) {
            received(friend, me, "消息" + i);
        }
        logIn(me.username, "pw123456");

        SessionHistoryTemporaryActivity conversations = openConversations();
        final ListView sessions = ((PullToRefreshListView) v(conversations, "lv_contactUser")).getRefreshableView();
        // The adapter is null until the list has loaded, so the null check comes before the count.
        waitFor("conversations", () -> items(sessions) != null && items(sessions).getCount() == 1);
        View row = row(sessions, 0);
        assertEquals("老朋友", text(row, "tv_nickname"));
        assertEquals("消息25", text(row, "tv_message"));
        // The unread count is visible because every seeded message has read set to false.
        assertEquals(View.VISIBLE, row.findViewById(ResUtil.getViewId(conversations, "tv_messageCount")).getVisibility());

        // Opening the conversation shows the latest 20, oldest first; pulling down brings the older 5.
        int first = sessions.getHeaderViewsCount();
        sessions.performItemClick(row, first, sessions.getItemIdAtPosition(first));
        SessionDetailTemporaryActivity chat = startNext(conversations);
        PullToRefreshListView refresh = v(chat, "message_refresh_view");
        final ListView talk = refresh.getRefreshableView();
        waitFor("latest messages", () -> items(talk) != null && items(talk).getCount() == 20);
        // The first row is message 6, since the latest 20 of 25 start at 25 − 20 + 1 = 6.
        assertEquals("消息6", text(row(talk, 0), "tv_talkInfo"));
        assertEquals("消息25", text(row(talk, 19), "tv_talkInfo"));
        pullDown(refresh);
        waitFor("older messages", () -> items(talk).getCount() == 25);
        assertEquals("消息1", text(row(talk, 0), "tv_talkInfo"));
        // After the chat has loaded, every message between the two users is marked read in the
        // backend.
        for (JSONObject message : between(me, friend)) {
            assertTrue("read: " + message, message.optBoolean("read"));
        }

        // Blank text is refused; a real one reaches the friend.
        EditText input = v(chat, "et_info");
        input.setText("   ");
        v(chat, "btn_send").performClick();
        // Blank input is refused on the spot, and the count below shows nothing reached the
        // backend.
        assertEquals("请重新输入", lastToast());
        assertEquals(25, between(me, friend).size());
        input.setText("你好，老朋友");
        v(chat, "btn_send").performClick();
        waitFor("sent", () -> between(me, friend).size() == 26);
        // Index 25 is the 26th message, the one just sent.
        JSONObject sent = between(me, friend).get(25);
        assertEquals(me.id, sent.getString("from_uid"));
        assertEquals("你好，老朋友", sent.getString("content"));
    }

    @Test
    public void deleteConversationsInEditMode() throws Exception {
        State.User me = OtherUserProfileTest.newUser("cleaner", "清理者");
        State.User a = OtherUserProfileTest.newUser("a", "甲");
        State.User b = OtherUserProfileTest.newUser("b", "乙");
        received(a, me, "来自甲");
        received(b, me, "来自乙");
        logIn(me.username, "pw123456");

        SessionHistoryTemporaryActivity conversations = openConversations();
        final ListView sessions = ((PullToRefreshListView) v(conversations, "lv_contactUser")).getRefreshableView();
        waitFor("conversations", () -> items(sessions) != null && items(sessions).getCount() == 2);
        // The conversation with 乙, seeded last, is listed first.
        assertEquals("乙", text(row(sessions, 0), "tv_nickname"));

        TextView edit = field(conversations, "editButton");
        TextView delete = v(conversations, "delete_count_tv");
        edit.performClick();
        delete.performClick();
        // Deleting with nothing checked is refused with a toast.
        assertEquals(ResUtil.getString(conversations, "delete_favor_null"), lastToast());
        row(sessions, 0).findViewById(ResUtil.getViewId(conversations, "deleteCheckBox"))
                .performClick();
        delete.performClick();
        waitFor("deleted", () -> items(sessions).getCount() == 1);
        assertEquals("甲", text(row(sessions, 0), "tv_nickname"));
        // Deleting marks the message with the user's id instead of removing it. The other
        // conversation's message keeps an empty list.
        JSONArray deletedBy = between(me, b).get(0).getJSONArray("deleted_by");
        assertEquals(me.id, deletedBy.getString(0));
        assertEquals(0, between(me, a).get(0).getJSONArray("deleted_by").length());
    }

    /** The row the list shows for item i (after its header rows), scrolled to. */
    private static View row(ListView list, int i) {
        // Adding the header count maps item i to its list position, and setSelection scrolls it
        // into view before shownRow.
        list.setSelection(list.getHeaderViewsCount() + i);
        return shownRow(list, list.getHeaderViewsCount() + i);
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResUtil.getViewId(row.getContext(), id))).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static <T extends View> T v(android.app.Activity activity, String id) {
        return view(activity, ResUtil.getViewId(activity, id));
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static android.widget.ListAdapter items(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Unwrapping it
        // gives counts and positions of the items alone.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            return ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
