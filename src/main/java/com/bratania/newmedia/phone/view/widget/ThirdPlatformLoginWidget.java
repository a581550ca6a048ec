/*
 * Offers three buttons that sign the user in through QQ, Sina Weibo or WeChat via ShareSDK, then
 * with the app's own server. A click shows a progress dialog and calls doLogin with a type code
 * and a ShareSDK platform name. doLogin authorizes with ShareSDK and posts each callback to the UI
 * thread. On completion, login sends the platform user id and nickname in a UserBSLogin request.
 * The server result goes to the IThirdLoginResult set by setLoginListener: 600 to
 * onOldThirdAccount, 904 to onFailed with the server message, anything else to onSuccess. The
 * Context must be an Activity, because runOnUiThread casts it.
 */
package com.bratania.newmedia.phone.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogin;
import com.bratania.newmedia.phone.view.MyToast;

import java.util.HashMap;

public class ThirdPlatformLoginWidget extends LinearLayout {
	Context context;
	private TextView qqImg, sinaImg, wechat;
	/**
	 * Receives the outcome of login. onFailed gets either a server message with a null exception
	 * (result 904) or an exception with a null reason (request fault).
	 */
	public static interface IThirdLoginResult {
		/**
		 * 登录成功
		 * @param loginResult
		 * @param type
		 * @param id		第三方平台id
		 * @param nickname	第三方昵称
		 */
		void onSuccess(int loginResult, String type, String id, String nickname);
		/**
		 * 登录失败
		 * @param e
		 * @param reason
		 */
		void onFailed(Exception e, String reason);
		/**
		 * 第三方平台帐号已经存在
		 * @param token
		 * @param type
		 */
		void onOldThirdAccount(String token, String type);
	}
	/**
	 * Optional; when it is null, results are dropped after the dialog is hidden.
	 */
	IThirdLoginResult loginListener;
	/**
	 * 设置登录结果监听
	 * @param loginListener
	 */
	public void setLoginListener(IThirdLoginResult loginListener) {
		this.loginListener = loginListener;
	}

