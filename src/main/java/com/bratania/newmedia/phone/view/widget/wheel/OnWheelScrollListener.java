/*
 * Two callbacks, each receiving the WheelView whose scrolling started or finished.
 */
package com.bratania.newmedia.phone.view.widget.wheel;

/**
 * 滚轮滚动的观察者
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
