package com.mivolia.androidrecording.video;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Preview surface that takes its width from the layout and sets its height to the aspect ratio of
 * the camera size it is given, so the preview is not stretched.
 */
public class AdaptiveSurfaceView extends SurfaceView {

	private int previewWidth;

	private int previewHeight;

	public AdaptiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Camera sizes are given in landscape; on a portrait screen the picture is turned a quarter,
	 * so width and height swap.
	 */
	public void setPreviewSize(Camera.Size size) {
		previewWidth = size.width;
		previewHeight = size.height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (previewWidth == 0 || previewHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			height = width * previewWidth / previewHeight;
		} else {
			height = width * previewHeight / previewWidth;
		}
		setMeasuredDimension(width, height);
	}
}
