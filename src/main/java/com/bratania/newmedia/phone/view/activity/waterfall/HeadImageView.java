package com.bratania.newmedia.phone.view.activity.waterfall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alvovik.hsb.R;

/**
 * An ImageView whose picture is cut to the shape a subclass draws in createMask. The corner radius
 * subclasses use comes from the filletSize attribute (FilletImageView styleable).
 */
public abstract class HeadImageView extends ImageView {

    /**
     * Corner radius in pixels, 0 when the attribute is not given.
     */
    protected float filletSize;

    private Paint maskPaint;

    private Bitmap mask;

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilletImageView);
            filletSize = a.getDimension(R.styleable.FilletImageView_filletSize, 0);
            a.recycle();
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Returns a bitmap of the view's size whose opaque pixels mark the part of the picture to
     * keep.
     */
    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask depends on the size, so it is rebuilt on the next draw.
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null || mask.isRecycled()) {
            mask = createMask();
        }
        // The picture is drawn into a layer and everything outside the mask is cleared.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }
}
