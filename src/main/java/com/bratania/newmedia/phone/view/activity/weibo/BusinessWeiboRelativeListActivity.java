/*
 * Shows the business weibo posts related to one post, as fetched from the server, and keeps them
 * in step with app-wide notifications. On create, and again on each new intent, the activity reads
 * the post ID, the user ID and the isWeiboGoods flag from the intent. It then installs a fresh
 * empty list and adapter and starts an asynchronous request whose success handler swaps in the
 * returned list. The inner adapter reads businessWeiboList on every call, so the screen refreshes
 * by replacing or editing that field and then calling notifyDataSetChanged.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetRelative;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.widget.WeiBoDynamicItemWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相关的企业微博列表.
 * 
 */
public class BusinessWeiboRelativeListActivity extends BaseActivity {

	/**
	 * 微博ID
	 */
	public static final String PARAM_WEIBO_ID = "param_weibo_id";

	/**
	 * 用户ID
	 */
	public static final String PARAM_USER_ID = "param_user_id";

	/**
	 * 微博ListView
	 */
	private ListView weiboListView;

	/**
	 * 微博列表适配器
	 */
	private WeiboAdapter adapter;

	/**
	 * 业务微博列表
	 */
	private List<WeiboInfor> businessWeiboList;

	private String weiboId;

	private String userId;

