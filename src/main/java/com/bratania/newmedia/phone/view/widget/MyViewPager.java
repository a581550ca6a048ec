package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose paging can be switched off (handleFling) and which leaves gestures that start
 * inside an ignored view (a gallery, for example) to that view.
 */
public class MyViewPager extends ViewPager {

    /**
     * When false the pager neither intercepts nor handles touches, so it cannot be swiped.
     */
    private boolean flingEnabled = true;

    private List<View> ignoredViews = new ArrayList<View>();

    /**
     * Set on ACTION_DOWN: the current gesture began inside an ignored view.
     */
    private boolean ignoringGesture = false;

    private Rect hitRect = new Rect();

    private int[] location = new int[2];

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns page swiping on or off.
     */
    public void handleFling(boolean enabled) {
        this.flingEnabled = enabled;
    }

    /**
     * Gestures that start inside this view are not taken over by the pager.
     */
    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void clearIgnoredViews() {
        ignoredViews.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flingEnabled) {
            return false;
        }
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            ignoringGesture = isInIgnoredView(ev);
        }
        if (ignoringGesture) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!flingEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Compares screen coordinates, so ignored views may sit anywhere inside the pages.
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View view : ignoredViews) {
            if (view.getVisibility() != View.VISIBLE || view.getWindowToken() == null) {
                continue;
            }
            view.getLocationOnScreen(location);
            hitRect.set(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
            if (hitRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
