/*
 * Lets the user edit a list of phone numbers that arrives as one comma-separated string, then
 * saves the list back to the server. initData splits the string into WeiboPhoneInfo rows, and
 * NumberAdapter shows them as editable rows. Each row copies its text into its model when the
 * field loses focus, and the field that has focus is tracked so getInputNumbers can still collect
 * text that has not been copied yet. Saving joins the non-empty numbers with commas and sends them
 * through OfficalInfoBSSetter, and syncedNumber changes only when the server reports success.
 * Going back compares the current joined string with syncedNumber and asks for confirmation if
 * they differ, and finish always returns syncedNumber to the caller.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalInfoBSSetter;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberChangeActivity extends BaseActivity {

	public static final String PARAM_PHONES = "phones";

	NumberAdapter adapter;

	boolean editMode = true;

	boolean addPhoneMode = false;
	/**
	 * 电话号码列表
	 */
	List<WeiboPhoneInfo> phoneInfos = new ArrayList<WeiboPhoneInfo>();

	/**
	 * Holds the comma-joined string from the last save attempt; it is copied into syncedNumber
	 * only once the server confirms.
	 */
	String phoneInfoString;

	Button addButton;

	/**
	 * initNumberInput pairs field i with row i of phoneInfos, so this list must never hold more
	 * fields than phoneInfos has rows.
	 */
	ArrayList<EditText> phoneNumberInputs = new ArrayList<EditText>(5);

	ArrayList<WeiboPhoneInfo> deletedPhones = new ArrayList<WeiboPhoneInfo>(2);

	boolean dataChanged = false;

	ListView listView;

	/**
	 * Set when a row gains focus and cleared, with position -1, when it loses focus;
	 * getInputNumbers uses the pair to pick up text typed into a field that still has focus.
	 */
	EditText lastEditEditText;

	int lastEditPostion;

	/**
	 * A one-shot flag set by the add button; getView clears it after it schedules focus on the
	 * last row.
	 */
	boolean needFocus = false;

	/**
	 * 已经同步到服务器端的电话号码
	 */
	String syncedNumber;

	ViewGroup inputParent;

	TextView submitButton;

	@Override
	protected void onCreateMainView() {
		// The order matters: initListener needs submitButton from initNavi and addButton from
		// initComp, and initData needs listView.
		setMainView(R.layout.phone_number_change_activity);
		initComp();
		initNavi();
		initListener();
		initData();
	}

	void initComp() {
		listView = (ListView) findViewById(R.id.numberList);
		addButton = (Button) findViewById(R.id.addButton);
		inputParent = (ViewGroup) findViewById(R.id.inputsLayout);
	}

	void initNavi() {
		this.hideToolBar(false);
		showNavigationBar(true);
		submitButton = navigationBar
				.addRightTextButton(R.string.saving_text, R.color.dark_gray);
		navigationBar.setTitle(getString(R.string.contact_phoneNumber));
	}

	void initData() {
		String numbers = IntentObjectPool.getStringExtra(getIntent(),
				PhoneNumberChangeActivity.PARAM_PHONES);
		phoneInfos = new ArrayList<WeiboPhoneInfo>();
		// With no extra the list stays empty and syncedNumber stays null.
		if (numbers != null) {
			syncedNumber = numbers;
			// For example "123,456" gives two rows, while an empty extra gives one blank row,
			// because splitting "" returns a single empty element.
			String[] numberArray = numbers.split(",");
			for (String number : numberArray) {
				WeiboPhoneInfo info = new WeiboPhoneInfo();
				info.setNumber(number);
				phoneInfos.add(info);
			}
		}

		adapter = new NumberAdapter();
		listView.setAdapter(adapter);

		phoneNumberChanged();
	}

	void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog(getString(R.string.upload_name));
				sendToServer();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				needFocus = true;
				initNumberInput();
			}
		});

		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBackword();
			}
		});

	}

	/**
	 * Copies every pending input back into its row, then appends a blank row; needFocus, set just
	 * before the call, makes getView focus that new row.
	 */
	void initNumberInput() {
		// 把上次输入的号码放入phoneInfos中
		for (int i = 0; i < phoneNumberInputs.size(); i++) {
			EditText text = phoneNumberInputs.get(i);
			phoneInfos.get(i).setNumber(text.getText().toString());
		}

		WeiboPhoneInfo phoneInfo = new WeiboPhoneInfo();
		phoneInfo.setNumber("");
		phoneInfo.setDesc("");
		phoneInfos.add(phoneInfo);
		adapter.notifyDataSetChanged();
	}

	void phoneNumberChanged() {
		adapter.notifyDataSetChanged();
	}

	private void sendToServer() {
		phoneInfoString = getInputNumbers();
		String uid = NMApplicationContext.getInstance().getCurrentUser()
				.getServerId();
		OfficalInfoBSSetter setter = new OfficalInfoBSSetter(context, uid);
		setter.setPhone(phoneInfoString);
		setter.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				showToastMessage(getString(R.string.edit_change_success));
				hideProgressDialog();
				// Any non-empty text left in the input fields becomes new rows, and then the
				// fields and their container are cleared.
				for (EditText editText : phoneNumberInputs) {
					if (editText.getText().toString().length() > 0) {
						WeiboPhoneInfo phoneInfo = new WeiboPhoneInfo();
						phoneInfo.setNumber(editText.getText().toString());
						phoneInfo.setDesc("");
						phoneInfos.add(phoneInfo);
					}
				}
				phoneNumberInputs.clear();
				inputParent.removeAllViews();
				// syncedNumber is updated only here, so after a failed save the back check still
				// sees unsaved changes.
				syncedNumber = phoneInfoString;
				dataChanged = false;
				phoneNumberChanged();
			}

		});

		setter.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				hideProgressDialog();
				showExceptionMessage(e);
			}
		});
		setter.asyncExecute();
	}

	@Override
	public void finish() {
		// The caller receives the last saved string under "info", not the unsaved edits; it is
		// null if none was passed in and none was saved.
		Intent i = new Intent();
		IntentObjectPool.putStringExtra(i, "info", syncedNumber);
		setResult(RESULT_OK, i);
		super.finish();
	}

	private String getInputNumbers() {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		// A focused field writes its text into its row only when it loses focus, so that text is
		// copied first; the bounds check skips position -1 and rows that have been removed.
		if (lastEditEditText != null && lastEditPostion >= 0
				&& lastEditPostion < phoneInfos.size()) {
			phoneInfos.get(lastEditPostion).setNumber(
					lastEditEditText.getText().toString());
		}
		if (phoneInfos != null) {
			for (WeiboPhoneInfo info : phoneInfos) {
				String number = info.getNumber();
				// Empty rows are skipped, so cleared rows drop out; for example rows "123", "" and
				// "456" give "123,456".
				if (number != null && number.length() > 0) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(number);
				}
			}
		}
		return sb.toString();
	}

	@Override
	public void onBackPressed() {
		handleBackword();
	}

	void handleBackword() {
		String numbers = getInputNumbers();
		if (numbers != syncedNumber
				&& !numbers.equalsIgnoreCase(syncedNumber == null ? "" : syncedNumber)) {
			// Confirming closes the activity and discards the edits; cancel has no listener, so
			// the activity stays open.
			showAlertDialog_New(getString(R.string.does_ignore_data_changed),
					getString(R.string.cancel), getString(R.string.determine),
					null, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							PhoneNumberChangeActivity.this.finish();
						}
					});
			return;
		}
		PhoneNumberChangeActivity.this.finish();
	}

	class NumberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phoneInfos == null ? 0 : phoneInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return phoneInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are recycled, so every call rebinds the text and attaches new listeners that
			// capture this row's position and model.
			final WeiboPhoneInfo phoneInfo = phoneInfos.get(position);
			final ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context,
						R.layout.phone_number_item, null);
				holder = new ViewHolder();
				holder.clear = (ImageView) convertView.findViewById(R.id.clear);
				holder.number = (EditText) convertView
						.findViewById(R.id.number);
				holder.delete = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			}
			holder.number.setText(phoneInfo.getNumber());
			LogUtil.debug("position: " + phoneInfo.getNumber());
			holder.clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneInfo.setNumber("");
					holder.number.setText("");
				}
			});

			if (needFocus) {
				if (position == getCount() - 1) {
					// Focus and the forced keyboard are posted 300 ms later so the new last row is
					// on screen first.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							holder.number.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(holder.number,
									InputMethodManager.SHOW_FORCED);
						}
					}, 300);
					needFocus = false;
				}
			}

			holder.number.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					LogUtil.debug("focus : " + hasFocus + ", "
							+ holder.number.getText().toString());
					if (hasFocus) {
						lastEditEditText = holder.number;
						lastEditPostion = position;
						holder.clear.setVisibility(View.VISIBLE);
					} else {
						// On focus loss the typed text is stored in the model, which is what
						// getInputNumbers and later rebinds read.
						phoneInfo.setNumber(holder.number.getText().toString());
						holder.clear.setVisibility(View.GONE);
						lastEditEditText = null;
						lastEditPostion = -1;
					}
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After confirmation the row is removed by object identity and the list is
					// refreshed.
					showAlertDialog_All("", getString(R.string.confirm_delete_contact_phone), getString(R.string.determine), getString(R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dataChanged = true;
							phoneInfos.remove(phoneInfo);
							phoneNumberChanged();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});
			return convertView;
		}

	}

	/**
	 * Cached in each row view's tag so recycled views skip the findViewById calls.
	 */
	class ViewHolder {

		public ImageView clear;
		public EditText number;
		public Button delete;
	}
}
