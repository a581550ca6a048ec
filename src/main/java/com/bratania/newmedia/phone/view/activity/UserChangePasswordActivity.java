/*
 * Lets the signed-in user change their login password and then sends them to log in again.
 * onCreateMainView closes the screen when there is no current user; otherwise initComponent wires
 * three input fields and the submit button. sendRequest checks the fields locally and calls
 * UserBSChangePassword in the background. On status 100, once the user dismisses the success
 * dialog, logoutAndRemoveCurrentUser logs out, blanks the stored password through
 * removeUserPassword and opens LoginActivity. The currentUser field must be set in
 * onCreateMainView before gotoUserLogin reads it.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSChangePassword;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogout;
import com.bratania.newmedia.core.model.user.service.db.UserDBSSave;

public class UserChangePasswordActivity extends BaseActivity {

	/**
	 * Captured in onCreateMainView and read by gotoUserLogin to pass the user name on to
	 * LoginActivity.
	 */
	User currentUser;

	Button okImageBtn;
	Button submitButton;
	EditText curPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	TextView userName;
	/**
	 * Set by the current-password and new-password watchers; only the confirm watcher reads them,
	 * to decide whether the submit button is enabled.
	 */
	private boolean isclick = false;
	private boolean isclick2 = false;

	@Override
	protected void onCreateMainView() {
		setMainView(R.layout.change_password_activity);
		insertSwipeBackLayout();
		// Without a signed-in user there is nothing to change, so the screen closes before any
		// view is wired or the current user is read.
		if (!NMApplicationContext.getInstance().hasCurrentUser()) {
			finish();
			return;
		}
		showNavigationBar(false);
		navigationBar.setTitle(getResources().getString(R.string.change_password)); // 修改登陆密码
		currentUser = NMApplicationContext.getInstance().getCurrentUser();
		hideToolBar(false);
		initComponent();

	}

	void initComponent() {
		curPasswordEdit = (EditText) findViewById(R.id.curPassword);
		newPasswordEdit = (EditText) findViewById(R.id.newPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirmPassword);
		userName = (TextView) findViewById(R.id.userName);
		userName.setText(NMApplicationContext.getInstance().getCurrentUser().getSecondName());
		submitButton = (Button) findViewById(R.id.sumbit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		// Only records whether this field is non-empty; the button state is not recomputed here.
		curPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// 记录输入框是否不为空
					isclick = true;
				} else {
					isclick = false;
				}
			}
		});

		newPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// 记录输入框是否不为空
					isclick2 = true;
				} else {
					isclick2 = false;
				}
			}
		});

		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button state is recomputed only when the confirm field changes, so it
				// reflects the other two fields as they stood at that moment. For example, if the
				// current password is cleared after all three fields are filled, the button stays
				// enabled until the confirm text changes again.
				if (isclick && isclick2 && s.length() > 0) {
					// 如果三个输入框都不为空，使按钮可点击
					submitButton.setBackgroundResource(R.drawable.my_button_background);
					submitButton.setEnabled(true);
				} else {
					submitButton.setBackgroundResource(R.drawable.my_button_enableclick_background);
					submitButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, so only one dialog is
	 * shown. The order is: current password empty, new password empty, new password length out of
	 * range, confirm empty, confirm mismatch. The request is sent only when every check passes.
	 */
	void sendRequest() {

		String curPwd = curPasswordEdit.getText().toString();
		String newPwd = newPasswordEdit.getText().toString();
		String confrimPwd = confirmPasswordEdit.getText().toString();

		if (curPwd == null || curPwd.length() <= 0) {
			showAlertDialog("\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (newPwd == null || newPwd.length() <= 0) {
			showAlertDialog("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		} else if (newPwd.toString().trim().length() < 6 || newPwd.toString().trim().length() > 16) {
			showAlertDialog_Tip("\u5bc6\u7801\u957f\u5ea6\u5e94\u4e3a6\u523032\u4e2a\u5b57\u7b26", "知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		} else if (confrimPwd == null || confrimPwd.length() <= 0) {
			showAlertDialog("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
		} else if (!confrimPwd.equals(newPwd)) {
			showAlertDialog_Tip("\u4e24\u6b21\u8f93\u5165\u7684\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8f93\u5165", "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {

			// Sends the server id and both passwords exactly as typed, so the untrimmed new
			// password is what goes to the server.
			UserBSChangePassword changePassword = new UserBSChangePassword(context, NMApplicationContext.getInstance().getCurrentUser().getServerId(), curPwd,
					newPwd);
			changePassword.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object o) {

					// 隐藏进度条
					UserChangePasswordActivity.this.hideProgressDialog();
					// 修改密码的结果状态
					Integer result = (Integer) o;

					String msg;

					// Only status 100 leads to logout. Codes 203 and 207 keep the user on this
					// screen to retry, and any other code shows the generic request-failed text.
					switch (result) {
					case 100: // 修改密码操作成功
						msg = getString(R.string.change_password_success);
						// Logout starts only from this dialog's button, so the user sees the
						// success message before being signed out.
						showAlertDialog(msg, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								logoutAndRemoveCurrentUser();
							}
						});
						break;
					case 203: // 传送过来的旧密码与数据库现在的密码不匹配(用户修改密码时，需要判断用户输入的旧密码是否正确)
						showAlertDialog_Tip("\u5f53\u524d\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", "知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						break;
					case 207: // 传送过来的新密码不合法
						msg = getString(R.string.invalid_new_password);
						showAlertDialog(msg);
						break;
					default:
						msg = getString(R.string.request_failed);
						showAlertDialog(msg);

					}
				}

			});
			// A service exception arrives here instead of in the success handler, and the user
			// stays on this screen to try again.
			changePassword.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {

					// 隐藏进度条
					UserChangePasswordActivity.this.hideProgressDialog();

					showAlertDialog_Tip("\u6b64\u6b21\u4fee\u6539\u5931\u8d25,\u8bf7\u91cd\u4fee\u6539\u5bc6\u7801", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

				}
			});

			// 显示进度条
			showLoadingNewDataProgresssDialog();
			// Runs in the background; both handlers hide the progress dialog that was shown just
			// before.
			changePassword.asyncExecute();

		}

	}

	/**
	 * Logs out through the service and handles success and failure the same way. In both cases the
	 * stored password is cleared and the login screen opens, so a failed logout call still ends on
	 * the login screen.
	 */
	void logoutAndRemoveCurrentUser() {

		showProgressDialog("\u6b63\u5728\u767b\u51fa", false);
		// Captured as final so that both handlers clear the same user object.
		final User user = NMApplicationContext.getInstance().getCurrentUser();
		UserBSLogout userBSLogout = new UserBSLogout(context);
		// 用户登出操作
		userBSLogout.setUser(user);
		// 服务调用成功时，需要执行的任务
		userBSLogout.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				removeUserPassword(user);
				gotoUserLogin();
			}
		});
		// 服务调用失败时，需要执行的任务
		userBSLogout.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				removeUserPassword(user);
				gotoUserLogin();
			}
		});
		userBSLogout.asyncExecute();
	}

	/**
	 * Blanks the password and the remember flag on the given user and saves it synchronously on
	 * the calling thread. If the save fails, an alert is shown, but both callers still go on to
	 * gotoUserLogin afterwards.
	 */
	private void removeUserPassword(User user) {
		user.setPassword("");
		user.setRememberPassword(false);
		UserDBSSave save = new UserDBSSave();
		save.setUser(user);
		try {
			save.syncExecute();
		} catch (Exception e) {
			showAlertDialog("\u51fa\u73b0\u9519\u8bef\uff0c\u8bf7\u60a8\u91cd\u65b0\u8f93\u5165\u65b0\u5bc6\u7801\u8fdb\u884c\u767b\u5f55");
		}

	}

	private void gotoUserLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		IntentObjectPool.putStringExtra(i, "username", currentUser.getUserName());
		startActivity(i);
		// Finishing removes this screen from the back stack, so leaving the login screen does not
		// return here.
		finish();
	}
}
