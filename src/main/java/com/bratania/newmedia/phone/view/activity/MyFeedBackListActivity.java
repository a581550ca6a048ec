/*
 * Lists the user's feedback entries, which FeedbackBSGetList loads from the server page by page
 * into a pull-to-refresh list. Pulling down, the first load, or a send-feedback notification
 * resets the cursor endItem to 0 and replaces the list. Pulling up sets endItem to the id of the
 * last loaded entry, and the new page is appended. isRefresh and endItem are shared state that
 * must be set before each loadDataFromServer call, because the asynchronous success handler reads
 * isRefresh to choose between replacing and appending. Tapping a row opens
 * MyFeedBackDetailActivity for that entry, and the navigation bar button opens FeedBackActivity.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.feedback.Feedback;
import com.bratania.newmedia.core.model.feedback.service.biz.FeedbackBSGetList;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

/**
 * 我的意见反馈列表
 */
public class MyFeedBackListActivity extends BaseActivity {

	/**
	 * FeedBackAdapter reads this field directly, so reassigning it on a refresh takes effect at
	 * the next notifyDataSetChanged.
	 */
	private ArrayList<Feedback> feedbackList = new ArrayList<Feedback>();

	private FeedBackAdapter adapter;

	/**
	 * This is the paging cursor sent to the server: 0 requests the first page, and any other value
	 * is the id of the last entry already shown.
	 */
	private int endItem;

	/**
	 * When true, the next successful load replaces the list; when false, it appends to it.
	 */
	private boolean isRefresh;

	private PullToRefreshListView refreshView;

	private ListView listView;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil
				.getLayoutId(context, "my_feedback_list_activity"));
		insertSwipeBackLayout();
		initComponet();
		initData();
	}

	private void initNavBar() {
		hideToolBar(false);

		showNavigationBar(false);
		navigationBar.setTitle(getString(ResUtil.getStringId(context,
				"my_feedback")));
		navigationBar.setWhiteMode();

		// The right-hand button opens FeedBackActivity to write new feedback.
		TextView editButton = navigationBar.addRightTextButton(
				R.string.write_feedback, R.color.dark_gray);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						FeedBackActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initComponet() {
		initNavBar();

		refreshView = (PullToRefreshListView) findViewById(ResUtil
				.getViewId(context, "wla_refresh_view"));

		// Both pull directions start enabled; each successful load then narrows or restores this
		// depending on the page size.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);

		listView = refreshView.getRefreshableView();
		listView.setDivider(null);

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						endItem = 0;
						loadDataFromServer();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// The cursor comes from the last loaded entry: if its id is 57, the next
						// page is requested with 57. An empty list falls back to 0.
						endItem = feedbackList.isEmpty() ? 0 : feedbackList.get(feedbackList.size() - 1)
								.getId();
						loadDataFromServer();
					}
				});

	}

	private void initData() {
		adapter = new FeedBackAdapter();
		listView.setAdapter(adapter);

		// The first load counts as a refresh, and endItem still holds its default of 0.
		isRefresh = true;
		loadDataFromServer();
	}

	private void loadDataFromServer() {
		showLoadingNewDataProgresssDialog();

		// A new getter is built for each load and captures the current endItem; asyncExecute later
		// calls back either the success handler or the fault handler.
		FeedbackBSGetList getter = new FeedbackBSGetList(context, endItem);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				// Both handlers end the pull animation so the list can be pulled again.
				refreshView.onRefreshComplete();

				ArrayList<Feedback> resultList = (ArrayList<Feedback>) result;

				hideProgressDialog();

				// The new page is appended only when loading more and the result is present;
				// otherwise the result becomes the whole list.
				if (!isRefresh && resultList != null) {
					feedbackList.addAll(resultList);
				} else {
					feedbackList = resultList;
				}

				// Fewer than 20 results means this is the last page, so pull-up is turned off: 13
				// results leave only PULL_FROM_START, while 20 restore BOTH.
				if (resultList.size() < 20) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// An empty list shows a no-data image as the list background instead of the
				// content color.
				if (feedbackList.isEmpty()) {
					refreshView.getRefreshableView()
							.setBackgroundResource(R.drawable.no_data_img);
				} else {
					refreshView.getRefreshableView()
							.setBackgroundColor(getResources().getColor(
									R.color.content_bg));
				}
				adapter.notifyDataSetChanged();

			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception exception) {
				LogUtil.error("获取意见反馈列表失败", exception);

				// On failure the list and the pull mode stay unchanged; only the dialog and the
				// refresh state are reset.
				hideProgressDialog();
				showExceptionMessage(exception);
				refreshView.onRefreshComplete();
			}
		});
		getter.asyncExecute();

	}

	class FeedBackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feedbackList.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored as their tag; new rows are inflated and their
			// text views looked up once.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				convertView = layoutInflater.inflate(R.layout.my_feedback_item,
						null);
				holder = new Holder();
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}
			final Feedback feedback = feedbackList.get(position);
			holder.content.setText(feedback.getContent());
			holder.time.setText(Tool.formatDateTime(feedback.getTime(),
					MyFeedBackListActivity.this.context));

			// The listener is set again on each bind and captures the final feedback, so a
			// recycled row opens the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyFeedBackDetailActivity.class);
					IntentObjectPool.putObjectExtra(intent,
							MyFeedBackDetailActivity.PARAM_FEEDBACK, feedback);
					startActivity(intent);

				}
			});

			return convertView;
		}

		class Holder {
			public TextView content;
			public TextView time;
		}

	}

	@Override
	protected String[] observeNotifications() {
		// Subscribes this screen to the send-feedback notification, which processNotifications
		// handles.
		return new String[] { "com.bratania.huashangq.notification.send_feedback_success" };
	}

	@Override
	protected void processNotifications(String name, Object param) {
		super.processNotifications(name, param);
		// A successful send reloads from the first page and replaces the list, the same as a
		// pull-down.
		if ("com.bratania.huashangq.notification.send_feedback_success".equals(name)) {// 发送反馈成功,刷新页面
			isRefresh = true;
			endItem = 0;
			loadDataFromServer();
		}
	}
}
