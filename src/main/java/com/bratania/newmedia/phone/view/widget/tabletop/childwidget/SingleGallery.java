/*
 * Gallery that moves at most one item per fling by turning the fling into a single left or right
 * D-pad key press. It keeps the shared Configure.isMove flag true only while a finger is down on
 * it and clears the flag when the finger lifts, the gesture is cancelled or a fling fires.
 */
package com.bratania.newmedia.phone.view.widget.tabletop.childwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.phone.view.widget.tabletop.Configure;

public class SingleGallery extends Gallery {
	
		 public SingleGallery(Context context) {
			        super(context);
			 }
			    
			    public SingleGallery(Context context, AttributeSet attrs) {
			        super(context, attrs);
			 }
		    
		    public SingleGallery(Context context, AttributeSet attrs, int defStyle) {
			        super(context, attrs, defStyle);
			 }
		    
		    @Override
			    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			            float velocityY) {
		    	// The gesture ends with a fling, so the shared move flag is cleared before the
		    	// gallery steps.
		    	Configure.isMove = false;
		    	LogUtil.debug("------------------"+velocityX);
		        // 每次滑动只切换一项
		        int kEvent;
			        // A positive velocityX is a rightward swipe, which steps to the previous item
			        // via DPAD_LEFT; zero or negative steps to the next item.
			        if(velocityX > 0){
			            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			        }else{
			            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			        }
			        return super.onKeyDown(kEvent, null);
			 }
		    @Override
		    public boolean onTouchEvent(MotionEvent event) {
		    	switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Configure.isMove = true;
					break;
				case MotionEvent.ACTION_UP:
					Configure.isMove = false;
					break;
				// A second finger lifting (POINTER_UP) also clears the flag, even if another
				// finger is still down.
				case MotionEvent.ACTION_POINTER_UP:
					Configure.isMove = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					Configure.isMove = false;
					break;
				default:
					break;
				}
				// The base handler still runs for every action, so scrolling and fling detection
				// work as usual.
				return super.onTouchEvent(event);
			}
    
    
}
