/*
 * Runs a password-reset screen where the user enters an account number, asks for an SMS code, then
 * submits the code with a new password typed twice. Four text watchers keep a bit mask of which
 * fields are non-empty, and the submit button is enabled only when all four bits are set. Asking
 * for a code sets tag and starts an async service call; on a normal reply a daemon Timer posts a
 * tick each second to timerHandler, which counts down from 60 in the navigation-bar label and
 * clears tag at zero. Submitting checks the passwords locally, sends the reset request and maps
 * the returned status to a message, going back to login on success. onDestroy stops the timer and
 * drops queued ticks.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetValidateCode;
import com.bratania.newmedia.core.model.user.service.biz.UserBSResetPassword;
import com.bratania.newmedia.phone.view.MyToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码/找回密码Activity
 *
 * @ClassName: ForgetPasswordActivity
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Enabled only by setSaveButtonEnable when inputFlag is 15; its click runs
     * getPasswordListener.
     */
    private Button submitButton; // 提交按钮

    private EditText mEditSurePassWord; // 第二次输入的密码

    /**
     * Enabled only when the account field holds exactly 11 characters or an account was passed in
     * the intent; its click runs getInspectCodeListener.
     */
    private Button mGetInspectCodeButton; // 获取验证码

    /**
     * Shown only while the account field holds exactly 11 characters; clicking it empties that
     * field, and the watcher then clears bit 1 of inputFlag.
     */
    private ImageView clear_edit; // 清除输入的内容

    /**
     * 验证码
     */
    private EditText mInspectCodeEditText;

    private EditText mUserAccountEditText;   // 账号输入框

    /**
     * 密码框
     */
    private EditText mPasswordEditText;

    /**
     * Right-hand text button created in onCreateMainView; requestSMSMessage and timerHandler write
     * the countdown into it.
     */
    private TextView tips; // 重新请求验证码的提示计时

    /**
     * Replaced by a new instance on each setTimer call; cancelled when the countdown reaches zero
     * and in onDestroy.
     */
    private Timer timer = null; // 计时器
    private TimerTask timerTask = null;
    /**
     * Reset to 60 when it reaches zero, so each new countdown starts full; after the first tick
     * the label shows 59.
     */
    private int count = 60; // 计时秒数
    /**
     * Read and written only by validate, which uses it to allow at most one check per second.
     */
    private long lastDoneTime = 0; // 记录时间基数的变量
    /**
     * True while a code request is in flight or a countdown is running. It is cleared when the
     * countdown ends, the server answers 204 or 205, or the request fails.
     */
    private boolean tag = false; // 判断次新请求验证码发送条件

    /**
     * Bits are 1 account, 2 code, 4 password, 8 confirmation; for example account and password
     * filled gives 1|4 = 5, so submit stays disabled.
     */
    private int inputFlag = 0; // 输入框状态是否为空的标识，从右往左，依次代表各框的状态(1表示不为空)

    /**
     * Created without a Looper argument while the activity is built, so it runs on the main
     * thread; ticks sent from the Timer's background thread are handled there, which lets this
     * code touch views.
     */
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == -1001) {

                // One decrement per tick, so count hits zero after 60 ticks, about 60 seconds
                // after the request succeeded.
                count--;

                // At zero the label is hidden, count is restored, tag is cleared so the code
                // button can request again, and the timer is cancelled so no further ticks arrive.
                if (count <= 0) {
                    count = 60;
                    tips.setVisibility(View.GONE);
                    tips.setText(getString(ResUtil.getStringId(context, "reacquire_verification_code")));
                    tag = false;
                    timer.cancel();
                }
                else {
                    if (mGetInspectCodeButton != null) {
                        tips.setVisibility(View.VISIBLE);
                        if (count > 0) {

                        }
                        else {
                            tips.setVisibility(View.GONE);
                            tag = false;
                        }
                        // Label reads "(N)" followed by two strings, N being the seconds left.
                        tips.setText("(" + count + ")"
                                + getString(ResUtil.getStringId(context, "countdown_second_text"))
                                + getString(ResUtil.getStringId(context, "reacquire_verification_code")));
                    }
                }
            }
            else if (msg.what == -1002) {
                // Hides the label and stops ticking without resetting count or tag.
                tips.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

    };

    /**
     * 发送密码按钮事件
     */
    private View.OnClickListener getPasswordListener = new View.OnClickListener() {

        // Checks run in order: empty password, trimmed length outside 6 to 16, empty confirmation,
        // then an exact match; the first failure shows a dialog and stops. The match compares
        // untrimmed text, so "abcdef " and "abcdef" pass the length check but fail as a mismatch.
        @Override
        public void onClick(View v) {
            if ("".equals(mPasswordEditText.getText().toString())) {
                showAlertDialog(getString(ResUtil.getStringId(context, "input_password")));
            }
            else if (mPasswordEditText.getText().toString().trim().length() < 6
                    || mPasswordEditText.getText().toString().trim().length() > 16) {
                showAlertDialog_Tip("密码长度应为6到16个字符", "知道了",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            else if ("".equals(mEditSurePassWord.getText().toString())) {
                showAlertDialog(getString(ResUtil.getStringId(context, "input_confirm_password_tips")));
            }
            else if (!mPasswordEditText.getText().toString()
                    .equals(mEditSurePassWord.getText().toString())) {
                showAlertDialog_Tip("两次输入的新密码不一致,请重新输入",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            else {
                // The progress dialog stays up until onFault or onSuccess hides it.
                showProgressDialog(getString(ResUtil.getStringId(context, "resetting_password")));
                // The request carries the account, the SMS code and the new password.
                final User user = new User();
                user.setUserName(mUserAccountEditText.getText().toString());
                user.setValidateCode(mInspectCodeEditText.getText().toString());
                user.setPassword(mPasswordEditText.getText().toString());

                // Declared final so the success handler can read its status after the call
                // completes.
                final UserBSResetPassword userBSResetPassword = new UserBSResetPassword(context, user);
                userBSResetPassword.setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Service service, Exception ex) {
                        hideProgressDialog();
                        showToastMessage(getString(ResUtil.getStringId(context, "reset_password_fault")));
                        showExceptionMessage(ex);
                    }
                });

                userBSResetPassword.setOnSuccessHandler(new Service.OnSuccessHandler() {

                    @Override
                    public void onSuccess(Service servie, Object result) {
                        hideProgressDialog();
                        // The outcome is read from the service's status, not from result; a status
                        // not listed below only closes the progress dialog.
                        int status = userBSResetPassword.getStatus();
                        switch (status) {
                            case 100: // 重置成功
                                // The dialog button opens LoginActivity and finishes this screen,
                                // so Back does not return here.
                                showAlertDialog_Tip("新密码设置成功,请返回重新登录", "重新登录",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                                                ForgetPasswordActivity.this.finish();
                                            }
                                        });

                                break;
                            case 200: // 重置密码失败

                                showToastMessage(getString(ResUtil.getStringId(context, "reset_password_failed")));
                                break;
                            case 201: // 旧密码错误

                                showToastMessage(getString(ResUtil.getStringId(context, "old_password_error")));
                                break;
                            case 202: // 新密码错误

                                showToastMessage(getString(ResUtil.getStringId(context, "new_password_error")));
                                break;
                            case 301: // 验证码为空

                                showToastMessage(getString(ResUtil.getStringId(context, "verification_code_empty")));
                                break;
                            case 302: // 验证码无效

                                showToastMessage(getString(ResUtil.getStringId(context, "verification_code_invalid")));
                                break;
                            case 303: // 验证码错误

                                showToastMessage(getString(ResUtil.getStringId(context, "verification_code_error")));
                                break;

                            default:
                                break;
                        }
                    }
                });

                // Starts the request; one of the two handlers above runs when it completes.
                userBSResetPassword.asyncExecute();
            }
        }
    };
    /**
     * 获取验证码点击事件
     */
    private View.OnClickListener getInspectCodeListener = new View.OnClickListener() {

        // Needs a non-empty account. If tag is already set, a request is in flight or a countdown
        // is running, so only a toast appears; otherwise tag is set before the call so repeated
        // taps cannot send a second request.
        @Override
        public void onClick(View v) {
            if (mUserAccountEditText.getText().toString() != null
                    && !"".equals(mUserAccountEditText.getText().toString())) {
                if (tag) {
                    MyToast.makeTextAndShow(context,
                            getString(ResUtil.getStringId(context, "sms_send_tips")),
                            Toast.LENGTH_SHORT).show();
                } else {
                    tag = true;
                    showProgressDialog(getString(ResUtil.getStringId(context, "welcome_loading_data")));
                    requestSMSMessage();
                }
            }
            else {

                showAlertDialog(getString(ResUtil.getStringId(context, "input_phone_number_tips")));
            }
        }
    };
    /**
     * Set true whenever the code button is enabled by 11-character input or the intent prefill,
     * false when the input length changes away from 11.
     */
    private boolean isclick;
    private boolean isclick2;

    /**
     * 修改密码验证
     */
    private boolean validate() {

        boolean result = false;

        // A call within 1000 ms of the previous one returns false and shows nothing; since
        // lastDoneTime starts at 0 the first call always proceeds to the checks.
        if (System.currentTimeMillis() - lastDoneTime >= 1000) {
            lastDoneTime = System.currentTimeMillis();
            // Checks account, code, password, length bounds of 6 and 16 on trimmed text,
            // confirmation and equality in that order; only when all pass does the result become
            // true.
            if ("".equals(mUserAccountEditText.getText().toString())) {
                showAlertDialog(getString(ResUtil.getStringId(context, "input_phone_number_tips")));
            }
            else if ("".equals(mInspectCodeEditText.getText().toString())) {

                showAlertDialog(getString(ResUtil.getStringId(context, "input_verification_code_tips")));
            }
            else if ("".equals(mPasswordEditText.getText().toString())) {

                showAlertDialog(getString(ResUtil.getStringId(context, "input_password")));
            }
            else if (mPasswordEditText.getText().toString().trim().length() < 6) {

                showAlertDialog(getString(ResUtil.getStringId(context, "input_password_limit_less")));
            }
            else if (mPasswordEditText.getText().toString().trim().length() > 16) {

                showAlertDialog(getString(ResUtil.getStringId(context, "password_limit_tips")));
            }
            else if ("".equals(mEditSurePassWord.getText().toString())) {

                showAlertDialog(getString(ResUtil.getStringId(context, "input_confirm_password_tips")));
            }
            else if (!mPasswordEditText.getText().toString()
                    .equals(mEditSurePassWord.getText().toString())) {

                showAlertDialog(getString(ResUtil.getStringId(context, "password_is_different")));
            }
            else {

                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onCreateMainView() {

        // Sets the layout and styles the navigation bar before initComponents looks up views.
        setMainView(ResUtil.getLayoutId(context, "forget_password"));
        insertSwipeBackLayout();
        this.hideToolBar(false);
        this.showNavigationBar(false);

        navigationBar.setTitleColor(Color.BLACK);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "get_back_password")));// 找回密码
        navigationBar.setBackButtonBg(ResUtil.getDrawableId(context, "back_button_black"));
        navigationBar.setBackgroundImage(R.drawable.navigation_bar_white);

        // tips must exist before any code request, since requestSMSMessage and timerHandler write
        // to it without a null check.
        tips = navigationBar.addRightTextButton(R.string.countdown_second_text, R.color.red);

        initComponents();
    }

    private void initComponents() {

        // View ids are resolved by name through ResUtil at runtime.
        mUserAccountEditText = (EditText) findViewById(ResUtil.getViewId(context, "editAccount"));
        mInspectCodeEditText = (EditText) findViewById(ResUtil.getViewId(context, "editInspectCode"));
        mPasswordEditText = (EditText) findViewById(ResUtil.getViewId(context, "editPassWord"));
        mEditSurePassWord = (EditText) findViewById(ResUtil.getViewId(context, "editSurePassWord"));
        submitButton = (Button) findViewById(ResUtil.getViewId(context, "sumbit"));
        mGetInspectCodeButton = (Button) findViewById(ResUtil.getViewId(context, "btn_get_inspect_code"));
        clear_edit = (ImageView) findViewById(ResUtil.getViewId(context, "clear_edit"));
        submitButton.setOnClickListener(getPasswordListener);
        mGetInspectCodeButton.setOnClickListener(getInspectCodeListener);

        clear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserAccountEditText.setText("");
            }
        });

        // The account watcher is added before the intent prefill below, so setText there also
        // fires it and sets bit 1 of inputFlag.
        mUserAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputFlags(s, 1);
                // Exactly 11 characters enables the code button and shows the clear icon; any
                // other length disables and hides them.
                if (s.length() == 11) {
                    mGetInspectCodeButton.setBackgroundResource(R.drawable.my_button_background_struck);
                    mGetInspectCodeButton.setTextColor(getResources().getColor(R.color.thin_blue));
                    mGetInspectCodeButton.setEnabled(true);
                    isclick = true;
                    clear_edit.setVisibility(View.VISIBLE);
                }
                else {
                    mGetInspectCodeButton.setBackgroundResource(R.drawable.my_button_background_struck);
                    mGetInspectCodeButton.setEnabled(false);
                    mGetInspectCodeButton.setTextColor(getResources().getColor(R.color.forget_pass_button_color));
                    isclick = false;
                    clear_edit.setVisibility(View.GONE);
                }
            }
        });

        // When a non-empty account arrives in the "userName" extra, the code button is enabled
        // regardless of its length, overriding what the watcher did on setText.
        String userName = getIntent().getStringExtra("userName");
        if (userName != null && !"".equals(userName)) {
            mUserAccountEditText.setText(userName);
            mGetInspectCodeButton.setBackgroundResource(R.drawable.my_button_background_struck);
            mGetInspectCodeButton.setTextColor(getResources().getColor(R.color.thin_blue));
            mGetInspectCodeButton.setEnabled(true);
            isclick = true;
        }

        // The remaining watchers each own one bit of inputFlag: code 2, password 4, confirmation
        // 8.
        mInspectCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputFlags(s, 2);
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputFlags(s, 4);
            }
        });

        mEditSurePassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputFlags(s, 8);
            }
        });
    }

    /**
     * Sets the field's bit when it has text and clears it when empty, then refreshes the submit
     * button; for example emptying the confirmation with mask 15 gives 15 & ~8 = 7, disabling
     * submit.
     */
    void setInputFlags(Editable s, int flag) {
        if (s.length() > 0) {
            inputFlag |= flag;
        } else {
            inputFlag &= ~flag;
        }
        setSaveButtonEnable();
    }

    /**
     * 只有在所有输入框都不为空是开启保存按钮，否则按钮禁用
     */
    void setSaveButtonEnable() {
        // 15 is 1|2|4|8, all four fields non-empty.
        if (inputFlag == 15) {
            submitButton.setBackgroundResource(R.drawable.my_button_background);
            submitButton.setEnabled(true);
        }
        else {
            submitButton.setBackgroundResource(R.drawable.my_button_enableclick_background);
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and removing queued ticks keeps timerHandler from updating views
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        timerHandler.removeMessages(-1001);
        super.onDestroy();
    }

    private void setTimer() {
        // The true argument makes the timer thread a daemon; the first tick comes after 1 s and
        // then every 1 s.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so it only posts a message and leaves view work to
                // timerHandler.
                timerHandler.sendEmptyMessage(-1001);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 请求短信验证数据
     */
    private void requestSMSMessage() {
        // Only the account name is sent when asking for a code.
        User user = new User();
        user.setUserName(mUserAccountEditText.getText().toString());

        final UserBSGetValidateCode validateCode = new UserBSGetValidateCode(context, user);
        validateCode.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service servie , Object result) {
                // 204 offers registration and 205 shows a toast; both clear tag so another request
                // is allowed. Any other status starts the countdown and leaves tag set until it
                // ends.
                int value = validateCode.getStatus();
                hideProgressDialog();
                if (value == 204) {
                    showAlertDialog_New("该号码尚未注册,是否注册示例资讯?", "取消", "免费注册",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The typed number goes to the registration screen under
                                    // DEFAULT_NUMBER, and this screen finishes.
                                    Intent i = new Intent(ForgetPasswordActivity.this, RegisterStep01Activity.class);
                                    i.putExtra(RegisterStep01Activity.DEFAULT_NUMBER, mUserAccountEditText.getText().toString());
                                    startActivity(i);
                                    finish();
                                }
                            });
                    tag = false;
                }
                else if (value == 205) {
                    showToastMessage(getString(ResUtil.getStringId(context, "has_locked_phone_number")));
                    tag = false;
                }
                else {
                    showToastMessage(getString(ResUtil.getStringId(context, "verification_has_sending")));
                    // The label is filled at once with the current count, normally 60, because the
                    // first tick only arrives a second later.
                    setTimer();
                    tips.setVisibility(View.VISIBLE);
                    tips.setText("(" + count + ")"
                            + getString(ResUtil.getStringId(context, "countdown_second_text"))
                            + getString(ResUtil.getStringId(context, "reacquire_verification_code")));
                }
            }
        });

        // Clearing tag on failure lets the user request a code again immediately.
        validateCode.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                hideProgressDialog();
                tag = false;
                showExceptionMessage(ex);
            }
        });

        // The call is asynchronous; the progress dialog shown by the click stays until one of the
        // handlers hides it.
        validateCode.asyncExecute();
    }

}
