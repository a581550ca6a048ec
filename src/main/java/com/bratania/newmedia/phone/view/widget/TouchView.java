/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, by moving and
 * resizing its own layout frame rather than transforming the image. onTouchEvent drives a small
 * state machine held in mode. ACTION_DOWN records the raw touch point and the view's offset and
 * builds four quadrant polygons. ACTION_POINTER_DOWN switches to ZOOM and records the finger
 * midpoint and spacing, and ACTION_MOVE either relays out for a drag or grows and shrinks through
 * setScale. ACTION_UP limits the width to between screenW and 4.5 times screenW and slides stray
 * edges back with a translate animation.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bratania.android.utils.ShapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description：对图片可以移动和缩放的控件
 */
public class TouchView extends ImageView {

	/**
	 * Gesture state; only NONE, DRAG and ZOOM are stored here, while BIGGER and SMALLER are only
	 * flags passed to setScale.
	 */
	private int mode = NONE;                   // 初始状态   
	static final int NONE  = 0;
	static final int DRAG  = 1;     // 拖动 
	static final int ZOOM  = 2;     // 放大 
	static final int BIGGER  = 3; // 放大
	static final int SMALLER = 4; // 缩小

	/**
	 * Four quadrant polygons in the view's own coordinates, appended on each ACTION_DOWN and
	 * cleared on ACTION_UP; index 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
	 */
	private List<PointF[]> pointFlist = new ArrayList<PointF[]>();
	private PointF mid = new PointF ();          // 中点
	/**
	 * Quadrant holding the pinch midpoint, -1 before any pinch; it keeps its last value if the
	 * midpoint lies in no quadrant.
	 */
	private int touchAreaMark = -1 ;

	private float beforeLenght ;                 // 两触点距离 
	private float afterLenght ;                  // 两触点距离 

	/**
	 * Fraction of the current size each edge moves per zoom step: for a width of 1000, setScale
	 * moves each side by 30, giving 1060.
	 */
	private float scale = 0.03f;
	/**
	 * Finger offset from the view's left and top edges at touch-down, kept so the same image point
	 * stays under the finger while dragging.
	 */
	private int start_x;
	private int start_y;
	/**
	 * Last raw screen position of the finger.
	 */
	private int stop_x ;
	private int stop_y ;

	private int screenW;
	private int screenH;
	/**
	 * Set until the first touch, when screenW and screenH are replaced by the view's laid-out
	 * size, so every limit refers to the initial image size.
	 */
	private boolean isGetImageInitSize = true ; 
	private TranslateAnimation trans;

	private GestureDetector gestureDetector; 
	
	/**
	 * When a detector is given, it sees every touch event before this view's own handling.
	 */
	public TouchView (Context context, int screenW, int screenH, GestureDetector gestureDetector) {

		super(context);

		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
		
		this.gestureDetector = gestureDetector;
	}
	
