/*
 * Shows and changes the current user's binding to three microblog services (SINA, TENC and RENREN
 * from SHARE_TO). onCreateMainView builds the screen, initData finds the views and reads each
 * binding from OLSnsService into three boolean flags, and initComplit then wires the click
 * handlers. Every row or toggle tap goes through one shared listener to a per-service Action
 * method, which uses that service's flag to choose between OAuth binding and a confirm-then-unbind
 * dialog. Each bind and unbind path updates the flag together with the toggle image, icon and name
 * text. The back button, back key and finish button all leave through finishStep.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.sns.OLSnsService;
import com.bratania.android.sns.OLSnsService.OauthCallbackListener;
import com.bratania.android.sns.OLSnsService.SHARE_TO;
import com.bratania.android.sns.OLSnsService.WriteOffCallbackListener;
import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.service.biz.RenrenUserInfoBSGet;
import com.bratania.android.sns.service.biz.SinaNickNameBSGet;
import com.bratania.android.sns.service.biz.TencNickNameBSGet;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSTokenUpload;

import org.puremvc.java.patterns.facade.Facade;

/**
 * context, navigationBar and the dialog and toast helpers used below are not declared here and
 * come from BaseActivity, while ctx is this activity's own reference to itself.
 */
public class RegisterWeiboLoginActivity extends BaseActivity {

	/** 应用上下文对象 **/
	private Context ctx = this;

	/** 新浪微博checkbox **/
	private ImageView sinaTogImage;
	/** 腾讯微博checkbox **/
	private ImageView tencTogImage;
	/** 人人微博checkbox **/
	private ImageView renrenTogImage;

	/** 完成按钮 **/
	private TextView finishButton;

	/** 新浪微博控件布局条 **/
	private RelativeLayout sinaButton;
	/** 腾讯微博控件布局条 **/
	private RelativeLayout tencButton;
	/** 人人微博控件布局条 **/
	private RelativeLayout renrenButton;

	/** 新浪按钮 ICON **/
	private ImageView sinaIconImage;
	/** 腾讯按钮 ICON **/
	private ImageView tencIconImage;
	/** 人人按钮 ICON **/
	private ImageView renrenIconImage;

	/** 新浪微博名字 **/
	private TextView sinaNameText;
	/** 腾讯微博名字 **/
	private TextView tencNameText;
	/** 人人微博名字 **/
	private TextView renrenNameText;

	/** 是否进行过新浪绑定操作 **/
	private boolean sinaIsOAuth;
	/** 是否进行过腾讯绑定操作 **/
	private boolean qqIsOAuth;
	/** 是否进行过人人绑定操作 **/
	private boolean renrenIsOAuth;

	/** 当前用户id **/
	private String currentUserId = NMApplicationContext.getInstance().getCurrentUser().getServerId();

	/** 保存绑定信息 **/
	SharedPreferences.Editor qzoneEditor;

