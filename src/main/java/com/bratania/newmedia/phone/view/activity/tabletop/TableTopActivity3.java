/*
 * Runs the app's desktop screen: a channel strip above a ViewPager whose page 0 is the home widget
 * and whose later pages setChannelList builds, one per channel, as news lists with an image
 * gallery header, a subscription list, pull-to-refresh web pages or embedded app activities. On
 * creation it starts a startup or first-start screen on top, and a push launch also opens the push
 * detail screen. The start_up_finish notification runs initData, which loads cached news, the
 * local channel list and then the server's channels; CHANNEL_UPDATED reloads the strip from the
 * local table. Per-channel state lives in maps keyed by channel id that setChannelList clears and
 * refills together, and throughout, channel i is strip highlight i + 1 and pager page i + 1. Page
 * switches drive analytics, a refresh on a channel's first visit and the gallery autoplay, which a
 * Timer and a self-posting Handler share.
 */
package com.bratania.newmedia.phone.view.activity.tabletop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.service.JpushIdBSSend;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.app.AppBSDoFirstStart;
import com.bratania.newmedia.core.app.AppBSIsFirstStart;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.ApplicationCloseBroadcastReceiver;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.biz.UserConfigBSGetAll;
import com.bratania.newmedia.core.model.app.service.db.AppItemBSDeleteAllAdded;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.biz.ChannelInfoBSGetAdd;
import com.bratania.newmedia.core.model.channel.service.biz.ChannelInfoBSGetDefault;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBDeleteAll;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNewsCache;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsBSGetById;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsBSGetById.ServiceResult;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsCacheBSLoad;
import com.bratania.newmedia.core.model.neteaseNewsList.service.NeteaseNewsCacheBSSave;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseNewsGalleryBSGetByVersion;
import com.bratania.newmedia.core.model.news.service.biz.NetEaseTopNewsGalleryBSCacheLoader;
import com.bratania.newmedia.core.model.news.service.biz.SubscribeNewsBSGetter;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBDeleteAll;
import com.bratania.newmedia.core.model.system.UserConfig;
import com.bratania.newmedia.core.model.user.service.db.UserDBDeleteAll;
import com.bratania.newmedia.core.model.weather.service.biz.CityBSSetCurrentCityName;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.AppUnCaughtExceptionHandler;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.PGApplication;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.FristStartActivity;
import com.bratania.newmedia.phone.view.activity.JpushDetailActivity;
import com.bratania.newmedia.phone.view.activity.StartupActivity;
import com.bratania.newmedia.phone.view.activity.SubscribeActivity;
import com.bratania.newmedia.phone.view.activity.channel.AllChannelActivity;
import com.bratania.newmedia.phone.view.widget.ExtendedHorizontalScrollView;
import com.bratania.newmedia.phone.view.widget.MessageGetter;
import com.bratania.newmedia.phone.view.widget.MyViewPager;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.TableTopWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.WeatherWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.puremvc.java.patterns.facade.Facade;

/**
 * Acts as the CateAds load listener, so ad images that finish loading rebuild a channel's list
 * through onAdLoaded, and as the CordovaInterface that the web channels' CordovaWebViewClient is
 * built with.
 */
