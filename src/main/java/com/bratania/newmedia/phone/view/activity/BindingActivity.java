/*
 * Runs the phone-binding screen, which either registers or logs in an account tied to a
 * third-party login (binding type 0) or binds a phone number to an already logged-in user (binding
 * type 1), based on intent extras read through IntentObjectPool. The mode field, switched by the
 * two tab layouts, is the shared state. It drives setComponentVisible for the layout, the text
 * watchers for enabling submit, and the validation branch in registerAndBinding and bindPhone.
 * Requesting an SMS code starts a Timer whose task posts a message each second to timerHandler,
 * which runs the button countdown on the UI thread; onDestroy stops both. The toolbar back button
 * and the hardware back key both go through the same quit confirmation in backEvent.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetValidateCodeNew;
import com.bratania.newmedia.core.model.user.service.biz.UserBSThirdRegister;
import com.bratania.newmedia.core.model.user.service.biz.UserPhoneNumberBSSet;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.UIHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方登陆的帐号绑定
 */
public class BindingActivity extends BaseActivity {
    /**
     * Intent extra keys the caller must supply. For PARAM_BINDING_TYPE, 0 routes submit to
     * registerAndBinding, 1 routes it to bindPhone, and any other value makes submit do nothing.
     */
    public static final String PARAM_THIRD_REGIRSTER_TYPE  = "param_third_type";       // 第三方类型
    public static final String PARAM_THIRD_REGIRSTER_UID   = "param_third_uid";        // 第三方uid
    public static final String PARAM_THIRD_REGIRSTER_NICKNAME   = "param_third_nickname"; // 第三方获取的昵称
    public static final String PARAM_BINDING_TYPE          = "param_binding_type";     // 绑定类型  0：第三方注册绑定 1：绑定电话号码
    public static final String PARAM_USER_TOKEN            = "token"; // 已登录用户的token;
    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it to services
     * and resource lookups, where a bare this would refer to the listener.
     */
    private Context             context                         = this;
    private EditText             phoneEdit;                    // 手机
    private EditText             passwordEidt;                 // 密码
    private EditText             verdyEdit;                    // 验证码
    private Button              verdyButton;                  // 获取验证码按钮
    private EditText             re_password;   
    private RelativeLayout       haveNotAccountLayout;         // 用RelativeLayout包住它的选择区域
    private RelativeLayout       haveAccountLayout;            // 用RelativeLayout包住它的选择区域
    private TextView             haveNotAccount;               // 没有帐号的提示
    private TextView             haveAccount;                  // 已有帐号的提示
    private TextView             haveNotAccountLine;           // 选中“没有帐号”时下面的线
    private TextView             haveAccountLine;              // 选中“已有帐号”时下面的线
    private TextView             viderNumberDivider;           // 验证码下面的线
    private LinearLayout         viderNumberLine;              // 验证码下面的线的布局
    private TextView             loginTipTV;
    private Button              forgetPwdBtn;                 // 忘记密码
    private TextView             re_passwordDivider;           // 再次输入密码下面的线
    private LinearLayout         re_passwordLine;              // 再次输入密码下面的线的布局
    private ViewGroup accountSelectBar;
    /**
     * A new Timer and task are created in setTimer after each successful code request; the timer
     * is cancelled when the countdown reaches zero and in onDestroy.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    
    /**
     * Seconds left before the code can be requested again; reset to 60 by setTimer and at the end
     * of each countdown, and decremented once per timerHandler tick.
     */
    private int count = 60;       // 短信验证码重发时间
    private final int MODE_HAVE_NOT_ACCOUNT = 0; // 没有帐号
    private final int MODE_HAVE_ACCOUNT     = 1; // 已有帐号
    /**
     * Starts in the no-account layout; the tab layouts, and the status 203 dialog in bindPhone,
     * change it, and setComponentVisible must run after each change.
     */
    private int       mode                  = MODE_HAVE_NOT_ACCOUNT; // 初始没有绑定状态，即没有帐号
    private Button submitButton;
    /**
     * Cached in initData and used only to choose the already-registered message after an SMS
     * request; the submit listener reads the extra again instead.
     */
    int bindType = 0;

