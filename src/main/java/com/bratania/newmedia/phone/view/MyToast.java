package com.bratania.newmedia.phone.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.android.utils.ResUtil;

/**
 * 自定义的toast，继承自toast，功能和系统的一样，只是描述自己的样式
 * 
 */
public class MyToast extends Toast {
	TextView tmess;

	/**
	 * Layout and text view are found by resource name through ResUtil. Every toast starts short
	 * and vertically centred.
	 */
	public MyToast(Context context) {
		super(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(
				ResUtil.getLayoutId(context, "toast_layout"),
				null);
		tmess = (TextView) v
				.findViewById(ResUtil.getViewId(context, "tostMess"));
		this.setView(v);
		this.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		this.setDuration(Toast.LENGTH_SHORT);
	}

	/**
	 * 将text和context封装成一个自定的Toast
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            提示信息
	 * @return MyToast
	 */
	public static MyToast makeText(Context context, CharSequence text) {
		MyToast result = new MyToast(context);
		if (text != null) {
			result.setMessage(text.toString());
		}
		return result;
	}

	/**
	 * 将text和context封装成一个自定的Toast
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            提示信息
	 * @param duration
	 *            时长
	 * @return MyToast
	 */
	public static MyToast makeText(Context context, CharSequence text, int duration) {
		// duration replaces the LENGTH_SHORT set by the constructor.
		MyToast result = new MyToast(context);
		result.setDuration(duration);
		if (text != null) {
			result.setMessage(text.toString());
		}
		return result;
	}
	
	/**
	 * 将text和context封装成一个自定的Toast
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            提示信息的resId
	 * @param duration
	 *            时长
	 * @return MyToast
	 */
	public static MyToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
		// Delegates to the three-argument form, which applies duration. An unknown resId throws
		// Resources.NotFoundException.
		return makeText(context, context.getResources().getText(resId), duration);
	}
	
	/**
	 * 设置上下文上的TextView的内容
	 * 
	 * @param s
	 *            TextView的内容
	 */
	public void setMessage(String s) {
		tmess.setText(s);
	}
	
	/**
	 * 直接显示toast
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            TextView的内容
	 * @return MyToast
	 */
	public static MyToast makeTextAndShow(Context context, CharSequence text){
		// Unlike makeText, text must be non-null; null throws NullPointerException at toString().
		MyToast toast = new MyToast(context);
		toast.setMessage(text.toString());
		toast.show();
		return toast;
	}
	
	/**
	 * 直接显示toast
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            TextView的内容的id
	 * @param duration 持续时间
	 * @return MyToast
	 */
	public static MyToast makeTextAndShow(Context context, int resId, int duration){
		// getString returns a String, which resolves to the CharSequence overload, the one that
		// applies duration.
		return makeTextAndShow(context, context.getString(resId),duration);
	}
	
	/**
	 * 直接显示toast
	 * 
	 * @param context
	 *            上下文
	 * @param text
	 *            提示信息
	 * @param duration
	 *            显示的时长
	 * @return MyToast
	 */
	public static MyToast makeTextAndShow(Context context, CharSequence text, int duration){
		MyToast toast = new MyToast(context);
		toast.setMessage(text.toString());
		toast.setDuration(duration);
		toast.show();
		return toast;
	}
}