	public TouchView (Context context, int screenW, int screenH) {

		super (context);

		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * Splits the current size with integer halves, so a width of 101 divides at 50.
	 */
	private void initImageAreaPointFs(){

		PointF[] pointF1 = new PointF[4];
		for (int i = 0; i < pointF1.length; i++) {
			pointF1[i] = new PointF();
		}
		pointF1[0].set(0, 0);
		pointF1[1].set(getWidth() / 2, 0);
		pointF1[2].set(getWidth() / 2, getHeight() / 2);
		pointF1[3].set(0, getHeight() / 2);
		pointFlist.add(pointF1);

		PointF[] pointF2 = new PointF[4];
		for (int i = 0; i < pointF2.length; i++) {
			pointF2[i] = new PointF();
		}
		pointF2[0].set(getWidth() / 2, 0);
		pointF2[1].set(getWidth(), 0);
		pointF2[2].set(getWidth(), getHeight() / 2);
		pointF2[3].set(getWidth() / 2, getHeight() / 2);
		pointFlist.add(pointF2);

		PointF[] pointF3 = new PointF[4];
		for (int i = 0; i < pointF3.length; i++) {
			pointF3[i] = new PointF();
		}
		pointF3[0].set(0, getHeight() / 2);
		pointF3[1].set(getWidth() / 2, getHeight() / 2);
		pointF3[2].set(getWidth() / 2, getHeight());
		pointF3[3].set(0, getHeight());
		pointFlist.add(pointF3);

		PointF[] pointF4 = new PointF[4];
		for (int i = 0; i < pointF4.length; i++) {
			pointF4[i] = new PointF();
		}
		pointF4[0].set(getWidth() / 2, getHeight() / 2);
		pointF4[1].set(getWidth(), getHeight() / 2);
		pointF4[2].set(getWidth(), getHeight());
		pointF4[3].set(getWidth() / 2, getHeight());
		pointFlist.add(pointF4);
	}

	/**
	 * 描述：计算两个手指之间的中点 
	 * @param point 
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {  
		float x = event.getX(0) + event.getX(1); 
		float y = event.getY(0) + event.getY(1); 
		point.set (x / 2, y / 2); 
	}
	
	/** 
	 * 描述：计算两个手指之间的距离。 
	 * @param event
	 * @return
	 */
	private float spacing (MotionEvent event) {
		// Reads pointers 0 and 1 only, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1); 
		float y = event.getY(0) - event.getY(1); 
		return FloatMath.sqrt (x * x + y * y);
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {

		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN : // 单点触屏 
		{
			if(isGetImageInitSize){
				screenW = getWidth();
				screenH = getHeight();
				isGetImageInitSize = false; 
			}

			initImageAreaPointFs();
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// For example, a raw x of 300 with the view's left at 100 gives an offset of 200.
			start_x = stop_x - getLeft();
			start_y = stop_y - getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
		}
		break;

		case MotionEvent.ACTION_UP:// 手指抬起 
		{
			pointFlist.clear();

			//放大完成之后更新图片状态
			while (getWidth() < screenW) {
				// Grows in 3% steps until width reaches screenW; with screenW 1000 and width 900
				// the widths run 900, 954, 1010.
				setScale(scale, BIGGER);// 自动放大 
			}
			
			// 判断是否完成上下左右的放大或缩小计算平移带动画
			// 最大放大到比原来大了4.5倍时缩小到最大原来大四倍的位置
			while (getWidth() > 4.5 * screenW) {
				// Shrinks in 3% steps until the width is no more than 4.5 times screenW.
				setScale(scale, SMALLER);// 自动缩小 
				if (getWidth() <= screenW * 4) {
					break;
				}
			}

			// How far layout moved the view; the animation starts at this offset and slides to
			// zero.
			int disX = 0;
			int disY = 0;
			final int Y1 = getTop();
			final int Y2 = getBottom();

			// 初始状态已经放大
			if (Y1 < 0 && Y2 < screenH) {
				// Top above the screen while the bottom sits inside it: the bottom is aligned to
				// screenH, and disY is negative.
				disY = Y2 - screenH;
				layout(getLeft(), screenH - getHeight(), getRight(), screenH);
			}

			// 初始放大后的平移
			if (Y1 > 0 && Y2 > screenH) {
				// Top below the screen's top while the bottom overhangs: the top is moved to 0.
				disY = Y1;
				layout (getLeft(), 0, getRight(), getHeight() + 0);
			}

			final int X1 = getLeft();
			// The right edge minus screenW; negative means a gap on the right, e.g. width 1200,
			// screenW 1000, left -300 gives -100.
			final int X2 = (getWidth() - screenW + getLeft());

			// 如果左边空了，视图左移 
			if (X1 > 0) {
				disX = X1;                                     
				layout (0, getTop(), getWidth() + 0, getBottom());
			}

			// 如果右边空了，视图右移 
			if (X2 < 0) {
				disX = X2;    
				layout (screenW - getWidth(), getTop(),
						screenW, getBottom());
			}

			if (disX != 0 || disY != 0) {
				// The view already sits in its final place, so animating from the old offset back
				// to zero shows the jump as a 500 ms slide.
				trans = new TranslateAnimation (disX, 0, disY, 0);
				trans.setDuration(500);
				startAnimation(trans);

			}
			mode = NONE;
		}
		break;

		case MotionEvent.ACTION_MOVE:// 手指在手机移动时 
		{
			// 拖拽
			if (mode == DRAG &&  !hasZoom()) {

				// Dragging applies only while the width is not within 25 of screenW; the move uses
				// the finger position from the previous event, then records the new one.
				setPosition(stop_x - start_x, stop_y - start_y, stop_x + getWidth() - start_x,
						stop_y - start_y + getHeight());
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				break;
			}

			// Zoom steps happen only while the fingers are over 10 pixels apart.
			if (mode == ZOOM && spacing(event) > 10f) {
				afterLenght = spacing(event);
				float gapLenght = afterLenght - beforeLenght;
				//放大缩小   
				if (gapLenght == 0) {
					break;
				}
				// Spacing changes of 10 or less are ignored without updating beforeLenght, so
				// small changes build up until they pass 10.
				if (Math.abs(gapLenght) > 10f) {

					// 判断是上下左右那个区域内的移动
					if (ShapUtil.isPolygonContainPoint(mid, pointFlist.get(0))) {
						// The quadrant is chosen by the midpoint fixed at pinch start, not the
						// current one.
						touchAreaMark = 0;                                           // 左上
					} else if (ShapUtil.isPolygonContainPoint(mid, pointFlist.get(1))) {
						touchAreaMark = 1;                                           // 右上
					} else if (ShapUtil.isPolygonContainPoint(mid, pointFlist.get(2))) {
						touchAreaMark = 2;                                           // 左下
					} else if (ShapUtil.isPolygonContainPoint(mid, pointFlist.get(3))) {
						touchAreaMark = 3;                                           // 右下
					}

					if (gapLenght > 0) {
						// In quadrant 0, the view shifts right and down half a step before
						// setScale grows each side a full step; for a width of 1000 the left edge
						// moves out 15 and the right 45, biasing the zoom toward that corner.
						if (getWidth() < 4.5 * screenW) {                 // 最大放大到比原来大了4.5倍
							switch (touchAreaMark) {

							case 0:	                                                     // 左上
								setPosition(getLeft() + (int) (getWidth() * (scale / 2)), getTop()
										+ (int) (getHeight() * (scale / 2)), getRight()
										+ (int) (getWidth() * (scale / 2)), getBottom()
										+ (int) (getHeight() * (scale / 2)));
								break;

							case 1:	                                                     // 右上
								setPosition(getLeft() - (int) (getWidth() * (scale / 2)), getTop()
										+ (int) (getHeight() * (scale / 2)), getRight()
										- (int) (getWidth() * (scale / 2)), getBottom()
										+ (int) (getHeight() * (scale / 2)));
								break;

							case 2:	                                                     // 左下
								setPosition(getLeft() + (int) (getWidth() * (scale / 2)), getTop()
										- (int) (getHeight() * (scale / 2)), getRight()
										+ (int) (getWidth() * (scale / 2)), getBottom()
										- (int) (getHeight() * (scale / 2)));
								break;

							case 3:	                                                     // 右下
								setPosition(getLeft() - (int) (getWidth() * (scale / 2)), getTop()
										- (int) (getHeight() * (scale / 2)), getRight()
										- (int) (getWidth() * (scale / 2)), getBottom()
										- (int) (getHeight() * (scale / 2)));
								break;

							default:
								break;
							}
							setScale(scale, BIGGER);
						}
					} else {
						// Shrinking stops once the width is within 25 above screenW; ACTION_UP
						// later grows it back to at least screenW.
						if (getWidth() > screenW -25) {			    // 判断是否已经缩小到原始图片大小 
							switch (touchAreaMark) {

							case 0:	                                                     // 左上
								setPosition(getLeft() - (int) (getWidth() * (scale / 2)), getTop()
										- (int) (getHeight() * (scale / 2)), getRight()
										- (int) (getWidth() * (scale / 2)), getBottom()
										- (int) (getHeight() * (scale / 2)));
								break;

							case 1:	                                                     // 右上
								setPosition(getLeft() + (int) (getWidth() * (scale / 2)), getTop()
										- (int) (getHeight() * (scale / 2)), getRight()
										+ (int) (getWidth() * (scale / 2)), getBottom()
										- (int) (getHeight() * (scale / 2)));
								break;

							case 2:	                                                     // 左下
								setPosition(getLeft() - (int) (getWidth() * (scale / 2)), getTop()
										+ (int) (getHeight() * (scale / 2)), getRight()
										- (int) (getWidth() * (scale / 2)), getBottom()
										+ (int) (getHeight() * (scale / 2)));
								break;

							case 3:	                                                     // 右下
								setPosition(getLeft() + (int) (getWidth() * (scale / 2)), getTop()
										+ (int) (getHeight() * (scale / 2)), getRight()
										+ (int) (getWidth() * (scale / 2)), getBottom()
										+ (int) (getHeight() * (scale / 2)));
								break;

							default:
								break;
							}
							setScale(scale, SMALLER);// 自动缩小
						}
					}

					// Each applied step becomes the baseline for the next.
					beforeLenght = afterLenght;
				}
			}
		}
		break;

		case MotionEvent.ACTION_POINTER_DOWN://屏幕上已经有触点（手指），再有一个手指按下 
		{
			// The second finger starts a pinch only when it is over 10 pixels from the first;
			// otherwise mode is unchanged.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				midPoint(mid, event);              // 记录开始放大时的中心点
				beforeLenght = spacing(event);
			}
		}
		break;

		case MotionEvent.ACTION_POINTER_UP: //当屏幕上还有触点（手指），再有一个手指抬起 
		{
			// Lifting one finger ends the pinch; dragging needs a new ACTION_DOWN to set DRAG
			// again.
			mode = NONE;

		}
		break;
		}

		// Every event is consumed, so the parent never receives these touches.
		return true;
	}

