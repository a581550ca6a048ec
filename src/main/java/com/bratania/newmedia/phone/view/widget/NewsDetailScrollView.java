/*
 * A ScrollView that passes every touch event to an external GestureDetector before normal
 * dispatch. It logs and swallows any exception thrown while dispatching. The detector must be
 * supplied through setGesture before the first touch.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ScrollView;

import com.bratania.android.utils.LogUtil;

public class NewsDetailScrollView extends ScrollView {

    Gallery gallery = null;
    GestureDetector mGesture = null;

    public NewsDetailScrollView (Context context) {
        super(context);
    }

    public NewsDetailScrollView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailScrollView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGesture(GestureDetector gesture) {
        mGesture = gesture;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    /**
     * mGesture is dereferenced without a check, so a touch before setGesture throws
     * NullPointerException. Always returning true claims the event, so this view keeps receiving
     * the rest of each touch sequence even when super reported it unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGesture.onTouchEvent(ev);
        try {
            super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtil.error("Scroll news exception", e);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scrolling still runs; the gesture detector already received this event in
        // dispatchTouchEvent.
        return super.onTouchEvent(ev);
    }
}
