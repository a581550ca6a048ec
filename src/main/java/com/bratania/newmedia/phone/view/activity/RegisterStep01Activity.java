/*
 * Runs the first registration screen, which collects a phone number and an SMS verification code
 * and checks the agreement box before moving on. The code button, next button and agreement button
 * share one click listener that dispatches by view id. A code request starts a 60-second
 * countdown: a background Timer posts ticks to a Handler, which updates the button. The next
 * button runs an asynchronous code check and, on status 100, opens the following step with the
 * phone number and the returned code. The screen finishes on either of two observed notifications,
 * and leaving by back first asks for confirmation.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetValidateCodeNew;
import com.bratania.newmedia.core.model.user.service.biz.ValidateCodeBSCheck;
import com.bratania.newmedia.phone.view.UIHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 注册界面1
 * 
 * 输入手机号，验证码，同意协议
 */
public class RegisterStep01Activity extends BaseActivity {

	/**
	 * Intent extra key; initData copies its string into the phone field when the extra is present.
	 */
	public static final String DEFAULT_NUMBER = "DEFAULT_NUMBER";

	/**
	 * Address handed to WebBrowserActivity under "xieyi_url" when the agreement button is clicked.
	 */
	public static final String URL_HSQ_AGREEN_ADDRESS = "http://www.portal.example/index.php?mod=other&code=guanyu";

	/**
	 * Request code passed to startActivityForResult when the next step is opened.
	 */
	private static final int REQUEST_CODE_REGISTER_2 = 1;

	// 是否已同意条款
	private boolean agreed = true;

	private CheckedTextView agreeCheckBox;

	private EditText phoneEdit;

	private EditText verdyEdit;

	private Button verdyButton;

	private Button nextButton;

	private Button manualButton;

	/**
	 * Seconds left in the resend countdown. It is reset to 60 both when a countdown starts and
	 * when it ends, so the button shows 59 down to 1.
	 */
	private int count = 60;

	/**
	 * Created by setTimer and cancelled either when the countdown reaches zero or in onDestroy.
	 */
	private Timer timer = null;

	private TimerTask timerTask = null;

