/*
 * Lists the phone numbers passed in the starting intent and places a call to the number whose row
 * button is tapped. initData reads the list and attaches the adapter only when that list is
 * present, so a missing extra leaves the ListView empty. Each row shows a number and its
 * description, and its ViewHolder ties the call button to the row's index.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 拨打列表
 * 
 */
public class CallListActivity extends BaseActivity {

	private ListView lvNumberInfor;

	private ArrayList<WeiboPhoneInfo> phoneList;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "call_list_activity"));
		initComponent();
		initData();
	}

	private void initComponent() {
		lvNumberInfor = (ListView) findViewById(ResUtil.getViewId(context,
				"call_list_view"));
		showNavigationBar(false);
		navigationBar.hideBackButton();
		navigationBar.setTitle(getString(ResUtil.getStringId(context,
				"make_calls_tips")));
	}

	private void initData() {
		// The cast is unchecked, so the "phonelist" extra must hold an ArrayList of
		// WeiboPhoneInfo.
		phoneList = (ArrayList<WeiboPhoneInfo>) IntentObjectPool
				.getObjectExtra(getIntent(), "phonelist", null);

		if (phoneList != null) {
			mAdapter callAdapter = new mAdapter();
			lvNumberInfor.setAdapter(callAdapter);
		}
	}

	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phoneList.size();
		}

		@Override
		public Object getItem(int position) {
			return phoneList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; its child views are cached in
			// a ViewHolder stored as the view's tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId(context, "call_list_activity_item"),
						null);
				holder = new ViewHolder();
				holder.tvShopName = (TextView) view
						.findViewById(ResUtil.getViewId(context, "shop_name"));
				holder.tvCallNumber = (TextView) view
						.findViewById(ResUtil.getViewId(context,
								"shop_callnumber"));
				holder.btnCall = (Button) view.findViewById(ResUtil.getViewId(
						context, "call_btn"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tvCallNumber.setText(phoneList.get(index).getNumber());
			holder.tvShopName.setText(phoneList.get(index).getDesc());
			// The click listener is set again on every bind, so a recycled button calls the number
			// for its current index and not for the row it was built for.
			holder.setAction(index);
			return view;
		}

	}

	private class ViewHolder {
		private TextView tvCallNumber;
		private Button btnCall;
		private TextView tvShopName;

		public void setAction(final int index) {

			btnCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 拨打电话
					Intent intent = new Intent();
					// Dashes are removed from the number, so "12-34" becomes "tel:1234".
					Uri uri = Uri
							.parse("tel:"
									+ phoneList.get(index).getNumber()
											.replaceAll("-", ""));
					// ACTION_CALL starts the call directly instead of only opening the dialer.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(uri);
					// Any exception from startActivity is logged and reported with a toast instead
					// of ending the activity.
					try {
						startActivity(intent);
					} catch (Exception exception) {
						LogUtil.error("Can't call", exception);

						showToastMessage(getString(ResUtil.getStringId(context,
								"call_phone_invalid")));
					}
				}
			});
		}
	}
}
