/*
 * Lets the user sign in from a list of at most two locally saved accounts, or through a
 * third-party login widget, with links to password login, registration and account management.
 * onCreateMainView wires the views and the widget's result listener, loads the saved users through
 * initData, then attaches AccountAdapter, which reads the shared users list. Tapping a saved row
 * either logs in at once with UserBSLogin or opens LoginActivity with the username filled in. A
 * successful login here, or any child activity returning RESULT_OK, runs doNextStepAfterLogin and
 * then finishes this screen.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSGetAll;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogin;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.phone.view.widget.ThirdPlatformLoginWidget;

import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

public class UserAccountLoginActivity extends BaseActivity {
    /**
     * onActivityResult ignores the request code, so these values only label the calls; any child
     * that returns RESULT_OK ends this screen the same way.
     */
    private static final int REQUEST_CODE_ADD_ACCOUNT = 2;
    private static final int REQUEST_CODE_REGISTER = 1;
    private static final int REQUEST_CODE_BINDING = 3;

    ThirdPlatformLoginWidget loginWidget;
    ListView accountListView;
    AccountAdapter adapter;
    /**
     * Set by initData and left null if loading fails; getCount treats null as empty, so getItem
     * and getView are only asked for positions below that count.
     */
    ArrayList<User> users;

    TextView moreTextView, registerButton, loginButton;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.user_account_login_activity);

        loginWidget = (ThirdPlatformLoginWidget) findViewById(R.id.loginWidget);
        accountListView = (ListView) findViewById(R.id.accountList);
        moreTextView = (TextView) findViewById(R.id.more);
        registerButton = (TextView) findViewById(R.id.register);
        loginButton = (TextView) findViewById(R.id.login);
        // setFlags replaces the whole flag set with underline alone, which is why anti-aliasing is
        // switched back on by the next call; the login button gets the same two steps.
        registerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerButton.getPaint().setAntiAlias(true);
        loginButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginButton.getPaint().setAntiAlias(true);

        moreTextView.setOnClickListener(listener);
        registerButton.setOnClickListener(listener);
        loginButton.setOnClickListener(listener);

        hideToolBar(false);
        showNavigationBar(true);
        navigationBar.setTitle(getString(R.string.user_login));
        navigationBar.setTitleColor(getResources().getColor(R.color.red));

        // The widget reports a numeric status through onSuccess; codes not handled below, such as
        // -200, do nothing and leave the activity result as it was.
        loginWidget.setLoginListener(new ThirdPlatformLoginWidget.IThirdLoginResult() {

            @Override
            public void onSuccess(final int whichTpyError, String platform, String thirdUid, String nickname) {
                int code = whichTpyError;
                // Success path: setResult comes before finish so the caller receives RESULT_OK,
                // and doNextStepAfterLogin runs before finish so any follow-up intent is started
                // from this still-live activity.
                if (code == 100) {
                    showToastMessage(getString(ResUtil.getStringId(context, "login_successful")));

                    // Read back from the application context after the widget reports success;
                    // used only for the debug log.
                    String userServerId = NMApplicationContext.getInstance().getCurrentUser().getServerId();

                    LogUtil.debug("登录成功！ 用户Id为=====" + userServerId);

                    // 发送登录成功通知
                    Facade.getInstance().sendNotification(
                        "com.bratania.huashangq.notification.user_login_success");

                    UserAccountLoginActivity.this.setResult(Activity.RESULT_OK);
                    doNextStepAfterLogin();
                    finish();  // 结束登录页面
                } else if (code == 201) {
                    thirdRegisterAccount(thirdUid, nickname, platform);
                } else if (code == -300) {
                    // The positive button opens registration with no default number, while the
                    // negative button only closes the dialog.
                    showAlertDialog(getString(ResUtil.getStringId(context, "account_not_exist")),
                        getString(R.string.register_by_free), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Resign(null);
                            }
                        }, null);
                    // The result is set to cancelled at once, while the dialog is still shown; if
                    // registration later returns RESULT_OK, onActivityResult still finishes the
                    // screen.
                    setResult(Activity.RESULT_CANCELED);
                } else if (code == 301) {
                    // Locked account: the positive button opens the feedback screen.
                    showAlertDialog(getString(ResUtil.getStringId(context, "account_is_locked")),
                        getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                feedback();
                            }
                        }, null);
                    setResult(Activity.RESULT_CANCELED);
                } else if (code == -100) {
                    showToastMessage(ResUtil.getString(context, "login_failed"));
                    setResult(Activity.RESULT_CANCELED);
                } else if (code == -400) {
                    showToastMessage(ResUtil.getString(context, "occur_server_data_error"));
                    setResult(Activity.RESULT_CANCELED);
                } else if (code == -500) {
                    showToastMessage(ResUtil.getString(context, "occur_network_error"));
                    setResult(Activity.RESULT_CANCELED);
                }
            }

            @Override
            public void onOldThirdAccount(String token, String type) {
                // An existing third-party account is sent to BindingActivity with its token and
                // binding type 1.
                bindingPhone(token, type);
            }

            @Override
            public void onFailed(Exception ex, String msg) {
                // The exception takes precedence over the message; when both are null nothing is
                // shown, but the result is still set to cancelled.
                if (ex != null) {
                    LogUtil.error("登录失败!", ex);
                    showExceptionMessage(ex);
                } else if (msg != null) {
                    showAlertDialog(msg);
                }
                setResult(Activity.RESULT_CANCELED);
            }
        });

        initData();

        adapter = new AccountAdapter();
        accountListView.setAdapter(adapter);
    }

    /**
     * Shares REQUEST_CODE_BINDING and BindingActivity with thirdRegisterAccount; the two differ
     * only in binding type, 1 here and 0 there, and in passing a token rather than a uid and
     * nickname.
     */
    private void bindingPhone(String token, String type) {
        Intent it = new Intent(UserAccountLoginActivity.this, BindingActivity.class);
        IntentObjectPool.putStringExtra(it, "token", token);
        IntentObjectPool.putStringExtra(it, "param_third_type", type);
        IntentObjectPool.putIntExtra(it, "param_binding_type", 1);
        startActivityForResult(it, REQUEST_CODE_BINDING);
    }

    private void thirdRegisterAccount(String thirdUid, final String nickName, String type) {
        Intent it = new Intent(this, BindingActivity.class);
        IntentObjectPool.putStringExtra(it, "param_third_uid", thirdUid);
        IntentObjectPool.putStringExtra(it, "param_third_nickname", nickName);
        IntentObjectPool.putStringExtra(it, "param_third_type", type);
        IntentObjectPool.putIntExtra(it, "param_binding_type", 0);
        LogUtil.debug("bindingPhone==" + nickName + "  type=" + type);
        startActivityForResult(it, REQUEST_CODE_BINDING);
    }

    /**
     * Every call in this class passes null, so the DEFAULT_NUMBER extra is never added from here.
     */
    private void Resign(final String number) {
        Intent it = new Intent(this, RegisterStep01Activity.class);
        if (number != null) it.putExtra("DEFAULT_NUMBER", number);
        startActivityForResult(it, REQUEST_CODE_REGISTER);
    }

    private void feedback() {
        Intent it = new Intent(this, FeedBackActivity.class);
        // Started without a result, so coming back from feedback leaves this screen open.
        startActivity(it);
    }

    /**
     * One listener serves three text views and dispatches by view id; all three targets use
     * REQUEST_CODE_REGISTER, so a RESULT_OK from any of them finishes this screen through
     * onActivityResult.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            switch (v.getId()) {
                case R.id.login:
                    i.setClass(context, LoginActivity.class);
                    startActivityForResult(i, REQUEST_CODE_REGISTER);
                    break;
                case R.id.register:
                    i.setClass(context, RegisterStep01Activity.class);
                    startActivityForResult(i, REQUEST_CODE_REGISTER);
                    break;
                case R.id.more:
                    i.setClass(context, AccountManageActivity.class);
                    startActivityForResult(i, REQUEST_CODE_REGISTER);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Shows only the first two saved users; the rest are reached through the "more" link that
     * initData reveals when more than two exist.
     */
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, five saved users give a count of 2, one user gives 1, and a null list
            // gives 0.
            int count = users == null ? 0 : users.size();
            if (count > 2) count = 2;

            return count;
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rebinds a possibly recycled row, so every visual field, including image, tag, mark,
         * listener and badge, is set on each call to clear the previous user's state.
         */
        void initAccountItemView(User user, final AccountManageItemView accountManageItemView) {
            accountManageItemView.getNickNameTextView().setText(user.getSecondName());
            accountManageItemView.getUsernameTextView().setText(user.getUserName());
            accountManageItemView.setMode(1);

            final String headImageURL = user.getImagesmallUrl();

            // The tag records which URL this row is waiting for, so an image that arrives late can
            // be checked against the row's current owner.
            accountManageItemView.getHeadImageView().setTag(headImageURL);
            // The default head image is shown first so a reused row never keeps the previous
            // user's avatar while the new one loads.
            accountManageItemView.getHeadImageView().setImageResource(ResUtil.getDrawableId(context,
                "head_default"));

            if (!StringUtil.isNullOrEmpty(headImageURL)) {
                imageLoader.loadImage(headImageURL, new ImageLoadingListener() {
                    String targetUrl = headImageURL;

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // 只有头像控件仍对应本次请求的地址时才更新
                        String headUrl = (String) accountManageItemView.getHeadImageView().getTag();
                        // Drops the bitmap when the row has since been rebound: if the row is
                        // reused for a user without an image, its tag becomes "" and no longer
                        // equals targetUrl, so the earlier load is ignored.
                        if (headUrl.equals(targetUrl) && !StringUtil.isNullOrEmpty(headUrl)) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                            BitmapUtil.setImageGray(bitmapDrawable);

                            accountManageItemView.getHeadImageView().setImageDrawable(bitmapDrawable);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            } else {
                // Clearing the tag cancels any pending load for this row, because the equality
                // check in onLoadingComplete will fail.
                accountManageItemView.getHeadImageView().setTag("");
            }

            accountManageItemView.setMarked(false);
            accountManageItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each row's listener captures its own user, so a tap acts on the account
                    // shown in that row when it was last bound.
                    changeCurrentUser(user);
                }
            });

            // Login platform codes "3", "4" and "5" each show a matching badge drawable; any other
            // value, including null, hides the badge.
            if ("3".equals(user.getLoginPlatform())) {
                accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
                accountManageItemView.getFrom_imageview().setImageResource(R.drawable.qq_b);
            } else if ("4".equals(user.getLoginPlatform())) {
                accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
                accountManageItemView.getFrom_imageview().setImageResource(R.drawable.sina_b);
            } else if ("5".equals(user.getLoginPlatform())) {
                accountManageItemView.getFrom_imageview().setVisibility(View.VISIBLE);
                accountManageItemView.getFrom_imageview().setImageResource(R.drawable.weixin_b);
            } else {
                accountManageItemView.getFrom_imageview().setVisibility(View.GONE);
                accountManageItemView.getUsernameTextView().setText(user.getUserName());
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            User user = users.get(i);
            // A view is created only when the list offers none to reuse; the cast assumes every
            // recycled view came from this adapter.
            if (view == null) view = new AccountManageItemView(UserAccountLoginActivity.this);

            initAccountItemView(user, (AccountManageItemView) view);

            return view;
        }

    }

    // 读取本地保存的账号列表
    void initData() {

        UserBSGetAll userBSGetAll;

        try {
            userBSGetAll = new UserBSGetAll(context);

            // Loads every saved user synchronously on the calling thread; if it throws, users
            // keeps its earlier value and no visibility is changed.
            users = (ArrayList<User>) userBSGetAll.syncExecute();
            // The "more" link and top line appear only above two users, which matches the cap in
            // getCount; otherwise the bottom line is hidden as well.
            if (users != null && users.size() > 2) {
                moreTextView.setVisibility(View.VISIBLE);
                findViewById(R.id.topline).setVisibility(View.VISIBLE);
            } else {
                moreTextView.setVisibility(View.GONE);
                findViewById(R.id.topline).setVisibility(View.GONE);
                findViewById(R.id.bottomLine).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtil.error("读取本地账号列表失败!", e);

        }

    }

    private void changeCurrentUser(final User user) {
        // A remembered password allows logging in right here; otherwise LoginActivity opens with
        // the username already filled in.
        if (user.isRememberPassword()) {
            autoLogin(user);
        } else {
            gotoLogin(user);
        }
    }

    private void gotoLogin(User user) {
        Intent intent = new Intent(this, LoginActivity.class);
        IntentObjectPool.putStringExtra(intent, "username", user.getUserName());
        startActivityForResult(intent, REQUEST_CODE_ADD_ACCOUNT);
    }

    private void autoLogin(User user) {
        showProgressDialog(getString(ResUtil.getStringId(context, "signing_in_text")), false);

        // The remember flag passed here is always true, because autoLogin is only reached when
        // isRememberPassword is true.
        UserBSLogin userLogin = new UserBSLogin(context, user, user.isRememberPassword());

        userLogin.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object value) {
                hideProgressDialog();

                // The value is parsed from its string form, so the service must report a numeric
                // code such as "100".
                int result = Integer.valueOf(value.toString());

                // Unlike the widget path, success here records analytics but neither sets
                // RESULT_OK nor sends the login notification before finishing.
                if (result == 100) {
                    showToastMessage(getString(ResUtil.getStringId(context, "login_successful")));

                    LogUtil.debug("登录成功！ 用户Id为====="
                                  + NMApplicationContext.getInstance().getCurrentUser().getServerId());

                    AnalysisMethod.analysisUserLogin(UserAccountLoginActivity.this);

                    doNextStepAfterLogin();
                    finish();
                } else if (result == -200) {
                    showToastMessage(getString(ResUtil.getStringId(context, "login_account_or_password_error")));
                } else if (result == -300) {
                    showToastMessage(getString(ResUtil.getStringId(context, "user_does_not_exist")));
                } else if (result == -100) {
                    showToastMessage(getString(ResUtil.getStringId(context, "login_in_error_text")));
                } else if (result == -400) {
                    showToastMessage(getString(ResUtil.getStringId(context, "occur_server_data_error")));
                } else if (result == -500) {
                    showToastMessage(getString(ResUtil.getStringId(context, "open_network_text")));
                }
            }
        });

        userLogin.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("登录失败!", ex);

                // The progress dialog is hidden on both the success and fault paths, so it never
                // stays on screen after the call ends.
                hideProgressDialog();

                showExceptionMessage(ex);
            }
        });

        // Runs in the background; the handlers registered above deliver the outcome later.
        userLogin.asyncExecute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code and returned data are ignored; a cancelled child leaves this screen open so
        // the user can pick another way to sign in.
        if (resultCode == Activity.RESULT_OK) {
            doNextStepAfterLogin();
            finish();
        }
    }

    /**
     * Runs the step that NeedLoginDialog passed on, as LoginActivity does: the intent before the
     * callback.
     */
    private void doNextStepAfterLogin() {
        // Both values come from the intent that started this screen and default to null; when an
        // intent is present the callback is never run, and when neither is present nothing
        // happens.
        Intent next = (Intent) IntentObjectPool.getObjectExtra(getIntent(), LoginActivity.PARAM_NEXT_ACTION, null);
        LoginCallback callback = (LoginCallback) IntentObjectPool.getObjectExtra(getIntent(), LoginActivity.PARAM_NEXT_METHOD, null);
        if (next != null) {
            startActivity(next);
        } else if (callback != null) {
            callback.onSuccess();
        }
    }
}
