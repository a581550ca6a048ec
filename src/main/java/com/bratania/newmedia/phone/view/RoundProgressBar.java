/*
 * Draws a circular progress indicator from attributes that are read once in the constructor.
 * onDraw repaints the ring, the optional percentage and the progress from the current fields.
 * setProgress only stores the value and schedules a redraw. The single Paint is reconfigured step
 * by step, so the order of the drawing steps in onDraw matters.
 */
package com.bratania.newmedia.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alvovik.hsb.R;

/**
 * 圆形进度条: a ring with the progress drawn over it as an arc (STROKE) or a filled sector
 * (FILL), and the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    /**
     * These are values of the style attribute; any value other than STROKE draws as FILL.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * One Paint is reused for every shape and for the text, so onDraw allocates no paints.
     */
    private Paint paint = new Paint();

    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors land here. The defaults are a light grey ring, red progress and
     * text, 15 px text, a 5 px ring, max 100 and style STROKE.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
        textColor = a.getColor(R.styleable.RoundProgressBar_contextColor, Color.RED);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        // A TypedArray must be recycled once it has been read.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width is used for both centre coordinates, so the ring fits only a view at least as
        // tall as it is wide.
        int centre = getWidth() / 2;
        // Pulling the radius in by half the stroke keeps the ring inside the view: width 100 and
        // roundWidth 10 give centre 50 and radius 45, with the stroke reaching out to 50.
        int radius = (int) (centre - roundWidth / 2);

        // 外圆环
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        // 百分比
        int percent = (int) (((float) progress / (float) max) * 100);
        if (textIsDisplayable && style == STROKE) {
            // Stroke width 0 draws the text thin; the ring width is set back before the progress
            // is drawn.
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            String text = percent + "%";
            float textWidth = paint.measureText(text);
            // Putting the baseline at the centre plus half the text size places the text roughly
            // in the vertical middle.
            canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
        }

        // 进度
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // The sweep uses integer maths: progress 30 of 100 gives 108 degrees. max must not be 0,
        // and progress is not clamped, so values beyond max sweep past a full turn.
        int sweep = 360 * progress / max;
        if (style == STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            // A start angle of -90 begins the arc at twelve o'clock and runs it clockwise.
            canvas.drawArc(oval, -90, sweep, false, paint);
        } else {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // useCenter true draws a pie sector; when there is no progress, nothing is drawn.
            if (progress != 0) {
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        }
    }

    /**
     * Progress out of max (100 unless the layout sets it); redrawn on the UI thread.
     */
    public synchronized void setProgress(int progress) {
        // postInvalidate lets non-UI threads call this method; the redraw then runs on the UI
        // thread.
        this.progress = progress;
        postInvalidate();
    }
}
