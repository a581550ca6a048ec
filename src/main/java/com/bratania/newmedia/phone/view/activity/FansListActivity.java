/*
 * Shows the contacts that match a search text passed in through the starting intent, loaded by an
 * asynchronous service call while a progress dialog is visible. The success handler replaces the
 * shared contactUsers list, and the inner adapter reads that list for both row count and row
 * content. Tapping a row starts an asynchronous cache write for that contact. It then returns the
 * contact's server id, nickname and face URL to the caller as an OK result and closes the
 * activity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.biz.ContactUserBSCache;
import com.bratania.newmedia.core.model.contacts.biz.ContactUserBSGetByInputStr;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseActivity {

	private ListView list;
	private ListAdapter listAdapter;
	List<String> fansList = new ArrayList<String>();
	/**
	 * Starts empty, so the list shows no rows until the search succeeds. The success handler, the
	 * adapter and the click listener all read this field, so a reassignment is seen by all three.
	 */
	private List<ContactUser> contactUsers = new ArrayList<ContactUser>();

	/**
	 * 创建相应的界面
	 * 
	 * @see com.bratania.newmedia.phone.view.activity.BaseActivity#onCreateMainView()
	 */
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "fans_list"));

		// initWigdet must run first, because it creates the list view and the adapter that
		// initListener attaches.
		initWigdet();
		initListener();

		Intent intent = getIntent();
		if (intent != null) {
			String searchText = IntentObjectPool.getStringExtra(intent, "searchText");

			// 显示等待对话框
			showProgressDialog(getString(ResUtil.getStringId(context, "loading_data")));
			ContactUserBSGetByInputStr contactUserBSGetByInputStr = new ContactUserBSGetByInputStr(context, searchText);
			contactUserBSGetByInputStr.asyncExecute();

			contactUserBSGetByInputStr.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {
					// 关闭等待对话框
					hideProgressDialog();
					if (result != null) {
						// The cast assumes the service yields an ArrayList of ContactUser.
						// notifyDataSetChanged works here because the adapter reads the outer
						// field on every call rather than holding its own copy.
						contactUsers = (ArrayList<ContactUser>) result;
						listAdapter.notifyDataSetChanged();
					} else {
						// On a null result, the toast appears and the previous list contents stay
						// on screen.
						showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
					}
				}
			});
			contactUserBSGetByInputStr.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {
					// 关闭等待对话框
					hideProgressDialog();
					showExceptionMessage(ex);
				}
			});
		}

	}
	
	/**
	 * 初始化微件
	 */
	private void initWigdet() {
		showNavigationBar(false);
		// 初始化导航条
		navigationBar.hideBackButton();
		navigationBar.setTitle(getString(ResUtil.getStringId(context, "select_friends_text")));
		list = (ListView) findViewById(ResUtil.getViewId(context, "thelist"));
		listAdapter = new ListAdapter(this);

	}
	

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		list.setAdapter(listAdapter);
		// 列表点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes contactUsers directly, which matches getCount and getView.
				ContactUser contactUser = contactUsers.get(position);
				ContactUserBSCache addContactUser = new ContactUserBSCache(context);
				addContactUser.setContactUser(contactUser);
				// The cache write runs asynchronously and is not awaited, so the activity may
				// finish before it completes.
				addContactUser.asyncExecute();

				String contactId = contactUser.getServerId();
				String contactName = contactUser.getNickName();
				String faceUrl = contactUser.getFaceUrl();

				Intent intent = new Intent(context, SessionDetailTemporaryActivity.class);
				// The caller reads these three values back through IntentObjectPool using the same
				// keys.
				IntentObjectPool.putStringExtra(intent, "contactId", contactId);
				IntentObjectPool.putStringExtra(intent, "nickName", contactName);
				IntentObjectPool.putStringExtra(intent, "faceUrl", faceUrl);

				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});

	}

	/**
	 * 加载Adapter
	 */
	class ListAdapter extends BaseAdapter {

		Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		/**
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return contactUsers.size();
		}

		/**
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the contact, so code needing the contact must index
			// contactUsers.
			return position;
		}

		/**
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse. Every bind then sets
			// the name and image again, so a reused row never keeps stale content.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "contact_select_item"), null);
			}

			TextView nameTextView = (TextView) convertView.findViewById(ResUtil.getViewId(context, "tv_contact"));
			ImageView headImageView = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "iv_head"));

			// 取得数据
			ContactUser contactUser = contactUsers.get(position);

			nameTextView.setText(contactUser.getNickName());

			String headUrl = contactUser.getFaceUrl();
			// A new URL is requested on each bind, which matters because recycled rows still hold
			// the previous row's image view.
			imageLoader.displayImage(headUrl, headImageView, headImageDisplayOptions);
			return convertView;
		}

	}
}
