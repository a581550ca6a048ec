/*
 * Touch listener that turns one-finger moves into pan offsets and two-finger pinches into zoom
 * changes on a shared ZoomState. Observers are notified after each change. Pan offsets are
 * fractions of the view size. Zoom changes by powers of 5 of the relative change in finger gap and
 * is kept within 0.6 to 3.0. setZoomState must be called before the first touch, since every move
 * reads mState.
 */
package com.bratania.newmedia.phone.view.widget.imagewatcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * @Description 简单点的图片缩放
 */
public class SimpleZoomListener implements View.OnTouchListener {

	public enum ControlType {
		PAN, ZOOM
	}

	private float mX;
	private float mY;
	private float mGap;
	private int mScreanWidth;
	private ControlType mControlType = ControlType.PAN;

	/**
	 * Only the width is kept; the move branch compares against it.
	 */
	public void setScreanWH(int W, int h) {
		this.mScreanWidth = W;
	}

	private ZoomState mState;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	/**
	 * @Description 触摸时 img移动和缩放
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The raw action is compared, so codes that carry a pointer index, such as
		// ACTION_POINTER_2_DOWN, are matched as distinct values.
		int action = event.getAction();
		int pointCount = event.getPointerCount(); // get the number of fingers
													// touch the screen.
		// 获取触摸手势的动作
		if (pointCount == 1) {
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mX = x;
				mY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A 50 px move on a 500 px wide view gives 0.1, and the pan goes the opposite way
				// by that fraction.
				float dx = (x - mX) / v.getWidth();
				float dy = (y - mY) / v.getHeight();
				mState.setPanX(mState.getPanX() - dx);
				mState.setPanY(mState.getPanY() - dy);

				int imagePoints[] = new int[2];
				v.getLocationOnScreen(imagePoints);
				// When the view's screen position is negative on both axes, it is laid out again
				// at its parent's origin.
				if (imagePoints[0] < 0 && imagePoints[1] < 0) {
					v.layout(0, 0, v.getWidth(), v.getHeight());

				} else if (imagePoints[0] < 0 && imagePoints[1] >= 0) {

					if (imagePoints[1] + v.getWidth() > mScreanWidth) {
					}
				}

				mState.notifyObservers();

				// Moves the reference point each event, so each move adds only its own travel.
				mX = x;
				mY = y;
				break;
			}
		}

		if (pointCount == 2) {

			float x1 = event.getX(0);
			float y1 = event.getY(0);
			float x2 = event.getX(1);
			float y2 = event.getY(1);
			float gap = getGap(x1, x2, y1, y2);
			switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				mGap = gap;
				break;
			// When the first finger lifts, the second one's position becomes the pan reference,
			// and the reverse for the second; this avoids a jump on the next one-finger move.
			case MotionEvent.ACTION_POINTER_UP:
				mX = x2;
				mY = y2;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				mX = x1;
				mY = y1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Gap 220 against a previous 200 gives scale 0.1 and a factor of 5^0.1, about
				// 1.17. Shrinking the gap gives a negative exponent and a factor below 1.
				float scale = (gap - mGap) / mGap;
				float newZoom = mState.getZoom() * (float) Math.pow(5, scale);
				mState.setZoom(mState.getZoom()
						* (float) Math.pow(5, scale));
				// The unclamped product is stored first and then replaced by the bound if it falls
				// outside 0.6 to 3.0.
				if (newZoom < 0.6) {
					mState.setZoom(0.6f);
				} else if (newZoom > 3.0) {
					mState.setZoom(3.0f);
				}
				mState.notifyObservers();
				// Each move is measured against the previous move, not the pinch start.
				mGap = gap;
				break;
			} // end big switch
		}

		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	} // end onTouch
		
	/**
	 * @Description 计算两点的距离
	 */
	private float getGap(float x1, float x2, float y1, float y2) {

		// Euclidean distance between the two points.
		return (float) Math.pow(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2),
				0.5);

	}
}
