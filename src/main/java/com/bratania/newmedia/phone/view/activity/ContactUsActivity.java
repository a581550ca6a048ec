/*
 * Shows contact details for the website, telephone and email. Each of the three text views uses
 * this activity as its click listener, and onClick asks for confirmation before acting on the text
 * that view displays. Confirming opens the website in WebBrowserActivity, calls the number, or
 * starts a plain-text send with the address filled in. Cancelling dismisses the dialog.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

/**
 * 
 * Contact us
 */
public class ContactUsActivity extends BaseActivity implements
		View.OnClickListener {
	// HomePage
	private TextView mOfficialWebsite;
	// Telephone
	private TextView mTelephone;
	// Email
	private TextView mEmail;

	@Override
	protected void onCreateMainView() {

		setMainView(ResUtil.getLayoutId(context, "contact_us_activity"));
		insertSwipeBackLayout();
		init();
	}

	private void init() {
		hideToolBar(false);
		showNavigationBar(false);

		navigationBar.setTitle(ResUtil.getString(context, "contact_us"));

		mOfficialWebsite = (TextView) findViewById(ResUtil.getViewId(context,
				"official_website"));
		mOfficialWebsite.setOnClickListener(this);
		mTelephone = (TextView) findViewById(ResUtil.getViewId(context,
				"telephone_num"));
		mTelephone.setOnClickListener(this);
		mEmail = (TextView) findViewById(ResUtil.getViewId(context, "email"));
		mEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The id is checked against ResUtil lookups in separate ifs, and a view matches at most
		// one of them.
		int id = view.getId();
		if (id == ResUtil.getViewId(context, "official_website")) {
			showAlertDialog_New("确定要打开产品主页？", "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ContactUsActivity.this,
									WebBrowserActivity.class);
							IntentObjectPool.putStringExtra(intent, "url",
									"http://" + mOfficialWebsite.getText().toString());
							startActivity(intent);
						}
					});
		}
		if (id == ResUtil.getViewId(context, "telephone_num")) {
			showAlertDialog_New(
					getString(ResUtil.getStringId(context, "make_calls_tips")),
					"取消", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							// Dashes are stripped before the tel: URI is built, so "400-123-4567"
							// becomes "tel:4001234567".
							Uri uri = Uri.parse("tel:"
									+ mTelephone.getText().toString().replaceAll("-", ""));
							// ACTION_CALL places the call directly; any exception from starting
							// it, such as a missing call permission, is logged and reported by a
							// toast.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(uri);
							try {
								startActivity(intent);
							} catch (Exception e) {
								LogUtil.error("Can't call", e);
								showToastMessage(getString(ResUtil.getStringId(
										context, "call_phone_invalid")));
							}
						}
					});
		}
		if (id == ResUtil.getViewId(context, "email")) {
			showAlertDialog_New("确定要发送邮件？", "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							intent.setType("text/plain");
							// EXTRA_EMAIL takes an array of recipients; here it holds only the
							// displayed address.
							String[] reciver = { mEmail.getText().toString()};
							intent.putExtra(android.content.Intent.EXTRA_EMAIL,
									reciver);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								LogUtil.error("Can't send email", e);
							}
						}
					});
		}
	}
}