	/**
	 * initData must run before initComplit, because initComplit attaches listeners to the views
	 * that initData looks up; in the other order those fields would still be null.
	 */
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "register_weibo_login_activity"));

		// 开启滑动关闭
		insertSwipeBackLayout();

		hideToolBar(false);

		// The preferences file name includes the user id, so each user gets a separate file, for
		// example id "42" gives "Qzone42".
		qzoneEditor = context.getSharedPreferences("Qzone" + currentUserId, Context.MODE_PRIVATE).edit();

		navigationBar.setVisibility(View.VISIBLE);

		navigationBar.setTitle(getString(ResUtil.getStringId(context, "share_setting")));

		initData();

		initComplit();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		sinaButton = (RelativeLayout) findViewById(ResUtil.getViewId(context, "rwla_sina_line"));
		tencButton = (RelativeLayout) findViewById(ResUtil.getViewId(context, "rwla_tencent_line"));
		renrenButton = (RelativeLayout) findViewById(ResUtil.getViewId(context, "rwla_renren_line"));

		// The finish button is created through navigationBar rather than found in the layout, so
		// this needs the navigation bar that onCreateMainView has already made visible.
		finishButton = navigationBar.addRightTextButton(R.string.finish_text, R.color.dark_gray);

		sinaIconImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_sina_icon"));
		tencIconImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_tencent_icon"));
		renrenIconImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_renren_icon"));

		sinaTogImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_sina_toggle_button"));
		tencTogImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_tencent_toggle_button"));
		renrenTogImage = (ImageView) findViewById(ResUtil.getViewId(context, "rwla_renren_toggle_button"));

		sinaNameText = (TextView) findViewById(ResUtil.getViewId(context, "rwla_sina_name"));
		tencNameText = (TextView) findViewById(ResUtil.getViewId(context, "rwla_tencent_name"));
		renrenNameText = (TextView) findViewById(ResUtil.getViewId(context, "rwla_renren_name"));

		// These flags are read once per screen, keyed by the current user id, and afterwards are
		// changed only by the bind and unbind callbacks below. The Action methods rely on them to
		// decide which way a tap goes.
		sinaIsOAuth = OLSnsService.isOauth(ctx, SHARE_TO.SINA, currentUserId);
		qqIsOAuth = OLSnsService.isOauth(ctx, SHARE_TO.TENC, currentUserId);
		renrenIsOAuth = OLSnsService.isOauth(ctx, SHARE_TO.RENREN, currentUserId);
		OLSnsService.isOauth(ctx, SHARE_TO.QZONE, currentUserId);

		// Only bound services are changed here: the name is shown, the toggle is set on and the
		// colored icon is used. Unbound rows keep whatever their layout defines.
		if (sinaIsOAuth) {
			sinaNameText.setVisibility(View.VISIBLE);
			sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
			sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_c_icon"));
			// 获取新浪账号信息
			SNSUser snsUser = OLSnsService.getWeiboUserInfo(ctx, SHARE_TO.SINA, currentUserId);
			// The displayed name comes from the user info stored for this service and user, not
			// from a network call.
			sinaNameText.setText(snsUser.getUserName());
		}

		if (qqIsOAuth) {
			tencNameText.setVisibility(View.VISIBLE);
			tencTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
			tencIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_c_icon"));
			// 获取腾讯账号信息
			SNSUser snsUser = OLSnsService.getWeiboUserInfo(ctx, SHARE_TO.TENC, currentUserId);
			tencNameText.setText(snsUser.getUserName());

		}

		if (renrenIsOAuth) {
			renrenNameText.setVisibility(View.VISIBLE);
			renrenTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
			renrenIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_renren_c_icon"));
			// 获取人人账号信息
			SNSUser snsUser = OLSnsService.getWeiboUserInfo(this, SHARE_TO.RENREN, currentUserId);
			renrenNameText.setText(snsUser.getUserName());
		}
	}

	/**
	 * 初始化事件
	 */
	private void initComplit() {
		// The back button, the finish button and the back key all end in finishStep, so the
		// notification is sent however the user leaves.
		setBackButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishStep();
			}
		});

		// Rows and toggles share one listener, so tapping anywhere on a row does the same thing as
		// tapping its toggle.
		sinaButton.setOnClickListener(listener);

		tencButton.setOnClickListener(listener);

		renrenButton.setOnClickListener(listener);

		sinaTogImage.setOnClickListener(listener);

		tencTogImage.setOnClickListener(listener);

		renrenTogImage.setOnClickListener(listener);

		finishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finishStep();
			}
		});
	}

	/**
	 * 点击事件监听器
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids are resolved by name on every click and compared in separate if statements.
			// Besides the rwla_ ids registered here, the names sina_toggle_button,
			// tenc_toggle_button, sina_line and tenc_line are also accepted.
			if (v.getId() == ResUtil.getViewId(context, "rwla_sina_toggle_button")) {
				// 新浪绑定或退出按钮
				SinaAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "sina_toggle_button")) {
				// 新浪绑定或退出按钮
				SinaAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "rwla_tencent_toggle_button")) {
				// 腾讯绑定或退出按钮
				TencAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "tenc_toggle_button")) {
				// 腾讯绑定或退出按钮
				TencAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "rwla_renren_toggle_button")) {
				// 人人绑定或退出按钮
				RenrenAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "rwla_sina_line")) {
				// 新浪绑定或退出按钮
				SinaAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "sina_line")) {
				// 新浪绑定或退出按钮
				SinaAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "rwla_tencent_line")) {
				// 腾讯绑定或退出按钮
				TencAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "tenc_line")) {
				// 腾讯绑定或退出按钮
				TencAction();
			}

			if (v.getId() == ResUtil.getViewId(context, "rwla_renren_line")) {
				// 人人绑定或退出按钮
				RenrenAction();
			}

		}
	};

	/**
	 * 执行 人人按钮 动作
	 */
	private void RenrenAction() {
		// The flag stands for the current bound state: false starts OAuth and true asks to unbind.
		// Neither branch flips the flag right away; that happens only in the callbacks or after
		// the dialog is confirmed.
		if (!renrenIsOAuth) {
			// 对人人进行验证
			renrenOauth();
		} else {
			// 对人人进行解除绑定
			renrenExit();
		}
	}

	/**
	 * 执行 新浪按钮 动作
	 */
	private void SinaAction() {
		// Same rule as RenrenAction, using sinaIsOAuth.
		if (!sinaIsOAuth) {
			// 对新浪进行验证
			sinaOauth();
		} else {
			// 对新浪进行解除绑定
			sinaExit();
		}

	}

	/**
	 * 执行 腾讯按钮 动作
	 */
	private void TencAction() {
		// Same rule as RenrenAction, using qqIsOAuth.
		if (!qqIsOAuth) {
			// 对腾讯进行验证
			tencOauth();
		} else {
			// 对腾讯进行解除绑定
			tencExit();
		}
	}

	/**
	 * 新浪微博解除绑定
	 */
	private void sinaExit() {
		// 显示提示框
		showPopDialog(getString(ResUtil.getStringId(context, "decertified_sina_tips")), 0, getString(ResUtil.getStringId(
				context, "determine")), getString(ResUtil.getStringId(context, "cancel")), new OnClickListener() {
			// The current name is captured before the text is overwritten, so the bound display
			// can be restored if unbinding fails. The UI and flag switch to unbound at once,
			// before the write-off result is known.
			@Override
			public void onClick(View v) {
				final CharSequence sinaName = sinaNameText.getText();
				sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_off"));
				sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_b_icon"));
				sinaNameText.setText(getString(ResUtil.getStringId(context, "not_certified")));
				sinaIsOAuth = false;
				// Only after a local write-off completes is the server told to drop the Sina
				// token. A write-off error restores the bound display, and cancel leaves the
				// unbound display in place.
				OLSnsService.writeOffAccount(context, SHARE_TO.SINA, currentUserId, new WriteOffCallbackListener() {
					@Override
					public void onComplete(Object result, SHARE_TO shareTo) {
						// 解绑新浪服务器认证
						WeiboBSTokenUpload sinaWeiboBSTokenUpload = new WeiboBSTokenUpload(RegisterWeiboLoginActivity.this, "", "",
								"1", "", "");
						// Apart from showing a toast, the success handler only reapplies the
						// unbound state set above. A fault rolls back to the captured name and
						// shows the exception.
						sinaWeiboBSTokenUpload.asyncExecute();
						sinaWeiboBSTokenUpload.setOnSuccessHandler(new OnSuccessHandler() {
							public void onSuccess(Service service, Object resultData) {
								sinaNameText.setText(getString(ResUtil.getStringId(context, "not_certified")));
								sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_off"));
								sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_b_icon"));
								sinaIsOAuth = false;
								showToastMessage(ResUtil.getString(context, "unbind_weibo_successful"));
							}
						});
						sinaWeiboBSTokenUpload.setOnFaultHandler(new OnFaultHandler() {
							public void onFault(Service service, Exception exception) {
								showSinaBound(sinaName);
								showExceptionMessage(exception);
							}
						});
					}

					@Override
					public void onError(Object e, SHARE_TO shareTo) {
						showSinaBound(sinaName);
					}

					@Override
					public void onCancel(SHARE_TO shareTo) {
					}

				});
			}
		}, null);

	}

	/**
	 * 恢复新浪绑定状态显示
	 */
	private void showSinaBound(CharSequence name) {
		// Reverses what sinaExit applied. Setting the flag back to true means the next tap offers
		// unbinding again.
		sinaNameText.setText(name);
		sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
		sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_c_icon"));
		sinaIsOAuth = true;
	}

	/**
	 * 腾讯微博解除绑定
	 */
	private void tencExit() {
		// 显示提示框
		showPopDialog(getString(ResUtil.getStringId(context, "decertified_tencent_tips")), 0, getString(ResUtil
				.getStringId(context, "determine")), getString(ResUtil.getStringId(context, "cancel")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three write-off callbacks are empty, so the outcome is ignored. The lines
				// after this call mark Tencent as unbound as soon as the write-off has been
				// started.
				OLSnsService.writeOffAccount(context, SHARE_TO.TENC, currentUserId, new WriteOffCallbackListener() {
					@Override
					public void onComplete(Object result, SHARE_TO shareTo) {
					}

					@Override
					public void onError(Object e, SHARE_TO shareTo) {
					}

					@Override
					public void onCancel(SHARE_TO shareTo) {
					}
				});

				tencTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_off"));
				tencIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_b_icon"));
				tencNameText.setText(getString(ResUtil.getStringId(context, "not_certified")));
				qqIsOAuth = false;
			}
		}, null);
	}

	/**
	 * 人人微博解除绑定
	 */
	private void renrenExit() {
		// 显示提示框
		showPopDialog(getString(ResUtil.getStringId(context, "decertified_renren_tips")), 0, getString(ResUtil
				.getStringId(context, "determine")), getString(ResUtil.getStringId(context, "cancel")), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like tencExit: the callbacks do nothing, and Renren is shown as unbound right
				// after the write-off is requested.
				OLSnsService.writeOffAccount(RegisterWeiboLoginActivity.this, SHARE_TO.RENREN, currentUserId,
						new WriteOffCallbackListener() {
							@Override
							public void onComplete(Object result, SHARE_TO shareTo) {
							}

							@Override
							public void onError(Object e, SHARE_TO shareTo) {
							}

							@Override
							public void onCancel(SHARE_TO shareTo) {
							}
						});

				renrenTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_off"));
				renrenIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_renren_b_icon"));
				renrenNameText.setText(getString(ResUtil.getStringId(context, "not_certified")));
				renrenIsOAuth = false;
			}
		}, null);
	}

	/**
	 * 跳转步骤
	 */
	private void finishStep() {
		// 发送注册用户信息通知
		Facade.getInstance().sendNotification("com.bratania.huashangq.notification.register_user_info");
		// 关闭页面
		finish();
	}

	/**
	 * 腾讯微博认证
	 */
	private void tencOauth() {
		// The app key, secret and callback URL are read from string resources and registered for
		// TENC before oauthTenc runs, so that authorization uses the Tencent settings.
		String consumerKey = ResUtil.getString(context, "sns_tencent_weibo_app_key");
		String consumerSecret = ResUtil.getString(context, "sns_tencent_weibo_app_secret");
		String callBackUrl = ResUtil.getString(context, "sns_tencent_weibo_app_call_back_url");
		OLSnsService.setupConsumerConfig(consumerKey, consumerSecret, callBackUrl, SHARE_TO.TENC);
		OLSnsService.oauthTenc(context, new OauthCallbackListener() {
			@Override
			public void onComplete(Object result, com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {
				// Here result is cast to OAuthV2 and used to fetch the nickname asynchronously.
				// The toggle and icon are switched on right away, and the name text is filled in
				// later by the success handler.
				qqIsOAuth = true;
				// 获取登录的昵称
				TencNickNameBSGet tencNickNameBSGet = new TencNickNameBSGet(context, (OAuthV2) result);
				tencNickNameBSGet.setOnSuccessHandler(new OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object resultData) {
						tencNameText.setText((String) resultData);
					}
				});
				tencNickNameBSGet.setOnFaultHandler(new OnFaultHandler() {
					public void onFault(Service service, Exception exception) {
						showToastMessage(getString(ResUtil.getStringId(context, "get_authenticate_user_info_fault")));
					}
				});
				tencNickNameBSGet.asyncExecute();

				showToastMessage(ResUtil.getString(context, "tencent_authenticate_success"));
				// 默认发送信息
				String message = getString(ResUtil.getStringId(context, "authenticate_finish_message"));
				// After a successful bind, a default message from the authenticate_finish_message
				// resource is posted to Tencent for this user.
				OLSnsService.shareToTenc(context, currentUserId, message, false, false, null);
				// 显示绑定图片
				tencNameText.setVisibility(View.VISIBLE);
				tencTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
				tencIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_tencent_c_icon"));
			}

			@Override
			public void onError(Object e, com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {
				// On error, e is cast to OAuthV2 and its status is added to the end of the failure
				// tip.
				showToastMessage(getString(ResUtil.getStringId(context, "tencent_authenticate_fault_tips")) + ((OAuthV2) e).getStatus());

			}

			// Cancelling changes nothing and shows no message, so the row stays unbound.
			@Override
			public void onCancel(com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {

			}
		}, currentUserId);
	}

	/**
	 * 新浪微博认证
	 */
	private void sinaOauth() {
		// Same setup as tencOauth, but with the Sina resource keys registered for SHARE_TO.SINA.
		String consumerKey = ResUtil.getString(context, "sns_sina_weibo_app_key");
		String consumerSecret = ResUtil.getString(context, "sns_sina_weibo_app_secret");
		String callBackUrl = ResUtil.getString(context, "sns_sina_weibo_app_call_back_url");
		OLSnsService.setupConsumerConfig(consumerKey, consumerSecret, callBackUrl, SHARE_TO.SINA);
		OLSnsService.oauthSina(context, new OauthCallbackListener() {
			@Override
			public void onComplete(Object result, com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {
				sinaIsOAuth = true;
				// The Sina result is a Bundle, and its "uid" entry, together with the current user
				// id, is used to look up the nickname.
				String uid = ((Bundle) result).getString("uid");

				// 根据新浪微博id获取昵称
				SinaNickNameBSGet sinaNickNameBSGet = new SinaNickNameBSGet(context, uid, currentUserId);
				sinaNickNameBSGet.asyncExecute();
				sinaNickNameBSGet.setOnSuccessHandler(new OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object resultData) {
						sinaNameText.setText((String) resultData);
					}
				});
				sinaNickNameBSGet.setOnFaultHandler(new OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception exception) {
						showToastMessage(getString(ResUtil.getStringId(context, "get_authenticate_user_info_fault")));
					}
				});

				showToastMessage(getString(ResUtil.getStringId(context, "sina_authenticate_success")));
				// 默认发送信息
				String message = getString(ResUtil.getStringId(context, "authenticate_finish_message"));
				// Like the Tencent path, a successful Sina bind posts the default message to Sina
				// and then switches the row to its bound look.
				OLSnsService.shareToSina(context, currentUserId, message, false, false, null);
				// 显示绑定图片
				sinaNameText.setVisibility(View.VISIBLE);
				sinaTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
				sinaIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_sina_c_icon"));
			}

			@Override
			public void onError(Object e, com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {
				// Error and cancel only show a toast. The flag and images stay as they were, so
				// the row still shows unbound.
				showToastMessage(getString(ResUtil.getStringId(context, "sina_authenticate_fault")));
			}

			@Override
			public void onCancel(com.bratania.android.sns.OLSnsService.SHARE_TO shareTo) {
				showToastMessage(getString(ResUtil.getStringId(context, "sina_authenticate_cancel")));
			}
		}, currentUserId);
	}

	/**
	 * 人人微博认证
	 */
	private void renrenOauth() {
		String consumerKey = ResUtil.getString(context, "sns_renren_app_key");
		String consumerSecret = ResUtil.getString(context, "sns_renren_app_secret");
		String callBackUrl = ResUtil.getString(context, "sns_renren_app_call_back_url");
		// Renren config is registered the same way before oauthRenren is called.
		OLSnsService.setupConsumerConfig(consumerKey, consumerSecret, callBackUrl, SHARE_TO.RENREN);

		OLSnsService.oauthRenren(this, new OauthCallbackListener() {
			@Override
			public void onComplete(Object result, SHARE_TO shareTo) {
				renrenIsOAuth = true;

				// User info is fetched with the Renren instance for the current user id, and the
				// result is an SNSUser whose user name fills the row.
				RenrenUserInfoBSGet renrenUserInfoBSGet = new RenrenUserInfoBSGet(RegisterWeiboLoginActivity.this,
						Renren.getInstance(currentUserId, RegisterWeiboLoginActivity.this));
				renrenUserInfoBSGet.asyncExecute();
				renrenUserInfoBSGet.setOnSuccessHandler(new OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object resultData) {
						renrenNameText.setText(((SNSUser) resultData).getUserName());
					}
				});
				renrenUserInfoBSGet.setOnFaultHandler(new OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception exception) {
						showToastMessage(getString(ResUtil.getStringId(context, "get_authenticate_user_info_fault")));
					}
				});

				showToastMessage(ResUtil.getString(context, "ren_ren_authenticate_success"));
				// 默认发送信息
				String message = getString(ResUtil.getStringId(context, "authenticate_finish_message"));
				// After binding, the default message is posted to Renren, and the row is switched
				// on while the name request is still running.
				OLSnsService.shareToRenren(context, currentUserId, message, false, false, null);
				// 显示绑定图片
				renrenNameText.setVisibility(View.VISIBLE);
				renrenTogImage.setImageResource(ResUtil.getDrawableId(context, "toggle_button_on"));
				renrenIconImage.setImageResource(ResUtil.getDrawableId(context, "weibo_renren_c_icon"));

			}

			@Override
			public void onError(Object e, SHARE_TO shareTo) {
				// Failure and cancel show different toasts but leave renrenIsOAuth false.
				showToastMessage(ResUtil.getString(context, "ren_ren_authenticate_fault"));
			}

			@Override
			public void onCancel(SHARE_TO shareTo) {
				showToastMessage(ResUtil.getString(context, "ren_ren_authenticate_cancel"));
			}
		}, currentUserId);
	}

	/**
	 * The back key calls finishStep, and the event is still passed to super afterwards, so the
	 * base class's own key handling also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishStep();
		}
		return super.onKeyDown(keyCode, event);
	}
}
