/*
 * Paints a solid triangle in the colour given to setLabelColor; LableView places it behind its
 * rotated label text.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bratania.newmedia.core.util.Tool;

public class LableBackground extends View {

	public LableBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LableBackground(Context context) {
		super(context);
	}

	/**
	 * Expects "r,g,b" components. Fewer than three parts throws, and onDraw draws nothing if this
	 * was never called.
	 */
	public void setLabelColor(String labelColor) {
		String[] color = labelColor.split(",");
		this.labelColor = new int[] { Tool.getInt(color[0]),
				Tool.getInt(color[1]), Tool.getInt(color[2]) };
	}

	private int[] labelColor;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (labelColor == null)
			return;
		Paint paint = new Paint();
		paint.setColor(Color.rgb(labelColor[0], labelColor[1], labelColor[2]));

		Path path = new Path();
		path.moveTo(0, 0); // 此点为多边形的起点
		// The second vertex uses the width as y too. On the square size LableView gives this view,
		// the triangle is the half above the diagonal from top-left to bottom-right.
		path.lineTo(getWidth(), getWidth());
		path.lineTo(getWidth(), 0);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, paint);

	}
}
