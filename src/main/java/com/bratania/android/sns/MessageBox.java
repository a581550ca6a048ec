/*
 * Shows an AlertDialog with the message and the system OK and Cancel labels, each button running
 * the given listener; like any dialog, it must be shown from the UI thread.
 */
package com.bratania.android.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带确定和取消按钮的提示框
 */
public class MessageBox {

    /**
     * 显示提示框
     * 
     * @param context
     *            显示提示框的 Context
     * @param message
     *            提示内容
     * @param okListener
     *            确定按钮的处理
     * @param cancelListener
     *            取消按钮的处理
     */
    public static void show(Context context, String message,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        // A null listener still shows its button, and a click on it just closes the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener).show();
    }
}
