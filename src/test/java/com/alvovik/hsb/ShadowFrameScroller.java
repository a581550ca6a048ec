package com.alvovik.hsb;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;
import android.widget.Scroller;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A frame passes between two steps of a scroll. A Gallery's fling (the home's galleries step on
 * real-time timers) posts itself until its Scroller ends; Robolectric's clock stands still within
 * any of its idles (setup, pause, resume), so the fling would run forever. A scroll computed again
 * at the instant of its last step moves the clock on by one frame, as a device's display does.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {

    private static final Duration FRAME = Duration.ofMillis(16);

    @RealObject
    private Scroller realScroller;

    private long lastStep = -1;

    @Implementation
    protected boolean computeScrollOffset() {
        if (SystemClock.uptimeMillis() == lastStep) {
            ShadowSystemClock.advanceBy(FRAME);
        }
        lastStep = SystemClock.uptimeMillis();
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {

        @Direct
        boolean computeScrollOffset();
    }
}
