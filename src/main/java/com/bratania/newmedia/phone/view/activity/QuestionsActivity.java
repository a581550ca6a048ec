/*
 * Screen where the user writes a message plus an email or other contact and submits it either as a
 * customer-service feedback or as a question, chosen by the open-mode intent extra.
 * onCreateMainView reads the extras, prefills the contact, wires a live remaining-character
 * counter, the send button, a tap-to-call row and the back button. sendFeedback validates both
 * fields and hands a Feedback or a Question to an asynchronous send service. The last contact used
 * is kept in shared preferences and shown again next time. Both the back key and the back button
 * go through backEvent, which asks before discarding typed text.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSAutoSendAll;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSSend;
import com.bratania.newmedia.core.model.question.Question;
import com.bratania.newmedia.core.model.question.service.biz.QuestionBSSend;
import com.bratania.newmedia.core.util.Tool;

import java.util.regex.Pattern;

/**
 * 用户或服务反馈界面
 * 
 */
public class QuestionsActivity extends BaseActivity {

	private static final String CALL_PHONE = "000-12345678";

	public static final String REPORT_ID = "ref_id";

	public static final String PRERFERENCE_NAME = "reportPreference";

	public static final String PRER_ITEM_EMAIL = "email";

	public static final String OPEN_MODE = "open_mode";

	public static final String KNOWLEDGE_QUESTIONS = "knowledge_questions";

	public static final String CONTACT_CUSTOMER = "contact_customer";

	/**
	 * Content length is 0 for an empty string, so with a minimum of 0 only the maximum can reject
	 * text once emptiness has been checked.
	 */
	public static final int CONTENT_MIN_LENGTH = 0;

	// 反馈内容最大长度,当前为500
	public static final int CONTENT_MAX_LENGTH = 500;

	private Button sendButton;

	private TextView infoTextView;

	private LinearLayout contactCustomer;

	private TextView remainderSizeTextView;

	private EditText contentEditText;

	private EditText emailEditText;

	private String openMode;

	/**
	 * Copied onto the Feedback as its ref id; the question path never sends it.
	 */
	private String refId;

	@Override
	protected void onCreateMainView() {
		// 设置主界面布局
		setMainView(R.layout.question_activity);
		insertSwipeBackLayout();
		// 不显示默认的导航栏
		showNavigationBar(false);
		// 不显示工具栏
		hideToolBar(false);

		// Both extras may be absent. A null or any other open mode selects the question path, both
		// for the title and in sendFeedback.
		refId = IntentObjectPool.getStringExtra(getIntent(), REPORT_ID);

		openMode = IntentObjectPool.getStringExtra(getIntent(), OPEN_MODE);
		LogUtil.debug("question mode : " + openMode);
		
		contentEditText = (EditText)this.findViewById(R.id.contentEditText);

		navigationBar.setWhiteMode();
		// 设置导航栏标题
		if(openMode != null && openMode.equals(CONTACT_CUSTOMER)){
			navigationBar.setTitle(getString(R.string.contact_server));
		}else{
			navigationBar.setTitle(getString(R.string.question));
		}

		remainderSizeTextView = (TextView) this
				.findViewById(R.id.remainderSizeTextView);

		contactCustomer = (LinearLayout) this.findViewById(R.id.contact_customer);

		contentEditText = (EditText) this.findViewById(R.id.contentEditText);

		emailEditText = (EditText) this.findViewById(R.id.emailEditText);

		sendButton = (Button) this.findViewById(R.id.submit);

		// The stored contact is only a starting value: the block below replaces it with the
		// signed-in user's user name.
		emailEditText.setText(getLastEmail());
		contentEditText.requestFocus();

		contentEditText.addTextChangedListener(new TextWatcher() {

			// Set by onTextChanged, which runs before afterTextChanged, so the length read there
			// is the text after the edit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

				selectionStart = contentEditText.getSelectionStart();
				selectionEnd = contentEditText.getSelectionEnd();

				// The counter shows what is left of the 500 allowed, and it goes negative as soon
				// as the text is too long.
				int reminderSize = CONTENT_MAX_LENGTH - temp.length();

				remainderSizeTextView.setText(String.valueOf(reminderSize));

				// Example: at 501 characters with the cursor after the last one, reminderSize is
				// -1, so the character before the cursor is deleted, the text is set again and the
				// cursor moves back one place.
				if (reminderSize < 0) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;

					contentEditText.setText(s);
					contentEditText.setSelection(tempSelection);
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendFeedback();
			}
		});

		contactCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The positive action dials directly with ACTION_CALL; the negative action only
				// dismisses the dialog.
				showAlertDialog(getString(R.string.make_service_calls_tips) + CALL_PHONE + "?", 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// The hyphen is removed so the tel: URI holds only the digits.
								Uri uri = Uri.parse("tel:" + CALL_PHONE.replaceAll("-", ""));
								
								intent.setAction(Intent.ACTION_CALL); 
								intent.setData(uri); 
								
								// Any exception from starting the call, such as one raised when
								// calling is not allowed, is logged and reported with a toast
								// rather than crashing the screen.
								try {
									QuestionsActivity.this.startActivity(intent);
								} catch (Exception e) {
									LogUtil.error("Can't call", e);
									showToastMessage(getString(R.string.call_phone_invalid));
								}
							}
						}, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});

		// A signed-in user's user name takes priority over the remembered contact in the email
		// field.
		if (NMApplicationContext.getInstance().getCurrentUser() != null) {
			emailEditText.setText(NMApplicationContext.getInstance()
					.getCurrentUser().getUserName());
		}

		// 设备信息
		infoTextView = (TextView) this.findViewById(R.id.info);
		String version = android.os.Build.VERSION.RELEASE;
		String appVersion = AnalysisUtils.getVersionName(context);
		// The device line shown on screen is built from the OS release and the app version name.
		infoTextView.setText(getString(R.string.device) + getString(R.string.system) + version + getString(R.string.terminal_version) + appVersion);

		setBackButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backEvent();
			}
		});
	}

	/**
	 * 保存最后使用的Email
	 */
	public void saveLastEmail(String email) {
		// Private preferences file; commit writes the value synchronously before returning.
		SharedPreferences preferences = context.getSharedPreferences(
				PRERFERENCE_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(PRER_ITEM_EMAIL, email);
		editor.commit();
	}

	/**
	 * 获取最后一次使用的Email
	 */
	public String getLastEmail() {
		SharedPreferences preferences = context.getSharedPreferences(
				PRERFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved yet.
		String lastEmail = preferences.getString(PRER_ITEM_EMAIL, "");
		return lastEmail;
	}

	/**
	 * 判断邮件是否有效
	 * 
	 * @param email
	 * @return
	 */
	boolean isRightEmail(String email) {
		// A null or empty address counts as acceptable; only a non-empty one must match the
		// pattern.
		boolean isRightEmail = false;
		if (null != email && email.length() > 0) {
			String regular = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			isRightEmail = Pattern.matches(regular, email);
		} else {
			isRightEmail = true;
		}
		return isRightEmail;
	}

	/**
	 * 提交意见反馈
	 */
	private void sendFeedback() {
		// Customer-service path: it sends without waiting for the server, reports success
		// immediately, and the screen is then closed by the finish call at the end.
		if (openMode != null && openMode.equals(CONTACT_CUSTOMER)) {
			String feedBackContent = contentEditText.getText().toString();
			String feedBackEmail = emailEditText.getText().toString();

			if (StringUtil.isNullOrEmpty(feedBackContent)) {
				showToastMessage(R.string.services_input_empty);
				return;
			} else if (feedBackContent.length() < CONTENT_MIN_LENGTH
					|| feedBackContent.length() > CONTENT_MAX_LENGTH) {
				showToastMessage(R.string.feedback_input_limit_tips);
				return;
			} else if (StringUtil.isNullOrEmpty(feedBackEmail)) {
				showToastMessage(R.string.contact_type_not_empty);
				return;
			}
			else {
				// The progress dialog opened here is not hidden on this path; the finish call at
				// the end ends the screen instead.
				showProgressDialog(getString(R.string.submitting_request_tips));
				Feedback feedback = new Feedback();
				TelephonyManager tm = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String identify = tm.getDeviceId();

				String model = android.os.Build.MODEL;
				String version = android.os.Build.VERSION.RELEASE;
				// 运营商
				String transport = "";
				String sourceMarket = AnalysisUtils.getSourceMarket(this.context);
				String appVersion = AnalysisUtils.getVersionName(this.context);

				// 当前运营商
				int transportMerchant = AnalysisUtils
						.getTransportMerchant(this.context);
				// Operator codes 1 to 3 become the same digit as a string; any other code leaves
				// transport empty.
				switch (transportMerchant) {
				case 1:
					transport = "1";
					break;
				case 2:
					transport = "2";
					break;
				case 3:
					transport = "3";
					break;
				}
				// 网络模式
				String network = AnalysisUtils.getNetworkMode(this.context);
				String networkMode;
				// Network mode values "1" and "2" are kept as they are; every other value,
				// including an empty one, becomes "3".
				if (network.equals("1")) {
					networkMode = "1";
				} else if (network.equals("2")) {
					networkMode = "2";
				} else {
					networkMode = "3";
				}

				feedback.setRefId(refId);
				feedback.setContent(feedBackContent);
				feedback.setIndentify(identify);
				feedback.setDevicemodel(model);
				feedback.setOperatesystem(version);
				feedback.setTransport(transport);
				feedback.setNetworkmode(networkMode);
				feedback.setSourcemarket(sourceMarket);
				feedback.setAppversion(appVersion);
				feedback.setEmail(feedBackEmail);

				LogUtil.debug("Current device id " + identify + ";model: "
						+ model + ";version: " + version + ";transport: "
						+ transport + ";networkMode: " + networkMode
						+ ";sourceMarket: " + sourceMarket + ";appVersion "
						+ appVersion + ";email: " + feedBackEmail);

				// Fire-and-forget: there are no success or fault handlers, so the contact is saved
				// whatever the outcome.
				FeedbackBSSend feedbackBSSend = new FeedbackBSSend(this.context);
				feedbackBSSend.setFeedback(feedback);
				feedbackBSSend.asyncExecute();
				saveLastEmail(feedBackEmail);

				// When online, a second service is also started, apparently so that feedback
				// stored earlier is sent as well.
				if (Tool.isOnline(context)) {
					FeedbackBSAutoSendAll feedbackAll = new FeedbackBSAutoSendAll(
							context);
					feedbackAll.asyncExecute();
				}

				showToastMessage(R.string.contact_success);

			}
		} else {

			// Question path: it has the same checks, except that a length under the minimum is not
			// tested.
			String questuonBackContent = contentEditText.getText().toString();
			String questuonBackEmail = emailEditText.getText().toString();

			if (StringUtil.isNullOrEmpty(questuonBackContent)) {
				showToastMessage(R.string.question_input_empty);
				return;
			} else if (questuonBackContent.length() > CONTENT_MAX_LENGTH) {
				showToastMessage(R.string.feedback_input_limit_tips);
				return;
			} else if (StringUtil.isNullOrEmpty(questuonBackEmail)) {
				showToastMessage(R.string.contact_type_not_empty);
				return;
			}
			else {
				showProgressDialog(getString(R.string.submitting_request_tips));
				// The Question carries only the content and the contact; the device details
				// gathered below are written to the log and not sent.
				Question question = new Question();
				TelephonyManager tm = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String identify = tm.getDeviceId();

				String model = android.os.Build.MODEL;
				String version = android.os.Build.VERSION.RELEASE;
				// 运营商
				String transport = "";
				String sourceMarket = AnalysisUtils.getSourceMarket(this.context);
				String appVersion = AnalysisUtils.getVersionName(this.context);

				// 当前运营商
				int transportMerchant = AnalysisUtils
						.getTransportMerchant(this.context);
				switch (transportMerchant) {
				case 1:
					transport = "1";
					break;
				case 2:
					transport = "2";
					break;
				case 3:
					transport = "3";
					break;
				}
				// 网络模式
				String network = AnalysisUtils.getNetworkMode(this.context);
				String networkMode;
				if (network.equals("1")) {
					networkMode = "1";
				} else if (network.equals("2")) {
					networkMode = "2";
				} else {
					networkMode = "3";
				}

				question.setContent(questuonBackContent);
				question.setContactway(questuonBackEmail);

				LogUtil.debug("Current device id " + identify + ";model: "
						+ model + ";version: " + version + ";transport: "
						+ transport + ";networkMode: " + networkMode
						+ ";sourceMarket: " + sourceMarket + ";appVersion "
						+ appVersion + ";email: " + questuonBackEmail);

				QuestionBSSend sendService = new QuestionBSSend(this.context);
				sendService.setQuestion(question);
				sendService.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object result) {
						hideProgressDialog();
						// The result is cast to Integer, so the service must deliver an integer
						// code; only 100 counts as success.
						int code = (Integer) result;
						if (code == 100) {
							showToastMessage(R.string.question_success);
							// On this path the contact is remembered only after the server accepts
							// the question.
							saveLastEmail(questuonBackEmail);
							finish();
						} else {
							showToastMessage(R.string.question_submit_failture);
						}
					}
				});
				sendService.setOnFaultHandler(new Service.OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception e) {
						hideProgressDialog();
						showToastMessage(R.string.question_submit_failture);
						LogUtil.error("发送提问失败", e);
					}
				});
				sendService.asyncExecute();
				// The screen stays open until the answer: success closes it, a failure keeps the text.
				return;

			}
		}
		// Reached only after a customer-service message has started; it is not awaited.
		this.finish();

	}

	/**
	 * True if either field holds text, which is when leaving must be confirmed.
	 */
	private boolean confirmBack() {
		return !StringUtil.isNullOrEmpty(contentEditText.getText().toString())
				|| !StringUtil.isNullOrEmpty(emailEditText.getText().toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to backEvent and super is not called, so the screen closes only through
		// backEvent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void backEvent() {
		if (confirmBack()) {
			String mess = this.getString(R.string.give_up_edit_wei_bo);

			// The null negative listener leaves that button only closing the dialog, so the user
			// stays on the screen.
			this.showAlertDialog(mess, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideSoftKeyboard();
					finish();
				}
			}, null);

		} else {
			hideSoftKeyboard();
			finish();
		}
	}

}
