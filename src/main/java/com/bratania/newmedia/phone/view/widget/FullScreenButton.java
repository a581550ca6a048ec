/*
 * A Button subclass that only passes the three standard view constructors through to Button and
 * adds no behaviour.
 */
package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FullScreenButton extends Button {
	public FullScreenButton(Context context) {
		super(context);
	}

	public FullScreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

}
