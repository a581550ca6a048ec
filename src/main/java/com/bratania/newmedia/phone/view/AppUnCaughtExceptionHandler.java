/*
 * Reacts to an uncaught exception by logging the full cause chain, reporting the message to Umeng
 * analytics, and showing a crash dialog that cannot be cancelled. Its single button restarts the
 * app at its desktop activity and exits the process. The dialog is built on a new thread that
 * prepares its own Looper. The handler that was the default when the first instance was built is
 * kept in a static field and assigned to that dialog thread.
 */
package com.bratania.newmedia.phone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.tabletop.TableTopActivity3;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 程序全局异常处理类，用于处理未捕获异常
 * 
 */
public class AppUnCaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	private Context context;
	static Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public AppUnCaughtExceptionHandler(Context ctx) {
		this.context = ctx;
		AppUnCaughtExceptionHandler.appContext = ctx;
		// Captured only once, so a later instance does not replace the saved handler with whatever
		// default is current at that time.
		if (defaultExceptionHandler == null) {
			defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	@Override
	public void uncaughtException(Thread t, final Throwable e) {
		showMessage(e);
	}

	private static Context appContext;

	public void showMessage(final Throwable e) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		Thread expDialogThread = new Thread() {

			private String getStackTrace(final Throwable th) {
				final Writer result = new StringWriter();
				final PrintWriter printWriter = new PrintWriter(result);
				Throwable cause = th;
				// Prints the trace of th and then of each cause in turn until getCause returns
				// null.
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				final String stacktraceAsString = result.toString();
				printWriter.close();
				return stacktraceAsString;
			}

			public void run() {
				// Gives this thread a message queue so the dialog can be created and shown here;
				// loop at the end keeps the thread processing the dialog's events.
				Looper.prepare();

				Log.e("AppUnCaughtExceptionHandler", getStackTrace(e));

				builder.setMessage(ResUtil.getString(context,
						"application_crash"));
				builder.create();

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								TableTopActivity3.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						appContext.startActivity(intent);
						// Ends the process right after starting the desktop activity in a fresh,
						// cleared task.
						System.exit(0);
					}
				};
				builder.setNegativeButton(
						ResUtil.getString(context, "reboot"), listener);
				builder.setCancelable(false);
				builder.show();
				if (e != null) {
					MobclickAgent.reportError(context, e.getMessage());
				}
				Looper.loop();
			}
		};
		// A failure while building or showing the dialog goes to the saved handler instead of back
		// into this class.
		expDialogThread.setUncaughtExceptionHandler(defaultExceptionHandler);
		expDialogThread.start();
	}
}
