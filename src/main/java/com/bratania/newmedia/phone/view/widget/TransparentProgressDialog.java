/*
 * Builds a centered progress dialog from the app's dialog style and progress layout through the
 * createDialog factory; the constructors only pass through to Dialog.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.alvovik.hsb.R;

/** 
 * description：自定义带动画效果的ProgressDialog背景透明
 */
public class TransparentProgressDialog extends Dialog{

	public TransparentProgressDialog(Context context) {
		super(context);
	}

	public TransparentProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TransparentProgressDialog createDialog(Context context){
		
		// Each call makes a new dialog.
		TransparentProgressDialog customProgressDialog = new TransparentProgressDialog(context, R.style.dialog);

		customProgressDialog.setContentView(R.layout.custom_progress_dialog);

		// Gravity is set on the window's attributes before the dialog is returned; the caller
		// still has to show it.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;                                           // 窗口居中 

		return customProgressDialog;
	}
}
