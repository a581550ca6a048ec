/*
 * Lets the user bind and unbind Sina Weibo and Tencent Weibo accounts through ShareSDK, and shows
 * whether each one is bound. onCreateMainView sets up the SDK, then builds the navigation bar and
 * finds the views. initData then draws both rows from ShareSDK's stored authorization and attaches
 * one shared click listener. A click starts authorize when the account is unbound, with the result
 * coming back in onComplete, onError or onCancel. When the account is bound, a click asks for
 * confirmation and then removes it. Binding and unbinding both upload the account state through
 * syncTokenToServer, and the two auth flags refreshed by setSinaImage and setTencImage decide
 * which branch a click takes.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSTokenUpload;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.yellowpage.model.Config;

import java.util.HashMap;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 微博账号管理。
 */
public class WeiboManagerActivity extends BaseActivity implements PlatformActionListener {
	/**
	 * Holds Sina's auth validity as of the last setSinaImage call; SinaAction reads it to choose
	 * between authorizing and unbinding, so it is only as fresh as the last redraw.
	 */
	private boolean sinaIsOAuth=false;
	/**
	 * Tencent counterpart of sinaIsOAuth, written only by setTencImage and read by TencAction.
	 */
	private boolean qqIsOAuth=false;

	private ImageView sinaTogImage;//新浪开关图标
	private ImageView tencTogImage;//腾讯开关图标
	private ImageView sinaIconImage;//新浪认证成功图标
	private ImageView tencIconImage;//腾讯认证成功图标
	private TextView sinaTogName;//新浪开关字体
	private TextView tencTogName;//腾讯开关字体
	private TextView sinaNameText;//新浪"已认证"
	private TextView tencNameText;//腾讯"已认证"
	private RelativeLayout sinaButton;
	private RelativeLayout tencButton;
	
	private TextView refreshBtn;
	
	String toPath;

	/**
	 * Read from the "fromLogin" intent extra in initNav. When true, the navigation bar shows a
	 * submit button, and both the back button and the back key go through the backWay
	 * confirmation.
	 */
	private boolean isFromLoginStep = false;
	/**
	 * Server id of the current user, read once at creation and passed to the account sync in
	 * refreshOpeate.
	 */
	private String currentUserId; 

	@Override
	protected void onCreateMainView() {
		// ShareSDK has to be initialized before any getPlatform call, and setSinaImage and
		// setTencImage make those calls inside initData below.
		ShareSDK.initSDK(this);
		currentUserId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
		setMainView(ResUtil.getLayoutId(context, "weibo_manager_activity"));
		
		insertSwipeBackLayout();
		// initComponent has to run before initData, because initData uses the view fields that
		// initComponent assigns.
		initComponent();
		initData();
		
		toPath = Config.PATH_SYSTEM_CACHE + "/hsq/bratania.png";
	}

