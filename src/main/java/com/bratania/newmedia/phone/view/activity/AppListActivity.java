/*
 * Lets the user choose which apps to keep. The left list shows catalogs, the right list shows the
 * apps of the selected catalog, and tapping an app flips its added flag. loadAppItemFromLocal
 * reads the cached item list; on a null result, an empty list or a fault it falls back to
 * loadAppItemFromServer, which runs UserConfigBSGetAll and then reads the cache again. loadData
 * splits the list into catalogList and backupAppList, and appList is rebuilt from backupAppList
 * whenever a catalog is chosen. Leaving through either back path saves every added app for the
 * current user and sends a notification. The static isSelectedAppItem map is shared by all
 * instances and is handed to each app row.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSLoadLatestCache;
import com.bratania.newmedia.core.model.app.service.biz.AppItemBSSaveLatestCache;
import com.bratania.newmedia.core.model.app.service.biz.AppItemLatestCache;
import com.bratania.newmedia.core.model.app.service.biz.UserConfigBSGetAll;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.phone.view.widget.AppItemWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.patterns.facade.Facade;

public class AppListActivity extends BaseActivity {

	/**
	 * When this extra is present, loadData opens the catalog that holds that app instead of the
	 * first catalog.
	 */
	public static final String EXTRA_APP_ID = "extraAppId";
	/**
	 * setCatalogItemAddIf marks only items of this node type as added.
	 */
	private static final String NODE_TYPE_APP = "2";
	/**
	 * Static, so it is shared across instances and lives as long as the process. updateAppData
	 * puts true for the app id taken from the extra, and every app row receives the whole map.
	 */
	public static Map<String, Boolean> isSelectedAppItem = new HashMap<String, Boolean>();
	/** 分类列表适配器 */
	private CatalogListAdapter catalogAdapter;
	/** 应用列表适配器 */
	private AppListAdapter appAdapter;
	/** 分类列表 */
	private List<AppItem> catalogList = new ArrayList<AppItem>();
	/** 备份全部应用列表 */
	private List<AppItem> backupAppList = new ArrayList<AppItem>();
	/** 应用列表 */
	private List<AppItem> appList = new ArrayList<AppItem>();

	// 数据
	private int mLatestCacheVersion; // 应用程序本地缓存最新版本号
	// UI
	private ListView catalogListView;
	private ListView appListView;
	private ImageView searchBtn;

	/**
	 * Assigned in initNavigationBar and used by CatalogListAdapter to inflate catalog rows.
	 */
	private LayoutInflater mInflater;

	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context, "catalog_list"));
		insertSwipeBackLayout();
		// initComponents must run before initListener, because the listeners attach to searchBtn
		// and the list views that it creates. initData runs last, because loading reports into the
		// adapters.
		initComponents();
		initListener();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When a child started with request code 11 returns RESULT_OK, its data is passed back to
		// this screen's caller and this screen closes.
		case 11: {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void initData() {
		// 初始化应用分类列表和应用列表
		loadAppItemFromLocal();
	}

	/**
	 * 加载分类和应用列表
	 * 
	 * @param mSourceList
	 */
	private void loadData(List<AppItem> mSourceList) {
		catalogListView.setVisibility(View.VISIBLE);
		appListView.setVisibility(View.VISIBLE);
		// Ids of the apps saved for the current user; setCatalogItemAddIf uses them to preset each
		// app's added flag.
		List<String> idLists = UserConfig.instance().getAppItemConfigByUser(context, NMApplicationContext.getInstance().getCurrentUser());
		// 第一个为分类列表
		AppItem rootItem = mSourceList.get(0);
		// Both lists are appended to without being cleared first.
		for (AppItem item : mSourceList) {
			if (item.getParentId().equals(rootItem.getParentId())) {
				catalogList.add(item);
			} else {
				setCatalogItemAddIf(item, idLists);
				backupAppList.add(item);
			}
		}
		// 获取extra参数,到达从应用搜索回来直接定位到应用模块和最新应用列表
		String appId = IntentObjectPool.getStringExtra(getIntent(), EXTRA_APP_ID);
		// With no extra, the first catalog's apps are shown, which matches the adapter's default
		// highlighted position of 0.
		if (StringUtil.isNullOrEmpty(appId)) {
			initAppData(rootItem);
			catalogAdapter.notifyDataSetChanged();
			appAdapter.notifyDataSetChanged();
		} else {
			// updateAppData selects the catalog and notifies both adapters itself.
			updateAppData(appId);
		}
	}

	/**
	 * 初始化应用列表
	 */
	private void initAppData(AppItem rootItem) {
		// appList is refilled in place because AppListAdapter reads this same field. An app
		// belongs to a catalog when its parentId equals the catalog's appId. A null catalog leaves
		// the list empty.
		appList.clear();
		if (rootItem != null) {
			for (AppItem item : backupAppList) {
				if (item.getParentId().equals(rootItem.getAppId())) {
					appList.add(item);
				}
			}
		}
	}

	/**
	 * 更新最新应用列表
	 * 
	 * @param appId
	 */
	private void updateAppData(String appId) {
		// Stops at the first app whose id matches. It registers that app in NMApplicationContext,
		// marks it in isSelectedAppItem, and then finds its parent catalog, scrolls to it,
		// highlights it and shows its apps. If no id matches, nothing is changed and no adapter is
		// notified.
		for (AppItem item : backupAppList) {
			if (appId.equals(item.getAppId())) {
				NMApplicationContext.getInstance().addAppItem(item);
				isSelectedAppItem.put(item.getAppId(), true);
				for (AppItem catalogItem : catalogList) {
					if (item.getParentId().equals(catalogItem.getAppId())) {
						catalogListView.setSelection(catalogList.indexOf(catalogItem));
						catalogAdapter.setSelectedPosition(catalogList.indexOf(catalogItem));
						catalogAdapter.notifyDataSetChanged();
						initAppData(catalogItem);
						appAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the app rows each time the screen returns, so they reflect the current AppItem
		// flags and isSelectedAppItem.
		appAdapter.notifyDataSetChanged();
	}

	/**
	 * 从本地加载应用列表
	 */
	private void loadAppItemFromLocal() {
		// The dialog stays up until the cache path shows data or the server path's callbacks hide
		// it.
		showLoadingNewDataProgresssDialog();
		AppItemBSLoadLatestCache appItemBSLoadLatestCache = new AppItemBSLoadLatestCache(context);
		appItemBSLoadLatestCache.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {
				AppItemLatestCache appItemLatestCache = (AppItemLatestCache) o;
				if (appItemLatestCache != null) {
					List<AppItem> mSourceList = appItemLatestCache.getAppItems();
					mLatestCacheVersion = appItemLatestCache.getVersion();
					// An empty cached list is treated like a null result or a fault: all three go
					// to the server path.
					if (mSourceList.isEmpty()) {
						// The progress dialog is left showing here; loadAppItemFromServer hides it
						// in its callbacks.
						loadAppItemFromServer();
					} else {
						hideProgressDialog();
						loadData(mSourceList);
					}
				} else {
					loadAppItemFromServer();
				}
			}
		});
		appItemBSLoadLatestCache.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Load app item cache fault", e);
				loadAppItemFromServer();
			}
		});
		appItemBSLoadLatestCache.asyncExecute();
	}

	/**
	 * 从服务器加载应用列表
	 */
	private void loadAppItemFromServer() {
		// The result of UserConfigBSGetAll is not used directly. On success the item list is read
		// from the local cache again. An empty list or a fault on that read shows the
		// loading_fault toast, and a null result shows nothing.
		UserConfigBSGetAll getAll = new UserConfigBSGetAll(context);
		getAll.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
				LogUtil.error("分类加载失败", ex);
				hideProgressDialog();
				hideTipMessage();
				showExceptionMessage(ex);
			}
		});

		getAll.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				hideTipMessage();
				AppItemBSLoadLatestCache cache = new AppItemBSLoadLatestCache(context);
				cache.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object result) {
						if (result != null) {
							List<AppItem> mSourceList = ((AppItemLatestCache) result).getAppItems();
							if (mSourceList.isEmpty()) {
								showToastMessage(ResUtil.getString(context, "loading_fault"));
							} else {
								loadData(mSourceList);
							}
						}
					}
				});
				cache.asyncExecute();
				cache.setOnFaultHandler(new Service.OnFaultHandler() {
					@Override
					public void onFault(Service service, Exception e) {
						showToastMessage(ResUtil.getString(context, "loading_fault"));
						LogUtil.error("error: ", e);
					}
				});
			}
		});
		getAll.asyncExecute();
	}

	/**
	 * 缓存应用列表
	 * 
	 * @param appItems
	 * @param version
	 */
	private void cacheAppItems(List<AppItem> appItems, int version) {
		AppItemBSSaveLatestCache appItemBSSaveLatestCache = new AppItemBSSaveLatestCache(context);
		AppItemLatestCache appItemLatestCache = new AppItemLatestCache();
		appItemLatestCache.setVersion(version);
		appItemLatestCache.setAppItems(appItems);
		appItemBSSaveLatestCache.setAppItemLatestCache(appItemLatestCache);
		appItemBSSaveLatestCache.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {
				LogUtil.debug("Save app items cache success");
			}
		});
		appItemBSSaveLatestCache.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Save app items cache fault", e);
			}
		});
		appItemBSSaveLatestCache.asyncExecute();
	}

	/**
	 * 判断当前应用是否已添加
	 * 
	 * @param item
	 */
	private void setCatalogItemAddIf(AppItem item, List<String> list) {
		try {
			boolean isSaved = false;
			if (list != null && list.contains(item.getAppId())) {
				isSaved = true;
			}
			if (item.getNodeType().equals(NODE_TYPE_APP) && isSaved) {
				item.setAdded(true);
			} else {
				item.setAdded(false);
			}
		} catch (Exception e) {
			LogUtil.error("Set app item add if fault", e);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initComponents() {
		initNavigationBar();
		hideToolBar(false);
		catalogListView = (ListView) findViewById(ResUtil.getViewId(context, "catalog_list_view"));
		catalogAdapter = new CatalogListAdapter();
		catalogListView.setAdapter(catalogAdapter);
		appListView = (ListView) findViewById(ResUtil.getViewId(context, "app_list_view"));
		appAdapter = new AppListAdapter();
		appListView.setAdapter(appAdapter);
	}

	private void initNavigationBar() {
		showNavigationBar(false);
		mInflater = this.getLayoutInflater();
		// The search button is built in code and placed on the right of the navigation bar.
		searchBtn = new ImageView(this);
		searchBtn.setImageResource(R.drawable.tool_bar_search_button_normal);
		searchBtn.setPadding(15, 10, 10, 0);
		navigationBar.addRightView(searchBtn);

		navigationBar.setTitle(ResUtil.getString(context, "do_app_book"));
		navigationBar.setTitleColor(getResources().getColor(R.color.red));
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {

		// The on-screen back button and the hardware back key both go through backEvent, so the
		// choices are saved on either path.
		this.setBackButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backEvent();
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchAppActivity.class);
				// Passes the full app list across all catalogs, not only the apps shown on the
				// right.
				IntentObjectPool.putObjectExtra(intent, "app_list", backupAppList);
				startActivity(intent);
			}
		});

		catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Moves the highlight to the tapped catalog and refills the right list with its
				// apps from backupAppList.
				catalogAdapter.setSelectedPosition(i);
				catalogAdapter.notifyDataSetChanged();
				AppItem item = catalogList.get(i);
				initAppData(item);
				appAdapter.notifyDataSetChanged();
			}
		});

		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				try {
					AppItem item = appList.get(i);
					LogUtil.debug("isAdd ===" + item.isAdded() + " addType==" + item.getAddType());
					// Items with addType "1" or "3" cannot be toggled. Other items flip isAdded on
					// the same AppItem object held in backupAppList, so backEvent sees the change.
					if (item.getAddType().equals("1") || item.getAddType().equals("3")) {
						showToastMessage("不能删除");
					} else if (item.isAdded()) {
						item.setAdded(false);
						appAdapter.notifyDataSetChanged();
					} else {
						item.setAdded(true);
						appAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					LogUtil.error("查询CatalogItem时发生错误", e);
				}
			}
		});
	}

	/**
	 * 返回操作
	 */
	private void backEvent() {
		// Collects added apps from every catalog, not only the visible one, and saves them for the
		// current user. It then sends the notification and closes the screen.
		ArrayList<AppItem> afterList = new ArrayList<AppItem>();
		for (AppItem item : backupAppList) {
			if (item.isAdded()) {
				afterList.add(item);
			}
		}
		UserConfig.instance().saveAppsByUser(context, NMApplicationContext.getInstance().getCurrentUser(), afterList);
		Facade.getInstance().sendNotification("com.bratania.huashangq.notification.add_del_app");
		this.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is handled on key up. backEvent saves the choices and finishes the screen,
		// and the superclass is not called for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			result = false;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * 应用分类列表适配器
	 */
	private class CatalogListAdapter extends BaseAdapter {

		/**
		 * Index of the highlighted catalog. It starts at 0 to match the first catalog that
		 * loadData shows.
		 */
		private int selectedCatalogPosition = 0;

		@Override
		public int getCount() {
			return catalogList.size();
		}

		@Override
		public Object getItem(int i) {
			return catalogList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			TextView catalogName;
			// The row's tag holds its name TextView so recycled rows skip that lookup. The
			// underline view is looked up on every call.
			if (view == null) {
				view = mInflater.inflate(ResUtil.getLayoutId(context, "catalog_list_item"), null);
				catalogName = (TextView) view.findViewById(ResUtil.getViewId(context, "catalogName"));
				view.setTag(catalogName);
			} else {
				catalogName = (TextView) view.getTag();
			}
			View listItemLine = view.findViewById(ResUtil.getViewId(context, "list_item_line"));
			AppItem item = catalogList.get(i);
			catalogName.setText(item.getAppName());
			// The selected row gets red text, a visible underline and the content_bg background.
			// Other rows get dark gray text, a #dcdcdc background and an INVISIBLE underline that
			// still keeps its space.
			if (i == selectedCatalogPosition) {
				listItemLine.setVisibility(View.VISIBLE);
				catalogName.setTextColor(getResources().getColor(R.color.red));
				view.setBackgroundColor(getResources().getColor(R.color.content_bg));
			} else {
				listItemLine.setVisibility(View.INVISIBLE);
				catalogName.setTextColor(getResources().getColor(ResUtil.getColorId(context, "dark_gray")));
				view.setBackgroundColor(Color.parseColor("#dcdcdc"));
			}
			return view;
		}

		public void setSelectedPosition(int i) {
			selectedCatalogPosition = i;
		}
	}

	/**
	 * 应用列表适配器
	 */
	private class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int i) {
			return appList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			AppItemWidget itemWidget;
			// Each row is an AppItemWidget, so a recycled view is reused by a cast. setData gets
			// the item, the imageLoader and the shared isSelectedAppItem map.
			if (view == null) {
				itemWidget = new AppItemWidget(context);
			} else {
				itemWidget = (AppItemWidget) view;
			}
			AppItem item = appList.get(i);
			// 设置应用数据
			itemWidget.setData(item, imageLoader, isSelectedAppItem);
			return itemWidget;
		}
	}
}
