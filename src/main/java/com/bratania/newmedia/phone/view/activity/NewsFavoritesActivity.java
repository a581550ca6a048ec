/*
 * Shows the saved news items as a pull-to-refresh list that loads ten items at a time and lets the
 * user mark items for removal. Pull-down and pull-up both go through getmylist, which fetches one
 * page asynchronously and either replaces or extends favors depending on isRefresh. Notifications
 * switch between edit and normal mode. In edit mode each row's check toggles a flag on the item
 * and adjusts deleteCount, and tapping the count label sends one remove request per flagged item,
 * with deleteFinish closing the progress tip once every request has answered. Removal and addition
 * notifications from other screens are reconciled against favors in reloadAddedAndRemovedNews.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.model.favor.service.biz.UserFavorBSNewsInforGetter;
import com.bratania.newmedia.core.model.favor.service.biz.UserfavorBSRemove;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 新闻收藏的视图
 */
public class NewsFavoritesActivity extends BaseActivity {

	/*页面编辑模式*/
	private int mode = 0;

	// 页面刷新view
	private PullToRefreshListView refreshView;

	// 页面列表View
	private ListView listView;

	// 需要删除的newsid的集合
	private ArrayList<String> needToRemoveNewsIds = new ArrayList<String>();

	// 需要添加的newsid的集合
	private ArrayList<String> needToAddNewsIds = new ArrayList<String>();

	// 列表适配器
	private ResultListAdapter adapter;

	// 删除文字控件
	private TextView deleteCountTv;

	// 删除的数目
	private int deleteCount;

	// 未删除成功的数目
	private int deleteFailCount;

	// 删除功能默认页面的刷新模式
	private Mode preMode;

	// 收藏列表
	private ArrayList<UserFavorItem> favors = new ArrayList<UserFavorItem>();

	// 需要删除的收藏项
	private int removePosition;

	// 收藏列表的起始位置
	private int numberofFavor;

	// 是否刷新
	private boolean isRefresh;
	private boolean isFirst = true;


	@Override
	protected void onCreateMainView() {
		// 为当前界面设置布局文件
		setMainView(ResUtil.getLayoutId(context, "news_favorites_activity"));

		// Components must exist before initData, because the first fetch's callbacks touch
		// refreshView, mainLayout and the adapter.
		initComponent();
		initData();
		
		// setMode needs the adapter created in initComponent; here it redraws the rows with the
		// delete checkboxes hidden.
		setMode(MyFavorActivity.MODE_NORMAL);
	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	        if(!isFirst){
	            isFirst=false;
	            reloadAddedAndRemovedNews();
	        }
	    }


	private void initData() {
		// isRefresh tells the success handler to clear favors before adding the page; 1 is the
		// start position of the first page.
		isRefresh = true;
		numberofFavor = 1;
		getmylist();
	}

	/**
	 * Its background switches between the empty-list image and transparent whenever favors becomes
	 * empty or non-empty.
	 */
	private RelativeLayout mainLayout;