    protected String getScreenName() {
        return "绑定电话";
    }

    @Override
    protected void onCreateMainView() {
        // initUi must run before initData, because initData hides accountSelectBar, which initUi
        // looks up.
        setMainView(ResUtil.getLayoutId(this, "binding_phone_activity"));
        insertSwipeBackLayout();
        // Title
        this.hideToolBar(false);
        this.showNavigationBar(false);
        this.navigationBar.setTitle(ResUtil.getString(context, "bingding_phone"));
        initUi();
        initData();
    }
    
    void initData(){
    	 // A missing extra defaults to 0, so the screen behaves as third-party registration.
    	 bindType =  IntentObjectPool.getIntExtra(getIntent(), PARAM_BINDING_TYPE, 0);
    	if (bindType == 1) {
    		// For phone binding the account selection bar is hidden, so the form stays in the
    		// no-account layout that initUi set up unless a bindPhone result switches mode.
    		accountSelectBar.setVisibility(View.GONE);  
    	}
    }

    // 初始化控件
    private void initUi() {
        // 选择区域组件
        haveNotAccountLayout = (RelativeLayout) findViewById(ResUtil
                .getViewId(this, "haveNotAccountLayout"));
        haveAccountLayout = (RelativeLayout) findViewById(ResUtil.getViewId(
                this, "haveAccountLayout"));
        haveNotAccount = (TextView) findViewById(ResUtil.getViewId(this,
                "haveNotAccount"));
        haveAccount = (TextView) findViewById(ResUtil.getViewId(this,
                "haveAccount"));
        haveNotAccountLine = (TextView) findViewById(ResUtil.getViewId(this,
                "bottom_red_line_not"));
        haveAccountLine = (TextView) findViewById(ResUtil.getViewId(this,
                "bottom_red_line_yes"));
        viderNumberDivider = (TextView) findViewById(ResUtil.getViewId(this,
                "vider_number_divider"));
        re_passwordDivider = (TextView) findViewById(ResUtil.getViewId(this,
                "re_password_divider"));
        viderNumberLine = (LinearLayout) findViewById(ResUtil.getViewId(this,
                "vider_number_line"));
        re_passwordLine = (LinearLayout) findViewById(ResUtil.getViewId(this,
                "re_password_line"));
        loginTipTV = (TextView) findViewById(ResUtil.getViewId(this,
                "loginTipTV"));
        // 忘记密码
        forgetPwdBtn = (Button) findViewById(ResUtil.getViewId(this,
                "forgetPwdBtn"));
        // 让Button下面有条线
        forgetPwdBtn.setText(Html.fromHtml("<u>"
                + getString(ResUtil.getStringId(this, "forget_password"))
                + "</u>"));
        accountSelectBar = (ViewGroup)this.findViewById(R.id.chooseBar);
        // 初始化按钮
        submitButton = (Button) findViewById(ResUtil.getViewId(this, "submit"));
        // Submit starts disabled; only the text watchers below enable it once the fields required
        // for the current mode are filled.
        UIHelper.setButtonEnabled(submitButton, false);

        // 获取验证码按钮
        verdyButton = (Button) findViewById(ResUtil.getViewId(this,
                "get_videry"));
        // The code button starts enabled and white; timerHandler turns it grey and disabled while
        // the countdown runs and restores it at zero.
        verdyButton.setEnabled(true);
        verdyButton.setTextColor(getResources().getColor(R.color.white));
        // 密码
        passwordEidt = (EditText) findViewById(ResUtil.getViewId(this,
                "password"));
        re_password=(EditText)findViewById(ResUtil.getViewId(this, "re_password"));
        // 手机号码
        phoneEdit = (EditText) findViewById(ResUtil.getViewId(this, "phone"));
        // 验证码
        verdyEdit = (EditText) findViewById(ResUtil.getViewId(this,
                "vider_number"));
        // 初始化组件的可见性
        setComponentVisible();

        // Each of the four watchers applies the same rule, so editing any field rechecks
        // everything: the no-account mode needs phone, password, code and repeated password, and
        // the have-account mode needs only phone and password.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mode==MODE_HAVE_NOT_ACCOUNT) {
                    UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(
                            phoneEdit, passwordEidt, verdyEdit,re_password));
				}else {
					 UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(phoneEdit, passwordEidt));
				}
            }
        });

        passwordEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mode==MODE_HAVE_NOT_ACCOUNT) {
                    UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(
                            phoneEdit, passwordEidt, verdyEdit,re_password));
				}else {
					 UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(phoneEdit, passwordEidt));
				}
            }
        });

        re_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (mode==MODE_HAVE_NOT_ACCOUNT) {
                    UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(
                            phoneEdit, passwordEidt, verdyEdit,re_password));
				}else {
					 UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(phoneEdit, passwordEidt));
				}
			}
		});
        
        // The code field watcher repeats the shared rule; in have-account mode this field is
        // hidden and does not count toward enabling submit.
        verdyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	 if (mode==MODE_HAVE_NOT_ACCOUNT) {
                     UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(
                             phoneEdit, passwordEidt, verdyEdit,re_password));
 				}else {
 					 UIHelper.setButtonEnabled(submitButton, UIHelper.hasInput(phoneEdit, passwordEidt));
 				}
            }
        });

        // 获取验证码监听事件
        verdyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty phone field is rejected here. A malformed number is reported
                // afterwards through the 400 result in requestSMSMessage.
                if (phoneEdit.getText().toString() == null
                        || "".equals(phoneEdit.getText().toString())) {
                    showAlertDialog(getString(ResUtil.getStringId(context,
                            "input_phone_number_tips")));
                    return;
                }
                // The progress dialog stays up until the success callback in requestSMSMessage
                // hides it.
                showProgressDialog(getString(ResUtil.getStringId(context,
                        "welcome_loading_data")));
                requestSMSMessage();
            }
        });

        // 没有帐号后面整个布局的监听事件
        haveNotAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs keeps the phone number, but setComponentVisible clears the code
                // and both password fields.
                mode = MODE_HAVE_NOT_ACCOUNT;
                setComponentVisible();
            }
        });

        // 已有帐号后面整个布局的监听事件
        haveAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = MODE_HAVE_ACCOUNT;
                setComponentVisible();
            }
        });

        // 初始化按钮的监听事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // The binding type is read from the intent on each click with the same default of
            	 // 0 that initData uses.
            	 int type =  IntentObjectPool.getIntExtra(getIntent(), PARAM_BINDING_TYPE, 0);
            	switch (type) {
				case 0:
					registerAndBinding();
					
					break;
				case 1:
					bindPhone();
					break;

				// An unexpected binding type leaves the click with no effect and shows no message.
				default:
					break;
				}
            	
            }

        });

        // 头部返回按钮
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });

        // 忘记密码
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassWord();
            }
        });
    }

    /**
     * Applies the current mode to the layout. The no-account mode highlights its tab and shows the
     * code row, code button, tip and repeat-password row, while hiding forgot-password. The
     * have-account mode does the reverse. Both relabel submit and clear the code and password
     * fields, but never the phone field.
     */
    private void setComponentVisible() {
        switch (mode) {
            case MODE_HAVE_NOT_ACCOUNT:
                haveNotAccount.setTextColor(getResources().getColor(
                        R.color.red));
                haveAccount.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                haveNotAccountLine.setVisibility(View.VISIBLE);
                haveAccountLine.setVisibility(View.INVISIBLE);

                viderNumberDivider.setVisibility(View.VISIBLE);
                viderNumberLine.setVisibility(View.VISIBLE);
                verdyButton.setVisibility(View.VISIBLE);
                loginTipTV.setVisibility(View.VISIBLE);
                forgetPwdBtn.setVisibility(View.GONE);
                re_passwordDivider.setVisibility(View.VISIBLE);
                re_passwordLine.setVisibility(View.VISIBLE);

                submitButton.setText(R.string.register_and_binding);
                verdyEdit.setText("");
                passwordEidt.setText("");
                re_password.setText("");
                break;

            case MODE_HAVE_ACCOUNT:
                haveNotAccount.setTextColor(getResources().getColor(
                        R.color.dark_gray));
                haveAccount.setTextColor(getResources().getColor(R.color.red));
                haveNotAccountLine.setVisibility(View.INVISIBLE);
                haveAccountLine.setVisibility(View.VISIBLE);

                viderNumberDivider.setVisibility(View.GONE);
                viderNumberLine.setVisibility(View.GONE);
                verdyButton.setVisibility(View.GONE);
                loginTipTV.setVisibility(View.GONE);
                forgetPwdBtn.setVisibility(View.VISIBLE);
                re_passwordDivider.setVisibility(View.GONE);
                re_passwordLine.setVisibility(View.GONE);

                submitButton.setText(R.string.login_and_binding);
                verdyEdit.setText("");
                passwordEidt.setText("");
                re_password.setText("");
                break;

        }

    }

    /**
     * 发送短息请求
     */
    private void requestSMSMessage() {
        // Asks the code service to send an SMS to the phone text as entered; the result arrives as
        // an Integer status in the success handler.
        UserBSGetValidateCodeNew bs = new UserBSGetValidateCodeNew(context,
                phoneEdit.getText().toString());
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            // 发送验证码请求返回
            @Override
            public void onSuccess(Service servie, Object result) {
                // The result is cast directly, so the service must deliver an Integer here.
                int value = (Integer) result;
                hideProgressDialog();
                // Status 201 means the number is already in use. The alert text depends on
                // bindType, and the early return skips the countdown, so the button stays enabled.
                if (value == 201) {
                    IntentObjectPool.getStringExtra(
                            getIntent(), BindingActivity.PARAM_THIRD_REGIRSTER_UID);
						if (bindType == 1) {
							showAlertDialog(R.string.rephone_pass5);
						}else {
							 showAlertDialog(R.string.rephone_register);
						}
						return;
                }
                // Status 400 reports a bad number without starting the countdown. Every other
                // status is treated as sent.
                if (value == 400) {
                    showToastMessage(ResUtil.getString(context,
                            "phone_number_input_error"));
                } else {
                    showToastMessage(ResUtil.getString(context,
                            "verification_has_sending"));
                    setTimer();
                    // This shows the starting value immediately, for example "(60)" plus the
                    // reacquire text. The first timer tick, which fires at once, then changes it
                    // to "(59)".
                    verdyButton.setText("(" + count + ")"
                            + ResUtil.getString(context,
                                    "reacquire_verification_code"));
                }
            }
        });

        bs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("Error in send sms request", ex);
                showExceptionMessage(ex);
            }
        });
        bs.asyncExecute();
    }

    /**
     * The Timer runs on its own daemon thread, so its task touches no views and only posts message
     * -1001 to timerHandler, which handles it on the thread the activity was created on.
     */
    private void setTimer() {
        count = 60;
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(-1001);
            }
        };

        // With a zero delay and a 1000 ms period, the first tick fires right away and the rest
        // follow every second.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing queued -1001 messages keeps timerHandler from updating
        // views after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        timerHandler.removeMessages(-1001);
        super.onDestroy();
    }

    // 每秒更新一次重新获取验证码按钮的倒计时
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1001) {
                count--;
                if (count <= 0) {
                    count = 60;
                    verdyButton.setText(ResUtil.getString(context,
                            "reacquire_verification_code"));
                    verdyButton.setEnabled(true);
                    verdyButton.setTextColor(getResources()
                            .getColor(R.color.white));
                    // Stops further ticks, so a new request has to create a fresh timer through
                    // setTimer.
                    timer.cancel();
                } else {
                    if (verdyButton != null) {
                        verdyButton.setEnabled(false);
                        verdyButton.setTextColor(getResources().getColor(
                                R.color.light_gray));
                        verdyButton
                                .setText("("
                                        + count
                                        + ")"
                                        + ResUtil
                                                .getString(context,
                                                        "reacquire_verification_code"));
                    }
                }
            }
        };
    };

    /*
     * 第三方注册绑定
     */
    private void registerAndBinding() {
        // The third-party uid, nickname and type come only from the intent and are sent without
        // being checked here.
        String uid = IntentObjectPool.getStringExtra(getIntent(),
                PARAM_THIRD_REGIRSTER_UID);
        String nickname = IntentObjectPool.getStringExtra(getIntent(),
                PARAM_THIRD_REGIRSTER_NICKNAME);
        String type = IntentObjectPool.getStringExtra(getIntent(),
                PARAM_THIRD_REGIRSTER_TYPE);
        String phoneString = phoneEdit.getText().toString();
        String password = passwordEidt.getText().toString();
        String repassword = re_password.getText().toString();
        String verty = verdyEdit.getText().toString();
        // Validation stops at the first problem, checking the phone first and then the fields for
        // the current mode. A password mismatch shows the same message as an empty password.
        if (TextUtils.isEmpty(phoneString)) {
            MyToast.makeText(context,
                    getResources().getString(R.string.bangding_phone),
                    Toast.LENGTH_SHORT).show();
            return;
        }else{
			// The code and repeated password are required only when creating an account. In
			// have-account mode the code string is still passed to the service, usually empty.
			if (mode == MODE_HAVE_NOT_ACCOUNT) {
				if (TextUtils.isEmpty(verty)) {
					MyToast.makeText(context,
							getResources().getString(R.string.bangding_verty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(repassword)) {
					MyToast.makeText(context,
							getResources().getString(R.string.bangding_password),
							Toast.LENGTH_SHORT).show();
					return;
				}else{
					if (!password.equals(repassword)) {
						MyToast.makeText(context, getResources().getString(R.string.bangding_password),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
			    if (TextUtils.isEmpty(password)) {
					MyToast.makeText(context,
							getResources().getString(R.string.bangding_password),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
        // Builds the registration request from the third-party identity and the form values;
        // nothing is sent until asyncExecute.
        UserBSThirdRegister bs = new UserBSThirdRegister(context, uid,
                nickname, type, phoneString, password, verty);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object o) {
                // Status 100 means success: a toast, RESULT_OK for the caller, and finish. The
                // codes 201 through 208 and 300 below each map to an alert, and any other code
                // shows nothing.
                int statecode = (Integer) o;
                if (statecode == 100) {
                    MyToast.makeText(context,
                            getResources().getString(R.string.bangding_ok),
                            Toast.LENGTH_SHORT).show();
                    BindingActivity.this.setResult(Activity.RESULT_OK);
                    BindingActivity.this.finish();
                } else if (statecode == 201) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_register));
                } else if (statecode == 202) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_binging));
                } else if (statecode == 203) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_no_register));
                } else if (statecode == 204) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_password));
                } else if (statecode == 205) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_password2));
                } else if (statecode == 207) {
                    showAlertDialog(getResources().getString(
                            R.string.rephone_pass3));
                }
                else if (statecode == 208) {
                    showAlertDialog(getResources().getString(
                            R.string.password_error));
                }else if (statecode == 300) {
                    // A wrong verification code uses showAlertDialogGetIt, unlike the plain alerts
                    // used for the other statuses.
                    showAlertDialogGetIt(getResources().getString(
                            R.string.verification_code_error));
                }
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                // Any service failure gives the same generic toast; the exception goes only to the
                // log.
                MyToast.makeText(context,
                        getResources().getString(R.string.bangding_fail),
                        Toast.LENGTH_SHORT).show();
                LogUtil.error("third_regist error,", e);
            }
        });
        bs.asyncExecute();
    }
    
	//绑定电话号码
	private void bindPhone(){
		// The logged-in user's token is read from the intent and attached to the service before it
		// runs.
		String token = IntentObjectPool.getStringExtra(getIntent(),
				PARAM_USER_TOKEN);
		String type_temp = IntentObjectPool.getStringExtra(getIntent(),
                PARAM_THIRD_REGIRSTER_TYPE);
		String phoneString = phoneEdit.getText().toString();
		String password = passwordEidt.getText().toString();
		String repassword = re_password.getText().toString();
		String verty = verdyEdit.getText().toString();
		// Uses the same validation order and messages as registerAndBinding, so the two must be
		// kept in step when either changes.
		if (TextUtils.isEmpty(phoneString)) {
			MyToast.makeText(context,
                    getResources().getString(R.string.bangding_phone),
                    Toast.LENGTH_SHORT).show();
			return;
		}else{
			if (mode == MODE_HAVE_NOT_ACCOUNT) {
				if (TextUtils.isEmpty(verty)) {
					MyToast.makeText(context,
                            getResources().getString(R.string.bangding_verty),
                            Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(repassword)) {
					MyToast.makeText(context,
                            getResources().getString(R.string.bangding_password),
                            Toast.LENGTH_SHORT).show();
					return;
				}else{
					if (!password.equals(repassword)) {
						MyToast.makeText(context, getResources().getString(R.string.bangding_password),
		                        Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
			    if (TextUtils.isEmpty(password)) {
					MyToast.makeText(context,
                            getResources().getString(R.string.bangding_password),
                            Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		//绑定电话号码服务
		UserPhoneNumberBSSet ps = new UserPhoneNumberBSSet(context, 
				phoneString, password,verty,type_temp);
		// The token has to be set before asyncExecute so that it goes out with the request.
		ps.setToken(token);
		ps.setOnSuccessHandler(new Service.OnSuccessHandler() {
			
			@Override
			public void onSuccess(Service service, Object o) {
				// The status handling here differs from registerAndBinding: 201 uses
				// rephone_pass5, 203 offers registration instead of a plain alert, 300 uses
				// rephone_pass4, and 208 is not handled.
				int statecode = (Integer) o;
				if (statecode == 100) {
					MyToast.makeText(context,
							getResources().getString(R.string.bangding_ok),
							Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK);
					BindingActivity.this.finish();
				}else if (statecode == 201) {
					showAlertDialog(getResources().getString(
							R.string.rephone_pass5));
				}else if (statecode == 202) {
					showAlertDialog(getResources().getString(
							R.string.rephone_binging));
				}else if (statecode == 203) {
                    // Status 203 means the account does not exist. The positive button switches to
                    // the no-account layout so the user can register with the same number, and the
                    // cancel button does nothing.
                    showAlertDialog(getString(R.string.account_not_exist), 
                            getString(R.string.register_by_free),                                      
                            getString(R.string.cancel), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mode = MODE_HAVE_NOT_ACCOUNT;
                                    String number = phoneEdit.getText().toString();
                                    setComponentVisible();
                                    // Setting the phone text again fires the phone watcher, which
                                    // recomputes submit for the no-account rule; that rule fails
                                    // because setComponentVisible just cleared the password and
                                    // code fields.
                                    phoneEdit.setText(number);
                                }
                            }, null);
				}else if (statecode == 204) {
					showAlertDialog(getResources().getString(
							R.string.rephone_password));
				}else if (statecode == 205) {
					showAlertDialog(getResources().getString(
							R.string.rephone_password2));
				}else if (statecode == 207) {
					showAlertDialog(getResources().getString(
							R.string.rephone_pass3));
				}else if (statecode == 300) {
					showAlertDialog(getResources().getString(
							R.string.rephone_pass4));
				}
			}
		});
		ps.setOnFaultHandler(new Service.OnFaultHandler() {
			
			@Override
			public void onFault(Service service, Exception e) {
				// Failures show the same generic toast as the registration flow, and the exception
				// goes only to the log.
				MyToast.makeText(context,
						getResources().getString(R.string.bangding_fail),
						Toast.LENGTH_SHORT).show();
				LogUtil.error("binding_phone error,", e);
				
			}
		});
		ps.asyncExecute();
	}

    // 忘记密码响应事件
    private void forgetPassWord() {
        // Opens password recovery with the current phone text, which may be empty, passed as the
        // userName extra.
        Intent intent = new Intent();
        intent.setClass(context, ForgetPasswordActivity.class);
        String account = phoneEdit.getText().toString();
        intent.putExtra("userName", account);
        startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the activity does not close by default;
        // backEvent's confirmation decides whether it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Asks the user to confirm before leaving. The positive button hides the keyboard and then
     * finishes; the negative button has no listener, so it only closes the dialog.
     */
    private void backEvent() {
        this.showAlertDialog(getString(R.string.quit_binding_tip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                hideSoftKeyboard();
                finish();
            }
        }, null);
    }
}