	public ThirdPlatformLoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ThirdPlatformLoginWidget(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Shared by the three buttons and dispatched by view id. Each branch shows a cancelable
	 * authorizing dialog before starting authorization, and the callbacks in doLogin hide it or
	 * change its message.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sina_weibo:
				showProgressDialog(getString(R.string.authorizing), true);
				sinaOauth();
				break;
			case R.id.QQ_firend:
				showProgressDialog(getString(R.string.authorizing), true);
				doQQLogin();
				break;
			case R.id.wechat:
				showProgressDialog(getString(R.string.authorizing), true);
				wechatOauth();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A single dialog created in init and reused for both the authorizing and the signing-in
	 * phase.
	 */
	ProgressDialog progressDialog;
	/**
	 * type is the code forwarded to the server login and to the listener; platformName selects the
	 * ShareSDK platform.
	 */
	void doLogin(final String type, String platformName){
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				LogUtil.error("授权失败：", arg2);
				// Dialog and toast calls are posted through the activity, so they do not depend on
				// which thread ShareSDK uses for its callbacks.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showToastMessage(getString(R.string.authorization_failure));
						hideProgressDialog();
					}
				});
			}
			
			@Override
			public void onComplete(final Platform platform, int arg1, HashMap<String, Object> arg2) {
				final String uid;
				// WeChat identifies the user by the unionid entry in the platform database and the
				// other platforms by their user id; that value becomes uid for the server login.
				if(platform instanceof Wechat){
					uid = platform.getDb().get("unionid");
				}else{
					uid = platform.getDb().getUserId();
				}
				final String token = platform.getDb().getToken();
				final String name = platform.getDb().getUserName();
				LogUtil.debug("doLogin wj_e name = " + name + "  uid="+uid);
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// login swaps the authorizing message for the signing-in text, and the
						// dialog stays up until the server answers.
						login(type, token, String.valueOf(uid), name);
					}
				});
				
				
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				//取消
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showToastMessage(getString(R.string.authorization_cancel));
						hideProgressDialog();
					}
				});
			}
		});
		// Starts authorization; the listener above is set first so its callbacks are received.
		platform.authorize();
	}
	/**
	 * 登录 
	 * @param type
	 * @param accessToken 第三方token
	 * @param uid 第三方userid
	 * @param nickName 第三方昵称
	 */
	private void login(final String type, String accessToken, final String uid, final String nickName) {
		showProgressDialog(getString(R.string.signing_in_text), true);
		final UserBSLogin userBsLogin = new UserBSLogin(context, type, uid, nickName);
		userBsLogin.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object response) {
				hideProgressDialog();
				// The response is parsed from its string form, so a non-numeric response throws
				// NumberFormatException inside this handler.
				int result = Integer.valueOf(response.toString());
				if(ThirdPlatformLoginWidget.this.loginListener != null){
					if (result ==  600){//第三方账号已经存在
						// The server token is read from the finished request and passed with the
						// type.
						ThirdPlatformLoginWidget.this.loginListener.onOldThirdAccount(userBsLogin.getToken(),type);
					}else if(result == 904){
						ThirdPlatformLoginWidget.this.loginListener.onFailed(null, ((UserBSLogin)service).getErrorMsg() );
					}else{
						ThirdPlatformLoginWidget.this.loginListener.onSuccess(result, type, uid, nickName);
					}
				}
			}
		});
		userBsLogin.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				LogUtil.error("登录失败!", ex);
				hideProgressDialog();
				if(ThirdPlatformLoginWidget.this.loginListener != null){
					ThirdPlatformLoginWidget.this.loginListener.onFailed(ex, null);
				}
			}
		});
		userBsLogin.asyncExecute();		
	}

	void doQQLogin(){
		// Each platform pairs a fixed type code with its ShareSDK name: QQ "3", Sina Weibo "4",
		// WeChat "5".
		doLogin("3", QQ.NAME);
	}
	
	private void sinaOauth() {
		doLogin("4", SinaWeibo.NAME);
	}

	private void wechatOauth() {
		doLogin("5", Wechat.NAME);
	}
	/**
	 * 隐藏进度对话框。
	 */
	public void hideProgressDialog() {
		// Relies on init having created the dialog, which both constructors do before any button
		// can be clicked.
		progressDialog.dismiss();
	}
	void runOnUiThread(Runnable runnable){
		((Activity)context).runOnUiThread(runnable);
	}
	/**
	 * 显示进度对话框。
	 * 
	 * @param message
	 * @param cancelable
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		// A null message keeps whatever text the dialog showed last.
		if (message != null) {
			progressDialog.setMessage(message);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}
	/**
	 * 弹出Toast信息。
	 * 
	 * @param message
	 */
	public void showToastMessage(String message) {
		// Reuses the single centred toast built in init and changes only its text.
		toast.setMessage(message);
		toast.show();
	}
	private String getString(int id){
		return context.getResources().getString(id);
	}
	private void startActivity(Intent i){
		((Activity)context).startActivity(i);
	}
	MyToast toast;
	void init(){
		// ShareSDK is initialised before any platform lookup in doLogin. The dialog and toast
		// exist before the buttons get their listener, because the click path uses them at once.
		ShareSDK.initSDK(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		// The back key can still cancel the dialog, but a touch outside it cannot.
		progressDialog.setCanceledOnTouchOutside(false);
		toast =  MyToast.makeText(context, "");
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		LayoutInflater.from(context).inflate(R.layout.third_platform_login_widget, this);
		qqImg = (TextView) findViewById(R.id.QQ_firend);
		sinaImg = (TextView) findViewById(R.id.sina_weibo);
		wechat = (TextView) findViewById(R.id.wechat);
		
		qqImg.setOnClickListener(listener);
		sinaImg.setOnClickListener(listener);
		wechat.setOnClickListener(listener);
	}
}