	private void initComponent() {
		hideToolBar(false);

		mainLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context,
				"mainView"));

		// 获取控件
		refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(
				context, "mfa_new_refresh_view"));
		listView = refreshView.getRefreshableView();
		// Only pull-down is allowed until a page of ten or more items arrives and the success
		// handler switches to BOTH.
		refreshView.setMode(Mode.PULL_FROM_START);
		deleteCountTv = (TextView) findViewById(ResUtil.getViewId(context,
				"delete_count_tv"));

		// 创建适配器
		adapter = new ResultListAdapter();
		listView.setAdapter(adapter);

		deleteCountTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// deleteCount is the number of rows currently flagged; with none flagged, only a
				// toast is shown and no request is sent.
				if (deleteCount > 0) {
					// Reset so that deleteFinish counts failures for this batch only.
					deleteFailCount = 0;
					showTipMessage(ResUtil.getString(context,
							"unsubscribing_collection"), 1);
					// One request is issued per flagged item; each answer is counted in
					// deleteFinish.
					for (UserFavorItem infor : favors) {
						if (infor.isDeleteFavor()) {
							removeFavorItem(infor);
						}
					}
				} else {
					showToastMessage(ResUtil.getString(context,
							"delete_favor_null"));
				}
			}
		});

		refreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restarts from position 1 and marks the result as a replacement of the
						// whole list.
						numberofFavor = 1;
						isRefresh = true;
						getmylist();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages are ten items long, so successive start positions are 1, 11, 21
						// and so on; isRefresh stays false, so the page is appended.
						numberofFavor = numberofFavor + 10;
						getmylist();
					}
				});

	}


	/**
	 * 设置页面的编辑模式
	 */
	public void setMode(int m) {
		mode = m;
		adapter.notifyDataSetChanged();
	}


	/**
	 * 获取收藏
	 */
	private void getmylist() {

		showLoadingNewDataProgresssDialog();
		final UserFavorBSNewsInforGetter myfavor = new UserFavorBSNewsInforGetter(
				context, numberofFavor);

		// 收藏列表获取成功的处理
		myfavor.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {

				hideProgressDialog();

				// A null result ends the refresh and disables pull-up. The existing list is left
				// unchanged, and the empty-data background is shown only when it is empty.
				if (result == null) {
					if (favors.isEmpty()) {
						mainLayout.setBackgroundResource(R.drawable.no_data_img);
					}
					refreshView.onRefreshComplete();
					refreshView.setMode(Mode.PULL_FROM_START);
				} else {

					ArrayList<UserFavorItem> collection = (ArrayList<UserFavorItem>) result;

					// A refresh replaces the list, and the background is decided from this page
					// alone; a load-more page is simply appended.
					if (isRefresh) {
						favors.clear();
						isRefresh = false;
						if (collection.isEmpty()) {
							mainLayout.setBackgroundResource(R.drawable.no_data_img);
						} else {
							mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
						}
						refreshView.onRefreshComplete();
					} else {
						refreshView.onRefreshComplete();
					}
					favors.addAll(collection);
					adapter.notifyDataSetChanged();
					
					// A short page is taken as the last one, so pull-up is switched off. For
					// example, a page of 7 leaves PULL_FROM_START, while a page of 10 enables
					// BOTH.
					if (collection.size() < 10) {
						refreshView.setMode(Mode.PULL_FROM_START);
					} else {
						refreshView.setMode(Mode.BOTH);
					}
				}
			}
		});

		// 异步执行出错处理监听函数
		myfavor.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {

				// The list and refresh mode are left as they were; only the dialog and the pull
				// spinner are closed.
				hideProgressDialog();
				showExceptionMessage(ex);
				refreshView.onRefreshComplete();
			}

		});

		myfavor.asyncExecute();
	}


	/**
	 * 执行新闻的删除和移除
	 */
	private void reloadAddedAndRemovedNews() {
		// 去除重复的收藏和取消
		Iterator<String> needToRemoveIterator = needToRemoveNewsIds.iterator();
		// First pass: an id that was both removed and re-added elsewhere cancels out and is
		// dropped from the removal list.
		while (needToRemoveIterator.hasNext()) {
			// 遍历需要移除的newsid
			String needToRemoveId = needToRemoveIterator.next();

			// 判断需要添加的newsid
			Iterator<String> needToAddIterator = needToAddNewsIds.iterator();
			// The contains checks in processNotifications keep both lists free of duplicates; a
			// second remove() on the same iterator step would throw IllegalStateException.
			while (needToAddIterator.hasNext()) {
				String needToAddId = needToAddIterator.next();
				// 判断是否为同一个newsid
				if (needToAddId.equals(needToRemoveId)) {
					// 将此newsid从需要移除的集合中移除
					needToRemoveIterator.remove();
				}
			}
		}

		// 根据needToRemoveNewsIds移除favors集合之中相对应的项
		Iterator<UserFavorItem> favorItemIterator = favors.iterator();
		// Second pass: drops every favor whose collectid is still pending removal. Added ids are
		// not inserted into favors; they only cancel removals.
		while (favorItemIterator.hasNext()) {
			UserFavorItem item = favorItemIterator.next();

			needToRemoveIterator = needToRemoveNewsIds.iterator();
			while (needToRemoveIterator.hasNext()) {
				String needToRemoveId = needToRemoveIterator.next();
				if (needToRemoveId.equals(item.getCollectid())) {
					favorItemIterator.remove();
				}
			}
		}

		// Both lists are consumed by this call, so the next notification starts from empty lists.
		needToAddNewsIds.clear();
		needToRemoveNewsIds.clear();
		if (favors.isEmpty()) {
			mainLayout.setBackgroundResource(R.drawable.no_data_img);
		} else {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * 删除收藏
	 */
	public void removeFavorItem(final UserFavorItem item) {
		// The removal is keyed by the item's type and id; the last argument is passed as an empty
		// string.
		final UserfavorBSRemove remove = new UserfavorBSRemove(context,
				item.getCollecttype(), item.getCollectid(), "");
		remove.asyncExecute();

		remove.setOnSuccessHandler(new OnSuccessHandler() {


			@Override
			public void onSuccess(Service service, Object arg0) {
				// Only status 100 removes the item locally; any other status counts as a failure,
				// the same as a fault.
				switch (remove.getStatus()) {
				case 100:
					favors.remove(item);
					
					if (favors.isEmpty()) {
						mainLayout.setBackgroundResource(R.drawable.no_data_img);
					} else {
						mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					}
					adapter.notifyDataSetChanged();

					// deleteCount now tracks flagged items not yet removed, which keeps the label
					// in step with the rows still checked.
					deleteCount -= 1;
					deleteCountTv.setText(String.format(
							ResUtil.getString(context,
									"delete_favor_count"), deleteCount));
					break;
				default:
					deleteFailCount++;
					break;
				}
				// Called after every answer, success or not, so the batch is judged complete only
				// once all requests have replied.
				deleteFinish();
			}
		});

		remove.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception arg0) {
				deleteFailCount++;
				deleteFinish();
				LogUtil.error("delete weibo favor error", arg0);
			}
		});
	}


	private void deleteFinish() {
		// deleteCount falls by one per success and deleteFailCount rises by one per failure, so
		// they become equal only when every request of the batch has answered. For example, with 3
		// flagged, 2 succeeding and 1 failing, deleteCount goes 3→1 and deleteFailCount 0→1 in any
		// order, and they are equal only after the third answer. If all succeed, both end at 0 and
		// no toast is shown.
		if (deleteCount == deleteFailCount) {
			hideTipMessage();
			if (deleteFailCount > 0) {
				showToastMessage(deleteFailCount+"条删除失败，请重新再试");
			} 
		}
	}

	@Override
	protected void processNotifications(String name, Object param) {
		// Another screen removed a news favor; the id is queued once and reconciled immediately.
		if (name.equals("com.bratania.huashangq.notification.delNewsToCollect")) {
			String newsId = (String) param;
			if (!needToRemoveNewsIds.contains(newsId)) {
				needToRemoveNewsIds.add(newsId);
				reloadAddedAndRemovedNews();
			}
		} else if (name.equals("com.bratania.huashangq.notification.addNewsToCollect")) {
			String newsId = (String) param;
			if (!needToAddNewsIds.contains(newsId)) {
				needToAddNewsIds.add(newsId);
				reloadAddedAndRemovedNews();
			}
		} else if (name.equals("com.bratania.huashangq.notification.news_edit_favor")) {
			// Entering edit mode shows the count label and disables pulling, saving the previous
			// refresh mode so it can be restored later.
			deleteCountTv.setVisibility(View.VISIBLE);
			deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"),
					deleteCount));

			preMode = refreshView.getMode();
			refreshView.setMode(Mode.DISABLED);
			setMode(MyFavorActivity.MODE_EDIT);
		} else if (name.equals("com.bratania.huashangq.notification.news_nomal_favor")) {
			deleteCountTv.setVisibility(View.GONE);
			// Leaving edit mode discards the selection: every flag is cleared and deleteCount is
			// reset, matching the hidden checkboxes.
			deleteCount = 0;
			for (UserFavorItem infor : favors) {
				if (infor.isDeleteFavor()) {
					infor.setDeleteFavor(false);
				}
			}
			// preMode is restored only if the mode is still DISABLED, leaving any other mode as it
			// is.
			if (refreshView.getMode() == Mode.DISABLED) {
				refreshView.setMode(preMode);
			}
			setMode(MyFavorActivity.MODE_NORMAL);
		}
	}


	@Override
	protected String[] observeNotifications() {
		// These are the same four names that processNotifications compares against.
		return new String[] { "com.bratania.huashangq.notification.delNewsToCollect",
				"com.bratania.huashangq.notification.addNewsToCollect",
				"com.bratania.huashangq.notification.news_edit_favor",
				"com.bratania.huashangq.notification.news_nomal_favor" };
	}


	/**
	 * 自定义的hold类
	 */
	static class ViewHolder {
		TextView paperData;
		TextView paperName;
		TextView paperPage; // 报纸版面
		TextView newsTitle;
		CheckedTextView deleteBtn;
	}

	/**
	 * 自定义结果列表适配器
	 */
	private class ResultListAdapter extends BaseAdapter {

		/**
		 * A shared field rewritten on every getView call; it only holds the row's views during
		 * that call.
		 */
		private ViewHolder holder = null;

		@Override
		public int getCount() {
			return favors.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the favor; the row code reads favors directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) { // 使用系统的Convertview来优化Listview
				convertView = LayoutInflater.from(NewsFavoritesActivity.this)
						.inflate(
								ResUtil.getLayoutId(context,
										"favor_item_adapter"), null);// 获得List项目的View
			}
			// A fresh holder is built, and the views are looked up again, for every row, whether
			// recycled or not.
			holder = new ViewHolder();

			// 获得View的控件，进行赋值
			holder.paperData = (TextView) convertView
					.findViewById(ResUtil.getViewId(context, "fia_paper_data"));
			holder.paperName = (TextView) convertView
					.findViewById(ResUtil.getViewId(context, "fia_paper_name"));
			holder.paperPage = (TextView) convertView
					.findViewById(ResUtil.getViewId(context, "fia_paper_page"));
			holder.newsTitle = (TextView) convertView
					.findViewById(ResUtil.getViewId(context, "fia_title_name"));
			holder.deleteBtn = (CheckedTextView) convertView
					.findViewById(ResUtil.getViewId(context,
							"delet_favor_news"));

			final UserFavorItem infor = favors.get(position);
			holder.paperName.setText(infor.getAppname());
			holder.paperData.setText(infor.getCategoryname());
			holder.paperPage.setText(infor.getItemname());
			holder.newsTitle.setText(infor.getCollectname());
			// The app name is filled in, but its view is always hidden.
			holder.paperName.setVisibility(View.GONE);

			// In normal mode the checkbox is hidden and its checked state is left unchanged.
			if (mode == MyFavorActivity.MODE_EDIT) {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				if (infor.isDeleteFavor()) {
					holder.deleteBtn.setChecked(true);
				} else {
					holder.deleteBtn.setChecked(false);
				}
			} else if (mode == MyFavorActivity.MODE_NORMAL) {
				holder.deleteBtn.setVisibility(View.GONE);
			}

			// Listeners are rebound on every call so that they capture this row's item, which
			// matters when the view is recycled for another position.
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckedTextView view = (CheckedTextView) v;
					view.toggle();
					// The item's flag, not the view's checked state, decides the direction, so
					// deleteCount stays equal to the number of flagged items.
					if (infor.isDeleteFavor()) {
						deleteCount -= 1;
						infor.setDeleteFavor(false);
					} else {
						deleteCount += 1;
						infor.setDeleteFavor(true);
					}
					deleteCountTv.setText(String.format(ResUtil.getString(
							context, "delete_favor_count"), deleteCount));
				}
			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up again by position at click time.
					UserFavorItem item = favors.get(position);
					Intent intent = new Intent();
					// open_type 1 opens the in-app detail screen, 2 opens the URL-based detail
					// screen when a URL is set, and any other value does nothing.
					if (Tool.getInt(item.getOpen_type()) == 1) {
						intent.setClass(context, NewsDetailActivity.class);
						IntentObjectPool.putIntExtra(intent, "source", 1);
						IntentObjectPool.putStringExtra(intent, "newsId",
								item.getCollectid());
						IntentObjectPool.putStringExtra(intent, "areaId",
								item.getBlockid());
						IntentObjectPool.putStringExtra(intent, "title",
								item.getItemname());
						IntentObjectPool.putStringExtra(intent, "date",
								item.getCategoryname());
						// Tells the detail screen that this item is already a favorite.
						IntentObjectPool.putBooleanExtra(intent, "favor", true);
						startActivity(intent);
					} else if (Tool.getInt(item.getOpen_type()) == 2) {
						if ("".equals(item.getOpen_url())) {
							// 链接为空的时候不打开
							return;
						}
						intent.setClass(context,
								NetEaseNewsDetailActivity.class);
						IntentObjectPool.putBooleanExtra(intent,
								"params_is_news_object", false);
						IntentObjectPool.putStringExtra(intent,
								"params_news_url", item.getOpen_url());
						IntentObjectPool.putStringExtra(intent,
								"params_news_id", item.getCollectid());
						IntentObjectPool.putStringExtra(intent,
								"params_news_title", item.getCollectname());
						IntentObjectPool.putStringExtra(intent,
								"params_news_source", item.getItemname());
						// Collect types 4 and 5 each add one extra flag; other types send neither.
						if("4".equalsIgnoreCase(item.getCollecttype())){
						    IntentObjectPool.putBooleanExtra(intent, "isGossip", true);
						}
						if("5".equalsIgnoreCase(item.getCollecttype())){
                            IntentObjectPool.putBooleanExtra(intent, "isMovement", true);
                        }
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

}
