/*
 * Hosts one TouchView showing a bitmap, sized to fit the screen width and the screen height minus
 * 100 pixels while keeping the bitmap's aspect ratio; the context must be an Activity.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class ImageWatchView extends FrameLayout{
	private int imgDisplayW;	//图片显示大小
	
	private int imgDisplayH;
	
	private int imgW; 			//图片本身大小
	
	private int imgH;

	public ImageWatchView(Context context, Bitmap bmp) {
		super(context);
		
		// get display metrics
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		imgDisplayW = dm.widthPixels;
		imgDisplayH = dm.heightPixels - 100;
		
		touchView = new TouchView(context, imgDisplayW,imgDisplayH);
		touchView.setImageBitmap(bmp);
		FrameLayout.LayoutParams params;
		imgW = bmp.getWidth();
		imgH = bmp.getHeight();
		int layout_w, layout_h;
		// With a 1080x1820 area, a 2000x1000 image is wider, so width becomes 1080 and height
		// 1000*1080/2000 = 540. A 500x2000 image is taller, so height becomes 1820 and width
		// 500*1820/2000 = 455.
		layout_w = (float) imgW / imgH > (float) imgDisplayW / imgDisplayH ? imgDisplayW : imgW;
		layout_h = (float) imgW / imgH > (float) imgDisplayW / imgDisplayH ? imgH : imgDisplayH;
		layout_h = layout_w == imgDisplayW ? (int) (imgH * ((float) imgDisplayW / imgW)) : layout_h;
		layout_w = layout_h == imgDisplayH ? (int) (imgW * ((float) imgDisplayH / imgH)) : layout_w;
		
		params = new  FrameLayout.LayoutParams(layout_w, layout_h);
		touchView.setLayoutParams(params);
		addView(touchView);
		
		touchView = null;
	}

	private TouchView touchView;
}
