/*
 * Collects a nickname, password, password confirmation and optional channel code, checks them
 * locally, then submits them with the phone number and code identity taken from the starting
 * Intent through UserBSRegisterNew. Three text watchers share the isclick and isclick2 flags to
 * decide whether the finish button is enabled. The returned registration status picks which dialog
 * appears; status 100 also starts a login through UserBSLogin with the same phone number and
 * trimmed password. Leaving is confirmed by the same dialog from the back image and the hardware
 * back key, and the activity finishes itself when the user-info notification it observes arrives.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.biz.UserBSLogin;
import com.bratania.newmedia.core.model.user.service.biz.UserBSRegisterNew;

import org.puremvc.java.patterns.facade.Facade;

public class RegisterStep03Activity extends BaseActivity {

	private final static int REQUEST_CODE_UPLOAD_HEAD = 1;

	private ImageView prevButton;

	private EditText nickName;// 昵称

	private EditText passwordEdit;// 密码

	private EditText surePassWordEidt;// 确认密码

	private EditText channelCodeEdit;// 渠道号

	private Button finishButton;// 完成

	// 获取上个页面传过来的手机号对象
	private String phoneNumber;

	// 获取短信验证码的验证ID
	private String codeIdentity;

	/**
	 * Written only by the nickname watcher and read only by the confirmation watcher; isclick2
	 * works the same way for the password field.
	 */
	private boolean isclick;// 昵称是否输入

	private boolean isclick2;// 密码是否输入

	@Override
	protected void onCreateMainView() {
		// initData must run before initComponent, because initComponent attaches listeners to
		// finishButton and prevButton and shows the keyboard for nickName, all of which are looked
		// up in initData.
		setMainView(ResUtil.getLayoutId(context, "register_step_03"));
		hideToolBar(false);
		initData();
		initComponent();
	}

	/**
	 * Views are looked up by resource name through ResUtil; the finish button uses the id name
	 * "rs1_next_step", which the click listener compares against again.
	 */
	private void initData() {
		finishButton = (Button) findViewById(ResUtil.getViewId(context,
				"rs1_next_step"));
		prevButton = (ImageView) findViewById(ResUtil.getViewId(context,
				"rs1_prev_step"));

		nickName = (EditText) findViewById(ResUtil.getViewId(context,
				"rs3_nick_name"));
		passwordEdit = (EditText) findViewById(ResUtil.getViewId(context,
				"rs3_password"));
		surePassWordEidt = (EditText) findViewById(ResUtil.getViewId(context,
				"rs3_sure_password"));
		channelCodeEdit = (EditText) findViewById(ResUtil.getViewId(context,
				"channel_code"));

		nickName.addTextChangedListener(new TextWatcher() {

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
				// Any character counts, including spaces; trimming and length rules are left to
				// resigerComplit.
				if (s.length() > 0) {
					isclick = true;
				} else {
					isclick = false;
				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {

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
				if (s.length() > 0) {
					isclick2 = true;
				} else {
					isclick2 = false;
				}
			}
		});

		surePassWordEidt.addTextChangedListener(new TextWatcher() {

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
				// The button state is recomputed only here, so edits to the nickname or password
				// take effect at the next edit of the confirmation field; for example, typing the
				// nickname, then the password, then one confirmation character enables it.
				if (isclick2 && isclick && s.length() > 0) {
					finishButton.setEnabled(true);
					finishButton.setBackgroundResource(R.drawable.my_button_blue_background);
				} else {
					finishButton.setEnabled(false);
					finishButton
							.setBackgroundResource(R.drawable.my_button_enableclick_background);
				}
			}
		});

	}

	private void initComponent() {
		Intent it = getIntent();
		// The phone number doubles as the login user name after a status-100 registration, and
		// both extras are passed unchanged to UserBSRegisterNew.
		this.phoneNumber = IntentObjectPool.getStringExtra(it, "phonenumber");
		this.codeIdentity = IntentObjectPool
				.getStringExtra(it, "codeidentity");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(nickName, 0);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		finishButton.setOnClickListener(listener);
		prevButton.setOnClickListener(backclick);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the finish button is given this listener, so the id check always matches for
			// it.
			if (v.getId() == ResUtil.getViewId(context, "rs1_next_step")) {
				resigerComplit();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any keyboard still open from the input fields when the activity is torn down.
		hideSoftKeyboard();
	}

	private View.OnClickListener backclick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Of the two handlers, the first only dismisses; the second sends the register-exit
			// notification, finishes and clears the application's app item.
			showAlertDialog_New("您确定要退出注册吗？", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Facade.getInstance().sendNotification(
									"com.bratania.huashangq.notification.REGISTER_EXIST");
							finish();
							NMApplicationContext.getInstance().setAppItem(null);
						}
					});
		}
	};

	/**
	 * Each check runs in order and the first failure shows one dialog and stops; the service is
	 * called only when all pass. The password length is checked on trimmed text, but the match
	 * with the confirmation uses raw text, and the trimmed value is sent: "abcdef " typed in both
	 * fields passes and is registered as "abcdef".
	 */
	private void resigerComplit() {
		// The empty check uses raw text, so a nickname of only spaces, or " a", gets past this
		// check and fails the trimmed length-below-2 check that follows.
		if (nickName.getText().toString().equals("")) {
			showPopDialog(
					getString(ResUtil.getStringId(context,
							"please_input_nick_name")), ResUtil.getDrawableId(
							context, "dialog_error_notice_icon"),
					getString(ResUtil.getStringId(context, "determine")), null);
		} else if (nickName.getText().toString().trim().length() < 2) {
			showAlertDialog_Tip("昵称长度应为2到30个字符", "知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if ("".equals(passwordEdit.getText().toString())) {
			showPopDialog(
					getString(ResUtil.getStringId(context, "input_password")),
					ResUtil.getDrawableId(context,
							"dialog_error_notice_icon"),
					getString(ResUtil.getStringId(context, "determine")), null);
		} else if (passwordEdit.getText().toString().trim().length() < 6) {
			showAlertDialog_Tip("密码长度应为6到16个字符", "知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (passwordEdit.getText().toString().trim().length() > 16) {
			showAlertDialog_Tip("密码长度应为6到16个字符", "知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if ("".equals(surePassWordEidt.getText().toString())) {
			showPopDialog(
					getString(ResUtil.getStringId(context,
							"input_confirm_password_tips")),
					ResUtil.getDrawableId(context,
							"dialog_error_notice_icon"),
					getString(ResUtil.getStringId(context, "determine")), null);
		} else if (!(passwordEdit.getText().toString().equals(surePassWordEidt
				.getText().toString()))) {
			showAlertDialog_Tip("两次输入的新密码不一致，请重新输入", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			// The button is disabled so a second tap cannot submit again while the request runs;
			// both the fault and success handlers re-enable it.
			showProgressDialog(
					getString(ResUtil.getStringId(context, "registering_tips")),
					false);
			finishButton.setEnabled(false);
			// Nickname and password are sent trimmed, while the channel code below is passed
			// exactly as typed.
			final UserBSRegisterNew register = new UserBSRegisterNew(context,
					phoneNumber, codeIdentity, nickName.getText().toString()
							.trim(), passwordEdit.getText().toString().trim());
			if (channelCodeEdit.getText().toString() != null) {
				register.setChannelCode(channelCodeEdit.getText().toString());
			} else {
				register.setChannelCode("");
			}
			// 设置错误处理
			register.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {
					// On failure the button comes back, the progress dialog closes, the exception
					// is shown and then a retry tip follows.
					finishButton.setEnabled(true);
					hideProgressDialog();
					showExceptionMessage(ex);
					showAlertDialog_Tip("此次注册失败，请重新注册", "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
			});
			// 设置成功处理
			register.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {
					hideProgressDialog();

					// Re-enabled for every status, so after a rejected nickname or password the
					// user can edit and submit again without reopening the screen.
					finishButton.setEnabled(true);

					// The branch uses the service's own status, not the result object passed to
					// this handler.
					switch (register.getStatus()) {

					case 100:
						// The login runs asynchronously while the dialog is shown; its result only
						// affects analytics, toasts and the activity result, not this dialog.
						login(phoneNumber, passwordEdit.getText().toString()
								.trim());
						// One choice sends the user-info notification and finishes; the other
						// opens RegisterUploadImageActivity without finishing this activity.
						showAlertDialog_New("恭喜，您已注册成功！", "开始体验", "完善资料",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Facade.getInstance().sendNotification(
												"com.bratania.huashangq.notification.register_user_info");
										finish();
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent it = new Intent(
												RegisterStep03Activity.this,
												RegisterUploadImageActivity.class);
										startActivity(it);
									}
								});

						break;

					case 201:
						showPopDialog(
								getString(ResUtil.getStringId(context,
										"phone_number_registered")),
								ResUtil.getDrawableId(context,
										"dialog_error_notice_icon"),
								getString(ResUtil.getStringId(context,
										"determine")), null);
						break;

					case 203:
						showAlertDialog_Tip("该昵称已被使用，请重新输入", "知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						break;

					case 206:
						showAlertDialog_Tip("昵称不符合规则，请重新设置昵称",
								"知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						break;

					case 207:
						showPopDialog(
								getString(ResUtil.getStringId(context,
										"password_not_match_rule")),
								ResUtil.getDrawableId(context,
										"dialog_error_notice_icon"),
								getString(ResUtil.getStringId(context,
										"determine")), null);
						break;

					case 300:
						showPopDialog(
								getString(ResUtil.getStringId(context,
										"occur_server_data_error")),
								ResUtil.getDrawableId(context,
										"dialog_error_notice_icon"),
								getString(ResUtil.getStringId(context,
										"determine")), null);
						break;

					default:
						// Unlisted statuses show the server-error text with the raw status
						// appended, e.g. status 500 gives the message followed by "[500]".
						showToastMessage(getString(ResUtil.getStringId(context,
								"occur_server_data_error"))
								+ "["
								+ register.getStatus() + "]");
						break;
					}
				}
			});

			register.asyncExecute();
		}
	}

	/**
	 * Builds a User whose user name is the phone number and logs in asynchronously. The success
	 * result is parsed from its string form into an int: 100 records a login in analytics, the
	 * five listed negative codes each toast a message and set RESULT_CANCELED, and any other value
	 * does nothing.
	 */
	private void login(final String account, final String passWord) {
		// 将输入框中的内容设置到对象
		User user = new User();
		user.setPassword(passWord);
		user.setUserName(account);

		UserBSLogin userLogin = new UserBSLogin(context, user, true);
		userLogin.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				// The progress dialog was already hidden when registration succeeded, so this call
				// and the one in the fault handler only matter if another one is showing.
				hideProgressDialog();

				int status = Integer.valueOf(result.toString());

				if (status == 100) {
					AnalysisMethod.analysisUserLogin(RegisterStep03Activity.this);
				} else if (status == -200) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"login_account_or_password_error")));
					setResult(Activity.RESULT_CANCELED);
				} else if (status == -300) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"user_does_not_exist")));
					setResult(Activity.RESULT_CANCELED);
				} else if (status == -100) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"login_in_error_text")));
					setResult(Activity.RESULT_CANCELED);
				} else if (status == -400) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"occur_server_data_error")));
					setResult(Activity.RESULT_CANCELED);
				} else if (status == -500) {
					showToastMessage(getString(ResUtil.getStringId(context,
							"occur_network_error")));
					setResult(Activity.RESULT_CANCELED);
				}

			}
		});
		userLogin.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				showToastMessage(ResUtil.getString(context,
						"login_in_error_text"));
				// Marking the result cancelled tells any caller started for a result that the
				// login after registration did not complete.
				setResult(Activity.RESULT_CANCELED);
			}
		});

		userLogin.asyncExecute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key shows the same exit confirmation as the back image instead of
		// closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back-key event is consumed after the dialog is shown, so it is not passed to super.
			showAlertDialog_New("您确定要退出注册吗？", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Facade.getInstance().sendNotification(
									"com.bratania.huashangq.notification.REGISTER_EXIST");
							finish();
							NMApplicationContext.getInstance().setAppItem(null);

						}
					});
			return true;
		}
		// Keys other than back keep the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String[] observeNotifications() {
		// This is the same notification the post-registration dialog sends, so that choice reaches
		// processNotifications here as well as finishing directly.
		return new String[] { "com.bratania.huashangq.notification.register_user_info" };
	}

	@Override
	protected void processNotifications(String name, Object param) {
		// The base handling runs first, so any shared behaviour for observed notifications still
		// happens before this activity closes.
		super.processNotifications(name, param);

		if (name.equals("com.bratania.huashangq.notification.register_user_info")) {
			finish();
		}
	}

}