	/**
	 * 描述：设置控件在界面上的X,Y轴缩放
	 * @param temp	缩放比例
	 * @param flag	放大或缩小的标记值
	 */
	private void setScale(float temp, int flag) {

		// BIGGER pushes each edge out by temp of the current size, so width grows by 2*temp;
		// SMALLER pulls edges in likewise; any other flag changes nothing.
		if (flag == BIGGER) {

			setFrame(getLeft() - (int) (getWidth() * temp), getTop()
					- (int) (getHeight() * temp), getRight()
					+ (int) (getWidth() * temp), getBottom()
					+ (int) (getHeight() * temp));

		} else if (flag == SMALLER) {

			setFrame(getLeft() + (int) (getWidth() * temp), getTop()
					+ (int) (getHeight() * temp), getRight()
					- (int) (getWidth() * temp), getBottom()
					- (int) (getHeight() * temp));

		}

	}

	/**
	 * 描述：设置控件在父类上面的位置
	 */
	private void setPosition (int left, int top, int right, int bottom) {

		layout(left, top, right, bottom);
	}

	//计算当前View是不是已经放大或缩小到起始值
	private boolean hasZoom() {

		int defaultImageWidth = screenW;
		int currentImageWidth = getWidth();

		// True when the width differs from screenW by less than 25 either way.
		return currentImageWidth < defaultImageWidth + 25 && currentImageWidth > defaultImageWidth - 25;
	}

}