	/**
	 * Receives the ticks posted from the Timer thread, so that the verification button is changed
	 * through this Handler rather than from the Timer thread itself.
	 */
	private final Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only -1001, the code that setTimer's task sends, counts as a tick; any other message
			// is ignored.
			if (msg.what == -1001) {
				count--;
				// Example: setTimer sets 60, and the immediate first tick makes it 59. After 59
				// more ticks it reaches 0, and the button is re-enabled in white with the plain
				// reacquire text.
				if (count <= 0) {
					count = 60;
					verdyButton.setText(ResUtil.getString(context, "reacquire_verification_code"));
					verdyButton.setEnabled(true);
					verdyButton.setTextColor(getResources().getColor(R.color.white));
					timer.cancel();
				} else {
					// While time remains, the button stays disabled and gray, with the seconds
					// prefixed, e.g. "(42)".
					if (verdyButton != null) {
						verdyButton.setEnabled(false);
						verdyButton.setTextColor(getResources().getColor(R.color.light_gray));
						verdyButton.setText("(" + count + ")" + ResUtil.getString(context, "reacquire_verification_code"));
					}
				}
			}
		}
	};

	@Override
	protected void onCreateMainView() {
		// 设置视图布局
		setMainView(ResUtil.getLayoutId(context, "register_step_01"));

		// 隐藏标签栏
		hideToolBar(false);
		// 不显示导航栏
		showNavigationBar(false);
		// 标题
		navigationBar.setTitle("用户注册");
		// 标题颜色
		navigationBar.setTitleColor(getResources().getColor(R.color.red));

		// Must run before initData, which attaches listeners to the views looked up here.
		initComponent();

		initData();

		// 设置返回事件监听器
		setBackButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backEvent();
			}
		});
	}

	/**
	 * Views are found by resource name through ResUtil rather than by compiled R ids.
	 */
	private void initComponent() {
		verdyButton = (Button) findViewById(ResUtil.getViewId(context, "get_videry"));
		// 下一步
		nextButton = (Button) findViewById(ResUtil.getViewId(context, "rs1_next_step"));
		// 用户协议
		manualButton = (Button) findViewById(ResUtil.getViewId(context, "rs1_user_manual"));
		// 手机号码，验证码
		phoneEdit = (EditText) findViewById(ResUtil.getViewId(context, "rs1_phone_edit"));
		verdyEdit = (EditText) findViewById(ResUtil.getViewId(context, "vider_number"));
		// 同意的选择框
		agreeCheckBox = (CheckedTextView) findViewById(ResUtil.getViewId(context, "rs1_check_box"));

		// Both watchers re-evaluate the next button from UIHelper.hasInput over both fields after
		// every edit, so its state follows whichever field changed last.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			//在s的start开始的长度为count的字串即将
			//被长度为after的字串替换 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				//文本改变后的状态，即为改变后的s。
				UIHelper.setButtonEnabled(nextButton, UIHelper.hasInput(phoneEdit, verdyEdit));
			}
		});
		verdyEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			//在s的start开始的长度为count的字串即将
			//被长度为after的字串替换 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				//文本改变后的状态，即为改变后的s。
				UIHelper.setButtonEnabled(nextButton, UIHelper.hasInput(phoneEdit, verdyEdit));
			}
		});
	}

	private void initData() {
		manualButton.setText(ResUtil.getStringId(context, "member_service_agreement"));
		// Requests the soft keyboard for the phone field. The toggle that follows flips the
		// current keyboard state, using HIDE_NOT_ALWAYS as its hide flag.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(phoneEdit, 0);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// One listener serves all three buttons and tells them apart by view id.
		verdyButton.setOnClickListener(listener);
		// --绑定点击事件
		nextButton.setOnClickListener(listener);
		manualButton.setOnClickListener(listener);

		// 默认初始化为同意状态
		agreeCheckBox.setChecked(agreed);
		// 设置用户协议是否同意的选择框点击事件
		agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			// After each toggle, agreed mirrors the checkbox; nextStep reads it before sending
			// anything.
			public void onClick(View v) {
				CheckedTextView view = (CheckedTextView) v;
				// 反转是否同意的状态
				view.toggle();
				// 设置选中标记
				agreed = view.isChecked();
			}
		});

		// 默认带入手机号码
		String number = getIntent().getStringExtra(DEFAULT_NUMBER);//从最开始的注册界面的手机号码
		// Without the extra, the phone field is left empty.
		if (number != null) {
			phoneEdit.setText(number);
		}
	}

	/**
	 * 进入下一步
	 */
	private void nextStep() {
		// When the agreement is unchecked, only a dialog is shown and no request is made.
		if (!agreed) {
			showAlertDialog(R.string.not_agreed_tips);
		} else {
			showProgressDialog(getString(ResUtil.getStringId(context, "please_wait_text")), false);
			// Disabled while the check runs, so it cannot start a second request; both the success
			// and fault handlers enable it again.
			nextButton.setEnabled(false);

			// The phone number and code are trimmed before being sent.
			final ValidateCodeBSCheck checker = new ValidateCodeBSCheck(context, phoneEdit.getText().toString().trim(), verdyEdit.getText().toString().trim());
			checker.setOnSuccessHandler(new Service.OnSuccessHandler() {
				public void onSuccess(Service service, Object result) {
					hideProgressDialog();
					nextButton.setEnabled(true);

					// Branches on the checker's status rather than on result. 100 passes the
					// result on as the code string, and 201 means a wrong code. Any other status
					// shows a toast with the status in brackets, e.g. "[500]".
					switch (checker.getStatue()) {
					case 100:
						// Even with status 100, an empty result is reported as a server data
						// error.
						if (!TextUtils.isEmpty(result.toString())) {
							gotoNextStepScreen((String) result);
						} else {
							showToastMessage(getString(R.string.occur_server_data_error));
						}
						break;
					case 201:
						// 验证码错误
						showAlertDialogGetIt(getString(R.string.verification_code_error));
						break;
					default:
						showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")) + "[" + checker.getStatue() + "]");
						break;
					}
				}
			});
			checker.setOnFaultHandler(new Service.OnFaultHandler() {
				public void onFault(Service service, Exception e) {
					hideProgressDialog();
					nextButton.setEnabled(true);
					// Faults are logged and then shown to the user; the button has already been
					// re-enabled above.
					LogUtil.error("sms get valiadate code error 1.4", e);
					showExceptionMessage(e);
				}
			});
			checker.asyncExecute();
		}
	}

	/**
	 * 进入下一步
	 */
	void gotoNextStepScreen(String code) {
		// 启动下一步注册界面
		Intent registerNextIntent = new Intent(this, RegisterStep03Activity.class);
		// 传入用户名（手机号码）
		IntentObjectPool.putStringExtra(registerNextIntent, "phonenumber", phoneEdit.getText().toString());
		// The next step receives the phone text under "phonenumber" and the code from the check
		// under "codeidentity".
		IntentObjectPool.putStringExtra(registerNextIntent, "codeidentity", code);
		// 启动界面，并在退出时获得退出码
		startActivityForResult(registerNextIntent, REQUEST_CODE_REGISTER_2);
	}

	/**
	 * 获取验证码
	 */
	private void getValiadateCode() {
		// A number that is empty after trimming only triggers a prompt, and no request is sent.
		if (phoneEdit.getText().toString().trim().length() == 0) {
			((BaseActivity) context).showAlertDialog(R.string.input_phone_number_tips);
		}
		else {
			((BaseActivity) context).showProgressDialog(context.getString(R.string.submit_data), false);
			// 获取验证码
			UserBSGetValidateCodeNew getValiadateCode = new UserBSGetValidateCodeNew(context, phoneEdit.getText().toString().trim());
			getValiadateCode.setOnSuccessHandler(new Service.OnSuccessHandler() {

				public void onSuccess(Service service, Object result) {
					((BaseActivity) context).hideProgressDialog();
					int resultCode = 0;
					// The success result is read as an Integer status code.
					resultCode = (Integer) result;
					switch (resultCode) {
					
						// On 100 the button is disabled at once, so it cannot be clicked again
						// before the countdown's first tick.
						case 100:
							showToastMessage(context.getString(R.string.verification_has_sending));
							verdyButton.setEnabled(false);
							setTimer();
							break;
						case 201:
							// 号码已注册
							showToastMessage(context.getString(R.string.number_has_registered));
							break;
						case 400:
							// 手机号码有误
							showToastMessage(context.getString(R.string.phone_number_input_error));
							break;
						default:
							((BaseActivity) context).showToastMessage(context.getString(R.string.occur_server_data_error) + "[" + resultCode+ "]");
							break;
					}
				}
			});

			getValiadateCode.setOnFaultHandler(new Service.OnFaultHandler() {

				public void onFault(Service service, Exception e) {
					((BaseActivity) context).hideProgressDialog();
					LogUtil.error("sms get valiadate code fault", e);
					((BaseActivity) context).showExceptionMessage(e);
				}
			});
			getValiadateCode.asyncExecute();
		}
	}

	private void setTimer() {
		count = 60;
		// Passing true makes the timer thread a daemon.
		timer = new Timer(true);
		timerTask = new TimerTask() {

			public void run() {
				timerHandler.sendEmptyMessage(-1001);
			}
		};
		// The delay is 0 and the period 1000 ms, so the first tick arrives at once, then one tick
		// each second.
		timer.schedule(timerTask, 0, 1000);
	}


	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ids are resolved by name on every click. The three checks are separate ifs and match
			// distinct ids, so each click runs at most one action.
			if (v.getId() == ResUtil.getViewId(context, "get_videry")) {//发送验证码
				getValiadateCode();
			}
			if (v.getId() == ResUtil.getViewId(context, "rs1_next_step")) {//确认
				nextStep();
			}
			if (v.getId() == ResUtil.getViewId(context, "rs1_user_manual")) {//用户协议
				Intent it = new Intent(RegisterStep01Activity.this, WebBrowserActivity.class);
				IntentObjectPool.putStringExtra(it, "xieyi_url", RegisterStep01Activity.URL_HSQ_AGREEN_ADDRESS);
				startActivity(it); 
			}
		}
	};

	private void backEvent() {
		// "取消" only dismisses the dialog. "确定" broadcasts REGISTER_EXIST, which this screen also
		// observes, then finishes and clears the app item.
		showAlertDialog_New("您确定要退出注册吗？", "取消", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Facade.getInstance().sendNotification("com.bratania.huashangq.notification.REGISTER_EXIST");
				finish();
				NMApplicationContext.getInstance().setAppItem(null);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer and drops queued ticks, so that the handler does not change the button
		// after destruction.
		if (timer != null) {
			timer.cancel();
		}
		timerHandler.removeMessages(-1001);
		super.onDestroy();
		// 隐藏软键盘
		hideSoftKeyboard();
		//清空注册列表
		NMApplicationContext.getInstance().setAppItem(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gets the same confirmation as the navigation back button;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected String[] observeNotifications() {
		// These names must match the strings compared in processNotifications.
		return new String[] {
			"com.bratania.huashangq.notification.register_user_info", //注册成功，完成用户注册
			"com.bratania.huashangq.notification.REGISTER_EXIST"
		};
	}

	@Override
	protected void processNotifications(String notifiactionName, Object o) {
		// Both notifications close this step. The first one arrives once registration is finished
		// in a later step (which also logs the new user in), so this step answers its caller, e.g.
		// LoginActivity, with RESULT_OK.
		if (notifiactionName.equals("com.bratania.huashangq.notification.register_user_info")) {
			setResult(RESULT_OK);
			finish();
		} else if (notifiactionName.equals("com.bratania.huashangq.notification.REGISTER_EXIST")) {
			finish();
		}
	}


	/**
	 * 判断手机号码是不是有效 11位
	 */
	public static boolean isPhoneNumberVaild(String num) {
		// Null or empty input returns false before any regex work.
		if (TextUtils.isEmpty(num)) {
			return false;
		}

		// 不要分隔符
		String expre = "^\\(?(\\d{3})\\)?[-]?(\\d{3})[-]?(\\d{5})$";
		// 编译正则表达式
		Pattern pattern = Pattern.compile(expre);
		// 得到一个Matcher对象
		Matcher matcher = pattern.matcher(num);
		// matches() requires the whole string to fit, not just a prefix.
		return matcher.matches() ? true : false;
	}
}
