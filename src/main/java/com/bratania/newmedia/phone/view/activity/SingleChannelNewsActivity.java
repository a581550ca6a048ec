/*
 * Shows one news channel as a pull-to-refresh list whose header is an image gallery with a caption
 * and page indicator. If the launching intent carries a ready-made news detail intent, it instead
 * hides its own window and forwards straight to that intent. onCreateMainView reads the launch
 * extras and stops with an alert if no AppItem was passed. Otherwise it builds the views in
 * initChannelComponent and, only for single-channel launches, hands the app id and extra parameter
 * to SingleChannelNewsWidget and starts its data load. The widget's timer runs between onResume
 * and onPause, and observed notifications close the progress dialog, show an error, or are passed
 * on to the widget.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategoryItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryQueue;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNewsCache;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.tabletop.SingleChannelNewsWidget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;

public class SingleChannelNewsActivity extends BaseActivity {

	/**
	 * Boolean intent extra; when true the list is made visible and the widget's data load is
	 * started at the end of onCreateMainView.
	 */
	public static final String SINGLECHANNEL = "singleChannel";
	/**
	 * Boolean extra read into openOnHome; true hides the navigation bar, skips the swipe-back
	 * layout and makes onKeyDown leave keys unconsumed.
	 */
	public static final String PARAM_HIDE_NAVIGATION = "hide_navigation";

	// key to transport a newsUrl object.
	public static final String PARAM_NEWS_OBJECT = "newsUrl";

	// key to transport a categoryId object.
	public static final String PARAM_CATEGORYID = "categoryId";

	/**
	 * String extras stored in mFromAppId and mFromAppExpend and copied onto the widget; the app id
	 * is also put on a forwarded detail intent as param_app_id.
	 */
	public static final String PARAM_APP_ID = "appId";

	public static final String PARAM_APP_EXPEND = "appExpendParam";
	private String mFromAppId;
	private String mFromAppExpend;

	private NeteaseNewsCache newsCache = new NeteaseNewsCache();

	private NeteaseNews shownNewsDetail;

	private PullToRefreshListView refreshScrollView;

	private SingleGallery singleGallery;

	private PageControlView pageView; // page control for navagation;

	private TextView descTextView;

	private ListView listView;

	private SingleChannelNewsWidget singleChannelNewsWidget;

	private String currentChannelId;

	private int categoryCount;

	private NewsCategoryQueue newsCategory;

	private boolean isFistJump = true;

	private TextView noDataPage;

	public boolean singleChannel;

	public SharedPreferences sharePre = null;
	public SharedPreferences.Editor edit = null;

	/**
	 * Replaced in onCreateMainView by a fifth of the display width, e.g. a 1080 px wide display
	 * gives 216.
	 */
	private int CHANNEL_WIDTH = 100;

	@Override
	protected void onCreateMainView() {
		setMainView(R.layout.single_channel_news_activity);

		// openOnHome is declared further down and starts false; it must be set here, before the
		// swipe-back and navigation-bar choices that depend on it.
		openOnHome = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_HIDE_NAVIGATION,
				false);

		if (!openOnHome) {
			insertSwipeBackLayout();
		}
		hideToolBar(false);
		AppItem app = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
		// Without an AppItem the navigation bar cannot be titled, so an alert finishes the
		// activity when tapped; returning here skips building the views, which is why onResume and
		// onPause check the widget for null.
		if (app == null) {
			showAlertDialog(getString(ResUtil.getStringId(
					context, "loading_fault")), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return;
		} else {
			navigationBar.setTitle(app);

		}

		// These are read before hideAndGotoNewsDetail runs, because that method copies mFromAppId
		// into the forwarded intent.
		mFromAppId = IntentObjectPool.getStringExtra(getIntent(),
				PARAM_APP_ID);
		mFromAppExpend = IntentObjectPool.getStringExtra(getIntent(),
				PARAM_APP_EXPEND);
		singleChannel = IntentObjectPool.getBooleanExtra(getIntent(),
				SINGLECHANNEL, false);
		NeteaseCategoryItem category = null;
		// A nested Intent under target_news_detail makes this screen a pass-through: its window is
		// hidden and that intent is started, and the news object is then taken from the nested
		// intent rather than from this one.
		if (IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail",
				null) != null) {
			hideAndGotoNewsDetail();
			Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(),
					"target_news_detail", null);
			shownNewsDetail = (NeteaseNews) IntentObjectPool.getObjectExtra(intent,
					"params_news_object", null);
		} else {
			category = (NeteaseCategoryItem) IntentObjectPool.getObjectExtra(getIntent(),
					PARAM_CATEGORYID, null);
			shownNewsDetail = (NeteaseNews) IntentObjectPool.getObjectExtra(getIntent(),
					PARAM_NEWS_OBJECT, null);
		}

		if (!openOnHome) {
			showNavigationBar(false);
		} else {
			hideNavigationBar(false);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CHANNEL_WIDTH = dm.widthPixels / 5;

		// Views are built on the forwarding path too, so later lifecycle calls still find a
		// non-null widget.
		initChannelComponent();

		LogUtil.debug("--------singleChannel----------" + singleChannel);
		// The app id and extra parameter are set on the widget before initData is called, and the
		// loading dialog is shown first so the hide_progress notification has a dialog to close.
		if (singleChannel) {
			refreshScrollView.setVisibility(View.VISIBLE);
			singleChannelNewsWidget.mFromAppId = mFromAppId;
			singleChannelNewsWidget.mFromAppExpend = mFromAppExpend;
			showLoadingNewDataProgresssDialog();
			singleChannelNewsWidget.initData();
		}
	}

	/**
	 * Hides this window and opens the passed news detail intent.
	 */
	private void hideAndGotoNewsDetail() {
		// Hiding the decor view keeps this activity's own content from showing while the forwarded
		// activity starts.
		getWindow().getDecorView().setVisibility(View.GONE);
		Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(),
				"target_news_detail", null);
		IntentObjectPool.putStringExtra(intent, "param_app_id", mFromAppId);
		if (intent != null) {
			startActivity(intent);
		} else {
			showAlertDialog("数据出错");
		}
	}

	/**
	 * init the channel view component.
	 */
	private void initChannelComponent() {

		// pull to refresh headview
		View main_singleGallery = layoutInflater.inflate(
				R.layout.netease_table_top_list_head, null);

		// The list and every header child are looked up by name through ResUtil; the header is
		// inflated without a parent so it can be added to the list as a header view.
		refreshScrollView = (PullToRefreshListView) findViewById(ResUtil.getViewId(
				context, "pullToRefreshScrollView"));

		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		singleGallery = (SingleGallery) main_singleGallery
				.findViewById(ResUtil.getViewId(context, "singleGallery"));

		RelativeLayout titleLayout = (RelativeLayout) main_singleGallery
				.findViewById(ResUtil.getViewId(context, "galleryTitle"));

		descTextView = (TextView) main_singleGallery.findViewById(ResUtil.getViewId(context,
				"descText"));
		pageView = (PageControlView) main_singleGallery.findViewById(ResUtil.getViewId(context,
				"pageView"));
		pageView.setCircleMode();

		// control space height
		RelativeLayout.LayoutParams relatHeadview = (RelativeLayout.LayoutParams) singleGallery
				.getLayoutParams();
		// The gallery height follows the screen width at 0.44375 of it, so a 640 px wide screen
		// gives 284 px and a 720 px one gives 319 px after truncation.
		relatHeadview.height = (int) (screenWidth * 0.44375f);
		singleGallery.setLayoutParams(relatHeadview);
		listView = refreshScrollView.getRefreshableView();
		listView.setDivider(null);

		// The inflated header becomes the first list row and scrolls with the news items.
		listView.addHeaderView(main_singleGallery);
		setGalleryViewForSwipe(singleGallery);

		// The widget is given every view it drives, then the screen width and the header view
		// right after construction.
		singleChannelNewsWidget = new SingleChannelNewsWidget(this,
				refreshScrollView, singleGallery, descTextView, pageView, listView,
				titleLayout);

		singleChannelNewsWidget.setScreenWidth(screenWidth);
		singleChannelNewsWidget.setMainHeadView(main_singleGallery);

		// give the head view focus
		main_singleGallery.setFocusableInTouchMode(true);
		main_singleGallery.requestLayout();
		refreshScrollView.getRefreshableView().requestChildFocus(main_singleGallery, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (singleChannelNewsWidget != null) {

			// Started on every resume and stopped on every pause, so the widget's timer does not
			// run while the screen is in the background.
			singleChannelNewsWidget.startTimer();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (singleChannelNewsWidget != null) {

			singleChannelNewsWidget.stopTimer();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void processNotifications(String notification, Object message) {
		// Names are compared ignoring case; the second kind expects an Exception as its message,
		// and only the third is forwarded to the widget.
		if ("com.bratania.huashangq.notification.ui_single_week_hide_progress".equalsIgnoreCase(notification)) {
			hideProgressDialog();
		} else if ("com.bratania.huashangq.notification.ui_single_week_show_exception"
				.equalsIgnoreCase(notification)) {
			showExceptionMessage((Exception) message);
		} else if ("com.bratania.huashangq.notification.ui_read_news_item".equalsIgnoreCase(notification)) {
			singleChannelNewsWidget.processNotifications(notification, message);
		}
	}

	@Override
	protected String[] observeNotifications() {
		// These must match the names handled in processNotifications; a name left out here is
		// never delivered there.
		return new String[] { "com.bratania.huashangq.notification.ui_single_week_hide_progress",
				"com.bratania.huashangq.notification.ui_single_week_show_exception",
				"com.bratania.huashangq.notification.ui_read_news_item" };
	}

	/**
	 * Before the base class restores the mask state, the help-picture flag is written to the
	 * view_read preferences with commit(), which saves synchronously.
	 */
	@Override
	protected boolean restoreNightMaskViewState() {
		// 阅读界面关闭界面遮罩
		context.getSharedPreferences("view_read", MODE_PRIVATE).edit().putBoolean(PREF_HAS_SHOWED_HELP, true)
				.commit();
		return super.restoreNightMaskViewState();
	}

	/**
	 * Set from PARAM_HIDE_NAVIGATION in onCreateMainView; it also decides onKeyDown's result.
	 */
	boolean openOnHome = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the help picture is shown, any key only dismisses it and is consumed; otherwise a
		// home-opened screen returns false without calling the base class, leaving the key
		// unconsumed.
		if (showingHelpPic) {
			// 退出遮罩层
			restoreNightMaskViewState();
			return true;
		} else {
			// opened on home: the key is not handled here
			if (openOnHome) {
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * Preference key in the view_read file, set to true in restoreNightMaskViewState.
	 */
	static final String PREF_HAS_SHOWED_HELP = "has_showed_help_pic";

}
