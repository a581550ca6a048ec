/*
 * Lets the user reorder channels by long-pressing one and dragging a snapshot of it across the
 * grid, and measures the grid tall enough to show every row. dispatchTouchEvent records where each
 * gesture starts. The long-press listener then uses that point to snapshot the pressed cell and
 * enter the drag state. onTouchEvent swaps the dragged item with any movable cell under the
 * finger, and dispatchDraw paints the snapshot over the children. stopDrag, called on ACTION_UP or
 * ACTION_CANCEL, frees the bitmap, clears the adapter's hidden slot and returns to the idle state.
 */
package com.bratania.newmedia.phone.view.activity.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.channel.ChannelInfo;

import org.puremvc.java.patterns.facade.Facade;

/**
 * The user's channel grid. It shows all rows at full height. A long press switches
 * AllChannelActivity into edit mode (switch_channel) and picks the channel up; dragging it over
 * another movable channel moves it there. The home page at position 0 stays in place.
 */
public class DragGridView extends GridView {

    /**
     * INVALID_POSITION, inherited from AdapterView, marks the idle state; onTouchEvent checks it
     * to decide whether GridView handles events normally.
     */
    private int dragPosition = INVALID_POSITION;

    /**
     * Non-null only between startDrag and stopDrag; dispatchDraw paints only while it is set.
     */
    private Bitmap dragBitmap;

    private final Paint dragPaint = new Paint();

    /**
     * Where the finger went down, relative to this view.
     */
    private int downX;

    private int downY;

    /**
     * Current finger position while dragging.
     */
    private int dragX;

    private int dragY;

    /**
     * Finger position inside the picked-up item.
     */
    private int offsetX;

    private int offsetY;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The lifted item is drawn slightly transparent.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode check runs on every long press, including one on a fixed channel, so
                // such a press still asks for edit mode without starting a drag.
                if (AllChannelActivity.mode != AllChannelActivity.MODE_EDIT) {
                    Facade.getInstance().sendNotification(Notification.SWITCH_CHANNEL);
                }
                DragAdapter adapter = getDragAdapter();
                if (adapter != null) {
                    ChannelInfo channel = adapter.getItem(position);
                    if (channel != null && channel.isCanMove()) {
                        startDrag(view, position);
                    }
                }
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; Integer.MAX_VALUE >> 2 fits in the 30 bits a
        // MeasureSpec size can hold, since the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private DragAdapter getDragAdapter() {
        if (getAdapter() instanceof DragAdapter) {
            return (DragAdapter) getAdapter();
        }
        return null;
    }

    private void startDrag(View view, int position) {
        // A view not yet laid out has no size, and Bitmap.createBitmap rejects zero dimensions, so
        // no drag starts.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        dragPosition = position;
        // downX and downY come from the ACTION_DOWN that began this long press. Down at (130, 90)
        // on a cell whose left and top are (100, 60) gives an offset of (30, 30).
        offsetX = downX - view.getLeft();
        offsetY = downY - view.getTop();
        dragX = downX;
        dragY = downY;
        // stopDrag resets this slot to -1.
        getDragAdapter().setHidePosition(position);
        // Keeps an enclosing ScrollView from taking over the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Redraws so dispatchDraw paints the snapshot.
        invalidate();
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            // Recycling frees the pixel memory, and the null stops dispatchDraw from drawing it.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        DragAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setHidePosition(-1);
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down point is recorded for every gesture, because startDrag runs later from the
        // long-press callback and needs it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = (int) ev.getX();
                dragY = (int) ev.getY();
                // pointToPosition gives INVALID_POSITION (-1) over no item, and position > 0 also
                // excludes the fixed slot 0. Dragging item 3 over item 1 exchanges 3 and 1 and
                // sets dragPosition to 1. Further moves over slot 1 then do nothing, and moving
                // over slot 2 swaps again.
                int position = pointToPosition(dragX, dragY);
                DragAdapter adapter = getDragAdapter();
                if (position > 0 && position != dragPosition) {
                    ChannelInfo target = adapter.getItem(position);
                    if (target != null && target.isCanMove()) {
                        adapter.exchange(dragPosition, position);
                        dragPosition = position;
                        adapter.setHidePosition(position);
                    }
                }
                // Redraws on every move, with or without a swap, so the snapshot follows the
                // finger.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // During a drag, every event is consumed here rather than passed to GridView.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so it lies on top; the top-left corner is the finger
            // position minus the offset.
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
        }
    }
}
