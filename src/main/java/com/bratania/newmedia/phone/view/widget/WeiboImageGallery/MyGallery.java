package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Full-size picture gallery. A fling moves exactly one picture. The selected picture (a
 * MyImageView in the item) can be pinched or double-tapped to zoom; while zoomed, drags pan it,
 * and the gallery moves on only once the picture's edge is reached.
 */
public class MyGallery extends Gallery {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private GestureDetector doubleTapDetector;

    private ScaleGestureDetector scaleDetector;

    public MyGallery(Context context) {
        super(context);
        init(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MyImageView image = getSelectedImage();
                if (image == null) {
                    return false;
                }
                // Toggles between the fitted picture and a double-size view around the tap.
                if (image.getScale() > 1f) {
                    image.zoomTo(1f, image.getWidth() / 2f, image.getHeight() / 2f);
                } else {
                    float[] point = toImagePoint(image, e.getX(), e.getY());
                    image.zoomTo(DOUBLE_TAP_SCALE, point[0], point[1]);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        MyImageView image = getSelectedImage();
                        if (image == null) {
                            return false;
                        }
                        float[] point = toImagePoint(image, detector.getFocusX(), detector.getFocusY());
                        image.zoomTo(image.getScale() * detector.getScaleFactor(), point[0], point[1]);
                        return true;
                    }
                });
    }

    /**
     * The MyImageView of the selected item, or null.
     */
    private MyImageView getSelectedImage() {
        return findImage(getSelectedView());
    }

    private MyImageView findImage(View view) {
        if (view instanceof MyImageView) {
            return (MyImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MyImageView image = findImage(group.getChildAt(i));
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * Converts a point of this gallery into a point of the given descendant.
     */
    private float[] toImagePoint(View image, float x, float y) {
        View view = image;
        while (view != null && view != this) {
            x -= view.getLeft();
            y -= view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return new float[] { x, y };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getSelectedImage() != null) {
            scaleDetector.onTouchEvent(event);
            doubleTapDetector.onTouchEvent(event);
            // Two fingers zoom the picture and do not move the gallery.
            if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        MyImageView image = getSelectedImage();
        if (image != null && image.getScale() > 1f) {
            // distanceX > 0 means the finger moves left, which shows more of the right side.
            if (image.canScrollHorizontally(distanceX > 0 ? 1 : -1)) {
                image.panBy(-distanceX, -distanceY);
                return true;
            }
            image.panBy(0, -distanceY);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        MyImageView image = getSelectedImage();
        if (image != null && image.getScale() > 1f
                && image.canScrollHorizontally(velocityX < 0 ? 1 : -1)) {
            return false;
        }
        // One picture per fling: a swipe to the right shows the previous one, as DPAD left does.
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        return super.onKeyDown(keyCode, null);
    }
}
