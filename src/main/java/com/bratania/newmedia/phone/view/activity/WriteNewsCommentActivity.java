/*
 * Hosts a dialog-styled screen where the user types a comment of up to CONTENT_LENGTH characters
 * and sends it through one of three services, chosen from the launching Intent. onCreate sets the
 * layout and window size, wires the listeners in initComponent, then reads newsId, the goods flag
 * and the comment type in initData. The send button later reads that state to pick
 * sendGoodsComment, sendOfficalAccountComment or sendComment. Each send path checks the text,
 * shows a progress dialog, registers success and fault handlers, then runs its service
 * asynchronously. The handlers hide the dialog and map the returned status to a toast; on success
 * they set RESULT_OK and finish.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.comment.service.biz.CommentBSSave;
import com.bratania.newmedia.core.model.shop.service.biz.ShopCommentBSSend;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddComment;
import com.bratania.newmedia.phone.view.MyToast;

public class WriteNewsCommentActivity extends Activity {

	/**
	 * Intent extra key read in initData; its int value picks the send path, where
	 * TYPE_OFFICAL_ACCOUNT (3) goes to sendOfficalAccountComment and any other value, including
	 * the default 0, goes to sendComment.
	 */
	public static final String PARAM_COMMENT_TYPE = "param_comment_type";
	public static final int TYPE_OFFICAL_ACCOUNT = 3;
	
	// 内容限定字数
	public static final int CONTENT_LENGTH = 140;

	/**
	 * A new instance is created on every showProgressDialog call, and hideProgressDialog touches
	 * only the latest one, so hideProgressDialog relies on showProgressDialog having run first.
	 */
	protected ProgressDialog progressDialog;
	private EditText contentEditText;
	private ImageView sendButton;
	private ImageView closeButton;
	private TextView comm_title;
	private TextView countTextView;
	/**
	 * Holds the last dialog built by showAlertDialog_Tip so that its OK button's click handler can
	 * dismiss it.
	 */
	private Dialog dialog;
	// 新闻或者微博
	private String newsId;
	/**
	 * Set from the Intent's "goods" extra; when true it takes precedence over type in the send
	 * button's choice of path.
	 */
	private boolean isWeiboGoods;

	private Context context;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name through ResUtil rather than by a generated R id.
		setContentView(ResUtil.getLayoutId(this, "netease_write_comment"));
		// 对话框宽度填满，高度自适应
		this.getWindow().setLayout(-1, -2);
		this.context = this;
		// initComponent must run before initData, because initData writes to comm_title, which
		// only initComponent looks up.
		initComponent();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		sendButton = (ImageView) this
				.findViewById(ResUtil.getViewId(context, "netease_write_comment_submit"));
		closeButton = (ImageView) findViewById(R.id.netease_write_comment_cancel);
		comm_title = (TextView) findViewById(R.id.comm_title);
		contentEditText = (EditText) this.findViewById(ResUtil.getViewId(context,
				"comment_content"));
		countTextView = (TextView) this.findViewById(ResUtil.getViewId(context,
				"comment_count"));

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goods flag is checked first, so a goods Intent always sends through
				// sendGoodsComment, whatever its type value.
				if (isWeiboGoods) {
					sendGoodsComment();
				} else {
					switch (type) {
					case TYPE_OFFICAL_ACCOUNT:
						sendOfficalAccountComment();
						break;
					default:
						sendComment();
						break;
					}
				}
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {

			// Holds the full text from the latest onTextChanged, which runs before
			// afterTextChanged, so temp.length() there is the current length.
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
				// 保持光标
				selectionStart = contentEditText.getSelectionStart();
				selectionEnd = contentEditText.getSelectionEnd();

				// Example: at 145 characters the remainder is -5 and the counter shows -5; the
				// tail after index 140 is then deleted, and the resulting change events rerun this
				// method on 140 characters, so the counter ends at 0.
				int reminderSize = CONTENT_LENGTH - temp.length();
				countTextView.setText(String.valueOf(reminderSize));
				if (reminderSize < 0) {
					s.delete(CONTENT_LENGTH, s.toString().length());
					// The cursor position is saved before setText, which resets the cursor, and is
					// then restored so the caret stays where the user was typing.
					int tempSelection = selectionStart;
					contentEditText.setText(s);
					contentEditText.setSelection(tempSelection);
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Hides the soft keyboard while the screen is destroyed; getCurrentFocus() returns null
		// when no view has focus, and the catch absorbs the resulting exception so onDestroy still
		// reaches super.onDestroy().
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(((Activity) context)
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent dataIntent = getIntent();
		newsId = IntentObjectPool.getStringExtra(dataIntent,"newsId");
		isWeiboGoods = IntentObjectPool.getBooleanExtra(dataIntent, "goods", false);
		this.type = IntentObjectPool.getIntExtra(dataIntent, PARAM_COMMENT_TYPE, 0);
		comm_title.setText(getString(R.string.write_comments_title));
	}

	private void showToastMessage(String strContent) {
		MyToast.makeTextAndShow(context, strContent, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 显示遮罩框
	 * 
	 * @param str
	 */
	private void showProgressDialog(String str) {
		// Cancelable with back but not by touches outside; a null message leaves the dialog
		// without text.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		if (str != null) {
			progressDialog.setMessage(str);
		}
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 取消遮罩框
	 */
	private void hideProgressDialog() {
		// isShowing avoids dismissing twice, for example after the user has already cancelled the
		// dialog with back before the service answered.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		// Empty text opens a one-button tip dialog instead of a toast, and no request is sent.
		if (StringUtil.isNullOrEmpty(contentEditText.getText().toString())) {
			showAlertDialog_Tip(
					ResUtil.getString(context,
							"net_ease_news_comment_cannnot_null"), "知道了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

		} else {
			showProgressDialog(getString(ResUtil.getStringId(context,
					"submit_review")));
			// The text is read again at this point and passed untrimmed together with newsId.
			final CommentBSSave saveService = new CommentBSSave(context,
					contentEditText.getText().toString(), newsId);
			saveService.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception ex) {
					hideProgressDialog();
					showToastMessage("提交失败");
				}
			});
			saveService.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {
					hideProgressDialog();
					// The outcome comes from saveService.getStatus() rather than the result
					// argument; saveService is final so this anonymous handler can capture it.
					int status = saveService.getStatus();
					switch (status) {
					case 100:
						// 提交成功
						BaseActivity.openMarket = true;

						//清空评论内容
						contentEditText.setText("");
						
						//去掉编辑框内容后，光标依旧保留问题。
						contentEditText.clearFocus();
						WriteNewsCommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(contentEditText.getWindowToken(),0); 
						
						//提交评论成功提示
						showToastMessage(getString(ResUtil.getStringId(context,"submit_review_success")));
						
						SharedPreferences sp = WriteNewsCommentActivity.this.context.getSharedPreferences("MartetState", MODE_PRIVATE);
						String openMarketVision = sp.getString("app_vision", "1.0");
						// RESULT_OK is set before finish so the calling activity receives it when
						// the comment was saved.
						WriteNewsCommentActivity.this.setResult(Activity.RESULT_OK);
						if (!Config.CUR_APP_VERSION.equals(openMarketVision)) {
						}
						finish();
						break;
					case 101:
						// 输入为空
						showToastMessage(getString(ResUtil.getStringId(context,
								"input_is_empty")));
						break;
					case 103:
						// 用户不存在
						showToastMessage(getString(ResUtil.getStringId(context,
								"user_does_not_exist")));
						break;
					case 102:
						// 手机号为空
						showToastMessage(getString(ResUtil.getStringId(context,
								"phone_number_is_empty")));
						break;
					case 201:
						// 新闻不存在
						showToastMessage(getString(ResUtil.getStringId(context,
								"news_is_not_exist")));
						break;
					case -500:
						// 认证过期
						showToastMessage(getString(ResUtil.getStringId(context,
								"certification_expired")));
						break;
					case -100:
						// 服务器异常
						showToastMessage(getString(ResUtil.getStringId(context,
								"occur_server_data_error")));
						break;
					case 202:
						// 禁止评论
						showToastMessage(getString(R.string.news_fobidden_comment));
						break;
					// Any other status leaves the screen open with no message; the progress dialog
					// was already hidden at the top of this handler.
					default:
						break;
					}
				}
			});
			saveService.asyncExecute();
		}
	}

	/**
	 * 发送商品评论
	 */
	private void sendGoodsComment() {
		// The trimmed length must be between 1 and CONTENT_LENGTH; for example "   " trims to 0
		// and gets the empty-input toast, while 141 trimmed characters get the length toast, and
		// in either case nothing is sent.
		if (contentEditText.getText().toString().trim().length() > CONTENT_LENGTH
				|| contentEditText.getText().toString().trim().length() <= 0) {
			if (contentEditText.getText().toString().trim().length() > CONTENT_LENGTH) {
				showToastMessage(getString(ResUtil.getStringId(context,
						"input_beyond_length_tips")));
			}
			if (contentEditText.getText().toString().trim().length() == 0) {
				showToastMessage(getString(ResUtil.getStringId(context,
						"input_is_empty")));
			}
		} else {
			showProgressDialog(getString(ResUtil.getStringId(context,
					"submit_review")));
			WeiboBSAddComment addComment = new WeiboBSAddComment(context);
			// The trimmed text is sent, so leading and trailing spaces are dropped, unlike the
			// other two paths.
			addComment.setContent(contentEditText.getText().toString().trim());
			addComment.setWid(newsId);
			addComment.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object o) {
					// This service passes its status as the result object, cast to Integer and
					// unboxed for the switch, whereas the other two paths read getStatus().
					Integer state = (Integer) o;
					switch (state) {
					case 100:
						// 提交成功
						BaseActivity.openMarket = true;
						// There is no shared hide call before this switch, so every case hides the
						// progress dialog on its own.
						hideProgressDialog();
						showToastMessage(getString(ResUtil.getStringId(context,
								"submit_review_success")));
						SharedPreferences sp = WriteNewsCommentActivity.this.context.getSharedPreferences("MartetState", MODE_PRIVATE);
						String openMarketVision = sp.getString("app_vision", "1.0");
						WriteNewsCommentActivity.this.setResult(Activity.RESULT_OK);
						if (!Config.CUR_APP_VERSION.equals(openMarketVision)) {
						}
						finish();
						break;
					case 101:
						// Status 101 only closes the progress dialog and shows no message.
						hideProgressDialog();
						break;
					case 222:
						hideProgressDialog();
						// 微博数据已经被删除
						showToastMessage(getString(ResUtil.getStringId(context,
								"wei_bo_has_deleted")));
						break;
					default:
						hideProgressDialog();
						break;
					}
				}
			});
			addComment.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception e) {
					hideProgressDialog();
					showToastMessage("提交失敗");
					// Only this path logs the exception besides showing the failure toast.
					LogUtil.error("add comment error", e);
				}
			});
			addComment.asyncExecute();
		}

	}

	/**
	 * 发送官方账号评论
	 */
	private void sendOfficalAccountComment() {
		// The content is read once and passed as is; only an empty string is rejected before
		// sending.
		String content = contentEditText.getText().toString();
		if (StringUtil.isNullOrEmpty(content)) {
			showToastMessage(ResUtil.getString(context,
					"net_ease_news_comment_cannnot_null"));
		} else {
			showProgressDialog(getString(ResUtil.getStringId(context,
					"submit_review")));
			// Here the argument order is newsId then content, the reverse of the CommentBSSave
			// constructor.
			final ShopCommentBSSend saveService = new ShopCommentBSSend(context, newsId, content);
			saveService.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception ex) {
					hideProgressDialog();
					showToastMessage("提交失败");
				}
			});
			saveService.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {
					hideProgressDialog();
					int status = saveService.getStatus();
					// Unlike sendComment, this switch has no 202 case and no default, so statuses
					// not listed leave the screen open without a message, and success does not set
					// BaseActivity.openMarket.
					switch (status) {
					case 100:
						// 提交成功
						//清空评论内容
						contentEditText.setText("");
						//去掉编辑框内容后，光标依旧保留问题。
						contentEditText.clearFocus();
						WriteNewsCommentActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						//隐藏键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(contentEditText.getWindowToken(),0); 
						
						//提交评论成功提示
						showToastMessage(getString(ResUtil.getStringId(context,"submit_review_success")));
						
						WriteNewsCommentActivity.this.setResult(Activity.RESULT_OK);
						finish();
						break;
					case 101:
						// 输入为空
						showToastMessage(getString(ResUtil.getStringId(context,
								"input_is_empty")));
						break;
					case 103:
						// 用户不存在
						showToastMessage(getString(ResUtil.getStringId(context,
								"user_does_not_exist")));
						break;
					case 102:
						// 手机号为空
						showToastMessage(getString(ResUtil.getStringId(context,
								"phone_number_is_empty")));
						break;
					case 201:
						// 新闻不存在
						showToastMessage(getString(ResUtil.getStringId(context,
								"news_is_not_exist")));
						break;
					case -500:
						// 认证过期
						showToastMessage(getString(ResUtil.getStringId(context,
								"certification_expired")));
						break;
					case -100:
						// 服务器异常
						showToastMessage(getString(ResUtil.getStringId(context,
								"occur_server_data_error")));
						break;
					}
				}
			});
			saveService.asyncExecute();
		}

	}
	/**
	 * 单按钮提示框
	 * 
	 * @param message
	 * @param content
	 * @param okListener
	 */
	public void showAlertDialog_Tip(String message, String content,
			final DialogInterface.OnClickListener okListener) {
		// Builds a themed dialog centered in the window; the reference is kept in the dialog field
		// for the OK handler below.
		dialog = new Dialog(this, R.style.Theme_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		LayoutInflater factory = this.getLayoutInflater();
		// Inflated with a null root, since setContentView on the dialog attaches the view
		// afterwards.
		View view = factory.inflate(R.layout.changepass_comm_dialog, null);
		((TextView) view.findViewById(R.id.title)).setText(message);
		((Button) view.findViewById(R.id.ok)).setText(content);
		((Button) view.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the caller's listener runs; that listener
						// receives the same dialog and 0 as which, and may be null, in which case
						// the click only dismisses.
						dialog.dismiss();
						if (okListener != null) {
							okListener.onClick(dialog, 0);
						}
					}
				});

		dialog.setContentView(view);
		dialog.show();
	}
}
