/*
 * Shows a pull-to-refresh list of weibo posts for the app item passed in the intent. On creation
 * it first fills the list from a local cache and then, unless opened on the home screen, fetches
 * the newest page from the server. Pull-up paging sends the last post's server id as maxId. Each
 * server refresh replaces the list and writes it back to the cache. Observed notifications edit
 * loaded posts in place (likes, replies, removals, writer name or face) or trigger a reload.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.model.weibo.service.biz.CircuseeCacheBSLoad;
import com.bratania.newmedia.core.model.weibo.service.biz.CircuseeCacheBSSave;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.WeiboCircuseeWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessWeiboCircuseeActivity extends BaseActivity {

	/**
	 * Read from the intent extra "app". When it is missing, only a dialog is shown and the
	 * activity finishes on its click, so views, params and data are never initialized.
	 */
	private AppItem            appItem;
	private PullToRefreshListView      pullToRefreshView;	
	private ListView  		   weiboListView;
	private weiboAdapter       adapter;
	private ImageView publishBtn;
	/**
	 * Holds the most recent server response; each successful request replaces it.
	 */
	private BusinessWeiboInfoList      childInfors         = new BusinessWeiboInfoList();
	/**
	 * Backing list shared by the adapter, the cache save and the notification handlers. A refresh
	 * with results clears it and refills it, while loadMore appends to it.
	 */
	private List<WeiboInfor>           listWeiboInfo       = new ArrayList<WeiboInfor>();
	/**
	 * Page size sent to the server. A response or cache result shorter than this counts as the
	 * last page, so pull-up is turned off.
	 */
	private static int 			       WEIBO_COUNT         = 10;
	private String           		   appId;
	/**
	 * Set by refreshData or loadMore just before a request. The success handler reads it to decide
	 * between replacing and appending, whether to toast on empty, and whether to save the cache.
	 */
	private boolean                    isRefresh           = true;
	/**
	 * Each instance of this activity holds its own params. initData sets them when the
	 * instance is created.
	 */
	private RequestSearchParams requestSearchParams;
	/**
	 * Taken from the intent extra "hide_navigation" in initNavBar. When true, the navigation bar
	 * is hidden, no server refresh follows the cache load, key presses are left unhandled and list
	 * items get home mode.
	 */
	boolean openOnHome = false;
	@Override
	protected void onCreateMainView() {
		// initComponet must run before initData, because the cache and server callbacks use the
		// adapter and pullToRefreshView that it creates.
		setMainView(ResUtil.getLayoutId(context,
				"business_weibo_circusee_activity"));
		hideAndGotoDetail();
		appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
		if(appItem == null){
			showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}else{
			appId = appItem.getAppValue();
			initComponet();
			initData();
		}
	}

	/**
	 * 如果需要的话，进入详情
	 */
	private void hideAndGotoDetail(){
		// If a ready-made detail Intent was passed, this window's decor view is hidden and that
		// Intent is started. The list is still built behind it.
		Intent intent = (Intent)IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);
		if(intent != null){
			getWindow().getDecorView().setVisibility(View.GONE);
			startActivity(intent);
		}
	}
	
	private void initNavBar(){
		openOnHome = IntentObjectPool.getBooleanExtra(this.getIntent(), "hide_navigation", false);
		if(!openOnHome){
			this.insertSwipeBackLayout();
			this.showNavigationBar(false);
			// This local copy shadows the field; it is only used to set the navigation bar title.
			AppItem appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
			if(appItem == null){
				showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}else{
				navigationBar.setTitle(appItem);
			}
		}else{
			this.hideNavigationBar(false);
		}
	}
	
	/**
	 * 初始化组件，主要是找出所有的组件，对于需要的组件设置监听器
	 */
	private void initComponet() {
		/** 工具栏 */
		initNavBar();
		this.hideToolBar(false);
		
		pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context,
				"pullToRefreshView"));
		pullToRefreshView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						final PullToRefreshBase<ListView> refreshView) {
					// While a pull-down refresh runs, only pull-from-start stays enabled, so a
					// pull-up cannot start alongside it. The success and fault handlers later set
					// the final mode.
					pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					refreshData();
				}

				@Override
				public void onPullUpToRefresh(
						final PullToRefreshBase<ListView> refreshView) {
					loadMore();
				}
			});
		// Pulling stays disabled until cached or server data sets a mode, so neither gesture works
		// before the first load.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
		
		weiboListView = pullToRefreshView.getRefreshableView();
		// A transparent divider 12dp high leaves a gap between consecutive posts.
		weiboListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
		weiboListView.setDividerHeight(SizeUtil.dip2px(context, 12));
		weiboListView.setHeaderDividersEnabled(false);
		weiboListView.setFooterDividersEnabled(false);
		adapter = new weiboAdapter(context);
		weiboListView.setAdapter(adapter);
		
		publishBtn = (ImageView) this.findViewById(ResUtil.getViewId(context, "publishBtn"));
		publishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The editor opens only after a successful login, and it uses the app item's ref
				// id as its target.
				NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
					
					@Override
					public void onSuccess() {
						WeiboEditorUtil.openWeiboEditorById(BusinessWeiboCircuseeActivity.this, appItem.getRefId());
					}
				});
			}
		});
	}
	
	/**
	 * listview展示Adapter
	 */
	private class weiboAdapter extends BaseAdapter {
		private Context context;

		private weiboAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One row more than there are posts: the last position is a blank spacer. For example,
			// 3 posts give 4 rows, and position 3 is the spacer with type 1.
			return listWeiboInfo.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return listWeiboInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled spacer views and post widgets apart, so each branch of
			// getView only receives its own kind of convertView.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if(position == listWeiboInfo.size()){
				return 1;
			}else{
				return 0;
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			
			if(viewType == 1){
				if(convertView==null){
					// The spacer is a plain 70dp view with the content background, adding empty
					// space after the last post.
					convertView = new View(context);
					convertView.setBackgroundColor(getResources().getColor(R.color.content_bg));
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 70)));
				}
				LogUtil.debug("return empty");
				return convertView;
			}else{
				WeiboCircuseeWidget itemWidget = null;
				if (convertView == null) {
					itemWidget = new WeiboCircuseeWidget(context);
					convertView = itemWidget;
				} else {
					// The cast holds because getItemViewType keeps spacer views out of this
					// branch's recycling.
					itemWidget = (WeiboCircuseeWidget) convertView;
				}
				WeiboInfor item = listWeiboInfo.get(position);
				// Only ever switched on, never off. Every widget in one activity shares the same
				// openOnHome value.
				if(openOnHome){
					itemWidget.setOpenOnHome();
				}
				// Each item widget gets the activity's shared image loader, handler and
				// lockMainViewMask. onResume hides that mask again.
				itemWidget.setWeiboInfo(item, onlyCacheImageLoader, BusinessWeiboCircuseeActivity.this,
						handler, lockMainViewMask);
				return convertView;
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The params object is built once. refreshData and loadMore later change only its maxId
		// before reusing it.
		requestSearchParams = getRequestSearchParams();
		// The loading tip stays up until the cache load succeeds or fails.
		showLoadingNewDataTipMessage();
		getDataFromCache();
	}

	/**
	 * 获取 请求的参数
	 */

	private RequestSearchParams getRequestSearchParams() {
		RequestSearchParams requstSearchParams = new RequestSearchParams();
		requstSearchParams.setAppId(appId);
		// With maxId "0", the request asks for the newest page. refreshData resets it to "0", and
		// minId is never changed.
		requstSearchParams.setMaxId("0");
		requstSearchParams.setMinId("0");
		requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));
		requstSearchParams.setSearchList(new ArrayList<>());
		requstSearchParams.setOtherOrderList(new ArrayList<>());
		return requstSearchParams;
	}

	/**
	 * 获取缓存服务
	 */
	private void getDataFromCache() {
		CircuseeCacheBSLoad cacheLoader = new CircuseeCacheBSLoad(context, appId);
		cacheLoader.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {
				hideTipMessage();
				
				@SuppressWarnings("unchecked")
				List<WeiboInfor> result = (List<WeiboInfor>)data;
				// Cached posts are appended to whatever the list holds. For example, 4 cached
				// posts allow pull-down only, while 10 or more also allow pull-up. An empty cache
				// leaves the mode unchanged.
				if(result != null && !result.isEmpty()){
					listWeiboInfo.addAll(result);
					adapter.notifyDataSetChanged();
					
					if (result.size() < WEIBO_COUNT) {
						pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				
				// On the home screen, no server request follows the cache load. Fresh data then
				// waits for a notification such as SWITCH_TO_APP_CHANNEL, a user change or a
				// publish.
				if(!openOnHome){
					refreshData();
				}
			}
		});
		cacheLoader.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception error) {
				hideTipMessage();
				LogUtil.error("getDataFromCache  error ", error);
				
				// A cache failure still goes on to the server fetch, just like a success.
				if(!openOnHome){
					refreshData();
				}
			}
		});
		cacheLoader.asyncExecute();
	}
	
	/**
	 * 下拉下载最新数据
	 */
	private void refreshData(){
		isRefresh = true;
		requestSearchParams.setMaxId("0");
		loadDataFromServer(requestSearchParams);
	}
	
	/**
	 * 上拉加载更多数据
	 */
	private void loadMore(){
		isRefresh = false;
		// Uses the last shown post's server id as maxId, so the server returns the page that
		// follows it. The list must be non-empty for this index to exist.
		String startItem = listWeiboInfo.get(listWeiboInfo.size() - 1).getServerId();
		requestSearchParams.setMaxId(startItem);
		loadDataFromServer(requestSearchParams);
	}

	/**
	 * 加载数据
	 */
	private void loadDataFromServer(RequestSearchParams requstSearchParams) {
		BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = new BusinessWeiboBSGetWeiboInfoByCondition(
				context);
		businessWeiboBSGetWeiboInfoByCondition
				.setRequestParams(requstSearchParams);
		businessWeiboBSGetWeiboInfoByCondition
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					@Override
					public void onSuccess(Service service, Object data) {

						hideTipMessage();
						// Ends the pull indicator for both refresh and load-more before the result
						// is applied.
						pullToRefreshView.onRefreshComplete();
						pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						childInfors = (BusinessWeiboInfoList) data;
						// An empty page keeps the current list. A refresh shows a "no_data" toast,
						// while an empty load-more adds nothing silently.
						if (childInfors.getBusinessWeiboInfo().isEmpty()) {
							if(isRefresh){
								showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
							}
						} else {
							if(isRefresh){
								// The list is cleared only once the new page has items, so an
								// empty refresh never blanks the cached posts.
								listWeiboInfo.clear();
							}
							listWeiboInfo.addAll(childInfors.getBusinessWeiboInfo());
							
						}

						// For example, a page of 7 posts is taken as the last one and disables
						// pull-up, while a full 10 keeps both directions.
						if (childInfors.getBusinessWeiboInfo().size() < WEIBO_COUNT) {
							pullToRefreshView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						adapter.notifyDataSetChanged();
						
						if (isRefresh) {
							// Only refresh results are cached. Since the list was just replaced,
							// the cache then holds this newest page.
							saveCache();
						}
					}

				});

		businessWeiboBSGetWeiboInfoByCondition
				.setOnFaultHandler(new Service.OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception ex) {
						LogUtil.error("Get business weibo list error", ex);
						hideTipMessage();
						// After a failure, pull-up stays available only if some posts are already
						// shown.
						pullToRefreshView.setMode(listWeiboInfo.isEmpty()
								? PullToRefreshBase.Mode.PULL_FROM_START
								: PullToRefreshBase.Mode.BOTH);
						pullToRefreshView.onRefreshComplete();
						showExceptionMessage(ex);
					}
				});

		businessWeiboBSGetWeiboInfoByCondition.asyncExecute();
	}

	/**
	 * 进行缓存
	 */
	private void saveCache() {
		CircuseeCacheBSSave save = new CircuseeCacheBSSave(context, appId, listWeiboInfo);
		save.asyncExecute();
		save.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("saveCache error,", e);
			}
		});
	}
	
	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.userChange",
				"com.bratania.huashangq.notification.likeWeiBo",
				"com.bratania.huashangq.notification.commentWeiBo",
				"com.bratania.huashangq.notification.removeWeiBo",
				"com.bratania.huashangq.notification.publishWeiBo",
				"com.bratania.huashangq.notification.update_nickname",
				"com.bratania.huashangq.notification.update_user_image",
				"com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL",
				"com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"};
	}
	
	@Override
	protected void processNotifications(String id, Object data) {
		// A user change or a new post reloads the newest page. It returns early because the
		// refresh notifies the adapter itself.
		if(id.equals("com.bratania.huashangq.notification.userChange")||id.equals("com.bratania.huashangq.notification.publishWeiBo")){
			this.showLoadingNewDataTipMessage();
			this.refreshData();
			
			return;
		}
		
		int count;
		int i;
		// Marks the first post with the matching id as liked (mode 1) and raises its count, for
		// example from 4 to 5.
		if (id.equals("com.bratania.huashangq.notification.likeWeiBo")) {
			String wid = (String) data;
			for (i = 0; i < listWeiboInfo.size(); i++) {
				if (wid.equals(listWeiboInfo.get(i).getServerId())) {
					count = listWeiboInfo.get(i).getLikeCount();
					listWeiboInfo.get(i).setLikeCount(count + 1);
					listWeiboInfo.get(i).setLikeMode(1);
					break;
				}
			}
		}
		if (id.equals("com.bratania.huashangq.notification.commentWeiBo")) {
			String wid = (String) data;
			for (i = 0; i < listWeiboInfo.size(); i++) {
				if (wid.equals(listWeiboInfo.get(i).getServerId())) {
					// The reply count is parsed with DataUtil.parseInt before being incremented
					// and stored back as a number.
					count = DataUtil.parseInt(listWeiboInfo.get(i).getReplayCount());
					listWeiboInfo.get(i).setReplayCount(count + 1);
					break;
				}
			}
		}
		if (id.equals("com.bratania.huashangq.notification.removeWeiBo")) {
			String wid = (String) data;
			// Removing through the iterator drops every post with the matching id while looping,
			// without a concurrent-modification error.
			Iterator<WeiboInfor> iterator = listWeiboInfo.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getServerId().equals(wid)) {
					iterator.remove();
				}
			}
		}
		if (id.equals("com.bratania.huashangq.notification.update_user_image")) {
			 for (WeiboInfor infor : listWeiboInfo) {
				WeiboUserInfor userInfor = infor.getWriter();
				// The current user's server id is parsed from text and compared with each writer's
				// numeric id. Every post by that user gets the new face image.
				if (NMApplicationContext.getInstance().getCurrentUser() != null && 
						DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId()) {
					userInfor.setFaceImage((String) data);
				}
			}
		}
		if (id.equals("com.bratania.huashangq.notification.update_nickname")) {
			 for (WeiboInfor infor : listWeiboInfo) {
				WeiboUserInfor userInfor = infor.getWriter();
				if (NMApplicationContext.getInstance().getCurrentUser() != null && 
						DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId()) {
					userInfor.setNickName((String) data);
				}
			}
		}
		// One adapter notify covers all the in-place edits above. It also runs for ids that none
		// of them matched.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// Reloads only when the channel switched to has the same appId as this activity.
		if ("com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL".equals(id)) {
			 if (data instanceof String) {
				 String appId = (String) data;
				 if (appId != null && appId.equals(this.appId)) {
					 refreshData();
				 }
			 }
		}
		
		if (id.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")) {
			 // openMarket is cleared before the popup is shown, so one flag set gives at most one
			 // popup.
			 if (!openOnHome && openMarket) {
				 openMarket = false;
				 showMarkPopWd("open_write_comment");
			 }
		}
		
		super.processNotifications(id, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the home screen, every key press is reported as unhandled and the base activity's key
		// handling is skipped.
		if(openOnHome){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides and clears the mask that item widgets may show, then releases the blurred bitmap
		// from BitmapUtil.
		lockMainViewMask.setVisibility(View.GONE);
		lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
		BitmapUtil.releaseViewBlurBitmap();
	}
}
