/*
 * Mask builder for a head image view: the image gets rounded top corners and square bottom
 * corners. createMask draws black shapes onto a view-sized bitmap, and the parent class presumably
 * uses the result to clip the picture.
 */
package com.bratania.newmedia.phone.view.activity.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends HeadImageView {

	private Context context;

	public CircularImage(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0.
		this(context, attrs, 0);
		this.context = context;
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	@Override
	public Bitmap createMask() {

		// Uses the laid-out size. Bitmap.createBitmap throws for a width or height of 0, so this
		// must run after layout.
		int width = getWidth();
		int height = getHeight();

		// mask with rounded top corners and square bottom corners
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setColor(Color.BLACK);

		RectF rect = new RectF(0, 0, mask.getWidth(), mask.getHeight());
		// The corner radius filletSize comes from the parent class and rounds all four corners at
		// this point.
		canvas.drawRoundRect(rect, filletSize, filletSize, paint);
		
		 // Filling the lower half over the rounded rectangle makes the bottom corners square
		 // again, leaving only the top ones rounded.
		 canvas.drawRect(new Rect(0,mask.getHeight()/2,mask.getWidth(),mask.getHeight()), paint);
		 
		canvas.drawBitmap(mask, 0, 0, paint);

		return mask;
	}

}
