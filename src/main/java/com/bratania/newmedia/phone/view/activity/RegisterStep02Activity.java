/*
 * Second step of phone-number registration: it shows the number taken from the intent, lets the
 * user request an SMS code, and sends the entered code to the server for checking. Opening the
 * screen and each code request both run getRecord, which disables the request button and starts a
 * one-second timer. The timer thread only posts message -1001, and timerHandler counts down the
 * shared count field and re-enables the button when it runs out. A check with status 100 forwards
 * the number and the returned identity to RegisterStep03Activity. Confirmed exits broadcast
 * REGISTER_EXIST, which this screen also observes and closes on.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetValidateCodeNew;
import com.bratania.newmedia.core.model.user.service.biz.ValidateCodeBSCheck;

import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

public class RegisterStep02Activity extends BaseActivity {

	private TextView secondText;
	private EditText cordEdit;
	private Button getCordButton;
	private TextView titleText;
	private TextView finishButton;
	private ImageView prevButton;
	private String phoneNumber;

	/**
	 * Seconds left in the countdown; it is reset to 60 only when timerHandler sees it drop below
	 * zero.
	 */
	private int count = 60;

	private static final int REQUEST_CODE_REGISTER_3 = 1;

	private Timer timer = null;
	private TimerTask timerTask = null;

	/**
	 * Timer ticks arrive here so that count and the views are changed through this handler rather
	 * than directly on the timer's own thread.
	 */
	private final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace from 60: each tick subtracts one, and at 0 the label is hidden while showing
			// "(0)". The next tick gives -1, which resets count to 60, re-enables the button and
			// cancels the timer, so the button unlocks about 61 seconds after the start.
			if (msg.what == -1001) {
				count--;
				if (count <= 0) {
					secondText.setVisibility(View.INVISIBLE);
				} else {
					secondText.setVisibility(View.VISIBLE);
				}
				if (count < 0) {
					count = 60;
					getCordButton.setText(getString(ResUtil.getStringId(context, "reacquire_verification_code")));
					getCordButton.setEnabled(true);
					timer.cancel();
				} else if (getCordButton != null) {
					secondText.setText("(" + count + ")");
				}
			}
		}
	};

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "register_step_02"));
		insertSwipeBackLayout();
		hideToolBar(false);
		initComponent();
		initData();
		initOnclick();

		// The countdown starts as soon as the screen opens, because the previous step is expected
		// to have already requested a code for this number.
		getRecord();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and removing queued -1001 messages stops later ticks from touching
		// views after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		timerHandler.removeMessages(-1001);
		super.onDestroy();
		hideSoftKeyboard();
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		TextView register_step_titlt_two = (TextView) findViewById(ResUtil
				.getViewId(context, "register_step_titlt_two"));
		register_step_titlt_two.setTextColor(Color.parseColor("#cd1634"));
		secondText = (TextView) findViewById(ResUtil.getViewId(context,
				"rs2_count_text"));
		cordEdit = (EditText) findViewById(ResUtil.getViewId(context,
				"rs2_record_card"));
		getCordButton = (Button) findViewById(ResUtil.getViewId(context,
				"rs2_get_cord"));
		titleText = (TextView) findViewById(ResUtil.getViewId(context,
				"rs2_title"));
		finishButton = (TextView) findViewById(ResUtil.getViewId(context,
				"rs1_next_step"));
		prevButton = (ImageView) findViewById(ResUtil.getViewId(context,
				"rs1_prev_step"));

		cordEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				// The finish button turns clickable only at exactly six characters; for example,
				// five digits or seven digits both leave it disabled with the grey background.
				if (s.length() == 6) {
					finishButton
							.setBackgroundResource(R.drawable.my_button_blue_background);
					finishButton.setEnabled(true);
				} else {
					finishButton
							.setBackgroundResource(R.drawable.my_button_enableclick_background);
					finishButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 初始化传递数据
	 */
	private void initData() {
		phoneNumber = IntentObjectPool.getStringExtra(getIntent(),
				"phonenumber");
		String verification_code_test_tips_before = getString(ResUtil
				.getStringId(context, "verification_code_test_tips_before"));
		String verification_code_test_tips_end = getString(ResUtil
				.getStringId(context, "verification_code_test_tips_end"));
		String verification_code_invalid2 = getString(ResUtil.getStringId(
				context, "verification_code_invalid2"));

		// Builds an HTML title: a grey tip that wraps the phone number, followed by a red note,
		// rendered through Html.fromHtml.
		String textStr = "<font color=\"#aaafae\">  "
				+ verification_code_test_tips_before + phoneNumber
				+ verification_code_test_tips_end
				+ ",</font><font color=\"#d74453\">" + verification_code_invalid2
				+ "</font>";

		titleText.setText(Html.fromHtml(textStr));
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnclick() {
		getCordButton.setOnClickListener(listener);
		finishButton.setOnClickListener(listener);
		prevButton.setOnClickListener(backListener);
	}

	/** 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == ResUtil.getViewId(context, "rs1_next_step")) {
				// Length six alone is not enough; for example, six spaces trim to empty and
				// produce the "please input" toast instead of a submission.
				if (!TextUtils.isEmpty(cordEdit.getText().toString().trim())) {
					nextStep();
				} else {
					showToastMessage(getString(ResUtil.getStringId(context,
							"please_input_verify_code")));
				}
			}
			if (v.getId() == ResUtil.getViewId(context, "rs2_get_cord")) {
				getCord();
			}
		}
	};

	/**
	 * 执行下一步
	 */
	private void nextStep()  {
		this.showProgressDialog(this
				.getString(ResUtil.getStringId(context, "please_wait_text")), false);
		// Disabled while the check is in flight so a second tap cannot send a duplicate request;
		// both the success and the fault handler re-enable it.
		this.finishButton.setEnabled(false);

		// 提交服务
		final ValidateCodeBSCheck checker = new ValidateCodeBSCheck(context,
				this.phoneNumber, cordEdit.getText().toString().trim());

		checker.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				finishButton.setEnabled(true);
				// The status comes from the checker, not from data; data carries the code identity
				// that step three needs.
				switch (checker.getStatue()) {
				case 100: {
					if (!TextUtils.isEmpty(data.toString())) {

						Intent it = new Intent(RegisterStep02Activity.this,
								RegisterStep03Activity.class);
						IntentObjectPool.putStringExtra(it,
								"phonenumber", phoneNumber);
						IntentObjectPool.putStringExtra(it,
								"codeidentity", data.toString()); // 验证码
																	// identity
						startActivityForResult(it, REQUEST_CODE_REGISTER_3);
					} else {
						RegisterStep02Activity.this
								.showToastMessage(getString(ResUtil
										.getStringId(context,
												"occur_server_data_error")));
					}
				}
					break;
				// Status 201 means the code was rejected; a dialog is shown and the user stays on
				// this screen to retry.
				case 201: {
					showAlertDialog_Tip(
							getString(ResUtil
									.getStringId(context,
											"verification_code_error")),
							"知道了", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});
				}
					break;
				// Any other status is shown with the code appended, for example "[500]", so the
				// status can be seen in the message.
				default: {
					showToastMessage(getString(ResUtil.getStringId(context,
							"occur_server_data_error")) + "["
							+ checker.getStatue() + "]");
				}
					break;
				}
			}
		});

		checker.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				finishButton.setEnabled(true);
				showExceptionMessage(ex);
			}
		});

		checker.asyncExecute();

	}
	/**
	 * 获取验证码
	 * 
	 */
	private void getCord() {

		// Restarts the countdown before the request is sent, so the button is already locked while
		// the SMS request runs.
		getRecord();

		this.showProgressDialog(getString(ResUtil.getStringId(
				context, "submit_data")), false);

		// 提交服务
		UserBSGetValidateCodeNew getValiadateCode = new UserBSGetValidateCodeNew(
				context,
				phoneNumber.toString().trim());
		getValiadateCode.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				RegisterStep02Activity.this.hideProgressDialog();

				// The result is cast to Integer: 100 means the SMS was sent, 201 means the number
				// is already registered, 400 means the number format is rejected, and any other
				// value is shown in brackets.
				int resultCode = ((Integer) result).intValue();

				if (resultCode == 100) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"sms_send_tips")));
				} else if (resultCode == 201) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"number_has_registered")));
				} else if (resultCode == 400) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"number_rule_error")));
				} else {
					showToastMessage(getString(ResUtil.getStringId(context,
							"occur_server_data_error"))
							+ "["
							+ resultCode
							+ "]");
				}

			}
		});

		getValiadateCode.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				RegisterStep02Activity.this.hideProgressDialog();
				showExceptionMessage(ex);
				showToastMessage("验证码发送失败");
			}
		});
		getValiadateCode.asyncExecute();

	}
	/**
	 * 启动每秒一次的倒计时定时器
	 */
	private void setTimer () {
		// A daemon timer, so it does not keep the process alive on its own; it is cancelled either
		// by timerHandler or in onDestroy.
		timer = new Timer(true);
		timerTask =  new TimerTask() {
			public void run() {
				timerHandler.sendEmptyMessage(-1001);
			}
		};
		// The first tick fires after one second and then every second, so the label goes from
		// "(60)" to "(59)" one second after getRecord.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 开始倒计时并禁用获取验证码按钮
	 */
	private void getRecord() {
		setTimer();
		// The label shows the current count at once instead of waiting for the first tick, which
		// only happens one second later.
		secondText.setText("(" + count + ")");
		getCordButton.setEnabled(false);

	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			backEvent();
		}
	};

	/**
	 * 返回事件
	 */
	private void backEvent() {
		// Exit needs confirmation: "取消" only closes the dialog, while "确定" broadcasts
		// REGISTER_EXIST, finishes this screen and clears the application item.
		showAlertDialog_New("您确定要退出注册吗？", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	Facade.getInstance().sendNotification("com.bratania.huashangq.notification.REGISTER_EXIST");
                        finish();
                        NMApplicationContext.getInstance().setAppItem(null);

                    }
                });
	}

	/**
	 * 按键返回调用该方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rc = false;

		// Consuming the back key (returning true) stops the default finish, so the only way out by
		// back is through the confirmation dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			rc = true;
		} else {
			rc = super.onKeyDown(keyCode, event);
		}

		return rc;
	}

	@Override
	protected void processNotifications(String notificationName, Object body) {
		// Both notifications close this screen: one arrives once user info is registered, and one
		// when the user confirms leaving registration.
		if (notificationName
				.equals("com.bratania.huashangq.notification.register_user_info")) {
			finish();
		} else if (notificationName
				.equals("com.bratania.huashangq.notification.REGISTER_EXIST")) {
			finish();
		}
	}

	@Override
	protected String[] observeNotifications() {
		// This list must name the same notifications that processNotifications handles; a name
		// missing here is never delivered to it.
		return new String[] { "com.bratania.huashangq.notification.register_user_info",
				"com.bratania.huashangq.notification.REGISTER_EXIST" };
	}
}