	/**
	 * Read from the intent under a literal key rather than a PARAM constant, and handed to every
	 * row widget in getView.
	 */
	private boolean isWeiboGoods;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context,
				"business_weibo_relative_list_activity"));

		insertSwipeBackLayout();

		initComponet();

		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent must come before initData, because initData reads its extras through
		// getIntent(); without it the previous post's IDs would be loaded again.
		setIntent(intent);

		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initComponet() {
		// 设置隐藏工具条
		hideToolBar(false);

		// 设置隐藏导航条
		showNavigationBar(false);

		navigationBar
				.setTitle(ResUtil.getString(context, "weibo_relative"));

		navigationBar.setWhiteMode();

		weiboListView = (ListView) findViewById(ResUtil.getViewId(context,
				"listview"));
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		weiboId = IntentObjectPool.getStringExtra(getIntent(), PARAM_WEIBO_ID);

		userId = IntentObjectPool.getStringExtra(getIntent(), PARAM_USER_ID);

		isWeiboGoods = IntentObjectPool.getBooleanExtra(getIntent(),
				"isWeiboGoods", false);

		// Each initData call starts from a new empty list and a new adapter, so the adapter
		// reports zero rows until the response arrives, and any earlier results are dropped.
		businessWeiboList = new ArrayList<WeiboInfor>();

		adapter = new WeiboAdapter(context);

		weiboListView.setDivider(null);

		weiboListView.setDividerHeight(0);

		weiboListView.setAdapter(adapter);

		loadDataFromServer();
	}

	/**
	 * 从服务器加载相关企业微博列表
	 */
	private void loadDataFromServer() {
		showLoadingNewDataTipMessage();

		// The request is built from the current weiboId and userId, so initData must have set them
		// before this runs.
		BusinessWeiboBSGetRelative businessWeiboBSGetRelative = new BusinessWeiboBSGetRelative(
				context, weiboId, userId);

		businessWeiboBSGetRelative
				.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object result) {
						hideTipMessage();

						// The field is replaced rather than filled; the adapter sees the new list
						// because it reads the field on every call instead of keeping its own
						// reference.
						businessWeiboList = ((BusinessWeiboInfoList) result)
								.getBusinessWeiboInfo();

						// On an empty result only a toast is shown and no refresh is needed, since
						// initData already installed an empty list.
						if (businessWeiboList.isEmpty()) {

							showToastMessage(getString(ResUtil.getStringId(
									context, "no_data")));

						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});

		businessWeiboBSGetRelative
				.setOnFaultHandler(new Service.OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception exception) {
						LogUtil.error("Get business weibo list error",
								exception);

						hideTipMessage();

						showExceptionMessage(exception);
					}
				});

		// Both handlers are registered before the request starts, so they are in place when a
		// result or fault comes back.
		businessWeiboBSGetRelative.asyncExecute();
	}

	@Override
	protected String[] observeNotifications() {
		// Only the names listed here are passed to processNotifications below.
		return new String[] {
				"com.bratania.huashangq.notification.likeWeiBo",
				"com.bratania.huashangq.notification.commentWeiBo",
				"com.bratania.huashangq.notification.removeWeiBo",
				"com.bratania.huashangq.notification.update_nickname",
				"com.bratania.huashangq.notification.update_user_image"
		};
	}

	@Override
	protected void processNotifications(String notificationName, Object param) {
		// Each branch checks its own name. For like, comment and remove, param is a weibo server
		// ID; for the profile updates it is the new image or nickname string.
		if (notificationName
				.equals("com.bratania.huashangq.notification.likeWeiBo")) {

			String wid = (String) param;

			for (int i = 0; i < businessWeiboList.size(); i++) {
				if (wid.equals(businessWeiboList.get(i).getServerId())) {
					// Only the first post with a matching ID is changed; a like count of 4 becomes
					// 5.
					int count = businessWeiboList.get(i).getLikeCount() + 1;
					businessWeiboList.get(i).setLikeCount(count);
					break;
				}
			}
		}

		if (notificationName
				.equals("com.bratania.huashangq.notification.commentWeiBo")) {
			String wid = (String) param;

			for (int i = 0; i < businessWeiboList.size(); i++) {
				if (wid.equals(businessWeiboList.get(i).getServerId())) {
					// The reply count goes through DataUtil.parseInt before it is incremented, so
					// a stored "7" becomes 8.
					int count = DataUtil.parseInt(businessWeiboList.get(i)
							.getReplayCount()) + 1;
					businessWeiboList.get(i).setReplayCount(count);
					break;
				}
			}
		}

		if (notificationName
				.equals("com.bratania.huashangq.notification.removeWeiBo")) {
			String wid = (String) param;

			// Removal goes through the iterator so the list can shrink while it is walked; unlike
			// the like and comment branches, every matching post is removed.
			for (Iterator<WeiboInfor> iterator = businessWeiboList.iterator(); iterator
					.hasNext();) {
				WeiboInfor weiboInfor = iterator.next();

				if (weiboInfor.getServerId().equals(wid)) {
					iterator.remove();
				}
			}
		}

		if (notificationName
				.equals("com.bratania.huashangq.notification.update_user_image")) {

			for (Iterator<WeiboInfor> iterator = businessWeiboList.iterator(); iterator
					.hasNext();) {
				WeiboUserInfor writer = iterator.next().getWriter();

				// The signed-in user's server ID is parsed to an int and compared with each
				// writer's ID, so only posts by that user get the new avatar; with no signed-in
				// user nothing changes.
				if (NMApplicationContext.getInstance().getCurrentUser() != null
						&& DataUtil.parseInt(NMApplicationContext
								.getInstance().getCurrentUser().getServerId()) == writer
								.getServerId()) {
					writer.setFaceImage((String) param);
				}
			}
		}

		if (notificationName
				.equals("com.bratania.huashangq.notification.update_nickname")) {
			for (Iterator<WeiboInfor> iterator = businessWeiboList.iterator(); iterator
					.hasNext();) {
				WeiboUserInfor writer = iterator.next().getWriter();

				if (NMApplicationContext.getInstance().getCurrentUser() != null
						&& DataUtil.parseInt(NMApplicationContext
								.getInstance().getCurrentUser().getServerId()) == writer
								.getServerId()) {
					writer.setNickName((String) param);
				}
			}
		}

		// Runs after any notification, whichever branch matched, so the rows redraw from the
		// updated list.
		adapter.notifyDataSetChanged();

		super.processNotifications(notificationName, param);
	}

	/**
	 * Holds no data of its own; every method reads the activity's current businessWeiboList.
	 */
	private class WeiboAdapter extends BaseAdapter {

		private Context context;

		private WeiboAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return businessWeiboList.size();
		}

		@Override
		public Object getItem(int position) {
			return businessWeiboList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WeiBoDynamicItemWidget viewItem = null;
			// A recycled row is reused as a WeiBoDynamicItemWidget, and its post and flag are set
			// again below so data from its previous position is overwritten.
			if (convertView == null) {
				viewItem = new WeiBoDynamicItemWidget(context);
			} else {
				viewItem = (WeiBoDynamicItemWidget) convertView;
			}

			WeiboInfor item = businessWeiboList.get(position);

			viewItem.setWeiboInfo(item, imageLoader);
			
			viewItem.setIsWeiboGoods(isWeiboGoods);

			return viewItem;
		}
	}
}