	private void initNav() {
		showNavigationBar(false);
		navigationBar.setTitle(getString(ResUtil.getStringId(context, "share_setting")));
		navigationBar.setWhiteMode();
		isFromLoginStep = getIntent().getBooleanExtra("fromLogin", false);
		// Normal entry adds a sync text button. Entry from the login step gets a submit button
		// instead, which posts the register notification and closes the screen.
		if (!isFromLoginStep) {
			refreshBtn = new TextView(context);
			refreshBtn.setPadding(0, 0, 5, 0);
			refreshBtn.setText(ResUtil.getString(context, "synchronize"));// 同步文本
			refreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			refreshBtn.setPadding(0, 0, 5, 0);
			refreshBtn.setTextColor(getResources().getColor(ResUtil.getColorId(context, "dark_gray")));
			refreshBtn.setOnClickListener(new View.OnClickListener() {// 同步绑定账号信息
				public void onClick(View v) {
					refreshOpeate();
				}
			});
			navigationBar.addRightView(refreshBtn);
		}else {
			TextView finishButton = navigationBar.addRightTextButton(R.string.submit_txt, R.color.dark_gray);
			finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 发送通知：提交用户增强信息
					Facade.getInstance().sendNotification("com.bratania.huashangq.notification.register_user_info");
					WeiboManagerActivity.this.finish();
				}
			});
			// Only in the login-step case is the navigation back button routed to the confirmation
			// dialog.
			setBackButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backWay();
				}
			});
		}
	}
	
	private void initComponent(){
		initNav();
		hideToolBar(false);
		
		sinaButton = (RelativeLayout)findViewById(ResUtil.getViewId(context, "wma_sina_line"));
		tencButton = (RelativeLayout) findViewById(ResUtil.getViewId(context, "wma_tencent_line"));
		sinaIconImage = (ImageView)findViewById(ResUtil.getViewId(context, "wma_sina_icon"));
		tencIconImage = (ImageView)findViewById(ResUtil.getViewId(context, "wma_tencent_icon"));
		sinaTogImage = (ImageView) findViewById(ResUtil.getViewId(context, "wma_sina_toggle_button"));
		tencTogImage = (ImageView) findViewById(ResUtil.getViewId(context, "wma_tencent_toggle_button"));
		sinaTogName = (TextView) findViewById(ResUtil.getViewId(context, "wma_sina_button_name"));
		tencTogName = (TextView) findViewById(ResUtil.getViewId(context, "wma_tencent_button_name"));
		sinaNameText = (TextView) findViewById(ResUtil.getViewId(context, "wma_sina_name"));
		tencNameText = (TextView) findViewById(ResUtil.getViewId(context, "wma_tencent_name"));
	}
	
	/**
	 * Called at creation and again after a successful sync. Each call re-reads authorization for
	 * both platforms and sets the same listener again, so repeating it is harmless.
	 */
	private void initData(){
		setSinaImage();
		setTencImage();
		
		// The row, its toggle icon and its label all share one listener, which dispatches on the
		// view id.
		sinaButton.setOnClickListener(listener);
		tencButton.setOnClickListener(listener);
		sinaTogImage.setOnClickListener(listener);
		tencTogImage.setOnClickListener(listener);
		sinaTogName.setOnClickListener(listener);
		tencTogName.setOnClickListener(listener);
	}
	
	//将sharesdk用户信息显示在界面
	void setSinaImage(){
		LogUtil.debug("ShareSDK===="+ShareSDK.getPlatform(SinaWeibo.NAME));
		// The two if blocks cover the valid and invalid cases, so each call rewrites the flag,
		// label, colors, icons and name text. A bound account shows the "cancel" label and the
		// stored user name; an unbound one shows the authenticate label in red.
		boolean isOauthSina = ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid();
		if(isOauthSina){
			sinaIsOAuth = true;
			sinaNameText.setVisibility(View.VISIBLE);
			sinaTogName.setText(ResUtil.getString(context, "cancel"));
			sinaTogName.setTextColor(getResources().getColor(R.color.light_gray));
			sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "item_unselected_icon"));
			sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_c_icon"));
			sinaNameText.setText(ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserName());
		}
		if(!isOauthSina){
			sinaIsOAuth = false;
			sinaTogName.setText(ResUtil.getString(context, "authenticate_text"));
			sinaTogName.setTextColor(getResources().getColor(R.color.red));
			sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "item_selected_icon"));
			sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_b_icon"));
			sinaNameText.setText(ResUtil.getString(context, "not_certified"));
		}
	}
	
	//将sharesdk用户信息显示在界面
	void setTencImage(){
		// Same redraw as setSinaImage, driven by the Tencent platform's authorization and
		// drawables.
		boolean isOauthTenc = ShareSDK.getPlatform(TencentWeibo.NAME).isAuthValid();
		if(isOauthTenc){
			qqIsOAuth = true;
			tencNameText.setVisibility(View.VISIBLE);
			tencTogName.setText(ResUtil.getString(context, "cancel"));
			tencTogName.setTextColor(getResources().getColor(R.color.light_gray));
			tencTogImage.setImageResource(ResUtil.getDrawableId(context, "item_unselected_icon"));
			tencIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_c_icon"));
			tencNameText.setText(ShareSDK.getPlatform(TencentWeibo.NAME).getDb().getUserName());
		}
		if(!isOauthTenc){
			qqIsOAuth = false;
			tencTogName.setText(ResUtil.getString(context, "authenticate_text"));
			tencTogName.setTextColor(getResources().getColor(R.color.red));
			tencTogImage.setImageResource(ResUtil.getDrawableId(context, "item_selected_icon"));
			tencIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_b_icon"));
			tencNameText.setText(ResUtil.getString(context, "not_certified"));
		}
	}

	//同步微博账号绑定信息
	public void refreshOpeate(){
		// The tip stays visible until either the success handler or the fault handler hides it.
		showTipMessage(getString(ResUtil.getStringId(this, "synchronous_tips")), 1);
		ShareManager.syncBindingAccount(this, currentUserId, new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideTipMessage();
				showToastMessage(
						context.getString(ResUtil.getStringId(context, "synchronous_tips_success")));
				// Redraws both rows, because the sync may have changed which accounts ShareSDK
				// holds.
				initData();
			}
		}, new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				hideTipMessage();
				showToastMessage(getString(ResUtil.getStringId(context, "synchronous_tips_fault")));
			}
		});
	}
	
	//控件点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids are looked up by resource name on every click. A row click and a click on its
			// toggle icon or label both lead to the same platform action.
			int id = v.getId();
			if(id == ResUtil.getViewId(context, "wma_sina_toggle_button")||
				id == ResUtil.getViewId(context, "wma_sina_button_name")){
				SinaAction();
			}
			if (id == ResUtil.getViewId(context, "wma_tencent_toggle_button")||
				id == ResUtil.getViewId(context, "wma_tencent_button_name")) {
				TencAction();
			}
			if (id == ResUtil.getViewId(context, "wma_sina_line")) {
				SinaAction();
			}
			if (id == ResUtil.getViewId(context, "sina_line")) {
				SinaAction();
			}
			if (id == ResUtil.getViewId(context, "wma_tencent_line")) {
				TencAction();
			}
			if (id == ResUtil.getViewId(context, "tenc_line")) {
				TencAction();
			}
		}
	};
	
	private void SinaAction(){
		// The flag decides the action: false starts the authorization flow, and true asks whether
		// to unbind.
		if (!sinaIsOAuth) {
			oauth(SinaWeibo.NAME);//绑定
		} else {
			sinaExit();			//退出绑定
		}
	}
	
	private void TencAction(){
		if(!qqIsOAuth){
			oauth(TencentWeibo.NAME);
		}else {
			tencExit();
		}
	}
	
	//新浪退出绑定
	private void sinaExit(){
		showAlertDialog(getString(R.string.decertified_sina_tips), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The account is removed before setSinaImage runs, so the redraw sees invalid auth
				// and resets sinaIsOAuth to false.
				ShareSDK.getPlatform(SinaWeibo.NAME).getDb().removeAccount();
				// Type "1" marks Sina, and the id, token and name are sent empty.
				syncTokenToServer("1", "", "","");
				setSinaImage();
				showToastMessage(ResUtil.getString(context, "unbind_weibo_successful"));
			}
		}, null);// 取消解除绑定新浪账号时的选择框
	}
	
	//腾讯退出绑定
	private void tencExit(){
		showAlertDialog(getString(R.string.decertified_tencent_tips), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShareSDK.getPlatform(TencentWeibo.NAME).getDb().removeAccount();
				// Type "2" marks Tencent. The order is the same as for Sina: remove, upload, then
				// redraw.
				syncTokenToServer("2", "", "","");
				setTencImage();
				showToastMessage(ResUtil.getString(context, "unbind_weibo_successful"));
			}
		}, null);// 取消解除绑定腾讯微博账号的选择框
	}
	
	//发起授权，结果经回调返回
		private void oauth(final String name) {
			// A null name does nothing, and no progress dialog is shown.
			if (null != name) {
				showProgressDialog(getString(R.string.binding_weibo_tips));
				Platform plat = ShareSDK.getPlatform(name);
				// This activity is registered as the listener, so the result arrives in
				// onComplete, onError or onCancel, and each of them hides the progress dialog.
				plat.setPlatformActionListener(this);
				plat.SSOSetting(false);
				plat.authorize();
			}
		}
		
	@Override
	public void onComplete(final Platform platform, int id, HashMap<String, Object> arg2) {//授权成功
		LogUtil.debug("bind complete: " + platform.getName() + " , " + id);
		// pType starts at "1", so a platform that is neither Tencent nor Sina would still upload
		// as type 1.
		String pType = "1";
		if (platform.getName().equals(TencentWeibo.NAME)) {	//腾讯
			// UI work is posted through the handler with delays: 200 ms to redraw Tencent (100 ms
			// for Sina), then the success toast at 500 ms, after the dialog has closed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					setTencImage();
				}
			}, 200);
			pType = "2";
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToastMessage(getString(R.string.tencent_authenticate_success));
				}
			}, 500);
		} else if (platform.getName().equals(SinaWeibo.NAME)) {		//新浪
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					setSinaImage();
				}
			}, 100);
			pType = "1";
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showToastMessage(getString(R.string.sina_authenticate_success));
				}
			}, 500);
		}
		// The token upload starts right away rather than waiting for the delayed UI updates. It
		// sends the platform's stored user id, token and user name.
		final PlatformDb db = platform.getDb();
		syncTokenToServer(pType, db.getUserId(), db.getToken(),db.getUserName());
	}
	@Override
	public void onError(final Platform platform, int arg1, Throwable t) {//错误
		// Failure only logs, then hides the dialog and shows a toast after 500 ms. The flags and
		// rows are not redrawn, so the previous state stays on screen.
		LogUtil.error("授权失败，", t);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				showToastMessage(ShareManager.getChineseNameByPlatform(WeiboManagerActivity.this, platform) +
						getString(R.string.authorization_failure));//授权失败
			}
		}, 500);
	
	}
	@Override
	public void onCancel(final Platform platform, int arg1) {
		// A cancel is handled like an error, except for the toast text; the binding state is left
		// unchanged.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				showToastMessage(ShareManager.getChineseNameByPlatform(WeiboManagerActivity.this, platform) + 
								getString(R.string.authorization_cancel));//授权已取消
			}
		}, 500);
	}

	/**
	 * @param type    1=sina, 2=tencent
	 */
	void syncTokenToServer(String type, String id, String token,String Name) {
		// The token and empty second argument go first, followed by type, user id and name, in the
		// order WeiboBSTokenUpload takes them.
		WeiboBSTokenUpload task = new WeiboBSTokenUpload(context, token, "",type, id, Name);
		task.setOnSuccessHandler(new Service.OnSuccessHandler() {
			public void onSuccess(Service s, Object data) {
				
			}
		});
		
		task.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service s, Exception fault) {
				
			}
		});
		// The upload runs asynchronously, and neither handler changes the UI or the flags.
		task.asyncExecute();
	}

	
	/**
	 * 返回 
	 */
	private void backWay(){
		// Asks the user to confirm leaving with the user data unfinished. Confirming sends the
		// same register notification as the submit button and then closes the screen; the null
		// cancel handler just leaves the dialog's default behavior.
		showPopDialog(getString(ResUtil.getStringId(context, "unfinish_user_data")), 0, 
				getString(ResUtil.getStringId(context, "determine")),
				getString(ResUtil.getStringId(context, "cancel")),
				new View.OnClickListener(){
					@Override
					public void onClick(View v){
						// 发送通知：提交用户增强信息
						Facade.getInstance().sendNotification("com.bratania.huashangq.notification.register_user_info");
						WeiboManagerActivity.this.finish();
					}
				}, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. The confirm dialog appears only when the screen was opened
		// from the login step, and then the key is consumed; otherwise super.onKeyDown runs.
		if (4 == keyCode) {
			if (isFromLoginStep) {
				backWay();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
