/*
 * Collects a comment of at most 140 characters for a news item and posts it to the server.
 * onCreate reads the news id and caption flag from the intent, then sets up views and listeners. A
 * text watcher keeps the remaining-character count current, and the submit button runs
 * sendToServer. sendToServer validates the trimmed text, shows a progress dialog and starts
 * NetEaseCommentBsSend asynchronously. On status 100 the activity returns RESULT_OK with the
 * current user's image URL, name and the comment text; otherwise it only shows a toast.
 * progressDialog is created in sendToServer and dismissed by both result handlers.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.comment.service.biz.NetEaseCommentBsSend;
import com.bratania.newmedia.phone.view.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class NetEaseWriteCommentActivity extends Activity {

	public static final String PARAMS_NEWS_ID = "params_news_id";

	public static final String ISCAPTION = "iscaption";

	private EditText content;
	private TextView editorCount;
	private Context context;
	/**
	 * Limit used by the live counter; sendToServer enforces the same limit with the literal 140.
	 */
	private int MaxSize= 140;
	private ImageView cancelBut;
	private ImageView submitBut;
	private TextView comm_title;
	
	private Dialog dialog;
	protected ProgressDialog progressDialog;
	
	private String contentId;
	
	/**
	 * Set from the iscaption extra; when true, initComponent replaces the title text.
	 */
	private boolean isCaption;
	
	private String strContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutId(this, "netease_write_comment"));
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		context = this;
		Intent intent = getIntent();
		contentId = IntentObjectPool.getStringExtra(intent,
				PARAMS_NEWS_ID);

		isCaption = IntentObjectPool.getBooleanExtra(intent, ISCAPTION, false);
		// initComponent must come before initListener, which attaches listeners to the views
		// initComponent looks up.
		initComponent();
		initListener();
	}

	private void initListener() {
		
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submitBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendToServer();
			}
		});
		
				content.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						editorCount.setText("" + (MaxSize- count));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						editorCount.setText("" + (MaxSize- count));
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The counter is recomputed from the whole text after each edit. For
						// example, 150 characters show -10 in red, while 140 or fewer show the
						// remainder in gray.
						int len = content.getText().toString().length();
						int nums = MaxSize- len;
						editorCount.setText("" + nums);
						if (nums < 0) {
							editorCount.setTextColor(Color.RED);
						} else {
							editorCount.setTextColor(Color.GRAY);
						}
					}
				});
	}
	
	
	private void showToastMessage( String strContent ) {
		MyToast.makeTextAndShow( context , strContent , Toast.LENGTH_SHORT).show();
	}
	
	private void showProgressDialog(String message)
	{
		progressDialog = new ProgressDialog(this );
		progressDialog.setCanceledOnTouchOutside(false);
		
		if (message != null)
			progressDialog.setMessage(message);
		
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	/**
	 * Requires showProgressDialog to have run first; progressDialog is null until then.
	 */
	private void hideProgressDialog()
	{
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private void sendToServer() {
		strContent = content.getText().toString().trim();
		// Empty, whitespace-only or over-long text is rejected with a dialog before any request.
		// Because the text is trimmed, 140 characters plus surrounding spaces still pass.
		if( strContent.length() < 1 ||   strContent.length() > 140  ) {
			showAlertDialog_Tip( ResUtil.getString(context, "input_beyond_length_tips2"), "知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		showProgressDialog( ResUtil.getString(context, "submit_review"));
		// The request carries the trimmed text and the news id from the intent. Both handlers are
		// attached before asyncExecute, so they are in place when the request completes.
		NetEaseCommentBsSend commentSend = new NetEaseCommentBsSend(context, strContent, contentId);

		commentSend.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, final Object data) {
					hideProgressDialog();
						NetEaseCommentBsSend.ServiceResult result = (NetEaseCommentBsSend.ServiceResult) data;

						// Status 100 counts as success: BaseActivity.openMarket is set, the
						// keyboard is closed and the result goes back to the caller.
						if( result.getStatus() == 100 ) {
							
							BaseActivity.openMarket=true;
							showToastMessage( ResUtil.getString(context, "netease_comment_sending") );
							closeKeyboard();
							
							SharedPreferences preference = context.getSharedPreferences("MartetState", Context.MODE_PRIVATE);
							String app_vision = preference.getString("app_vision",  "1.0");
							if (! Config.CUR_APP_VERSION.equals(app_vision)) {
							}
							
							Intent intent = new Intent();
							String curUserImgUrl = NMApplicationContext.getInstance().getCurrentUser().getImagemiddleUrl();
							String curUseName = NMApplicationContext.getInstance().getCurrentUser().getSecondName();
							
							
							// The result extras curUserImgUrl, curUseName and content are written
							// through IntentObjectPool, so the caller must read them the same way.
							IntentObjectPool.putStringExtra( intent, "curUserImgUrl" , curUserImgUrl);
							IntentObjectPool.putStringExtra( intent, "curUseName" , curUseName);
							IntentObjectPool.putStringExtra( intent, "content" , strContent);
							
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							// For any other status the activity stays open with the text intact
							// and shows the server's message.
							showToastMessage( result.getStatusMessage() );
						}
			}
		});

		commentSend.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
					// On failure the dialog is dismissed and a fixed message is shown; the
					// activity stays open so the user can submit again.
					hideProgressDialog();
						showToastMessage( "提交失败" );
			}

		});
		commentSend.asyncExecute();
	}

	private void initComponent() {
		comm_title = (TextView) findViewById(ResUtil.getViewId(context, "comm_title"));
		cancelBut = (ImageView) findViewById(ResUtil.getViewId(context, "netease_write_comment_cancel"));
		submitBut = (ImageView) findViewById(ResUtil.getViewId(context, "netease_write_comment_submit"));
		content = (EditText) findViewById(ResUtil.getViewId(context, "comment_content"));
		editorCount =  (TextView) findViewById(ResUtil.getViewId(context, "comment_count"));
		editorCount.setTextColor(Color.GRAY);
        // isCaption was read in onCreate before this method is called, so the title can depend on
        // it.
        if(isCaption){
		     comm_title.setText(getString(R.string.write_comments_title));
        }

	}

	/**
	 * Focus is requested at once, but the soft keyboard is shown after a 1000 ms Timer delay, on
	 * the Timer's own thread.
	 */
	private void openKeyboard() {
		Timer timer = new Timer();
		content.setFocusable(true);
		content.requestFocus();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(content, 0);
			}
		}, 1000);
	}

	protected void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// getCurrentFocus can return null, so the hide call is wrapped and any exception is only
		// logged.
		if (imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				LogUtil.error("hide keyboard error", e);
			}
		}
	}

	/**
	 * Shows a centered dialog with message as its title and content as the button label. The
	 * button dismisses the dialog, then calls okListener with which set to 0 if a listener was
	 * given. Each call replaces the dialog field.
	 */
	public void showAlertDialog_Tip(String message,String content, final DialogInterface.OnClickListener okListener) {
		dialog = new Dialog(this, R.style.Theme_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
		LayoutInflater lay = this.getLayoutInflater();
		View view = lay.inflate(R.layout.changepass_comm_dialog, null);
		((TextView) view.findViewById(R.id.title)).setText(message);// 设置标题
		((Button) view.findViewById(R.id.ok)).setText(content);
		((Button) view.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
