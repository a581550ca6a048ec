/*
 * Drives the login screen. It builds the form and a dropdown of saved accounts, then logs in
 * either by account and password through an asynchronous login service or through a third-party
 * login widget. Each numeric result code is turned into a toast, a dialog or a finished activity.
 * Intent extras read in onCreateMainView decide whether saved accounts are offered, which account
 * name is prefilled, and what happens after success: a stored Intent is started, or else a stored
 * callback is called. The register and binding screens are started for a result, and RESULT_OK
 * from either ends this screen the same way a successful login does. The users list is shared by
 * the text watchers, the dropdown adapter and account removal.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.system.Setting;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSGetCurrent;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSSave;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogin;
import com.bratania.newmedia.core.model.user.service.biz.UserBSRemove;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSTokenUpload;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.UIHelper;
import com.bratania.newmedia.phone.view.widget.ThirdPlatformLoginWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request codes checked by onActivityResult; both get the same handling there, so their
     * distinct values only tell these two requests apart from any others.
     */
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_BINDING = 2;

    /**
     * 登录成功后下一步应执行的方法回调
     */
    public final static String PARAM_NEXT_METHOD = "nextMethodAfterLogin";

    /**
     * 登录成功后下一步应执的Activity跳转
     */
    public final static String PARAM_NEXT_ACTION = "nextActionAfterLogin";
    /**
     * 接收从其他模块传入的账号名，作为设定默认输入账号名
     */
    public static final String PARAM_DEFAULT_USERNAME = "username";  //默认账户名

    /**
     * Boolean extra read in initUserAccountInfo; when absent it defaults to true, so the default
     * user name is filled in unless the caller passes false.
     */
    public static final String PARAM_SHOW_DEFAULT_USER = "showDefaultUser";  // 是否显示默认账户

    /**
     * Boolean extra, default true, that together with a non-empty saved user list decides whether
     * the dropdown arrow and its popup are created.
     */
    public static final String PARAM_SHOW_HISTORY_NUMBERS = "PARAM_SHOW_HISTORY_NUMBERS";

    /**
     * Suffix of the preference file names that hold third-party token data kept before a server id
     * is known; uploadToken either moves or clears files built from it.
     */
    private static final String TEMP_USER_ID = "temp_user_id";

    boolean shouldShowHistoryNumbers;

    ImageView arrowDownImageView;

    ThirdPlatformLoginWidget loginWidget;


    /**
     * Remember-password choice passed to UserBSLogin and written to the system setting after a
     * successful login; it starts true and is flipped by the toggle image.
     */
    boolean rememberPassword = true;

    private Button loginButton;                     //登录按钮

    private EditText phoneEdit;                     //手机号输入框

    private EditText passwordEidt;                  //密码输入框

    private Button forgetPassWord;                 //忘记密码

    private Button resigerButton;                //免费注册

    /**
     * Read from the PARAM_NEXT_ACTION extra; when not null it is started after a successful
     * password login or a RESULT_OK from registration or binding, and it takes priority over
     * nextMethodCallback.
     */
    private Intent nextActionIntent;                //登录成功后跳转意图

    /**
     * 登录成功后下一步回调方法
     */
    private LoginCallback nextMethodCallback;

    private ImageView rememberPassWord;             //记住密码

    private Context context = this;

    /**
     * Saved accounts from UserBSGetAll; stays null if the first load throws, so readers check for
     * null, and NumberAdapter.getView is only reached when getCount is above zero.
     */
    private ArrayList<User> users = null;

    NumberAdapter adapter;

    /**
     * Created only by initPopWindow, so it stays null when history is hidden or no users are
     * saved; the arrow click handler checks for that.
     */
    private PopupWindow numberPopWindow;

    protected String getScreenName() {
        return "登录";
    }

    @Override
    protected void onCreateMainView() {

        // The layout must be set before initComplit looks up its views, and initComplit must run
        // before the arrow visibility is set and before initData, which both use the view fields
        // it assigns.
        setMainView(ResUtil.getLayoutId(this, "login_activity"));
        insertSwipeBackLayout();
        // Both next-step values come through IntentObjectPool rather than plain extras, and are
        // null when the caller supplied none.
        nextActionIntent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), PARAM_NEXT_ACTION, null);
        nextMethodCallback = (LoginCallback) IntentObjectPool.getObjectExtra(getIntent(), PARAM_NEXT_METHOD, null);

        shouldShowHistoryNumbers = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_SHOW_HISTORY_NUMBERS, true);

        ShareSDK.initSDK(this);

        LogUtil.debug(" nextActionIntent : " + nextActionIntent);

        initComplit();

        // Users must be loaded before the check below, which decides whether the history dropdown
        // exists at all.
        loadUsers();

        // For example, with the history extra left at true and two saved users, the popup is built
        // and the arrow shown; with zero users, or null after a load failure, the arrow is hidden
        // and numberPopWindow stays null.
        if (shouldShowHistoryNumbers && users != null && users.size() > 0) {
            initPopWindow();
            arrowDownImageView.setVisibility(View.VISIBLE);
        } else {
            arrowDownImageView.setVisibility(View.GONE);
        }

        initData();


    }

    /**
     * Reads all saved accounts synchronously on the calling thread; any exception is swallowed and
     * leaves users unchanged, so a failed reload after a removal keeps the old list.
     */
    private void loadUsers() {
        try {
            UserBSGetAll userBSGetAll = new UserBSGetAll(this);
            users = (ArrayList<User>) userBSGetAll.syncExecute();
        } catch (Exception e) {
        }
    }


    private void initNav() {
        showNavigationBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(this, "user_login")));
        navigationBar.setTitleColor(getResources().getColor(R.color.red));
    }

    /**
     * Fills the default account name first, then disables the login button until both fields hold
     * input, and wires the watchers and the remember-password toggle.
     */
    private void initData() {
        initUserAccountInfo();

        // Disabled after initUserAccountInfo because a prefilled account alone is not enough; the
        // watchers enable it again once both fields have input.
        UIHelper.setButtonEnabled(loginButton, false);

        passwordEidt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIHelper.setButtonEnabled(loginButton, UIHelper.hasInput(phoneEdit, passwordEidt));
            }
        });

        // Both callbacks compare the field text with saved users that remember their password and
        // fill in the stored password on an exact match; beforeTextChanged sees the text before
        // the edit and onTextChanged the text after it. The scan stops at the first match, and
        // each user visited before it clears the password field, so with no match the field ends
        // up empty.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (users != null) {
                    for (User user : users) {
                        if (user.isRememberPassword() && !StringUtil.isNullOrEmpty(user.getUserName())
                                && user.getUserName().equals(s.toString())
                                ) {
                            setPhoneNumber(user);
                            return;
                        }

                        passwordEidt.setText("");
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (users != null) {
                    for (User user : users) {
                        if (user.isRememberPassword() && !StringUtil.isNullOrEmpty(user.getUserName())
                                && user.getUserName().equals(s.toString())
                                ) {
                            setPhoneNumber(user);
                            return;
                        }

                        passwordEidt.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                UIHelper.setButtonEnabled(loginButton, UIHelper.hasInput(phoneEdit, passwordEidt));
            }
        });

        rememberPassword = true;

        // The image is set to the new state before the flag is inverted, so image and flag stay in
        // step: on becomes off and off becomes on.
        rememberPassWord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isEn = rememberPassword;
                if (isEn) {
                    rememberPassWord.setImageResource(R.drawable.toggle_button_off);
                } else {
                    rememberPassWord.setImageResource(R.drawable.toggle_button_on);
                }

                rememberPassword = !rememberPassword;
            }
        });
    }


    /**
     * 初始化View
     */
    private void initComplit() {
        // Looks up each view and then attaches the handlers; the view fields must be assigned here
        // before any listener reads them.
        hideToolBar(false);
        initNav();
        loginButton = (Button) this.findViewById(ResUtil.getViewId(this, "la_login_button"));
        phoneEdit = (EditText) this.findViewById(ResUtil.getViewId(this, "la_number_edit"));
        passwordEidt = (EditText) this.findViewById(ResUtil.getViewId(this, "la_password_edit"));
        forgetPassWord = (Button) this.findViewById(ResUtil.getViewId(this, "la_forget_password"));
        arrowDownImageView = (ImageView) this.findViewById(R.id.arrowDown);

        // Wraps the localized text in an underline tag so Html.fromHtml renders the
        // forgot-password button underlined.
        forgetPassWord.setText(Html.fromHtml("<u>" + getString(ResUtil.getStringId(this, "forget_password")) + "</u>"));
        rememberPassWord = (ImageView) this.findViewById(ResUtil.getViewId(this, "la_remember_password"));

        loginWidget = (ThirdPlatformLoginWidget) this.findViewById(R.id.loginWidget);
        resigerButton = (Button) this.findViewById(R.id.registerButton);

        resigerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Resign(null);
            }
        });

        // Both buttons share one listener that branches on the view id.
        loginButton.setOnClickListener(listener);
        forgetPassWord.setOnClickListener(listener);

        arrowDownImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only when history is shown and users were saved, so otherwise
                // the arrow does nothing.
                if (numberPopWindow != null) {
                    LogUtil.debug("numberPopWindow = " + numberPopWindow.isShowing());

                    if (numberPopWindow.isShowing()) {
                        numberPopWindow.dismiss();
                    } else {
                        // Swapped back to the down arrow by the dismiss listener set in
                        // initPopWindow.
                        arrowDownImageView.setImageResource(R.drawable.user_location_arrow_up);

                        // Caps the list at five rows of 50dp; for example, seven saved users give
                        // a height of 250dp in pixels and the list scrolls, while three users just
                        // wrap their content.
                        if (users != null && users.size() > 5) {
                            numberPopWindow.setHeight(SizeUtil.dip2px(context, 50.0F) * 5);
                        } else {
                            numberPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        // Anchored under the account field, shifted 10dp right and 3 pixels down.
                        numberPopWindow.showAsDropDown(phoneEdit, SizeUtil.dip2px(context, 10.0F), 3);
                    }
                }
            }
        });

        // Widget results use the same codes as the password login, with 201 added for a new
        // third-party account. Here code 100 finishes without starting nextActionIntent or
        // nextMethodCallback and without saving the remember-password setting, and -300 opens
        // registration with no default number.
        loginWidget.setLoginListener(new ThirdPlatformLoginWidget.IThirdLoginResult() {
            @Override
            public void onSuccess(int code, final String platform, final String thirdUid, final String nickname) {
                if (code == 100) {

                    AnalysisMethod.analysisUserLogin(LoginActivity.this);

                    showToastMessage(LoginActivity.this.getString(ResUtil.getStringId(context, "login_successful")));
                    String serverId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
                    LogUtil.debug("登录成功！ 用户Id为=====" + serverId);

                    // The login-success notification is sent through the PureMVC facade so other
                    // registered parts of the app can react to it.
                    Facade.getInstance().sendNotification("com.bratania.huashangq.notification.user_login_success");

                    setResult(RESULT_OK);
                    finish();

                } else if (code == 201) {
                    // A new third-party account goes to the binding screen with binding type 0 and
                    // its uid, nickname and platform.
                    thirdRegisteAccount(thirdUid, nickname, platform);

                } else if (code == 301) {
                    showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_is_locked")),
                            getString(R.string.yes),
                            getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    feedback();
                                }
                            }, null);
                    setResult(RESULT_CANCELED);

                } else if (code == -200) {
                    showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_input_error")),
                            LoginActivity.this.getString(ResUtil.getStringId(context, "forget_password")),
                            LoginActivity.this.getString(ResUtil.getStringId(context, "cancel")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    forgetPassWord();
                                }
                            }, null);
                    setResult(RESULT_CANCELED);

                } else if (code == -300) {
                    showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_not_exist")),
                            LoginActivity.this.getString(R.string.register_by_free),
                            LoginActivity.this.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Resign(null);
                                }
                            }, null);

                    setResult(RESULT_CANCELED);
                } else if (code == -100) {
                    showToastMessage(ResUtil.getString(context, "login_failed"));
                    setResult(RESULT_CANCELED);
                } else if (code == -400) {
                    showToastMessage(ResUtil.getString(context, "occur_server_data_error"));
                    setResult(RESULT_CANCELED);
                } else if (code == -500) {
                    showToastMessage(ResUtil.getString(context, "occur_network_error"));
                    setResult(RESULT_CANCELED);
                }

            }

            @Override
            public void onOldThirdAccount(String token, String type) {
                // An existing third-party account goes to the binding screen with binding type 1,
                // its token and type.
                bindingPhone(token, type);
            }

            @Override
            public void onFailed(Exception ex, String msg) {
                // An exception takes priority over the message; when both are null only the result
                // is set.
                if (ex != null) {
                    LogUtil.error("登录失败!", ex);
                    showExceptionMessage(ex);
                } else if (msg != null) {
                    showAlertDialog(msg);
                }
                setResult(RESULT_CANCELED);
            }
        });
    }

    /**
     * Builds the history dropdown once: a ListView with 10dp side margins inside a full-width
     * popup, backed by NumberAdapter. The adapter reads users directly, so a refresh only needs
     * notifyDataSetChanged.
     */
    void initPopWindow() {
        LinearLayout linearLayout = new LinearLayout(context);
        ListView listView = new ListView(context);
        listView.setDividerHeight(1);

        listView.setDivider(getResources().getDrawable(R.color.netease_divider_line));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.leftMargin = SizeUtil.dip2px(context, 10.0F);
        lp.rightMargin = SizeUtil.dip2px(context, 10.0F);
        linearLayout.addView(listView, lp);

        numberPopWindow = new PopupWindow(
                linearLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // On Android a popup needs a background drawable to react to outside touches, which
        // setOutsideTouchable below then turns into a dismiss.
        numberPopWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        adapter = new NumberAdapter();

        listView.setAdapter(adapter);

        listView.setVerticalFadingEdgeEnabled(false);

        adapter.notifyDataSetChanged();

        numberPopWindow.setOutsideTouchable(true);

        // Every dismissal, whether from an outside touch, the arrow, a picked number or a removal,
        // resets the arrow to point down.
        numberPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowDownImageView.setImageResource(R.drawable.user_location_arrow_down);
            }
        });
    }


    /**
     * Prefills the account field only when the show-default extra is true, its default, and a user
     * name extra is present; setting the text fires the account watchers, so a remembered password
     * may be filled in too.
     */
    private void initUserAccountInfo() {
        Intent intent = getIntent();
        boolean showDefaultUser = IntentObjectPool.getBooleanExtra(intent, PARAM_SHOW_DEFAULT_USER, true);
        if (showDefaultUser) {
            String username = IntentObjectPool.getStringExtra(intent, PARAM_DEFAULT_USERNAME);
            if (username != null) {
                this.phoneEdit.setText(username);
            }
        }
    }

    /**
     * 以View方式处理点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        // The login case hides the keyboard after starting the request; clicks on any other view
        // are ignored.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.la_login_button:
                    Login();
                    hideSoftKeyboard();
                    break;
                case R.id.la_forget_password:
                    forgetPassWord();
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Passes the current account text under userName so the reset screen can start with it; this
     * activity stays open.
     */
    private void forgetPassWord() {
        Intent intent = new Intent();
        intent.setClass(this, ForgetPasswordActivity.class);
        String account = phoneEdit.getText().toString();
        intent.putExtra("userName", account);
        startActivity(intent);

    }


    /**
     * 登录
     */
    private void Login() {

        // Checks the account before the password, so when both are empty only the account message
        // shows.
        if (phoneEdit.getText().toString() != null && phoneEdit.getText().toString().equals("")) {
            showToastMessage(ResUtil.getString(context, "phone_number_is_empty"));
        } else if (passwordEidt.getText().toString() != null && passwordEidt.getText().toString().equals("")) {
            showToastMessage(ResUtil.getString(context, "password_is_empty"));
        } else {
            login(phoneEdit.getText().toString(), passwordEidt.getText().toString());
        }
    }


    /**
     * Starts registration for a result; a number, when given, is passed as DEFAULT_NUMBER to
     * prefill it, as the -300 dialog of the password login does.
     */
    private void Resign(String number) {
        Intent it = new Intent(this, RegisterStep01Activity.class);
        if (number != null) {
            it.putExtra("DEFAULT_NUMBER", number);
        }
        startActivityForResult(it, REQUEST_CODE_REGISTER);
    }

    private void feedback() {
        Intent it = new Intent(this, FeedBackActivity.class);
        startActivity(it);
    }

    /**
     * 绑定手机号
     */
    private void bindingPhone(String token, String type) {

        Intent it = new Intent(this, BindingActivity.class);
        IntentObjectPool.putStringExtra(it, "token", token);
        IntentObjectPool.putStringExtra(it, "param_third_type", type);
        // Binding type 1 is sent for an existing third-party account; thirdRegisteAccount sends 0
        // for a new one.
        IntentObjectPool.putIntExtra(it, "param_binding_type", 1);
        startActivityForResult(it, REQUEST_CODE_BINDING);
    }

    /**
     * 新第三方账号注册
     */
    private void thirdRegisteAccount(String thirdUid, String nickname, String type) {
        Intent it = new Intent(this, BindingActivity.class);
        IntentObjectPool.putIntExtra(it, "param_binding_type", 0);
        IntentObjectPool.putStringExtra(it, "param_third_nickname", nickname);
        IntentObjectPool.putStringExtra(it, "param_third_uid", thirdUid);
        IntentObjectPool.putStringExtra(it, "param_third_type", type);
        startActivityForResult(it, REQUEST_CODE_BINDING);
    }

    /**
     * 登录
     */
    private void login(String account, String passWord) {

        // The dialog is not cancelable and is hidden by whichever of the two handlers runs, so it
        // stays up until the service answers.
        showProgressDialog(getString(ResUtil.getStringId(context, "signing_in_text")), false);

        User user = new User();
        user.setPassword(passWord);
        user.setUserName(account);
        // The remember choice is passed with the credentials; the result arrives later on
        // loginSuccessHandler or loginFaultHandler.
        UserBSLogin userLogin = new UserBSLogin(context, user, rememberPassword);
        userLogin.setOnSuccessHandler(loginSuccessHandler);
        userLogin.setOnFaultHandler(loginFaultHandler);
        userLogin.asyncExecute();
    }

    /**
     * Also used by doSnsLogin. The service data must be non-null and its text an integer, or
     * Integer.valueOf throws.
     */
    private Service.OnSuccessHandler loginSuccessHandler = new Service.OnSuccessHandler() {

        @Override
        public void onSuccess(Service service, Object data) {
            hideProgressDialog();
            int result = Integer.valueOf(data.toString());

            // Only code 100 ends with RESULT_OK and finishes; every other code sets
            // RESULT_CANCELED and keeps the screen open so the user can try again.
            if (result == 100) {

                AnalysisMethod.analysisUserLogin(LoginActivity.this);

                // The remember-password setting is saved synchronously before the toast and the
                // notification.
                updateSystemSetting();

                showToastMessage(LoginActivity.this.getString(ResUtil.getStringId(context, "login_successful")));
                String serverId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
                LogUtil.debug("登录成功！ 用户Id为=====" + serverId);

                Facade.getInstance().sendNotification("com.bratania.huashangq.notification.user_login_success");

                setResult(RESULT_OK);

                LogUtil.debug(" nextActionIntent 2 : " + nextActionIntent);

                // The stored Intent wins over the callback; when neither was passed the screen
                // just finishes with RESULT_OK for its caller.
                if (nextActionIntent != null) {
                    startActivity(nextActionIntent);
                } else if (nextMethodCallback != null) {
                    nextMethodCallback.onSuccess();
                }

                finish();

            } else if (result == 301) {
                showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_is_locked")),
                        getString(R.string.yes),
                        getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                feedback();
                            }
                        }, null);
                setResult(RESULT_CANCELED);

            } else if (result == -200) {
                showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_input_error")),
                        LoginActivity.this.getString(ResUtil.getStringId(context, "forget_password")),
                        LoginActivity.this.getString(ResUtil.getStringId(context, "cancel")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                forgetPassWord();
                            }
                        }, null);
                setResult(RESULT_CANCELED);

            } else if (result == -300) {
                showAlertDialog(LoginActivity.this.getString(ResUtil.getStringId(context, "account_not_exist")),
                        LoginActivity.this.getString(R.string.register_by_free),
                        LoginActivity.this.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Unlike the third-party branch, the typed account is passed on to
                                // prefill registration.
                                Resign(phoneEdit.getText().toString());
                            }
                        }, null);

                setResult(RESULT_CANCELED);
            } else if (result == -100) {
                showToastMessage(ResUtil.getString(context, "login_failed"));
                setResult(RESULT_CANCELED);

            } else if (result == -400) {
                showToastMessage(ResUtil.getString(context, "occur_server_data_error"));
                setResult(RESULT_CANCELED);

            } else if (result == -500) {
                showToastMessage(ResUtil.getString(context, "occur_network_error"));
                setResult(RESULT_CANCELED);

            } else if (result == 904) {

                // Code 904 shows the message text held by the login service itself, which is why
                // service is cast back to UserBSLogin.
                showAlertDialog(((UserBSLogin) service).getErrorMsg());
                setResult(RESULT_CANCELED);
            } else {
                showToastMessage(ResUtil.getString(context, "login_failed"));
                setResult(RESULT_CANCELED);
            }
        }
    };

    /**
     * Runs when the service throws instead of returning a code; the progress dialog must be hidden
     * here too, or it would stay on screen.
     */
    private Service.OnFaultHandler loginFaultHandler = new Service.OnFaultHandler() {

        @Override
        public void onFault(Service service, Exception e) {
            LogUtil.error("登录失败!", e);
            hideProgressDialog();
            showExceptionMessage(e);
            setResult(RESULT_CANCELED);
        }

    };

    /**
     * Maps a type string to a share type: "1" gives 4, "2" gives 5, and "4" or any other value
     * gives 1.
     */
    private int getShareType(String type) {
        int shareType = 1;
        if (type.equals("4")) {
            shareType = 1;
        } else if (type.equals("1")) {
            shareType = 4;
        } else if (type.equals("2")) {
            shareType = 5;
        }
        return shareType;
    }

    /**
     * 更新系统配置
     */
    private void updateSystemSetting() {
        // Loads the current setting, changes only its remember-password flag and saves it back. A
        // load failure returns early and a save failure is only logged, so a successful login
        // never depends on either.
        SettingBSGetCurrent settingBSGetCurrent = new SettingBSGetCurrent(context);

        Setting setting = null;
        try {
            setting = (Setting) settingBSGetCurrent.syncExecute();
        } catch (Exception e) {
            LogUtil.error("Load system setting fault", e);
            return;
        }

        setting.setRememberPassword(rememberPassword);
        SettingBSSave settingBSSave = new SettingBSSave(context);
        settingBSSave.setSetting(setting);

        try {
            settingBSSave.syncExecute();
            LogUtil.debug("Update system setting remember password");
        } catch (Exception e) {
            LogUtil.debug("Update system setting fault");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration and binding are handled alike: RESULT_OK ends the screen as a successful
        // password login does, RESULT_CANCELED also closes it, and other result codes leave it
        // open.
        if (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_BINDING) {
            if (resultCode == RESULT_OK) { // 注册或绑定成功
                setResult(RESULT_OK);

                LogUtil.debug("onActivity: " + nextActionIntent + ", " + nextMethodCallback);

                if (nextActionIntent != null) {
                    startActivity(nextActionIntent);
                } else if (nextMethodCallback != null) {
                    nextMethodCallback.onSuccess();
                }

                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NMApplicationContext.getInstance().setAppItem(null);
    }

    /**
     * 移动用户配置文件
     */
    public static boolean moveUserPrefData(Context context, int type, String from, String to) {
        // Copies every entry of the preference file named prefix plus from into the one named
        // prefix plus to, where type 1, 4 or 5 picks the prefix; the source file is left as it is.
        // Returns false without touching anything when either name is null or the two match
        // ignoring case.
        boolean result = false;

        if (from != null && to != null && !from.equalsIgnoreCase(to)) {
            String prex = "";
            switch (type) {
                case 1:
                    prex = "Sina_Weibo";
                    break;
                case 4:
                    prex = "facebookConfig";
                    break;
                case 5:
                    prex = "twitterConfig";
                    break;
            }

            String fromName = prex + from;
            String toName = prex + to;

            LogUtil.debug("move form " + fromName + "  to " + toName);

            SharedPreferences spFrom = context.getSharedPreferences(fromName, Context.MODE_PRIVATE);
            SharedPreferences spTo = context.getSharedPreferences(toName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = spTo.edit();

            // String, Boolean, Float, Integer and Long values are copied, other types such as
            // string sets are skipped, and the copies are added on top of any entries already in
            // the target.
            Map<String, Object> data = (Map<String, Object>) spFrom.getAll();

            Iterator<String> iterator = data.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = data.get(key);

                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }

                if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                }

                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                }
            }//while end

            // commit writes synchronously, so the copied data is stored by the time this returns
            // true.
            editor.commit();

            result = true;
        }

        return result;
    }


    /**
     * Uploads a third-party token asynchronously. On status 100 the data kept under TEMP_USER_ID
     * is copied to the file for serverId; on any other status, or on failure, the temporary file
     * is cleared. type and serverId are final because the handlers read them.
     */
    private void uploadToken(String token, String secret, final int type,
                             String uid, String nickname, final String serverId) {
        WeiboBSTokenUpload weiboBSTokenUpload = new WeiboBSTokenUpload(context, token, secret, "" + type, uid, nickname);
        weiboBSTokenUpload.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object data) {

                // Tool.getInt turns the text of the result into a number for the comparison with
                // 100.
                int status = Tool.getInt(String.valueOf(data));

                LogUtil.info(data.toString());

                LogUtil.debug("goning onsuccess");
                if (status == 100) {
                    LogUtil.debug("upload sinaToken success");
                    //把之前在无userid保存的accesstoken数据复制到新的accessToken中.
                    moveUserPrefData(context, type, TEMP_USER_ID, serverId);
                } else {
                    clearSpFile(type);
                }

            }
        });

        weiboBSTokenUpload.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                MyToast.makeText(context, ResUtil.getString(context, "sina_authenticate_fault"), Toast.LENGTH_LONG).show();
                LogUtil.debug("weiboBSTokenUpload failed");
                clearSpFile(type);
            }
        });

        weiboBSTokenUpload.asyncExecute();

    }

    /**
     * Empties the temporary preference file for the given type, named with the same prefix as in
     * moveUserPrefData followed by TEMP_USER_ID.
     */
    private void clearSpFile(int type) {
        SharedPreferences.Editor sinaEditor;
        String spName = "";
        switch (type) {
            case 1:
                spName = "Sina_Weibo" + TEMP_USER_ID;
                break;
            case 4:
                spName = "facebookConfig" + TEMP_USER_ID;
                break;
            case 5:
                spName = "twitterConfig" + TEMP_USER_ID;
                break;
        }

        sinaEditor = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        sinaEditor.clear().commit();
    }

    /**
     * Logs in with a third-party type, id and nickname through the same handlers as the password
     * login, so it gets the same result-code handling.
     */
    private void doSnsLogin(String type, String id, String nickName) {
        UserBSLogin login = new UserBSLogin(context, type, id, nickName);
        login.setOnSuccessHandler(loginSuccessHandler);
        login.setOnFaultHandler(loginFaultHandler);
        login.asyncExecute();
    }

    /**
     * Asks for confirmation first. On confirm the user is removed synchronously, the list is
     * reloaded and the popup dismissed; an exception from removal is logged and leaves the list as
     * it was.
     */
    private void removeUser(final User user) {
        String message = getString(R.string.user_delete_text, user.getSecondName());
        showAlertDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UserBSRemove userBSRemove = new UserBSRemove(context);
                userBSRemove.setUser(user);

                try {
                    userBSRemove.syncExecute();

                    loadUsers();
                    adapter.notifyDataSetChanged();

                    numberPopWindow.dismiss(); //弹框已清空，先隐掉
                } catch (Exception e) {
                    LogUtil.error("Remove user " + user.getSecondName() + " fault", e);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
    }

    /**
     * Only fills the password; the account text is set by the caller, or is already typed when a
     * watcher calls this.
     */
    void setPhoneNumber(User user) {
        if (user.isRememberPassword()) {
            passwordEidt.setText(user.getPassword());
        }
    }

    /**
     * Renders users straight from the activity field; getItem and getItemId return placeholders,
     * since rows are built from the position alone.
     */
    class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final User user = users.get(position);
            if (convertView == null) {
                // Rows are inflated only when no recycled view is given, and listeners are
                // attached again each time so a reused row acts on its new user.
                convertView = getLayoutInflater().inflate(R.layout.history_number_item, null);
            }

            ImageView remove = (ImageView) convertView.findViewById(R.id.clear);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeUser(user);
                }
            });

            TextView number = (TextView) convertView.findViewById(R.id.number);
            number.setText(user.getUserName());
            number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the account text fires the account watchers, and setPhoneNumber then
                    // fills the password directly for a user that remembers it.
                    phoneEdit.setText(user.getUserName());

                    setPhoneNumber(user);

                    numberPopWindow.dismiss();
                }
            });

            return convertView;
        }
    }

}
