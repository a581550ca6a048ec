/*
 * Sends the user to login before an action. doActionAfterLogin and doMethodAfterLogin run the
 * pending intent or callback at once when a user is logged in. Otherwise they look up stored users
 * and open UserAccountLoginActivity or LoginActivity with the pending work attached. Each instance
 * builds an AlertDialog once in its constructor: its login and registration buttons open
 * LoginActivity, and its cancel button and back key clear the AppItem held by
 * NMApplicationContext. show itself opens LoginActivity rather than displaying that dialog.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.UserAccountLoginActivity;

import java.util.ArrayList;

/**
 * 操作前需要登录的提示对话框
 */
public class NeedLoginDialog {

	private Context context;

	/**
	 * Built once by init; dismiss and setOnCancelListener act on this instance.
	 */
	private AlertDialog dialog;

	public NeedLoginDialog(Context context) {

		this.context = context;

		init();

	}

	private void init() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(context.getString(ResUtil.getStringId(context, "login_dialog_tips")));

		builder.setPositiveButton(

		context.getString(ResUtil.getStringId(context, "login")),

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				goToLogin();

			}

		});
		
		builder.setNegativeButton(

        context.getString(ResUtil.getStringId(context, "cancel")),

        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Clears the AppItem held by NMApplicationContext before cancelling; cancel fires
            	// any listener set through setOnCancelListener.
            	NMApplicationContext.getInstance().setAppItem(null);
                dialog.cancel();

            }

        });

		builder.setNeutralButton(

				context.getString(ResUtil.getStringId(context, "registration")),

				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Registration opens the same login screen as the positive button.
						goToLogin();
						
					}

				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// dismiss is used rather than cancel, so a listener from setOnCancelListener
					// does not run here; returning true consumes the back key.
					dialog.dismiss();
					NMApplicationContext.getInstance().setAppItem(null);
					result = true;
				}
				return result;
			}
		});

		dialog = builder.create();

	}

	public void show() {

		// Opens the login screen directly; the dialog built in init is not displayed here.
		goToLogin();

	}

	public void dismiss() {

		dialog.dismiss();

	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {

		dialog.setOnCancelListener(listener);

	}

	private void goToLogin() {

		Intent intent = new Intent(context, LoginActivity.class);
		
		context
		.startActivity(intent);

	}

	public static void doActionAfterLogin(Context context, Intent intent) {
		// When a user is logged in the intent starts immediately and no login screen appears.
		if(NMApplicationContext.getInstance().hasCurrentUser()){
			context.startActivity(intent);
		}else{
			//判断是否有用户，如果有则跳转到登陆页面   如果没有则跳转到主登陆页面
			boolean hasuser = false;
			try {
				// syncExecute runs on the calling thread; any exception leaves hasuser false, so
				// LoginActivity is chosen.
				UserBSGetAll  bs= new UserBSGetAll(context);
				ArrayList<User> result = (ArrayList<User>) bs.syncExecute();
				if(result != null && result.size()>0){
					hasuser = true;
				}
			} catch (Exception e) {

			}
			if(hasuser){
				// With stored users, the pending intent is passed on to UserAccountLoginActivity.
				Intent i = new Intent(context, UserAccountLoginActivity.class);
				IntentObjectPool.putObjectExtra(i, "nextActionAfterLogin", intent);
				context
				.startActivity(i);
			}else{
				Intent i = new Intent(context, LoginActivity.class);
				IntentObjectPool.putObjectExtra(i, "nextActionAfterLogin", intent);
				
				context
				.startActivity(i);
			}
			
		}
	}
	/**
	 * 登陆后执行  
	 * @param context
	 * @param callBack
	 */
	public static void doMethodAfterLogin(Context context, LoginCallback callBack) {
		// A null callback does nothing, not even opening a login screen.
		if(callBack != null){
			if(NMApplicationContext.getInstance().hasCurrentUser()){
				callBack.onSuccess();
			}else{
				//判断是否有用户，如果有则跳转到登陆页面   如果没有则跳转到主登陆页面
				boolean hasuser = false;
				try {
					UserBSGetAll  bs= new UserBSGetAll(context);
					ArrayList<User> result = (ArrayList<User>) bs.syncExecute();
					if(result != null && result.size()>0){
						hasuser = true;
					}
				} catch (Exception e) {

				}
				if(hasuser){
					// As in doActionAfterLogin, the callback travels with both login paths.
					Intent i = new Intent(context, UserAccountLoginActivity.class);
					// Stored under nextMethodAfterLogin, not the nextActionAfterLogin key used for
					// intents.
					IntentObjectPool.putObjectExtra(i, "nextMethodAfterLogin", callBack);
					context.startActivity(i);
				}else{
					Intent i = new Intent(context, LoginActivity.class);
					IntentObjectPool.putObjectExtra(i, "nextMethodAfterLogin", callBack);
					
					context.startActivity(i);
				}
			}
		}
	}

}
