/*
 * Shows the current user's black list in a pull-to-refresh list and lets each entry be removed
 * from it. refresh fetches the first page into the shared list and records the server total.
 * loadMore appends the next page, using the last entry's server id as the cursor. Both switch off
 * pulling from the bottom once the loaded count reaches that total. The adapter reads the same
 * list field, so changing it and calling notifyDataSetChanged redraws the rows; remove requests
 * and the two observed notifications update this list by refetching or by removing an entry in
 * place.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserBlackList;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserBlackList.Result;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboUserBSRemoveBlack;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Weibo black list activity to show current user black list<br>
 * <br>
 * <b>Notifications Observed:</b>
 * <ol>
 * <li>com.bratania.huashangq.notification.addUserToBlackList</li>
 * <li>com.bratania.huashangq.notification.deleteUserToBlackList</li>
 * </ol>
 * <br>
 * <b>Notifications Posted:</b> none <br>
 * <b>Intent Broadcasts:</b> none <br>
 * 
 */
public class WeiboBlackListActivity extends BaseActivity {

	/**
	 * Number of entries requested per call, used by both the first-page fetch and each appended
	 * page.
	 */
	public final static int PAGE_SIZE = 20;
	
	/**
	 * Intent extra key read by initNav; when the extra is absent the navigation bar is shown,
	 * since the default passed is true.
	 */
	public final static String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";

	private boolean hasNav;

	/**
	 * True only while a reload started by a pull-down or the add notification is running. The
	 * success handler shows the no-data toast only when this is set, and both handlers reset it.
	 * The initial load leaves it false, so an empty first load only shows the background image.
	 */
	private boolean isRefresh;

	private WeiboBlackListAdapter weiboBlackListAdapter;

	private PullToRefreshListView pullToRefreshView;

	private ListView listView;

	private View blackMainView;

	/**
	 * Backing list for the adapter: refresh replaces the reference, loadMore appends to it and the
	 * delete notification removes from it. Adapter methods read the field on each call, so they
	 * always see the current list.
	 */
	private List<WeiboUserInfor> weiboUserInfors = new ArrayList<WeiboUserInfor>();

	/**
	 * Count reported by the latest refresh; loadMore compares against it but never updates it.
	 */
	private int total;

	@Override
	protected void onCreateMainView() {
		// The layout must be set before initComponent, which looks up views inside it.
		setMainView(ResUtil.getLayoutId(context, "weibo_list_black_activity"));

		initComponent();

		initData();
	}

	private void initNav() {
		hasNav = IntentObjectPool.getBooleanExtra(getIntent(),
				PARAM_HAS_NAVIGAITONBAR, true);
		if (hasNav) {
			showNavigationBar(false);

			navigationBar.setTitle(getString(ResUtil.getStringId(context, "black_list")));
		}
	}

