/*
 * Shows adapter texts as rows of a wheel and turns it by touch. Its position is the pair
 * currentItem and scrollingOffset: doScroll adds pixel deltas to the offset and folds whole rows
 * into a change of currentItem. A drag reaches doScroll straight from onScroll. A fling and the
 * final settle run the Scroller, and computeScroll passes its per-frame deltas to doScroll. A turn
 * opened by startScrolling ends in finishScrolling, after justify has snapped to the nearest row
 * once no finger is down.
 */
package com.bratania.newmedia.phone.view.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.alvovik.hsb.R;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of texts from a WheelAdapter. The item in the middle band is the current one.
 * Dragging or flinging turns the wheel; it then settles on the nearest item. Listeners hear of
 * every change of the current item and of the start and end of each turn.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private static final int TEXT_SIZE_DIP = 18;

    private static final int ITEM_COLOR = 0xFF999999;

    private static final int VALUE_COLOR = Color.BLACK;

    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter adapter;

    private int currentItem = 0;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    /**
     * Row height in pixels, set once in init; onMeasure, onDraw, doScroll and justify all work in
     * steps of it.
     */
    private int itemHeight;

    private TextPaint itemPaint;

    private TextPaint valuePaint;

    private Drawable centerDrawable;

    /**
     * Distance in pixels the items are drawn below their resting place.
     */
    private int scrollingOffset = 0;

    /**
     * True from startScrolling to finishScrolling; computeScroll does nothing while it is false,
     * and onDown uses it to halt a running turn.
     */
    private boolean isScrollingPerformed = false;

    private GestureDetector gestureDetector;

    private Scroller scroller;

    /**
     * Scroller y read at the previous frame. Fling and justify both start the scroller at 0 and
     * reset this to 0, so computeScroll can turn absolute positions into per-frame deltas.
     */
    private int lastScrollY;

    /**
     * True while the scroller is settling the wheel on an item rather than flinging it.
     */
    private boolean isJustifying = false;

    /**
     * True while a finger is on the wheel.
     */
    private boolean isTouching = false;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP,
                context.getResources().getDisplayMetrics());
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(VALUE_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size high.
        itemHeight = (int) (textSize * 2);
        centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a turn stops the scroller and cancels any settle, so the finger
                // takes over from where the wheel is.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    isJustifying = false;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous minus the new finger position, so negating it gives
                // the downward move: a finger going down 10 px gives distanceY -10 and
                // doScroll(10), moving the items down.
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                isJustifying = false;
                // The fling starts at y 0 with near-limitless bounds; computeScroll stops it at a
                // list end, and justify settles it once it runs out.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                startScrolling();
                invalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item at once. An index outside the adapter is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        // Stops any fling or settle; the next computeScroll then ends the turn with a zero offset,
        // unless a finger is down.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels (positive moves them down, towards earlier items) and
     * updates the current item. At either end the wheel gives way by at most one row.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows change the item: itemHeight
        // 72, currentItem 3, offset 0 and delta 150 give count 2, pos 1 and a remaining offset of
        // 6.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        boolean atEnd = false;
        if (pos < 0) {
            // Past the first item only currentItem rows can be taken: currentItem 1 and offset 200
            // give count 1, pos 0 and offset 128, which the clamp below cuts to 72.
            count = currentItem;
            pos = 0;
            atEnd = true;
        } else if (pos >= itemsCount) {
            // Past the last item count is zero or negative: with 5 items, currentItem 3 and offset
            // -150, count becomes -1, pos 4 and the offset -78, clamped to -72.
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
            atEnd = true;
        }
        // The offset is kept before listeners run, since a listener may call setCurrentItem, which
        // zeroes scrollingOffset.
        int offset = scrollingOffset;
        changeCurrentItem(pos);
        scrollingOffset = offset - count * itemHeight;
        if (atEnd || (pos == 0 && scrollingOffset > 0) || (pos == itemsCount - 1 && scrollingOffset < 0)) {
            scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
        }
        invalidate();
    }

    /**
     * Settles the wheel on the item nearest the middle band.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        // By default the wheel goes back to the current row. Past half a row, with a neighbour
        // there, it goes on to that row instead: itemHeight 72 and offset 50 give distance 22, so
        // doScroll reaches offset 72 and folds it into currentItem - 1 with offset 0. An offset of
        // 20 gives distance -20.
        int distance = -scrollingOffset;
        if (adapter != null) {
            if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
                distance = itemHeight - scrollingOffset;
            } else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
                distance = -itemHeight - scrollingOffset;
            }
        }
        lastScrollY = 0;
        // Marks the scroller as settling, so computeScroll neither stops it at a list end nor
        // starts another justify when it ends.
        isJustifying = true;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller gives absolute positions; only the change since the last frame is
            // applied.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling that has reached an end of the list stops there.
            if (!isJustifying && adapter != null
                    && ((currentItem == 0 && scrollingOffset > 0)
                    || (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0))) {
                scroller.forceFinished(true);
            }
            postInvalidate();
        } else if (isJustifying) {
            isJustifying = false;
            scrollingOffset = 0;
            finishScrolling();
        } else if (!isTouching) {
            // A drag or fling that has stopped with no finger down is settled; while a finger is
            // down, onScroll drives the wheel instead.
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        int action = event.getAction();
        // Set before the detector runs, so a computeScroll caused by this event sees whether the
        // finger is still down.
        isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            // A release the detector did not handle, such as the end of a slow drag, settles the
            // wheel unless a fling is running.
            justify();
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // Room for the longest text, as that many widths of the digit 0 (at least one), plus one
        // row height: 4 characters at 20 px each and itemHeight 72 give 152 px before padding.
        int width = (int) (Math.max(maxLength, 1) * valuePaint.measureText("0")) + itemHeight;
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;

        centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
        centerDrawable.draw(canvas);

        if (adapter == null) {
            return;
        }
        // One extra row on each side covers rows sliding in by scrollingOffset: 5 visible items
        // give half 3, so indices currentItem - 3 to currentItem + 3 are tried.
        int half = visibleItems / 2 + 1;
        // Baseline that centres a line of text on a row's middle.
        float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(i);
            if (text == null) {
                continue;
            }
            // Each row sits its distance from the current one below the centre, shifted by the
            // offset; the current item uses the darker valuePaint.
            float y = centerY + (i - currentItem) * itemHeight + scrollingOffset + textOffset;
            canvas.drawText(text, centerX, y, i == currentItem ? valuePaint : itemPaint);
        }
    }
}