public class TableTopActivity3 extends BaseActivity implements
		CateAds.CateAdLoadListener, CordovaInterface {

	static final String PREF_HAS_SHOWED_HELP = "has_showed_help_pic";
	static final String MAPKEY_SUBSCRIBE = "subscribe";
	/**
	 * Number of finishUpdate calls that make up one finished refresh; finishUpdate resets its
	 * counter to zero on reaching it.
	 */
	private static final int FINISH_COUNT = 2;
	protected DisplayImageOptions galleryImageDisplayOptions;
	public static final int REQUEST_CODE_APP_LIST = 11;

	/**
	 * Feeds a channel's top gallery from its GalleryNewsPage. Positions wrap around with a modulo,
	 * so the gallery can be flung through the same images again and again; with 3 images, position
	 * 31 maps to image 31 % 3 = 1.
	 */
	public class GalleryAdapter extends BaseAdapter {

		GalleryNewsPage galleryNewsPage;

		private GalleryAdapter(GalleryNewsPage page) {

			galleryNewsPage = page;
		}

		@Override
		public int getCount() {

			// Fewer than two items are reported as they are, so a single image cannot be swiped;
			// two or more report a huge count so the wrapped positions have room on both sides of
			// the start selection totalSize * 10.
			return galleryNewsPage.galleryData.size() < 2 ? galleryNewsPage.galleryData
					.size() : 1073741823;
		}

		@Override
		public Object getItem(int i) {

			// Uses totalSize, which setGalleryDataByIndex and the server load set from
			// galleryData's size right after filling it.
			return galleryNewsPage.galleryData.get(i % galleryNewsPage.totalSize);
		}

		@Override
		public long getItemId(int i) {

			// An empty gallery returns 0 instead of taking a modulo of zero.
			return galleryNewsPage.galleryData.size() == 0 ? 0 : i
					% galleryNewsPage.totalSize;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			if (galleryNewsPage.totalSize == 0) {
			}
			// imageViews is filled by initGallaryViews in the same order as galleryData; it may be
			// longer than the data after a shorter reload, but the modulo by the data size keeps
			// the index inside the current items.
			return galleryNewsPage.imageViews.get(i
					% galleryNewsPage.galleryData.size());
		}
	}

	/**
	 * The highlight follows the selected page at once, while the heavier onPageChanged runs once,
	 * after swiping has settled.
	 */
	class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Last page reported by onPageSelected; -1 until the first selection.
		 */
		int newIndex = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {

			newIndex = index;

			setChannelTextColor(index);
			// Page 0 is the home widget, which has no entry in channelListLayout, so page n maps
			// to strip child n - 1.
			if (index > 0) {
				scroll(index - 1);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (state == ViewPager.SCROLL_STATE_IDLE) {

				// A drag that is let go on the page already shown causes no reload.
				if (newIndex != shownCategoryIndex) {
					onPageChanged(newIndex);
				}
			}

		}

	}

	/**
	 * Payload of the manage_channel notification: the channel to show and the new channel list,
	 * both applied by processNotifications.
	 */
	public static class ManageChannelResult {

		ChannelInfo selChannel;
		List<ChannelInfo> channelInfos;

		public void setSelChannel(ChannelInfo selChannel) {

			this.selChannel = selChannel;
		}

		public void setChannelInfos(List<ChannelInfo> channelInfos) {

			this.channelInfos = channelInfos;
		}

	}

	/**
	 * Static counter shared by all instances, used both for the ids of channel text views and for
	 * the LocalActivityManager ids of embedded app pages; it only grows, so ids differ across
	 * rebuilds.
	 */
	static int activityId = 0;
	/**
	 * True when the launch intent carries isPushMes; the main view is then hidden and
	 * JpushDetailActivity is opened on top.
	 */
	boolean isPush;
	UserConfig userConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Hosts the activities that app channels embed as pager pages; setChannelList starts them
		// through it and removes them all on each rebuild.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		// The crash dialog needs an activity's window (a device refuses one on the Application).
		Thread.setDefaultUncaughtExceptionHandler(new AppUnCaughtExceptionHandler(this));

		ShareSDK.initSDK(this);
		// Runs before super.onCreate, so firstRun is set before any channel loading reads it, and
		// the startup or first-start screen is launched over this one.
		checkFirstStartUp();// 检查第一次运行

		// isPush must be set here, as onCreateMainView reads it.
		openJpush();

		userConfig = UserConfig.instance();

		super.onCreate(savedInstanceState);

	}

	/**
	 * Copies the six push parameters, param_type through param_url, from the launch intent into a
	 * JpushDetailActivity intent unchanged, the type defaulting to 0.
	 */
	private void openJpush() {

		isPush = IntentObjectPool.getBooleanExtra(getIntent(), "isPushMes",
				false);

		LogUtil.debug("isPush =   " + isPush);

		if (isPush) {
			Intent i = new Intent(this, JpushDetailActivity.class);
			int type = IntentObjectPool.getIntExtra(getIntent(), "param_type",
					0);
			String id = IntentObjectPool.getStringExtra(getIntent(), "param_id");
			String pid = IntentObjectPool.getStringExtra(getIntent(),
					"param_app_id");
			String areaId = IntentObjectPool.getStringExtra(getIntent(),
					"param_area_id");
			String title = IntentObjectPool.getStringExtra(getIntent(),
					"param_title");
			String url = IntentObjectPool.getStringExtra(getIntent(), "param_url");
			IntentObjectPool.putIntExtra(i, "param_type", type);
			IntentObjectPool.putStringExtra(i, "param_id", id);
			IntentObjectPool.putStringExtra(i, "param_app_id", pid);
			IntentObjectPool.putStringExtra(i, "param_area_id", areaId);
			IntentObjectPool.putStringExtra(i, "param_title", title);
			IntentObjectPool.putStringExtra(i, "param_url", url);
			startActivity(i);
		}
	}

	/**
	 * Asks AppBSIsFirstStart synchronously whether this is the first run; a first run queues
	 * AppBSDoFirstStart asynchronously and opens FristStartActivity, any other opens
	 * StartupActivity. An exception from the check counts as a first run.
	 */
	private void checkFirstStartUp() {

		boolean isFirstRun = false;
		AppBSIsFirstStart appBSIsFirstStart = new AppBSIsFirstStart(context);
		appBSIsFirstStart.setContext(this);
		try {
			isFirstRun = (Boolean) appBSIsFirstStart.syncExecute();

			if (isFirstRun) {
				AppBSDoFirstStart firstStartTask = new AppBSDoFirstStart(this);
				firstStartTask.asyncExecute();
			}

		} catch (Exception e) {
			e.printStackTrace();
			isFirstRun = true;
		}

		// Read later by getChannelFromServer, which on a first run also loads the user's
		// configuration.
		firstRun = isFirstRun;
		if (!isFirstRun) {

			Intent it = new Intent(this, StartupActivity.class);
			startActivity(it);

		} else {
			Intent it = new Intent(this, FristStartActivity.class);
			startActivity(it);

		}

	}

	@Override
	protected void onCreateMainView() {

		setMainView(R.layout.table_top_activity2);
		// A push launch keeps this screen hidden underneath JpushDetailActivity.
		if (isPush) {
			getWindow().getDecorView().setVisibility(View.GONE);
		}
		AnalysisMethod.sendJsonToServerAndAnalysisAppStartup(this
				.getApplicationContext());
		sendJpushId();

		initComponent();
		chooseServerUrl();
	}

	/**
	 * Registers the device's JPush registration id with the server, only once JPush has returned a
	 * non-empty one.
	 */
	private void sendJpushId() {

		String registionId = JPushInterface.getRegistrationID(this);
		if (!StringUtil.isNullOrEmpty(registionId)) {
			JpushIdBSSend send = new JpushIdBSSend(this, registionId);
			send.asyncExecute();
		}
	}

	/**
	 * Attaches the server-choice dialog to any view, in the INFO or VERBOSE log levels only.
	 * Unlike chooseServerUrl it does not reset curServerSelected to the saved index when opened,
	 * and confirming a new server only clears the cache folder, waits two seconds and exits.
	 */
	void setServer(View view) {

		final int savedLevel = Config.getServerPathIndex(context);

		if (Config.LOG_LEVEL == Log.INFO || Config.LOG_LEVEL == Log.VERBOSE) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog dialog = new AlertDialog.Builder(context)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Confirming without changing the selection only shows
											// a toast naming the current server from serverPaths.
											if (savedLevel == curServerSelected) {
												showToastMessage("当前服务器地址已经是"
														+ serverPaths[savedLevel]);
											} else {
												Config.saveServerPathIndex(
														context,
														curServerSelected);
												showProgressDialog("正在清理缓存，清理结束后将关闭应用，请重启");
												new Thread(new Runnable() {

													@Override
													public void run() {

														File file = new File(
																Config.PATH_SYSTEM_CACHE);
														deleteFilesInFolder(file);
														try {
															Thread.sleep(2 * 1000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
														// The process ends so the next start reads the newly
														// saved server index.
														System.exit(-1);
													}
												}).start();
											}
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// Cancel resets the pending choice to index 0, not to
											// the saved index.
											curServerSelected = 0;
											dialog.dismiss();
										}
									})
							.setSingleChoiceItems(
									serverPaths,
									savedLevel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											curServerSelected = which;
										}
									}).create();
					dialog.show();

				}
			});
		}
	}

	/**
	 * Server index picked in the dialog but not yet confirmed; an index into serverPaths, 0 or 1.
	 */
	int curServerSelected = 0;
	String[] serverPaths = { "正式", "测试" };

	/**
	 * Shows the server switch only in the INFO or VERBOSE log levels and hides it otherwise.
	 * Confirming the other server saves its index, clears the cache folder, removes the current
	 * user's channels and the local channel, added-app, user and scan-record tables, and exits the
	 * process.
	 */
	private void chooseServerUrl() {

		TextView changeServer = (TextView) findViewById(R.id.changeServerTV);
		final int savedLevel = Config.getServerPathIndex(context);

		if (Config.LOG_LEVEL == Log.INFO || Config.LOG_LEVEL == Log.VERBOSE) {
			changeServer.setVisibility(View.VISIBLE);
			changeServer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each dialog starts from the saved server, so confirming without a change is
					// caught by savedLevel == curServerSelected.
					curServerSelected = savedLevel;

					AlertDialog dialog = new AlertDialog.Builder(context)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											if (savedLevel == curServerSelected) {
												showToastMessage("当前服务器地址已经是"
														+ serverPaths[savedLevel]);
											} else {
												Config.saveServerPathIndex(
														context,
														curServerSelected);
												showProgressDialog("正在清理缓存，清理结束后将关闭应用，请重启");
												new Thread(new Runnable() {

													@Override
													public void run() {

														File file = new File(
																Config.PATH_SYSTEM_CACHE);
														deleteFilesInFolder(file);
														try {
															//退出登录
															UserConfig.instance()
																	.delChannelsByUser(
																			context,
																			NMApplicationContext
																					.getInstance()
																					.getCurrentUser());
															ChannelInfoDBDeleteAll delAll = new ChannelInfoDBDeleteAll();
															delAll.syncExecute();

															AppItemBSDeleteAllAdded appItemBSDeleteAllAdded = new AppItemBSDeleteAllAdded();
															appItemBSDeleteAllAdded
																	.syncExecute();

															UserDBDeleteAll userDBDeleteAll = new UserDBDeleteAll();
															userDBDeleteAll
																	.syncExecute();

															ScanRecordDBDeleteAll recordDBDeleteAll = new ScanRecordDBDeleteAll();
															recordDBDeleteAll
																	.syncExecute();
														} catch (Exception e) {

														} finally {
															// Runs even when a deletion throws, so a confirmed
															// switch always exits; an exception only skips the
															// deletions after it.
															System.exit(-1);
														}

													}
												}).start();
											}
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											curServerSelected = 0;
											dialog.dismiss();
										}
									})
							.setSingleChoiceItems(
									serverPaths,
									savedLevel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											curServerSelected = which;
										}
									}).create();
					dialog.show();

				}
			});
		} else {
			changeServer.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks the tree depth first and marks every file and folder for deletion with deleteOnExit,
	 * children before their folder; the callers then end the process with System.exit. A missing
	 * path does nothing, and listFiles returning null for a plain file ends the recursion there.
	 */
	void deleteFilesInFolder(File file) {

		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFilesInFolder(files[i]);
				}
			}
			file.deleteOnExit();
		}
	}

	/**
	 * Counts the entries below a folder: its direct entries plus each subfolder's own count. A
	 * folder with 3 entries, one a subfolder holding 2 files, gives 3 + 2 = 5.
	 */
	public long getlist(File f) {

		long size = 0;
		File[] flist = f.listFiles();
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getlist(flist[i]);
			}
		}
		return size;
	}

	/**
	 * Text views of the strip, index 0 being the home button and channel i at i + 1;
	 * chanelTextBottomLines runs in parallel, and setChannelTextColor walks both with one index.
	 */
	ArrayList<TextView> channelTextViews = new ArrayList<TextView>();
	ArrayList<View> chanelTextBottomLines = new ArrayList<View>();
	private View homeBtnUnderLine;
	private TextView homeBtn;

	private TableTopWidget homeNewsWidget;

	private MyPagerAdapter myPagerAdapter;
	/**
	 * Pager pages, index 0 being homeNewsWidget and channel i at i + 1. MyPagerAdapter holds this
	 * same list object, so setChannelList clears and refills it in place.
	 */
	private List<View> viewList = new ArrayList<View>();

	/**
	 * This map and the ones below are keyed by channel id and emptied together in setChannelList;
	 * only news (type 1) and subscription (type 4) channels get entries in moreTipViews and
	 * newsAdapterList.
	 */
	private HashMap<String, View> moreTipViews = new HashMap<String, View>();

	private HashMap<String, View> refreshViewList = new HashMap<String, View>();

	private HashMap<String, NeteaseNewsAdapter> newsAdapterList = new HashMap<String, NeteaseNewsAdapter>();

	private LinearLayout channelListLayout;

	private ExtendedHorizontalScrollView horizontalScrollView; // 水平滚动view

	private TextView noDataPage;

	private MyViewPager viewPager;
	private ImageView manageChannelBtn;

	LocalActivityManager manager = null;

	/**
	 * Channel whose page is shown, null on the home page; setShownChannel sets it and keeps
	 * shownCategoryIndex in step.
	 */
	private ChannelInfo shownChannel;

	/**
	 * Subscription items from the last refresh plus pages loaded since; showNewsList copies it
	 * into the subscription channel's list.
	 */
	private ArrayList<Object> subscribeNewsCache = new ArrayList<Object>();
	private NeteaseNewsCache newsCache = new NeteaseNewsCache();

	/**
	 * Looks up the strip and pager views and builds the home widget; the channel pages come later
	 * from setChannelList, once channels have been loaded.
	 */
	private void initComponent() {

		hideNavigationBar(false);
		hideToolBar(false);

		homeBtnUnderLine = findViewById(R.id.homeUnderLine);

		homeBtn = (TextView) findViewById(R.id.home);
		homeBtn.setOnClickListener(channelBtnClickListener);

		channelListLayout = (LinearLayout) findViewById(R.id.channelListLayout);
		horizontalScrollView = (ExtendedHorizontalScrollView) findViewById(R.id.horizontalScrollView);

		homeNewsWidget = new TableTopWidget(this, false);

		viewPager = (MyViewPager) findViewById(R.id.viewpager);

		// The home widget's gallery and layout are registered with the pager here and again when
		// the home page is shown; onPageChanged clears them when a channel page is shown.
		viewPager.addIgnoredView(homeNewsWidget.getSingleGallery());
		viewPager.addIgnoredView(homeNewsWidget.getMainLayout());

		manageChannelBtn = (ImageView) findViewById(R.id.manageChannelBtn);
		// Stays hidden until processNotifications receives CHANNEL_UPDATED.
		manageChannelBtn.setVisibility(View.GONE);
		manageChannelBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Opens the channel screen on the press itself, passing the current channelList as
				// params_add_channels; returning true takes every event of the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(context,
							AllChannelActivity.class);
					IntentObjectPool.putObjectExtra(intent,
							"params_add_channels",
							channelList);
					startActivity(intent);
				}
				return true;
			}

		});
	}

	/**
	 * Runs on the start_up_finish notification; all three loads are asynchronous, so their
	 * callbacks may arrive in any order.
	 */
	private void initData() {

		mFromAppId = IntentObjectPool.getStringExtra(getIntent(), PARAM_APP_ID);
		showLoadingNewDataProgresssDialog();
		loadNewsFromCache();
		getChannelFromLocal();
		getChannelFromServer();
	}

	private boolean firstRun;

	/**
	 * The server's channels are merged into the channel table (on a first run it fills it). On a
	 * first run the user's apps and channels follow (getUserConfigFromServer); later starts keep
	 * the channels chosen since. CHANNEL_UPDATED then shows the manage button and reloads the strip
	 * from the table.
	 */
	private void getChannelFromServer() {

		ChannelInfoBSGetDefault getDefault = new ChannelInfoBSGetDefault(context);
		getDefault.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				// A first run loads the user's configuration only after the default channels are
				// stored; getUserConfigFromServer sends CHANNEL_UPDATED on success and on fault
				// alike.
				if (firstRun) {
					getUserConfigFromServer();
				} else {
					Facade.getInstance().sendNotification(Notification.CHANNEL_UPDATED);
				}
			}
		});
		getDefault.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("加载服务器频道出错", e);
			}
		});
		getDefault.asyncExecute();
	}

	/**
	 * The user's apps and channels (UserConfigBSGetAll, as the app catalog loads them): it rewrites
	 * the channel table with the user's channels as defaults, fills the app cache and the home's
	 * tiles (add_del_app).
	 */
	private void getUserConfigFromServer() {

		UserConfigBSGetAll getAll = new UserConfigBSGetAll(context);
		getAll.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				Facade.getInstance().sendNotification(Notification.ADD_DEL_APP);
				Facade.getInstance().sendNotification(Notification.CHANNEL_UPDATED);
			}
		});
		getAll.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("加载用户配置出错", e);
				Facade.getInstance().sendNotification(Notification.CHANNEL_UPDATED);
			}
		});
		getAll.asyncExecute();
	}

	public static final String PARAM_APP_ID = "appId";

	private String mFromAppId;

	/**
	 * newsCache is replaced only when the load returns data; a showNewsList that runs before this
	 * callback reads the empty cache the field started with.
	 */
	void loadNewsFromCache() {

		NeteaseNewsCacheBSLoad cacheBSLoad = new NeteaseNewsCacheBSLoad(context);
		cacheBSLoad.setAppId(mFromAppId);
		cacheBSLoad.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				if (data != null) {
					newsCache = (NeteaseNewsCache) data;
				}
			}
		});
		cacheBSLoad.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.debug("cacheBSload failed " + e.getMessage());
			}
		});
		cacheBSLoad.asyncExecute();
	}

	private void getChannelFromLocal() {

		ChannelInfoBSGetAdd getAddedChannel = new ChannelInfoBSGetAdd(context);
		getAddedChannel.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				// setChannelList is skipped for a null result and when channelListChanged reports
				// no change.
				if (data != null
						&& channelListChanged(channelList, (List) data)) {
					setChannelList((List) data);
				}
			}
		});
		getAddedChannel.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("加载本地分类出错", e);
			}
		});

		getAddedChannel.asyncExecute();
	}

	/**
	 * Compares by reference only: false just when both arguments are the same list object, so a
	 * freshly loaded list holding the same channels still counts as changed and rebuilds the
	 * strip.
	 */
	boolean channelListChanged(List<ChannelInfo> oldList, List<ChannelInfo> newList) {

		LogUtil.debug("channelListChanged : " + oldList + ", " + newList);
		if (oldList == newList) {
			return false;
		} else {
			return true;
		}

	}

	int reqCount = 0;

	/**
	 * Shared by the home button and every channel text view. A channel view's tag is its
	 * ChannelInfo and the home button has none, so the index is 0 for home and position in
	 * channelList plus 1 for a channel, matching both the pager page and the strip highlight.
	 */
	private View.OnClickListener channelBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			TextView currentTV = (TextView) view;
			Object object = currentTV.getTag();
			int curIndex = 0;
			if (object != null) {
				curIndex = channelList.indexOf(object) + 1;
			}
			LogUtil.debug("shown index : " + shownCategoryIndex + ", "
					+ curIndex);
			// onPageChanged runs directly here, before the pager moves; when the pager then
			// settles, its listener finds newIndex equal to the updated shownCategoryIndex and
			// does not load the page twice.
			if (curIndex != shownCategoryIndex) {
				setChannelTextColor(curIndex);
				scroll(curIndex - 1);
				onPageChanged(curIndex);
				viewPager.setCurrentItem(curIndex, true);
			} else if (curIndex > 0) {
				// 再次点击当前频道时回到列表顶部
				ChannelInfo info = (ChannelInfo) object;
				// Tapping the channel already shown brings its list back to the first row and ends
				// any running pull refresh.
				View refreshView = refreshViewList.get(info.getChannelId());
				if (refreshView != null) {
					refreshView.scrollTo(0, 0);
					((PullToRefreshListView) refreshView).getRefreshableView()
							.setSelection(0);
					((PullToRefreshListView) refreshView).onRefreshComplete();
				}
			}
		}
	};

	/**
	 * reqCount counts news refreshes still in flight; refreshNewsList adds one per request and
	 * each of its callbacks takes one back through reqSaveNeteaseNewsCache.
	 */
	void reqNeteaseNewList() {

		reqCount++;
	}

	void reqSaveNeteaseNewsCache() {

		reqCount--;

		LogUtil.debug("reqSaveNeteaseNewsCache: " + reqCount);
		// The cache is written only when no refresh is left outstanding; with two running the
		// count goes 2, 1, 0 and only the second completion saves.
		if (reqCount <= 0) {
			// save
			NeteaseNewsCacheBSSave save = new NeteaseNewsCacheBSSave(context);
			save.setAppId(mFromAppId);
			save.setCache(newsCache);
			save.asyncExecute();
		}

	}

	private List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

	/**
	 * Rebuilds the strip and all pages from the given list. Each channel adds one text view and
	 * exactly one pager page, so channel i is page i + 1 and strip child i. Types 1 and 4 get news
	 * lists, 1 with a gallery header and 4 with a subscribe header; type 3 gets a pull-to-refresh
	 * web view; other types embed the app activity the channel points to, or a text naming the
	 * channel when it cannot be opened.
	 */
	public void setChannelList(List<ChannelInfo> channelList) {

		this.channelList = channelList;
		channelListLayout.removeAllViews();

		channelTextViews.clear();
		chanelTextBottomLines.clear();

		channelTextViews.add(homeBtn);
		chanelTextBottomLines.add(homeBtnUnderLine);

		dataSourceList.clear();
		newsAndAdsList.clear();
		newsAdapterList.clear();
		refreshViewList.clear();
		moreTipViews.clear();
		viewList.clear();
		// The activities embedded for the previous list end before new ones start below.
		manager.removeAllActivities();

		cateAdsHashMap.clear();
		galleryNewsPages.clear();

		int count = channelList.size();
		galleryImageDisplayOptions = ImageLoaderFactory
				.generateDefaultDisplayImageOptionsWithStubImage(R.drawable.net_ease_top_gallery_bg);

		imageLoader = ImageLoaderFactory.getImageLoader();

		viewList.add(homeNewsWidget);

		/**
		 * 表示新加入的MainCategory在ViewPager中的相对于新加入的MainCategory的序号
		 */
		int pagerIndex = -1;
		/**
		 * 表示ViewPager的新的currentIndex
		 */
		int currentPagerIndex = 0;
		for (int i = 0; i < count; i++) {

			ChannelInfo channel = channelList.get(i);

			// 加入头部
			View headView = layoutInflater.inflate(
					R.layout.channel_text_view, null, true);

			TextView tv = (TextView) headView.findViewById(R.id.head_text);
			View bottom = headView.findViewById(R.id.bottom_text);

			tv.setTag(channel);

			tv.setId(activityId++);

			tv.setText(channel.getChannelName());
			tv.setSingleLine();
			tv.setOnClickListener(channelBtnClickListener);
			channelListLayout.addView(headView);

			channelTextViews.add(tv);
			chanelTextBottomLines.add(bottom);

			// 加入VIewPager
			if (shouldAddToViewPagerByType(channel.getChannelType())) {
				pagerIndex++;
				if (shownChannel != null && channel.isEqual(shownChannel)) {
					currentPagerIndex = pagerIndex + 1;// 索引里面0是固定的首页
				}
			}

			if (channel.getChannelType() == 1
					|| channel.getChannelType() == 4) {

				ArrayList<NeteaseNews> newsList = new ArrayList<NeteaseNews>();
				ArrayList<Object> objectList = new ArrayList<Object>();
				dataSourceList.put(channel.getChannelId(), newsList);
				newsAndAdsList.put(channel.getChannelId(), objectList);
				cateAdsHashMap.put(channel.getChannelId(), new CateAds(
						imageLoader, this));
				final View mainView = layoutInflater.inflate(
						R.layout.netease_news_list, null);
				PullToRefreshListView pullToRefreshView = (PullToRefreshListView) mainView
						.findViewById(R.id.pullToRefresh);
				if (channel.getChannelType() == 4) {
					// Remembered so onResume can find the subscription channel's page after an
					// account change.
					subscribeId = channel.getChannelId();
					View subMain = layoutInflater.inflate(
							R.layout.subscribe_news_list_head, null);
					ImageView subscribe = (ImageView) subMain
							.findViewById(R.id.image);
					subscribe.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent i = new Intent(TableTopActivity3.this,
									SubscribeActivity.class);
							startActivity(i);
						}
					});
					pullToRefreshView.getRefreshableView().addHeaderView(
							subMain);
				}
				pullToRefreshView.getRefreshableView().setCacheColorHint(0);
				pullToRefreshView.getRefreshableView().setChoiceMode(
						ListView.CHOICE_MODE_SINGLE);
				final TextView moreTipView = new TextView(context);
				moreTipView.setText("更多");
				moreTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				moreTipView.setHeight(SizeUtil.dip2px(context, 30));
				moreTipView.setFocusableInTouchMode(false);
				moreTipView.setBackgroundResource(R.color.content_bg);
				moreTipView
						.setTextColor(getResources().getColor(R.color.dark_gray));
				moreTipView.setGravity(Gravity.CENTER);
				pullToRefreshView.getRefreshableView().setFooterDividersEnabled(
						false);
				pullToRefreshView.getRefreshableView().addFooterView(
						moreTipView);

				// The adapter gets objectList, the merged news-and-ads list that
				// notifyAdOrNewsChanged rebuilds in place, so it sees each rebuild without being
				// replaced.
				final NeteaseNewsAdapter newsAdapter = new NeteaseNewsAdapter(
						objectList, this, onlyCacheImageLoader);

				if (channel.getChannelType() == 1) {
					final View headview = LayoutInflater.from(context).inflate(
							R.layout.netease_table_top_list_head, null);
					GalleryNewsPage galleryPage = new GalleryNewsPage(headview);
					pullToRefreshView.getRefreshableView().addHeaderView(
							headview);
					galleryPage.indexInViewPager = pagerIndex;
					galleryPage.indexInNewsPage = galleryNewsPages.size();
					galleryPage.channelId = channel.getChannelId();
					galleryPage.info = channel;
					galleryNewsPages.add(galleryPage);

					// The gallery is filled from its cache first, and that load then starts the
					// server load.
					getGalleryCacheData(galleryPage);

				} else {
					// Subscription channels get a page without views so findPageByCatId, and
					// through it refreshList, loadMore and showNewsList, work for them too; a null
					// root leaves the gallery fields null.
					GalleryNewsPage galleryPage = new GalleryNewsPage(null);
					galleryPage.info = channel;
					galleryPage.channelId = channel.getChannelId();
					galleryNewsPages.add(galleryPage);
				}
				pullToRefreshView.getRefreshableView().setDivider(null);
				pullToRefreshView.getRefreshableView().setSelection(0);
				pullToRefreshView.setAdapter(newsAdapter);
				pullToRefreshView.getRefreshableView().setDivider(null);

				newsAdapterList.put(channel.getChannelId(), newsAdapter);
				refreshViewList
						.put(channel.getChannelId(), pullToRefreshView);
				moreTipViews.put(channel.getChannelId(), moreTipView);
				initNewsPullRefreshView(channel.getChannelId(), pullToRefreshView);

				viewList.add(mainView);
				// Loads the cached ads for the channel's category; ids of 0 or less are skipped.
				loadAdsFromCacheByCatId(Tool.getInt(channel.getCategoryId()));

				LogUtil.debug("channel.getChannelId()===" + channel.getChannelId());
				// Fills the list from newsCache at once, so cached news shows before any refresh.
				showNewsList(channel.getChannelId());
			} else {
				if (channel.getChannelType() == 3) {
					dataSourceList.put(channel.getChannelId(),
							new ArrayList<NeteaseNews>(1));
					newsAndAdsList.put(channel.getChannelId(),
							new ArrayList<Object>());
					final PullToRefreshWebView refreshWebView = new PullToRefreshWebView(
							context);
					// Web pages offer only pull-down, which reloads the page; onPageFinished ends
					// the refresh indicator.
					refreshWebView.setMode(Mode.PULL_FROM_START);

					final CordovaWebView webView = refreshWebView
							.getRefreshableView();
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);// java脚本机制允许
					webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
					webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
					webView.setWebViewClient(new CordovaWebViewClient(this,
							webView) {

						@Override
						public void onPageFinished(WebView view, String url) {

							super.onPageFinished(view, url);
							LogUtil.debug("onPageFinished=========" + url);
							refreshWebView.onRefreshComplete();
						}

					});

					refreshWebView
							.setOnRefreshListener(new OnRefreshListener2<CordovaWebView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<CordovaWebView> refreshView) {

									LogUtil.debug("onPullDownToRefresh=========");
									webView.reload();
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<CordovaWebView> refreshView) {

								}
							});

					refreshViewList.put(channel.getChannelId(), refreshWebView);
					viewList.add(refreshWebView);
				} else {
					// The AppItem comes from the channel and is restored once if missing; a failed
					// restore leaves it null and the not-found text is shown.
					AppItem item = channel.getApp(); // 从缓存中取
					if (item == null) {
						try {
							channel.restoreAppItem();
							item = channel.getApp();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					if (item != null) {
						Intent intent = AppItemUtil.getAppItemOpenIntent(
								context, item, false);
						if (intent != null && intent.getComponent() != null) {
							IntentObjectPool.putBooleanExtra(intent,
									"hide_navigation", true);
							// The embedded activity gets hide_navigation and a fresh id from
							// activityId, and its window's decor view becomes the page.
							viewList.add(manager.startActivity(""
									+ (activityId++), intent).getDecorView());
						} else {
							TextView view = new TextView(context);
							view.setText("频道无法打开：" + item.getAppId() + ", ");
							view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
							viewList.add(view);
						}

					} else {
						TextView view = new TextView(context);
						view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
						view.setText("频道不存在: " + channel.getAppId());
						viewList.add(view);
					}

				}

			}
		}

		myPagerAdapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(myPagerAdapter);
		// Keeps four pages on each side of the current one built, so nearby lists and embedded
		// activities are not rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Uses the shownCategoryIndex already in place; the manage_channel handler calls
		// setShownChannel with the new list before this method, so the highlight lands on the
		// selected channel.
		setChannelTextColor(shownCategoryIndex);
		scroll(shownCategoryIndex - 1);

		if (currentPagerIndex < myPagerAdapter.getCount()) {
			viewPager.setCurrentItem(currentPagerIndex, true);
		}

	}

	/**
	 * <code>true</code>表示可以被添加到ViewPager中
	 * 
	 * @param type
	 * @return
	 */
	private boolean shouldAddToViewPagerByType(int type) {

		return true;
	}

	/**
	 * 根据类型返回<code>true</code>表示<code>ViewPager</code>切换时候应该更换背景
	 * 
	 * @param type
	 * @return
	 */
	private boolean canChangeBackground(int type) {

		return type == 1
				|| type == 4;
	}

	/**
	 * Autoplay applies to news channels with a gallery, type 1; onPageChanged tests the same type
	 * directly.
	 */
	private boolean shouldStartTimer(int type) {

		return type == 1;
	}

	/**
	 * Changes the footer only when its visibility differs, setting the height to 0 with GONE and
	 * back to 30 dp with VISIBLE. channelId must belong to a news or subscription channel, the
	 * only ones with a tip view.
	 */
	void setLoadMoreTipState(String channelId, boolean isShow) {

		if (!isShow) {
			if (moreTipViews.get(channelId).getVisibility() != View.GONE) {
				moreTipViews.get(channelId).setVisibility(View.GONE);
				((TextView) moreTipViews.get(channelId)).setHeight(0);
			}
		} else {
			if (moreTipViews.get(channelId).getVisibility() != View.VISIBLE) {
				moreTipViews.get(channelId).setVisibility(View.VISIBLE);
				((TextView) moreTipViews.get(channelId)).setHeight(SizeUtil
						.dip2px(context, 30));
			}
		}
	}

	/**
	 * Wires a news list's gestures: any pull that leaves the RESET state hides the "more" footer,
	 * pull-down reloads the first page and pull-up loads the next one.
	 */
	private void initNewsPullRefreshView(
			final String channelId, final PullToRefreshListView pullToRefreshListView) {

		pullToRefreshListView
				.setOnPullEventListener(new OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							State state, Mode direction) {

						if (state != PullToRefreshBase.State.RESET) {
							setLoadMoreTipState(channelId, false);
						}
					}
				});
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				refreshList(channelId);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				loadMore(channelId);
			}
		});

		final GalleryNewsPage galleryNewsPage = findPageByCatId(channelId);

		if (galleryNewsPage != null) {
			pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// mhandler reads this and advances the gallery only while the first visible
					// row is below 2, that is while the list shows its top.
					galleryNewsPage.firtVisiableItem = firstVisibleItem;
				}
			});
		}

	}

	private String subscribeId;

	/**
	 * Loads the first page of subscribed items and replaces subscribeNewsCache with it. The
	 * account-changed flag is cleared before the request, so an account change while it runs marks
	 * the page for reload again.
	 */
	void refreshSubscribeNews(final String channelId) {

		SubscribeNewsBSGetter getter = new SubscribeNewsBSGetter(context, "");

		shoudlRefreshSubscribePage = false;
		getter.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				hideProgressDialog();
				isLoadingList.put(channelId, false);
				showToastMessage(getString(R.string.loading_fault));
				((PullToRefreshListView) refreshViewList.get(channelId)).onRefreshComplete();
			}
		});

		getter.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				hideProgressDialog();

				ArrayList result = (ArrayList) data;
				PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) refreshViewList
						.get(channelId);
				pullToRefreshListView.onRefreshComplete();
				isLoadingList.put(channelId, false);
				if (result != null) {

					subscribeNewsCache.clear();
					subscribeNewsCache.addAll(result);
					// A page holds 20 items; a shorter result means nothing more to load, so
					// pull-up and the footer are turned off, while a full page turns both on.
					if (result.size() < 20) {// 小于一页的数据
						setLoadMoreTipState(channelId, false);
						pullToRefreshListView.setMode(Mode.PULL_FROM_START);

					} else {
						// 显示“更多”
						setLoadMoreTipState(channelId, true);
						pullToRefreshListView.setMode(Mode.BOTH);
					}

					showNewsList(channelId);
				}
			}
		});

		getter.asyncExecute();
	}

	/**
	 * Scrolls the strip just enough to bring child index fully into view. A child with right edge
	 * 500, scrollX 100 and width 360 gives rightEdge 40 and moves the strip 40 right; a left edge
	 * of 80 with scrollX 100 gives -20 and moves it 20 left. Index 0 or less scrolls to the start.
	 */
	private void scroll(int index) {

		View current = channelListLayout.getChildAt(index);

		// scroll
		if (index <= 0) {
			horizontalScrollView.smoothScrollTo(0, 0);
		} else {
			float rightEdge = current.getRight() - horizontalScrollView.getScrollX()
					- horizontalScrollView.getMeasuredWidth();
			float leftEdge = current.getLeft() - horizontalScrollView.getScrollX();

			if (rightEdge > 0) {
				horizontalScrollView.scrollBy((int) rightEdge, 0);
			}
			if (leftEdge < 0) {
				horizontalScrollView.scrollBy((int) leftEdge, 0);
			}
		}
	}

	private Timer timer;

	/**
	 * Restarts gallery autoplay for a channel when the activity is in front, stopping any running
	 * timer first; a new timer starts only for more than one image. Each tick posts message 0 with
	 * the page only if none is queued, and while isActive holds mhandler keeps one delayed message
	 * queued after it runs, so later ticks usually find one pending and send nothing.
	 */
	public void startTimer(String channelId) {

		final GalleryNewsPage page = findPageByCatId(channelId);
		if (page != null && isActivityFront) {
			stopTimer();
			if (page.totalSize > 1) {
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {

						Message message = new Message();
						message.obj = page;
						message.what = 0;
						if (!mhandler.hasMessages(0)) {
							mhandler.sendMessage(message);
						}
					}
				}, duration, duration);
			}
		}
	}

	/**
	 * The city chosen in the weather screen (WeatherWidget) is saved as the current one, and the
	 * widget shows it (cityChooseAction).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WeatherWidget.REQUEST_CODE_WEATHER && resultCode == RESULT_OK) {
			String cityName = IntentObjectPool.getStringExtra(data, "cityName");
			// Without weather data the screen returns no city; the saved one stays.
			if (!StringUtil.isNullOrEmpty(cityName)) {
				CityBSSetCurrentCityName setCity = new CityBSSetCurrentCityName(context);
				setCity.setCityName(cityName);
				try {
					setCity.syncExecute();
				} catch (Exception e) {
					LogUtil.error("Set current city name fault", e);
				}
				Facade.getInstance().sendNotification(Notification.CITY_CHOOSE_ACTION);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		JPushInterface.onResume(this);
		MessageGetter.instance().start(this);

		scroll(shownCategoryIndex - 1);

		if (homeNewsWidget != null) {
			homeNewsWidget.onResume();
		}

		// The refresh below runs only when the application reports a refresh is due; lastExitTime
		// also feeds the closing analytics.
		boolean isHomeExit = ((PGApplication) getApplication()).shouldRefreshNews();
		long lastExitTime = ((PGApplication) getApplication()).getLastExitTime();
		if (isHomeExit) {
			// 关闭分类，在30分钟内，不刷新头条
			if (System.currentTimeMillis() - lastExitTime > 1800000L) {
				showLoadingNewDataTipMessage();
				// 要想办法把hasUpdate刷新数据放到刷新回调中，防止刷新失败，所有的hasUpdate都为真，以后将不会再刷新
				hasUpdatedCategory.clear();
				if (shownChannel == null) {
					hasUpdatedCategory.put("-1", true);
					if (homeNewsWidget != null) {
						homeNewsWidget.refreshNewsList();
					}
				} else {
					hasUpdatedCategory.put(shownChannel.getChannelId(), true);
					isLoadingList.put(shownChannel.getChannelId(), true);
					refreshList(shownChannel.getChannelId());
				}

			}

			if (shownChannel != null && channelList.size() > 0) {
				AnalysisMethod.closeChannel(context, shownChannel.getChannelId(),
						(int) (System.currentTimeMillis() - lastExitTime));
				AnalysisMethod.channelUse(context, shownChannel.getChannelId());
			}
		} else { // 后台再次切换到前台
			// After an account change only the subscription page is reloaded: at once when it is
			// shown, otherwise by removing its mark so onPageChanged reloads it on the next visit.
			if (shoudlRefreshSubscribePage && subscribeId != null) {
				GalleryNewsPage page = findPageByCatId(subscribeId);
				if (page != null && page.info != null) {
					if (page.info.isEqual(shownChannel)) { // 当前页面
						showLoadingNewDataTipMessage();
						refreshList(shownChannel.getChannelId());
					} else {
						hasUpdatedCategory.remove(subscribeId);
					}
				}
			}

		}

		// startTimer requires this flag to be set.
		isActivityFront = true;
	}

	private boolean isActivityFront;

	@Override
	protected void onStart() {

		super.onStart();
		isActive = true;
	}

	@Override
	protected void onStop() {

		super.onStop();
		// With isActive false mhandler stops requeueing, and stopTimer drops any queued message,
		// so the gallery stays still while stopped.
		isActive = false;
		stopTimer();
		MessageGetter.instance().stop(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		JPushInterface.onPause(this);
		if (homeNewsWidget != null) {
			homeNewsWidget.onPause();
		}
		MessageGetter.instance().stop(this);

		// The user configuration is stored each time the screen leaves the front.
		UserConfig.instance().save();
	}

	@Override
	protected void onDestroy() {
		// The desktop is the app's root screen: its end closes the app, so the receiver cleans
		// the paper cache.
		sendBroadcast(new Intent(this, ApplicationCloseBroadcastReceiver.class));
		// Shuts down the single worker handed to Cordova pages through getThreadPool; tasks
		// already queued still run.
		poolExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Highlights index 0 for home or i + 1 for channel i with red text and its underline, and
	 * greys the rest. The parameter shadows the field of the same name.
	 */
	void setChannelTextColor(int shownCategoryIndex) {

		int blackColor = getResources().getColor(R.color.dark_gray);
		for (int i = 0; i < channelTextViews.size(); i++) {
			if (i == shownCategoryIndex) {
				chanelTextBottomLines.get(i).setVisibility(View.VISIBLE);
				channelTextViews.get(i).setTextColor(
						getResources().getColor(R.color.red));
			} else {
				chanelTextBottomLines.get(i).setVisibility(View.INVISIBLE);
				channelTextViews.get(i).setTextColor(blackColor);
			}
		}

	}

	/**
	 * 加载更多
	 * 
	 * @param channelId
	 */
	private void loadMore(final String channelId) {

		final GalleryNewsPage page = findPageByCatId(channelId);
		String categoryId = page.info.getCategoryId();
		if (page != null) {

			BizService service;
			// Pull-up asks the server only when something is already listed: the subscription
			// cache for type 4, the channel's news list otherwise.
			boolean size = true;
			if (page.info.getChannelType() == 4) {
				size = subscribeNewsCache.size() > 0;
			} else {
				ArrayList<NeteaseNews> list = dataSourceList.get(channelId);
				if (list.size() <= 0) {
					size = false;
				}
			}

			if (size) {

				OnFaultHandler onFaultHandler = new OnFaultHandler() {

					@Override
					public void onFault(Service service, Exception e) {

						showToastMessage(getString(R.string.loading_fault));
						View refreshView = refreshViewList.get(channelId);
						if (refreshView != null) {
							((PullToRefreshListView) refreshView)
									.onRefreshComplete();
						}

					}
				};
				if (page.info.getChannelType() != 4) {
					NeteaseNewsBSGetById getter = new NeteaseNewsBSGetById(
							context, categoryId, mFromAppId);
					// News continues from the last item shown: the loop checks the last element
					// first, and a non-null element of this NeteaseNews list passes instanceof, so
					// endItem becomes its content id.
					String endItem = "0";
					String startItem = "0";
					ArrayList<NeteaseNews> list = dataSourceList.get(channelId);
					for (int j = list.size() - 1; j >= 0; j++) {
						if (list.get(j) instanceof NeteaseNews) {
							endItem = list.get(j).getContentId();
							break;
						}
					}
					getter.setStartItem(startItem);
					getter.setEndItem(endItem);
					service = getter;
					getter.setOnFaultHandler(onFaultHandler);
				} else {
					SubscribeNewsBSGetter getter = new SubscribeNewsBSGetter(
							context, "");
					// Subscription pages continue from the order id of the last merged entry, news
					// or weibo; any other entry, or an empty list, leaves "0".
					ArrayList<Object> list = newsAndAdsList.get(channelId);
					String lastItemId = "0";
					if (list != null && list.size() > 0) {
						Object obj = list.get(list.size() - 1);
						if (obj instanceof NeteaseNews) {
							lastItemId = ((NeteaseNews) obj).getOrderId();
						} else if (obj instanceof WeiboInfor) {
							lastItemId = ((WeiboInfor) obj).getOrderId();
						}
					}
					getter.setStartItem("0");
					getter.setEndItem(lastItemId);
					getter.setOnFaultHandler(onFaultHandler);
					service = getter;

				}
				final boolean isSubscribe = page.info.getChannelType() == 4;
				service.setOnSuccessHandler(new OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object data) {

						List dataList = null;

						if (isSubscribe) {
							if (data != null) {
								dataList = (ArrayList) data;
							}
						} else {
							ServiceResult result = (ServiceResult) data;
							if (result != null) {

								// Stamps each new item with the channel id read as an int as its
								// category.
								for (int i = 0; i < result.getNeteaseNewsList()
										.size(); i++) {
									result.getNeteaseNewsList().get(i)
											.getCategory()
											.setCategoryId(Tool.getInt(channelId));
								}
								dataList = result.getNeteaseNewsList();
							}
						}
						((PullToRefreshListView) refreshViewList
								.get(channelId)).onRefreshComplete();

						if (dataList != null) {
							int size = dataList.size();
							// An empty page only shows the end-of-data toast; the size check below
							// then turns pull-up off.
							if (size == 0) {
								showToastMessage(getString(R.string.goto_last_data));
							} else {

								if (!isSubscribe) {
									ArrayList<NeteaseNews> list = dataSourceList
											.get(channelId);
									list.addAll(dataList);
									// Appends to the plain news list and rebuilds the merged
									// news-and-ads list; the channel's CateAds is told how many
									// items arrived.
									notifyAdOrNewsChanged(channelId, -1, false);
									CateAds catAd = cateAdsHashMap
											.get(channelId);
									if (catAd != null) {
										catAd.notifyAdImageLoad(dataList.size());
									}
								} else {
									// Subscription pages go straight into both the cache and the
									// shown list, with no ads merged in.
									subscribeNewsCache.addAll(dataList);
									newsAndAdsList.get(channelId).addAll(
											dataList);
									newsAdapterList.get(channelId)
											.notifyDataSetChanged();

								}

							}

							// 如果获取的条数< 计算每页的个数， 则不显示“更多”按钮
							if (size < 20) {
								setLoadMoreTipState(channelId, false);
								((PullToRefreshListView) refreshViewList.get(channelId)).setMode(
										Mode.PULL_FROM_START);
							} else {
								// 显示“更多”
								setLoadMoreTipState(channelId, true);
							}
						}
					}
				});

				service.asyncExecute();
			}

		}
	}

	/**
	 * Subscription channels reload their list, news channels reload gallery and list in parallel;
	 * web and app channels have no GalleryNewsPage and are left alone.
	 */
	private void refreshList(String channelId) {

		GalleryNewsPage page = findPageByCatId(channelId);
		if (page != null) {
			if (page.info.getChannelType() == 4) {
				refreshSubscribeNews(channelId);
			} else {
				loadGalleryImageFromServer(page);
				refreshNewsList(page);
			}
		}
	}

	/**
	 * Requests the first page, start and end "0", for the channel's category and reloads its
	 * cached ads too. On success the category's entries in newsCache are replaced, the list is
	 * rebuilt from the cache, and the cache is saved once no refresh is pending.
	 */
	private void refreshNewsList(final GalleryNewsPage page) {

		final String categoryId = page.info.getCategoryId();
		final String channelId = page.channelId;
		NeteaseNewsBSGetById getter = new NeteaseNewsBSGetById(context,
				categoryId, mFromAppId);
		getter.setEndItem("0");
		getter.setStartItem("0");
		loadAdsFromCacheByCatId(Tool.getInt(categoryId));
		getter.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				hideProgressDialog();

				final ServiceResult result = (ServiceResult) data;

				final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) refreshViewList
						.get(page.channelId);
				pullToRefreshListView.onRefreshComplete();
				isLoadingList.put(channelId, false);
				if (result != null) {

					for (int i = 0; i < result.getNeteaseNewsList().size(); i++) {
						result.getNeteaseNewsList().get(i).getCategory()
								.setCategoryId(Tool.getInt(categoryId));
					}

					if (result.getNeteaseNewsList().size() < 20) {// 小于一页的数据
						setLoadMoreTipState(channelId, false);
						pullToRefreshListView.setMode(Mode.PULL_FROM_START);

					} else {
						// 显示“更多”
						setLoadMoreTipState(channelId, true);
						pullToRefreshListView.setMode(Mode.BOTH);
					}

					// showNewsList reads from newsCache, so the new page must be in the cache
					// before it is called.
					newsCache.removeNewsListByCategoryId(Tool.getInt(categoryId));
					newsCache.addNewsList(result.getNeteaseNewsList());

					showNewsList(channelId);
					reqSaveNeteaseNewsCache();

				}
			}
		});
		getter.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				hideProgressDialog();

				showToastMessage(getString(R.string.loading_fault));
				((PullToRefreshListView) refreshViewList.get(channelId)).onRefreshComplete();
				isLoadingList.put(channelId, false);
				// The fault path decrements the counter too, so a failed refresh still lets the
				// count reach 0 and the save happen.
				reqSaveNeteaseNewsCache();
			}
		});
		getter.asyncExecute();
		// The request is counted after it has been started; the success and fault callbacks
		// decrement the counter through reqSaveNeteaseNewsCache.
		reqNeteaseNewList();
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {

		// The plugin is not recorded; the result comes back only through this activity's
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Does nothing; plugins get no result callback registered here.
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {

	}

	@Override
	public Activity getActivity() {

		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {

		return null;
	}

	/**
	 * One core and one maximum thread with an unbounded queue, so Cordova tasks run one at a time
	 * in submission order.
	 */
	ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 1, 6,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	@Override
	public ExecutorService getThreadPool() {

		return poolExecutor;
	}

	/**
	 * Called by CateAds when an ad image has loaded; the rebuild passes through the 3-second
	 * throttle in notifyAdOrNewsChanged.
	 */
	@Override
	public void onAdLoaded(String channelId, int position) {

		notifyAdOrNewsChanged(channelId, position, true);
	}

	/**
	 * Applies a page switch: newIndex 0 is home, any other is channel newIndex - 1. It logs
	 * leaving and entering, moves the pager's ignored views to the new page's gallery, refreshes a
	 * channel on its first visit since hasUpdatedCategory was last cleared, and starts or stops
	 * gallery autoplay.
	 */
	void onPageChanged(int newIndex) {

		if (newIndex != 0) {

			viewPager.clearIgnoredViews();
			homeNewsWidget.onPause();

			int pageIndex = -1;
			ChannelInfo channelInfo = null;
			// Counts only pageable channels; since every type is accepted, this picks
			// channelList.get(newIndex - 1).
			for (int i = 0; i < channelList.size(); i++) {

				ChannelInfo channel = channelList.get(i);
				if (shouldAddToViewPagerByType(channel.getChannelType())) {
					pageIndex++;
				}

				if (pageIndex == newIndex - 1) {
					channelInfo = channel;
					break;
				}
			}

			if (channelInfo != null) {

				if (channelInfo != null && shownChannel != null) {
					AnalysisMethod.closeChannel(context,
							shownChannel.getChannelId());

				}

				setShownChannel(channelInfo, channelList);
				// The rest runs 20 ms later on handler, after setShownChannel has updated
				// shownChannel, which the body reads back.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (shownChannel != null) {
							AnalysisMethod.channelUse(context,
									shownChannel.getChannelId());
							if (canChangeBackground(shownChannel
									.getChannelType())) {
								changeBackgroundOnEmptyData(shownChannel
										.getChannelId());
								String key = shownChannel.getChannelId();
								// hasUpdatedCategory marks channels already refreshed, so swiping
								// back and forth does not reload them; onResume clears it after 30
								// minutes away.
								if (!hasUpdatedCategory.containsKey(key)) {
									hasUpdatedCategory.put(key, true);
									isLoadingList.put(shownChannel.getChannelId(), true);
									refreshList(shownChannel.getChannelId());
								}

								// The loading tip stays up while the channel's request runs;
								// refreshNewsList and refreshSubscribeNews set the flag back to
								// false when it ends.
								if (isLoadingList.containsKey(key)
										&& isLoadingList.get(key)) {
									showLoadingNewDataTipMessage();
								} else {
									hideProgressDialog();
								}
							} else {
								String key = shownChannel.getChannelId();
								if (!hasUpdatedCategory.containsKey(key)) {
									// App channels of type 2 are announced with their app id once
									// per cycle, and web channels of type 3 load their URL on the
									// first visit only, later visits keeping the loaded page.
									if (shownChannel.getApp() != null
											&& shownChannel.getChannelType() == 2) {
										Facade.getInstance()
												.sendNotification(
														"com.bratania.huashangq.notification.SWITCH_TO_APP_CHANNEL",
														shownChannel.getApp()
																.getAppId());
										hasUpdatedCategory.put(key, true);
									} else if (shownChannel.getChannelType() == 3
											&& refreshViewList.containsKey(key)) {
										((PullToRefreshWebView) refreshViewList.get(key))
												.getRefreshableView().loadUrl(
														shownChannel.getUrl());
										hasUpdatedCategory.put(key, true);
									}

								}
							}

							if (shownChannel.getChannelType() == 1) {
								GalleryNewsPage page = findPageByCatId(shownChannel.getChannelId());
								if (page != null) {
									// Type 1 pages register their gallery with the pager and
									// restart autoplay.
									viewPager.addIgnoredView(page.gallery);
									startTimer(page.channelId);
								} else {
									stopTimer();
								}
							} else {
								stopTimer();
							}
						}
					}
				}, 20);
			}

		} else {
			// Home
			if (shownChannel != null) {
				AnalysisMethod.closeChannel(context,
						shownChannel.getChannelId());
			}

			setShownChannel(null, channelList);
			viewPager.addIgnoredView(homeNewsWidget.getSingleGallery());
			viewPager.addIgnoredView(homeNewsWidget.getMainLayout());
			homeNewsWidget.onResume();

			// Home refreshes only on its first visit, keyed "-1" in hasUpdatedCategory.
			if (!hasUpdatedCategory.containsKey("-1")) {
				hasUpdatedCategory.put("-1", true);
				showLoadingNewDataTipMessage();
				homeNewsWidget.refreshNewsList();
			}
		}
	}

	/**
	 * Keeps the ads of adQueueList whose type matches the prefix AdQueueCache derives from
	 * category and position, skipping null entries; a null list gives null rather than an empty
	 * list.
	 */
	ArrayList<AdQueue> findAdQueueFromList(
			ArrayList<AdQueue> adQueueList, int categoryId, int position) {

		ArrayList<AdQueue> adQueues;
		if (adQueueList == null) {
			adQueues = null;
		} else {
			adQueues = new ArrayList<AdQueue>();
			int adTypePrefix = AdQueueCache.getNewsCategoryCacheType(categoryId, position);
			for (int i = 0; i < adQueueList.size(); i++) {
				AdQueue adQueue = adQueueList.get(i);
				if (adQueue != null) {
					if (AdQueueCache.isAdSameNewsCategory(adQueue.getType(),
							adTypePrefix)) {
						adQueues.add(adQueue);
					}
				}
			}
		}
		return adQueues;
	}

	void notifyAdOrNewsChanged(String channelId, boolean isFromAd) {

		notifyAdOrNewsChanged(channelId, -1, isFromAd);
	}

	/**
	 * Rebuilds a channel's merged news-and-ads list and redraws its adapter. An ad-triggered
	 * rebuild within 3000 ms of the last rebuild on any channel is postponed: 1200 ms after the
	 * last one it is queued 1800 ms later, keyed by the channel's index in galleryNewsPages, and
	 * further ad updates are dropped while it waits. News-triggered rebuilds run at once.
	 */
	void notifyAdOrNewsChanged(String channelId, int position, boolean isFromAd) {

		ArrayList<NeteaseNews> newsList = dataSourceList.get(channelId);
		// Only channels with a news list, types 1 and 4, are rebuilt; a position past the list end
		// drops the update, while -1 always passes.
		if (newsList != null && position <= newsList.size()) {
			LogUtil.debug("newsList not null " + channelId);
			long d = System.currentTimeMillis() - lastUpdateNewsTime;
			int pageIndex = findIndexByCatId(channelId);
			if (isFromAd && d < 3000L) {
				if (!adUpdateHandler.hasMessages(pageIndex)) {
					adUpdateHandler.sendEmptyMessageDelayed(pageIndex, 3000L - d);
				}
			} else {
				lastUpdateNewsTime = System.currentTimeMillis();
				ArrayList<Object> objectList = newsAndAdsList.get(channelId);
				NeteaseNewsAdapter adapter = newsAdapterList.get(channelId);
				CateAds cateAds = cateAdsHashMap.get(channelId);
				if (objectList != null && newsList != null && adapter != null) {
					objectList.clear();
					LogUtil.debug("newsList start to find");
					cateAds.print();
					// CateAds rebuilds the emptied merged list from scratch each time, so it
					// always follows the current news list.
					cateAds.syncAdAndNews(objectList, newsList);
					if (adapter != null) {
						LogUtil.debug("after sync ad and news : "
								+ objectList.size());
						adapter.notifyDataSetChanged();
					}
				}
			}

		}

	}

	/**
	 * Clears both the queued autoplay message and the Timer, so neither can advance the gallery
	 * afterwards.
	 */
	public void stopTimer() {

		mhandler.removeMessages(0);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	long lastUpdateNewsTime = 0;
	/**
	 * Runs postponed ad rebuilds; msg.what indexes galleryNewsPages, and values outside it, such
	 * as -1 for a channel without a page, are ignored.
	 */
	Handler adUpdateHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what >= 0 && msg.what < galleryNewsPages.size()) {
				notifyAdOrNewsChanged(galleryNewsPages.get(msg.what).channelId, false);
			}
		}
	};

	private HashMap<String, CateAds> cateAdsHashMap = new HashMap<String, CateAds>(6);
	private HashMap<String, ArrayList<NeteaseNews>> dataSourceList = new HashMap<String, ArrayList<NeteaseNews>>();
	private HashMap<String, ArrayList<Object>> newsAndAdsList = new HashMap<String, ArrayList<Object>>();

	/**
	 * Channel ids already refreshed in this cycle, "-1" for home; only presence matters, the
	 * values are always true.
	 */
	private HashMap<String, Boolean> hasUpdatedCategory = new HashMap<String, Boolean>();

	/**
	 * Channel ids whose refresh request is running.
	 */
	private HashMap<String, Boolean> isLoadingList = new HashMap<String, Boolean>();

	/**
	 * State of one news or subscription page: its gallery views and data and the list's scroll
	 * position. Only type 1 pages are built with a header view; type 4 pages leave every view
	 * field null.
	 */
	private class GalleryNewsPage {

		String channelId;
		/**
		 * Number of gallery items and the modulo base for positions; kept equal to
		 * galleryData.size() after each load.
		 */
		int totalSize;
		/**
		 * Gallery position last shown, unwrapped, such as totalSize * 10 right after a load.
		 */
		int curItem;; // currentPos
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		int indexInViewPager;
		int indexInNewsPage;
		int firtVisiableItem = 0;
		ArrayList galleryData = new ArrayList(); // 限制图片的信息
		SingleGallery gallery;

		TextView descTitle;

		PageControlView pageView;

		RelativeLayout root;

		GalleryAdapter adapter;

		ChannelInfo info;

		public GalleryNewsPage(View root) {

			if (root != null) {
				gallery = (SingleGallery) root.findViewById(R.id.singleGallery);
				descTitle = (TextView) root.findViewById(R.id.descText);
				pageView = (PageControlView) root.findViewById(R.id.pageView);

				pageView.setCircleMode();
				this.root = (RelativeLayout) root.findViewById(R.id.galleryTitle);

				RelativeLayout.LayoutParams relatHeadview = (RelativeLayout.LayoutParams) gallery
						.getLayoutParams();
				// The gallery's height is a fixed fraction of the screen width; 720 px wide gives
				// 319 px.
				relatHeadview.height = (int) (screenWidth * 0.44375F);
				gallery.setLayoutParams(relatHeadview);

				adapter = new GalleryAdapter(this);
				gallery.setAdapter(adapter);
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Each newly selected position updates the caption and the dots through
						// show.
						show(position, GalleryNewsPage.this);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The tapped position maps back to its item with the adapter's modulo and
						// is handled as a normal news click, with the whole gallery as its list.
						NeteaseNewsAdapter.handleClickAsDefault(context,
								galleryData, galleryData.get(position
										% totalSize));
					}
				});
				gallery.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Autoplay pauses while a finger is down and resumes when the touch ends;
						// returning false leaves the gallery its normal handling of the gesture.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							stopTimer();
						}
						if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							startTimer(channelId);
						}
						return false;
					}
				});
			}
		}

		/**
		 * Hides the gallery and its caption bar and resets the counters; it needs a page built
		 * with a header view, as it uses gallery and root.
		 */
		void setNullData() {
			LogUtil.debug("setNullData: gallery");
			gallery.setVisibility(View.GONE);
			root.setVisibility(View.GONE);
			galleryData.clear();
			totalSize = 0;
			curItem = 0;
			firtVisiableItem = 0;
		}

	}

	private ArrayList<GalleryNewsPage> galleryNewsPages = new ArrayList<GalleryNewsPage>();

	private int shownCategoryIndex = 0;

	/**
	 * On message 0, while the activity is active, moves the gallery one image right and queues the
	 * same page again 5000 ms later, replacing any message already queued.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message g_msg) {

			if (g_msg.what == 0) {
				if (isActive) {
					GalleryNewsPage galleryNewsPage = (GalleryNewsPage) g_msg.obj;

					if (galleryNewsPage != null) {
						// Advances only with more than one image and while the list shows its top
						// rows, so a gallery scrolled out of sight stays put.
						if (galleryNewsPage.totalSize > 1
								&& galleryNewsPage.firtVisiableItem < 2) {
							galleryNewsPage.curItem++;
							// The gallery is stepped by a synthetic scroll followed by a
							// right-direction key press.
							galleryNewsPage.gallery.onScroll(null, null, 1f, 0f);
							galleryNewsPage.gallery.onKeyDown(
									KeyEvent.KEYCODE_DPAD_RIGHT, null);
						}
						Message msg = mhandler.obtainMessage(0);
						msg.obj = g_msg.obj;
						mhandler.removeMessages(0);
						mhandler.sendMessageDelayed(msg, 5000);
					}
				}
			}

		}

	};

	boolean isActive = true;
	/**
	 * Timer period in milliseconds, before the first tick and between ticks.
	 */
	private long duration = 5000;

	/**
	 * Sets the caption and dot for a gallery position: the news title for news items, a fixed ad
	 * label for anything else. An empty gallery only records the position.
	 */
	private void show(int position, GalleryNewsPage galleryNewsPage) {

		galleryNewsPage.curItem = position;
		if (!galleryNewsPage.galleryData.isEmpty()) {
			Object object = galleryNewsPage.galleryData.get(position
					% galleryNewsPage.totalSize);
			if (object instanceof NeteaseNews) {
				NeteaseNews news = (NeteaseNews) object;

				galleryNewsPage.descTitle.setText(news.getTitle());
			} else {
				galleryNewsPage.descTitle.setText("广告");
			}

			galleryNewsPage.pageView.selectPageAt(position
					% galleryNewsPage.totalSize); // 小红点
		}

	}

	/**
	 * Shows the loading background while a list channel has nothing to list; otherwise the normal
	 * background, with the "more" footer only for 20 or more entries, one full page.
	 */
	void changeBackgroundOnEmptyData(String channelId) {

		if (newsAndAdsList.get(channelId).size() <= 0) {
			View view = findViewByCatId(channelId);
			if (view != null) {
				view.setBackgroundResource(R.drawable.page_loading);
			}
			if (moreTipViews.get(channelId) != null) {
				moreTipViews.get(channelId).setVisibility(View.GONE);
			}
		} else {
			View view = findViewByCatId(channelId);
			if (view != null) {
				view.setBackgroundResource(R.color.content_bg);
			}

			if (newsAndAdsList.get(channelId).size() < 20) {
				if (moreTipViews.get(channelId) != null) {
					moreTipViews.get(channelId).setVisibility(View.GONE);

					if (view != null && view instanceof PullToRefreshListView) {
						((PullToRefreshListView) view).setMode(Mode.PULL_FROM_START);
					}
				}
			} else if (moreTipViews.get(channelId) != null) {
				moreTipViews.get(channelId).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Fills a list channel from memory and redraws it: subscription channels from
	 * subscribeNewsCache, news channels from newsCache's entries for their category merged with
	 * ads. Only channels with a GalleryNewsPage are handled.
	 */
	private void showNewsList(String channelId) {

		GalleryNewsPage page = findPageByCatId(channelId);
		if (page != null) {
			int channelType = page.info.getChannelType();
			if (channelType == 4) {

				newsAndAdsList.get(channelId).clear();
				if (subscribeNewsCache != null) {
					newsAndAdsList.get(channelId).addAll(subscribeNewsCache);
				}

				newsAdapterList.get(channelId).notifyDataSetChanged();
			} else {
				ArrayList<NeteaseNews> needAddList = newsCache
						.getNewsListByCategoryId(Tool.getInt(page.info.getCategoryId()));
				dataSourceList.get(channelId).clear();
				dataSourceList.get(channelId).addAll(needAddList);
				notifyAdOrNewsChanged(channelId, false);
			}

			int temp = -1;
			int indexInCategory = 0;

			// Finds the position in channelList of the list channel counted shownCategoryIndex-th,
			// counting types 1 and 4 from 0. With types [1, 3, 1] and shownCategoryIndex 1, temp
			// stays 0 at i = 1 and reaches 1 at i = 2, giving 2; with shownCategoryIndex 0 the
			// result is 0.
			for (int i = 0; i < channelList.size(); i++) {

				ChannelInfo channel = channelList.get(i);

				if (channel.getChannelType() == 1
						|| channel.getChannelType() == 4) {
					temp++;
				}
				if (temp == shownCategoryIndex) {
					indexInCategory = i;
					break;
				}

			}

			// The progress dialog is hidden only when that position equals shownCategoryIndex, as
			// in the second case above.
			if (indexInCategory == shownCategoryIndex) {
				hideProgressDialog();
			}

			changeBackgroundOnEmptyData(channelId);
		}
	}

	/**
	 * Loads the cached ad queues of one category, skipping ids of 0 or less; success goes through
	 * onUpdateAdFromServerSuccess, which reinitialises the ads of every channel, not only this
	 * category's.
	 */
	void loadAdsFromCacheByCatId(int categoryId) {

		if (categoryId > 0) {
			AdQueueCacheBSLoad bsLoad = new AdQueueCacheBSLoad(context);
			bsLoad.setCategoryId(categoryId);
			bsLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object data) {

					LogUtil.debug("loadAdsFromCacheByCatId : onSuccess");
					ArrayList<AdQueue> adQueueArrayList = (ArrayList<AdQueue>) data;
					onUpdateAdFromServerSuccess(adQueueArrayList);

				}
			});

			bsLoad.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception e) {

					showExceptionMessage(e);
					LogUtil.debug("loadAdsFromCacheByCatId : onfalult");
				}
			});
			bsLoad.asyncExecute();
		}
	}

	@Override
	protected void processNotifications(String name, Object param) {

		// A read-state change redraws only the shown channel's list, and only while a channel page
		// is in front.
		if ("com.bratania.huashangq.notification.ui_read_news_item".equals(name)) {
			if (newsAdapterList.size() > 0 && viewPager.getCurrentItem() > 0
					&& shownChannel != null) {

				if (shownChannel.getChannelType() == 4) {
					newsAdapterList.get(shownChannel.getChannelId()).notifyDataSetChanged();
				} else {
					notifyAdOrNewsChanged(shownChannel.getChannelId(), false);
				}
			}
		}
		if (name.equals("com.bratania.huashangq.notification.table_refresh")) {
			// Resets shownChannel to null and shownCategoryIndex to 0; the pager itself is not
			// moved.
			setShownChannel(null, channelList);
		}
		if (name.equals("com.bratania.huashangq.notification.refreshFinished")) {
			hideProgressDialog();
		} else if ("com.bratania.huashangq.notification.category_ad_success".equalsIgnoreCase(name)) {
			onUpdateAdFromServerSuccess((ArrayList<AdQueue>) param);
		}
		if (name.equals("com.bratania.huashangq.notification.start_up_finish")) {
			initData();
		} else if ("com.bratania.huashangq.notification.manage_channel".equals(name)) {
			// The shown channel is matched against the new list before the rebuild, so
			// setChannelList reopens and highlights the selected channel.
			if (param != null) {
				ManageChannelResult result = (ManageChannelResult) param;

				ChannelInfo selChannel = result.selChannel;

				setShownChannel(result.selChannel, result.channelInfos);

				if (channelListChanged(channelList, result.channelInfos)) {
					setChannelList(result.channelInfos);
				}

			}
		} else if ("com.bratania.huashangq.notification.set_current_channel".equals(name)) {
			// param is the strip position: 0 clicks home, n clicks the text view inside header n -
			// 1, taking the same path as a tap.
			int position = (Integer) param;
			if (position == 0) {
				homeBtn.performClick();
			} else {
				ViewGroup textView = (ViewGroup) channelListLayout
						.getChildAt(position - 1);
				textView.getChildAt(0).performClick();
			}
		} else if ("com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED".equals(name)) {
			onOfficalAccountChanged();
		} else if ("com.bratania.huashangq.notification.userChange".equals(name)) {
			onOfficalAccountChanged();
		} else if ("com.bratania.huashangq.notification.CHANNEL_UPDATED".equals(name)) {
			LogUtil.debug("CHANNEL_UPDATED==========");
			// The first CHANNEL_UPDATED reveals the manage button; each one reloads the strip from
			// the local table.
			manageChannelBtn.setVisibility(View.VISIBLE);

			getChannelFromLocal();
		}

		// Every notification, handled above or not, also reaches the home widget and the base
		// class.
		if (homeNewsWidget != null) {
			homeNewsWidget.processNotifications(name, param);
		}
		super.processNotifications(name, param);
	}

	private boolean shoudlRefreshSubscribePage = false;

	/**
	 * Only flags the subscription page; onResume does the reload.
	 */
	void onOfficalAccountChanged() {

		shoudlRefreshSubscribePage = true;

	}

	/**
	 * Sets the shown channel and its strip index. A channel found with isEqual is replaced by the
	 * list's own instance and gets i + 1; null gives 0; a channel not in the list is stored as
	 * given and leaves the index unchanged.
	 */
	void setShownChannel(ChannelInfo info, List<ChannelInfo> channelList) {

		shownChannel = info;

		if (info != null && channelList != null) {
			for (int i = 0; i < channelList.size(); i++) {
				if (info.isEqual(channelList.get(i))) {
					shownCategoryIndex = i + 1;
					shownChannel = channelList.get(i);
					break;
				}
			}
		} else {
			shownCategoryIndex = 0;
		}
	}

	@Override
	protected String[] observeNotifications() {

		// Several of these are handled only by the home widget or the base class.
		return new String[] { "com.bratania.huashangq.notification.ui_read_news_item",
				"com.bratania.huashangq.notification.table_refresh",
				"com.bratania.huashangq.notification.refreshFinished",
				"com.bratania.huashangq.notification.appCancelEdit",
				"com.bratania.huashangq.notification.appDelete",
				"com.bratania.huashangq.notification.appEdit",
				"com.bratania.huashangq.notification.scrollAction",
				"com.bratania.huashangq.notification.cityChooseAction",
				"com.bratania.huashangq.notification.userChange",
				"com.bratania.huashangq.notification.start_up_finish",
				"com.bratania.huashangq.notification.add_del_app",
				"com.bratania.huashangq.notification.unreadMessageCount",
				"com.bratania.huashangq.notification.pay_app_success",
				"com.bratania.huashangq.notification.category_ad_success",
				"com.bratania.huashangq.notification.get_table_top_ad",
				"com.bratania.huashangq.notification.manage_channel",
				"com.bratania.huashangq.notification.set_current_channel",
				"com.bratania.huashangq.notification.UNREAD_MESSAGE",
				"com.bratania.huashangq.notification.welcome_page_end",
				"com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED",
				"com.bratania.huashangq.notification.CHANNEL_UPDATED" };
	}

	/**
	 * Records in the view_read preferences that the help picture has been shown, then defers to
	 * the base class.
	 */
	@Override
	protected boolean restoreNightMaskViewState() {

		SharedPreferences prefs = context.getSharedPreferences(
				"view_read", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREF_HAS_SHOWED_HELP, true).commit();
		return super.restoreNightMaskViewState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Keys go entirely to the home widget when it exists and its answer is returned; the
		// activity's own key handling is not called.
		if (homeNewsWidget != null) {
			return homeNewsWidget.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * Gives each channel with a category id the ads for its category at position 0, creating and
	 * registering a CateAds for channels without one; 50 is passed to initAds as freqIndependence.
	 */
	void onUpdateAdFromServerSuccess(ArrayList<AdQueue> adQueueList) {

		CateAds catAds;

		LogUtil.debug("onUpdateAdFromServerSuccess : "
				+ (adQueueList == null ? "NULL" : adQueueList.size()));

		int pagerIndex = -1;
		for (int i = 0; i < channelList.size(); i++) {

			ChannelInfo channel = channelList.get(i);
			if (shouldAddToViewPagerByType(channel.getChannelType())) {
				pagerIndex++;
			}

			String channelId = channel.getChannelId();
			String categoryID = channel.getCategoryId();
			if (!StringUtil.isNullOrEmpty(categoryID)) {
				int categoryIdInt = Tool.getInt(categoryID);
				ArrayList<AdQueue> adQueues = findAdQueueFromList(adQueueList,
						categoryIdInt, 0);

				if (cateAdsHashMap.containsKey(channelId)) {
					catAds = cateAdsHashMap.get(channelId);
				} else {
					catAds = new CateAds(imageLoader);
					catAds.setLoadListener(this);
					cateAdsHashMap.put("" + channelId, catAds);
				}

				final int freqIndependence = 50;
				catAds.initAds(adQueues, channel.getChannelId(), freqIndependence);
			}
		}
	}

	/**
	 * Linear search of galleryNewsPages by channel id; null for a null id and for web or app
	 * channels, which have no page.
	 */
	private GalleryNewsPage findPageByCatId(String catId) {

		if (catId != null) {
			for (int i = 0; i < galleryNewsPages.size(); i++) {
				if (catId.equals(galleryNewsPages.get(i).channelId)) {
					return galleryNewsPages.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 返回频道在galleryNewsPages中的索引，-1表示没有找到
	 * 
	 * @param channelId
	 * @return
	 */
	private int findIndexByCatId(String channelId) {

		if (channelId != null) {
			for (int i = 0; i < galleryNewsPages.size(); i++) {
				if (channelId.equals(galleryNewsPages.get(i).channelId)) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 根据ChannelId找到View
	 * 
	 * @param channelId
	 * @return
	 */
	private View findViewByCatId(String channelId) {

		// Channel i's page is viewList entry i + 1, entry 0 being the home widget; a null id
		// returns the home widget.
		if (channelId != null) {
			for (int i = 0; i < channelList.size(); i++) {
				if (channelId.equals(channelList.get(i).getChannelId())) {
					if (viewList.size() > i + 1) { // 先去掉WidgetView
						return viewList.get(i + 1);
					}
				}
			}
			return null;
		} else if (viewList != null && viewList.size() > 0) {
			return viewList.get(0); // 考虑新添加的怎么办
		} else {
			return null;
		}
	}

	/**
	 * Reuses the ImageView at each position and creates only missing ones, so the list grows but
	 * never shrinks; each view shows the placeholder until the loader fills it from its URL.
	 */
	private void initGallaryViews(List<NeteaseNews> newsList, GalleryNewsPage galleryNewsPage) {

		for (int j = 0; j < newsList.size(); j++) {
			NeteaseNews news = newsList.get(j);
			ImageView image;
			if (galleryNewsPage.imageViews.size() > j) {
				image = galleryNewsPage.imageViews.get(j);
			} else {
				image = new ImageView(context);
			}

			image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.net_ease_top_gallery_bg);
			onlyCacheImageLoader.displayImage(news.getImageUrl(), image,
					galleryImageDisplayOptions);
			if (galleryNewsPage.imageViews.size() <= j) {
				galleryNewsPage.imageViews.add(image);
			}
		}

	}

	/**
	 * Shows the cached gallery first and then asks the server; the server load also runs when
	 * reading the cache fails.
	 */
	private void getGalleryCacheData(final GalleryNewsPage newsPage) {

		NetEaseTopNewsGalleryBSCacheLoader galleryCacheLoader = new NetEaseTopNewsGalleryBSCacheLoader(
				context);
		galleryCacheLoader.setCategroy(newsPage.info.getCategoryId());
		galleryCacheLoader.setTag("");
		galleryCacheLoader.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("get gallery cache data error ", e);
				loadGalleryImageFromServer(newsPage);
			}
		});
		galleryCacheLoader.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				NetEaseTableTopNewsListCache cache = (NetEaseTableTopNewsListCache) data;
				setGalleryDataByIndex(newsPage, cache);
				loadGalleryImageFromServer(newsPage);
			}
		});
		galleryCacheLoader.asyncExecute();
	}

	/**
	 * Fills a gallery from cached news. The start selection is totalSize * 10, so 4 images start
	 * at position 40, image 40 % 4 = 0, with room to swipe back; dots are rebuilt and autoplay
	 * starts. A null cache, null list or empty list hides the gallery; the adapter is redrawn in
	 * every case.
	 */
	void setGalleryDataByIndex(GalleryNewsPage galleryNewsPage,
			NetEaseTableTopNewsListCache cache) {

		stopTimer();

		if (cache == null) {
			galleryNewsPage.setNullData();
		} else if (cache.getNewsList() == null) {
			galleryNewsPage.setNullData();
		} else {
			galleryNewsPage.galleryData.clear();
			galleryNewsPage.galleryData.addAll(cache.getNewsList());
			initGallaryViews(cache.getNewsList(), galleryNewsPage);
			galleryNewsPage.totalSize = galleryNewsPage.galleryData.size(); 
			show(0, galleryNewsPage);
			if (!galleryNewsPage.galleryData.isEmpty()) {
				galleryNewsPage.root.setVisibility(View.VISIBLE);
				galleryNewsPage.gallery.setVisibility(View.VISIBLE);
				galleryNewsPage.gallery.setSelection(galleryNewsPage.totalSize * 10);
				galleryNewsPage.curItem = galleryNewsPage.totalSize * 10;
				galleryNewsPage.pageView.removeAllViews();
				galleryNewsPage.pageView.addPage(galleryNewsPage.totalSize);
				startTimer(galleryNewsPage.channelId);
			} else {
				galleryNewsPage.setNullData();
			}
		}
		galleryNewsPage.adapter.notifyDataSetChanged();

	}

	/**
	 * Fetches the gallery with "0" as categoryId and the page's category as categoryId_new. The
	 * page is looked up again by channel id on arrival, so after a rebuild the new page object is
	 * filled, and nothing happens if the channel is gone. Dots and autoplay are set up only for
	 * more than one image, and both outcomes count towards finishUpdate.
	 */
	private void loadGalleryImageFromServer(final GalleryNewsPage page) {

		NetEaseNewsGalleryBSGetByVersion getGalleryFromServer = new NetEaseNewsGalleryBSGetByVersion(
				context);
		final String categoryId = page.info.getCategoryId(); // 为了区别是新的分类

		getGalleryFromServer.setCategoryId("0");
		getGalleryFromServer.setCategoryId_new(categoryId);
		getGalleryFromServer.setOnSuccessHandler(new OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {

				finishUpdate();
				final NetEaseNewsGalleryBSGetByVersion.ServiceResult cache = (NetEaseNewsGalleryBSGetByVersion.ServiceResult) data;

				if (categoryId != null) {

					GalleryNewsPage page2 = findPageByCatId(page.channelId);
					if (page2 != null) {
						if (cache != null) {
							int i = -1;
							stopTimer();
							if (i < galleryNewsPages.size()) {
								if (!page2.galleryData.isEmpty()) {
									page2.galleryData.clear();
								}
								page2.galleryData.addAll(cache.getCache().getNewsList());
							}
							initGallaryViews(cache.getCache().getNewsList(), page2);
							page2.adapter.notifyDataSetChanged();
							page2.totalSize = page2.galleryData.size();
							show(0, page2);
							if (!page2.galleryData.isEmpty()) {
								page2.gallery.setVisibility(View.VISIBLE);
								page2.root.setVisibility(View.VISIBLE);
								page2.pageView.removeAllViews();
								if (page2.totalSize > 1) {
									page2.pageView.addPage(page2.totalSize);
									page2.gallery.setSelection(page2.totalSize * 10); // page索引
									page2.curItem = page2.totalSize * 10;
									startTimer(page2.channelId);
								}
							} else {
								page2.gallery.setVisibility(View.GONE);
								page2.root.setVisibility(View.GONE);
							}
						} else {
							page2.galleryData.clear();
							page2.gallery.setVisibility(View.GONE);
							page2.root.setVisibility(View.GONE);
						}

					}
				}
			}
		});
		getGalleryFromServer.setOnFaultHandler(new OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("get gallery server data error", e);
				finishUpdate();
			}
		});

		getGalleryFromServer.asyncExecute();
	}

	private int count = 0;

	/**
	 * Every second call resets the count, ends the running header refresh and sends
	 * refreshFinished, which hides the progress dialog in processNotifications.
	 */
	private void finishUpdate() {

		count++;
		if (count >= FINISH_COUNT) {
			count = 0;

			stopRefreshAction();
			Facade.getInstance().sendNotification("com.bratania.huashangq.notification.refreshFinished");
		}
	}

	private boolean refreshing = false;
	private int refreshDataItemCount = 0;

	/**
	 * Acts only while refreshing is set; the call that brings refreshDataItemCount to 1 clears the
	 * flag and completes the shown channel's pull refresh.
	 */
	public void stopRefreshAction() {

		if (refreshing) {
			refreshDataItemCount++;
			if (refreshDataItemCount == 1) {
				refreshing = false;
				setHeadRefreshFinish();
			}
		}
	}	

	/**
	 * On the home page shownChannel is null and nothing happens.
	 */
	public void setHeadRefreshFinish() {

		if (shownChannel != null) {
			((PullToRefreshListView) refreshViewList.get(shownChannel.getChannelId())).onRefreshComplete();
		}
	}

	/**
	 * Serves the prebuilt views of viewList as pages, adding the view itself to the container and
	 * matching pages by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		MyPagerAdapter(List<View> mListViews) {

			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// viewList is the list setChannelList clears and refills, so a page being removed may
			// lie past its current end; such positions are skipped.
			if (position < mListViews.size()) {
				container.removeView(mListViews.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}
	}

}