	private void initComponent() {
		hideToolBar(false);
		initNav();
		blackMainView = findViewById(R.id.black_main);
		pullToRefreshView = (PullToRefreshListView) this
				.findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
		// Both ends start enabled; the fetch handlers narrow this to PULL_FROM_START once
		// everything is loaded.
		pullToRefreshView.setMode(Mode.BOTH);
		listView = pullToRefreshView.getRefreshableView();
		listView.setDivider(null);
		weiboBlackListAdapter = new WeiboBlackListAdapter();
		listView.setAdapter(weiboBlackListAdapter);
		pullToRefreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Set before refresh so its success handler reports an empty result for
						// this user action.
						isRefresh = true;
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();

					}

				});
	}

	private void initData() {
		refresh();
	}

	/**
	 * Refresh for the latest data
	 */
	private void refresh() {
		showLoadingNewDataTipMessage();
		WeiboBSGetUserBlackList weiboBSGetUserBlackList = new WeiboBSGetUserBlackList(
				context);
		// End 0 requests the first page, the same value loadMore sends when the list is empty.
		weiboBSGetUserBlackList.setEnd(0);
		weiboBSGetUserBlackList.setSize(PAGE_SIZE);
		weiboBSGetUserBlackList.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object retValue) {
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();

				WeiboBSGetUserBlackList.Result result = (Result) retValue;

				// Replaces rather than merges, so pages appended by earlier loadMore calls are
				// dropped on each refresh.
				weiboUserInfors = result.getWeiboUserInfors();
				total = result.getTotal();
				if (weiboUserInfors.isEmpty() && isRefresh) {
					showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
				}
				if (weiboUserInfors.isEmpty()) {
					blackMainView.setBackgroundResource(R.drawable.no_data_img);
				} else {
					blackMainView.setBackgroundColor(getResources().getColor(
							R.color.content_bg));
				}

				// Example: total 45 with 20 loaded keeps BOTH; after pages of 20 and 5, 45 >= 45
				// switches to PULL_FROM_START, so pull-up no longer calls loadMore. An empty list
				// with total 0 also disables pull-up.
				if (weiboUserInfors.size() >= total) {
					pullToRefreshView.setMode(Mode.PULL_FROM_START);

				} else {
					pullToRefreshView.setMode(Mode.BOTH);
				}
				weiboBlackListAdapter.notifyDataSetChanged();
				isRefresh = false;
			}
		});
		weiboBSGetUserBlackList.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Get black list for current user fault", e);

				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				showExceptionMessage(e);
				isRefresh = false;
			}
		});
		weiboBSGetUserBlackList.asyncExecute();
	}

	/**
	 * Load more data
	 */
	private void loadMore() {
		showLoadingNewDataTipMessage();
		// Cursor for the next page: the last loaded entry's server id, or 0 when nothing is
		// loaded, which makes this request the same as refresh's.
		int enditem = 0;
		if (weiboUserInfors.size() > 0) {
			WeiboUserInfor lastWeiboUserInfo = weiboUserInfors
					.get(weiboUserInfors.size() - 1);
			enditem = lastWeiboUserInfo.getServerId();
		}
		WeiboBSGetUserBlackList weiboBSGetUserBlackList = new WeiboBSGetUserBlackList(
				context);
		weiboBSGetUserBlackList.setEnd(enditem);
		weiboBSGetUserBlackList.setSize(PAGE_SIZE);
		weiboBSGetUserBlackList.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object retValue) {
				hideTipMessage();
				pullToRefreshView.onRefreshComplete();

				WeiboBSGetUserBlackList.Result result = (Result) retValue;

				// Appends with no duplicate check, and unlike refresh it does not update the
				// background or show the no-data toast.
				weiboUserInfors.addAll(result.getWeiboUserInfors());

				// Compares against the total from the last refresh.
				if (weiboUserInfors.size() >= total) {
					pullToRefreshView.setMode(Mode.PULL_FROM_START);

				} else {
					pullToRefreshView.setMode(Mode.BOTH);
				}
				weiboBlackListAdapter.notifyDataSetChanged();
			}
		});
		weiboBSGetUserBlackList.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Get black list for current user fault", e);

				hideTipMessage();
				pullToRefreshView.onRefreshComplete();
				showExceptionMessage(e);
			}
		});
		weiboBSGetUserBlackList.asyncExecute();
	}

	/**
	 * Remove a user from black list
	 */
	private void removeFromBlockList(final int userId) {
		showProgressDialog(getString(ResUtil.getStringId(context, "removing_black_list")));

		WeiboUserBSRemoveBlack weiboUserBSRemoveBlack = new WeiboUserBSRemoveBlack(
				context);
		// The service takes the id as a string, so the int server id is converted.
		weiboUserBSRemoveBlack.setUserId(String.valueOf(userId));
		weiboUserBSRemoveBlack.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object retValue) {
				hideProgressDialog();

				Integer result = (Integer) retValue;
				// A result of 100 marks matching entries as no longer blocked and shows the
				// success toast, 201 shows the not-in-list toast, and any other value shows
				// neither.
				if (result == 100) {
					for (WeiboUserInfor removedWeiboUserInfor : weiboUserInfors) {
						if (removedWeiboUserInfor.getServerId() == userId) {
							removedWeiboUserInfor.setInBlack(WeiboUserInfor.NO_BLACK);
						}
					}
					showToastMessage(getString(ResUtil.getStringId(context, "black_list_remove_success")));
				} else if (result == 201) {
					showToastMessage(getString(ResUtil.getStringId(context, "not_exist_black_list")));
				}
				// Refetches in every success case, so the rows, including the button disabled on
				// click, are redrawn from fresh data.
				refresh();

			}
		});
		weiboUserBSRemoveBlack.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Remove from black list fault", e);

				hideProgressDialog();
				showExceptionMessage(e);
				// A failed request also refetches, so the button disabled on click is redrawn from
				// server data.
				refresh();
			}
		});
		weiboUserBSRemoveBlack.asyncExecute();
	}

	@Override
	protected void processNotifications(String name, Object object) {
		// An add is handled by refetching the first page with the toast flag set, so an empty
		// result is reported.
		if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
			isRefresh = true;
			refresh();
		}
		if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
			// The notification object is a user id string, parsed and compared with each entry's
			// int server id.
			String uid = (String) object;
			for (WeiboUserInfor weiboUserInfor : weiboUserInfors) {
				if (weiboUserInfor.getServerId() == DataUtil.parseInt(uid)) {
					weiboUserInfors.remove(weiboUserInfor);
					// Only the first match is removed; stopping here also keeps the for-each loop
					// from continuing over a list it just modified, which would throw
					// ConcurrentModificationException.
					break;
				}
			}
			weiboBlackListAdapter.notifyDataSetChanged();
			return;
		}
	}

	@Override
	protected String[] observeNotifications() {
		// These names match the two branches handled in processNotifications.
		return new String[] {
				"com.bratania.huashangq.notification.addUserToBlackList",
				"com.bratania.huashangq.notification.deleteUserToBlackList" };
	}

	class WeiboBlackListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weiboUserInfors.size();
		}

		@Override
		public Object getItem(int position) {
			return weiboUserInfors.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// A row is inflated only when no recycled view is given; recycled rows are rebound
			// below.
			if (view == null) {
				view = layoutInflater.inflate(ResUtil.getLayoutId(context, "weibo_list_black_item"), null);
			}

			final WeiboUserInfor weiboUserInfor = weiboUserInfors
					.get(position);
			ImageView headImageView = (ImageView) view.findViewById(ResUtil.getViewId(context, "headImageView"));
			imageLoader.displayImage(weiboUserInfor.getFaceImage(),
					headImageView, headImageDisplayOptions);
			TextView nameTextView = (TextView) view.findViewById(ResUtil.getViewId(context, "nameTextView"));
			TextView infoTextView = (TextView) view.findViewById(ResUtil.getViewId(context, "infoTextView"));
			final Button deleteBlackButton = (Button) view
					.findViewById(ResUtil.getViewId(context, "deleteBlackButton"));

			nameTextView.setText(weiboUserInfor.getNickName());
			infoTextView.setText(weiboUserInfor.getIntroduction());
			// A new listener is set on every bind, so a recycled row always acts on its current
			// entry.
			deleteBlackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消ui点击
					deleteBlackButton.setEnabled(false);
					removeFromBlockList(weiboUserInfor.getServerId());

				}

			});
			// The button is enabled only for entries still marked as blocked; an entry set to
			// NO_BLACK after a removal is drawn disabled.
			if (weiboUserInfor.isInBlack()) {
				deleteBlackButton.setEnabled(true);
			} else {
				deleteBlackButton.setEnabled(false);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen receives the server id as a string.
					WeiboUserUtil.gotoUserDetailActivity(WeiboBlackListActivity.this, "" + weiboUserInfor.getServerId());
				}
			});
			
			return view;
		}

	}
}
