/*
 * Runs the channel manager from the home's manage button: it adds a channel from the other grid,
 * removes one, drags one to a new place, jumps to a channel, and then checks the home's rebuilt
 * strip and that the strip survives a restart. Helpers move virtual time on the main looper, send
 * single raw touch events and map a channel name to its grid cell. Drags are built by hand because
 * a long press only fires once the looper has been advanced past the tap and long-press timeouts.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alvovik.hsb.AppTestCase;
import com.alvovik.hsb.R;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.phone.view.activity.StartupActivity;
import com.bratania.newmedia.phone.view.activity.channel.AllChannelActivity;
import com.bratania.newmedia.phone.view.widget.MyViewPager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** Manage channels from the home's manage button: add, remove, reorder and jump; the home rebuilds. */
public class ManageChannelsTest extends AppTestCase {

    static void advance(long millis) {
        // Moves the paused main looper's clock forward by the given time, runs what fell due, then
        // lets runMainLooper run whatever those tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runMainLooper();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, and the event is recycled
        // after dispatch, so a gesture is a series of separate single-pointer events.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static int positionOf(GridView grid, String name) {
        // A linear scan that returns the first channel with the name; null items are skipped, and
        // a missing name fails the test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ChannelInfo channel = (ChannelInfo) grid.getAdapter().getItem(i);
            if (channel != null && channel.getChannelName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    static View childAt(GridView grid, int position) {
        // Turns an adapter position into a child index: position 5 with the first visible position
        // at 2 gives child 3; a cell not laid out gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void addRemoveReorderAndJumpRebuildTheHome() {
        TableTopActivity3 home = AppCatalogTest.startHome();
        assertEquals(Arrays.asList("头条", "本地", "订阅", "财经"), AppStartTest.channelNames(home));
        View manage = view(home, R.id.manageChannelBtn);
        waitFor("the manage button", () -> manage.getVisibility() == View.VISIBLE);
        // A lone ACTION_DOWN on the button is enough to start the manager.
        touch(manage, MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(AllChannelActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        AllChannelActivity manager = startNext(home);
        GridView user = view(manager, R.id.userGridView);
        GridView other = view(manager, R.id.otherGridView);
        waitFor("the other channels", () -> other.getAdapter().getCount() == 4);

        // Add 科技: it flies over to the user's channels.
        int tech = positionOf(other, "科技");
        // The position doubles as the item id.
        other.performItemClick(childAt(other, tech), tech, tech);
        // Gives the fly-over animation half a second to finish before the counts are checked.
        advance(500);
        // Other loses 科技 and the user grid grows to six.
        waitFor("科技 added", () -> other.getAdapter().getCount() == 3 && user.getAdapter().getCount() == 6);

        // Edit: remove 本地, drag 科技 before 订阅.
        view(manager, ResUtil.getViewId(manager, "editBtn")).performClick();
        advance(100);
        // 头条 can't be removed: no delete mark.
        assertEquals(View.GONE, childAt(user, positionOf(user, "头条"))
                .findViewById(ResUtil.getViewId(manager, "icon_delete")).getVisibility());
        childAt(user, positionOf(user, "本地")).findViewById(ResUtil.getViewId(manager, "icon_delete")).performClick();
        settle();
        // The removed 本地 goes back to the other grid, which is four again.
        assertEquals(4, other.getAdapter().getCount());
        advance(100);
        int from = positionOf(user, "科技");
        int to = positionOf(user, "订阅");
        View dragged = childAt(user, from);
        View target = childAt(user, to);
        // A long press picks the channel up.
        touch(user, MotionEvent.ACTION_DOWN, (dragged.getLeft() + dragged.getRight()) / 2, (dragged.getTop() + dragged.getBottom()) / 2);
        // Waiting through the tap timeout and then the long-press timeout makes the press count as
        // long, which picks the cell up.
        advance(android.view.ViewConfiguration.getTapTimeout());
        advance(android.view.ViewConfiguration.getLongPressTimeout());
        // Moves and releases 2 pixels inside the top-left corner of the 订阅 cell, which drops 科技 in
        // its place.
        touch(user, MotionEvent.ACTION_MOVE, target.getLeft() + 2, target.getTop() + 2);
        touch(user, MotionEvent.ACTION_UP, target.getLeft() + 2, target.getTop() + 2);
        view(manager, ResUtil.getViewId(manager, "finishBtn")).performClick();
        advance(100);

        // Jump to 财经: the screen closes and the home shows the new strip on that channel.
        int finance = positionOf(user, "财经");
        // Tapping a channel outside edit mode closes the manager and sends the home to that
        // channel.
        user.performItemClick(childAt(user, finance), finance, finance);
        advance(1000);
        assertTrue(manager.isFinishing());
        uncover(home, null);
        waitFor("the rebuilt strip", () -> AppStartTest.channelNames(home).equals(Arrays.asList("头条", "科技", "订阅", "财经")));
        assertEquals(4, ((MyViewPager) view(home, R.id.viewpager)).getCurrentItem());

        // A later start keeps the choice.
        TableTopActivity3 again = start(launcherIntent());
        StartupActivity splash = startNext(again);
        view(splash, R.id.root).performClick();
        waitFor("the kept strip", () -> AppStartTest.channelNames(again).equals(Arrays.asList("头条", "科技", "订阅", "财经")));
    }
}
