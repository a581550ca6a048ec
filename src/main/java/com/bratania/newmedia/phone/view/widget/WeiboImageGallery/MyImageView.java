package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One picture of MyGallery. The picture is fitted into the view and can be zoomed (up to
 * MAX_SCALE times the fitted size) and panned by the gallery. setSize gives the picture's size in
 * pixels before the bitmap is set.
 */
public class MyImageView extends ImageView {

    public static final float MAX_SCALE = 3f;

    private int imageWidth;

    private int imageHeight;

    private Matrix baseMatrix = new Matrix();

    private Matrix suppMatrix = new Matrix();

    private Matrix displayMatrix = new Matrix();

    public MyImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * The size of the picture that the next setImageBitmap shows.
     */
    public void setSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private int getPictureWidth() {
        Drawable d = getDrawable();
        if (imageWidth > 0 || d == null) {
            return imageWidth;
        }
        return d.getIntrinsicWidth();
    }

    private int getPictureHeight() {
        Drawable d = getDrawable();
        if (imageHeight > 0 || d == null) {
            return imageHeight;
        }
        return d.getIntrinsicHeight();
    }

    /**
     * Fits the picture into the view, centred, keeping its proportions.
     */
    private void updateBaseMatrix() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int pw = getPictureWidth();
        int ph = getPictureHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || pw <= 0 || ph <= 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / pw, (float) viewHeight / ph);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - pw * scale) / 2f, (viewHeight - ph * scale) / 2f);
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * Zoom relative to the fitted picture; 1 is not zoomed.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the given scale (kept between 1 and MAX_SCALE) around a point of this view.
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        } else if (scale < 1f) {
            scale = 1f;
        }
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, centerX, centerY);
        checkBounds();
        applyMatrix();
    }

    /**
     * Moves the picture by the given distance as far as its edges allow.
     */
    public void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        checkBounds();
        applyMatrix();
    }

    /**
     * True when the zoomed picture still has a hidden part on that side: direction > 0 asks about
     * the right edge, direction < 0 about the left edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        if (direction > 0) {
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1;
    }

    private RectF getDisplayRect() {
        int pw = getPictureWidth();
        int ph = getPictureHeight();
        if (pw <= 0 || ph <= 0) {
            return null;
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, pw, ph);
        displayMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps a zoomed picture covering the view and centres a picture smaller than the view.
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }
}
