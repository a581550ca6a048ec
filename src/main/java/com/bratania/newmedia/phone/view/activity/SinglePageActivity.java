/*
 * Shows one newspaper issue page by page in a three-slot pager, first showing a cached welcome ad
 * while the issue's data downloads when such an ad exists. onCreateMainView reads the issue from
 * the intent, picks the ad layout or the paper layout, and starts a manual download whose listener
 * stores the paper, caches it, starts auto-downloading page images and may put the ad in front as
 * page 0. displayPageAtIndex is the single path for moving to a page: it sets the current page,
 * names the neighbour views, loads or requests the image and re-centres the pager. Download and
 * parse notifications redraw the current page when its image arrives and report failures, and a
 * timer-driven full-screen mode comes with a draggable button that toggles it.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.service.biz.URLResourceBSDownload;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoadForPub;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSSaveForPub;
import com.bratania.newmedia.core.model.download.DownloadManager;
import com.bratania.newmedia.core.model.download.PaperDownloader;
import com.bratania.newmedia.core.model.publication.CatalogItem;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.PaperCache;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.service.biz.PaperCacheBSSave;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.widget.FullScreenButton;
import com.bratania.newmedia.phone.view.widget.MyViewPager;
import com.bratania.newmedia.phone.view.widget.SinglePageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SinglePageActivity extends BaseActivity {

	private static final int REQUEST_CODE_NEWS_LIST = 1;
	public static final int REQUEST_CODE_NEWS_DETAIL = 14;

	/**
	 * Static and created lazily by downloadAdImageToDisk; both of its handlers set it back to
	 * null, so the next call builds a new downloader.
	 */
	static URLResourceBSDownload mAdImageResourceDownload;

	private Paper curPaper;
	private Page curPage;
	/**
	 * Index of the page to open first, read from the intent; insertAdToFirstPage adds one so it
	 * still points at the same page after the ad is put at index 0.
	 */
	private int pageIndex;
	private boolean isImageHD = false; // 是否是高清
	private DownloadManager downloadManager;

	private LinearLayout btnBack; // 返回按钮
	private ImageView btnSearch; // 搜索按钮
	private ImageView btnNewsList; // 新闻列表按钮
	private LinearLayout btnTitle;

	private RelativeLayout catalogRelaviteLayout;
	private TextView txtTitle; // 标题
	private ImageView imgTitle; // 标题的三角
	private LinearLayout popupWindowRootView; // popupWindow的载体

	private MyViewPager pagesViewPager; // 滑动viewPager
	private PageViewPaperAdapter pagesViewPaperAdapter;

	private SinglePageView leftPageView, centerPageView, rightPageView; // 一页

	private Dialog dialog; // popupWindow
	private BaseAdapter popWindowAdapter; // popupWindow 的adapter

	private Boolean isFullscreen = false; // 是否为全屏显示状态
	private boolean autoQuit = true; // 是否自动进入和退出全屏显示状态

	// 广告addition
	private ViewGroup mAdParent;
	private SinglePageView mAdWhilePaperLoading;
	private Ad adPage;
	/**
	 * Set when loadAdPageFromCache returned an existing file; once the paper is ready this decides
	 * whether the ad is inserted as the first page.
	 */
	private boolean isAdPageReady = false; // 是否加载到本地缓存的广告页
	/**
	 * Set by the paper-ready callback; the early branch of onCreateMainView and tryToLoadPaper
	 * both depend on it.
	 */
	private boolean isPaperReady = false; // 报纸是否准备好显示

	private ImageView mQuitLoadingBtn;

	/**
	 * Holds one of the STATE_ values: SHOWING while the welcome ad layout is up, SHOWED after
	 * resetToPaperView, JUMPED when no cached ad existed. Several handlers test for SHOWING
	 * because the paper widgets are not looked up in that layout.
	 */
	private int mWelcodeAdState = STATE_NONE;

	private String layoutId; // 当前版面ID
	/**
	 * Set when a parsed paper arrives; initPaperView then runs initData, and initData clears it
	 * only when the ad is no longer showing.
	 */
	private boolean mNeedInitData = false;

	private PaperInfo paperInfo;
	
	/**
	 * Makes the server ad refresh run at most once per activity, on the first image completion for
	 * the current page.
	 */
	private boolean hasLoadAdFromServer = false;
	private FullScreenButton btnToolBarOverlay;

	private boolean isLockScreen = true;

	/**
	 * Set when the last page is shown and full screen is held off; leaving that page clears it and
	 * toggles full screen again.
	 */
	private boolean isBackFromLast = false;

	/**
	 * One-shot timer that leaves the welcome ad after 3000 ms; it is cancelled by a tap, by
	 * opening the ad's expand menu, or in onDestroy.
	 */
	private Timer gotoTimer;
	private ImageView entry_image;
	private TextView loadingText;
	static final int STATE_NONE = 0;
	static final int STATE_SHOWING = 1;
	static final int STATE_SHOWED = 2;
	static final int STATE_JUMPED = 3;

	@Override
	protected void onCreateMainView() {
		// Rebuild after the paper has arrived and the ad phase was decided: only the paper layout
		// and listeners are set up, and no new download or ad lookup starts.
		if (isPaperReady && mWelcodeAdState != STATE_NONE) {
			initPaperView();
			quitFullScreen();
			this.setComponetsListeners();
			return;
		}

		// 启动SinglePageActivity时开始的时间
		long startTime = System.currentTimeMillis();

		boolean hasPaperInfo = getPaperInfo();

		// No serialized PaperInfo in the intent: the paper layout is shown only so the error
		// dialog has a screen behind it, and confirming the dialog finishes the activity.
		if (hasPaperInfo == false) {
			setMainView(R.layout.single_page_activity);
			String msg = this.getString(R.string.getting_data_error);
			showAlertDialog(msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int which) {
					finish();
				}
			});
		} else {

			if (isImageHD) {
				showToastMessage(getString(R.string.in_paper_high_quality_mode));
			} else {
				showToastMessage(getString(R.string.in_paper_nomal_quality_mode));
			}

			// 当前分类的广告缓存
			File adCacheImgFile = loadAdPageFromCache();
			// A cached ad image on disk switches to the waiting layout with the ad. Without one
			// the state becomes JUMPED, so initData is not blocked later.
			if (adCacheImgFile != null) {
				isAdPageReady = true;
				initWelcomeAdView(adCacheImgFile);
				mWelcodeAdState = STATE_SHOWING;
			} else {
				mWelcodeAdState = STATE_JUMPED;
				initPaperView();
			}

			// Analytics for opening the issue, with empty layout and item fields because no page
			// is shown yet.
			String jId = paperInfo.getServerId();
			AnalysisMethod.analysisJournalExpand(this, jId, "", "", "", "", "");
			AnalysisMethod.analysisDownloadApp(this, jId);

			try {
				downloadManager = DownloadManager.createInstance(this.context
						.getApplicationContext());
				downloadManager
						.getPaperDownloader()
						.setPaperDownloaderListener(
								new PaperDownloader.PaperDownloaderListener() {
									@Override
									public void onPaperReady(Paper paper) {
										// A null paper means the XML could not be read. Unless the
										// ad covers the screen, navigation buttons are disabled
										// and autoQuit is cleared so quitFullScreen leaves the
										// toolbar visible without scheduling full screen again.
										if (paper == null) { // 获取paper失败
											hideProgressDialog();
											LogUtil.error("paperXml解析失败",
													new BizServiceException());
											showToastMessage(getString(R.string.loading_fault));
											if (mWelcodeAdState != STATE_SHOWING) {
												autoQuit = false;
												btnNewsList.setEnabled(false);
												btnSearch.setEnabled(false);
												btnTitle.setEnabled(false);
												quitFullScreen();
											}
										} else { // 成功准备好了paper
											isPaperReady = true;
											// The paper is ready while the ad is still up: the
											// loading text is swapped for the entry image, which
											// leaves the ad on tap, and a timer leaves it after
											// 3000 ms.
											if (mWelcodeAdState == STATE_SHOWING) {
												loadingText
														.setVisibility(View.GONE);
												entry_image
														.setVisibility(View.VISIBLE);
												entry_image
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																if (gotoTimer != null) {
																	gotoTimer
																			.cancel();
																	gotoTimer = null;
																}
																resetToPaperView();
															}
														});

												if (gotoTimer != null) {
													gotoTimer.cancel();
												}
												gotoTimer = new Timer();
												gotoTimer
														.schedule(
																new TimerTask() {
																	public void run() {
																		// TimerTask runs on the timer's own thread, so the
																		// view switch is posted to the UI thread.
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				// While the ad's expand menu is open the timer does
																				// nothing; the task is scheduled once only, so the
																				// ad then stays until the entry image is tapped.
																				if (mAdWhilePaperLoading != null
																						&& mAdWhilePaperLoading
																								.isExpandsMenuShowing()) {

																				} else {
																					if (gotoTimer != null) {
																						gotoTimer.cancel();
																						gotoTimer = null;
																					}
																					resetToPaperView();
																				}
																			}
																		});
																	}
																}, 3000);

											}

											paper.setPaperInfo(paperInfo);
											curPaper = paper;

											// Caching failure is only logged, so the reader still
											// opens without a stored copy.
											try {
												savePaperToCache(paper);
											} catch (Exception e) {
												LogUtil.error(
														"Cache paper cache fault",
														e);
											}

											// While the ad layout is shown the paper widgets may
											// not be looked up yet, so a failure here is
											// swallowed; the early branch of onCreateMainView sets
											// the listeners again after the switch.
											try {
												setComponetsListeners();
											} catch (Exception e) {
												e.printStackTrace();
											}

											// isPaperReady is already true here, so this starts
											// auto-downloading all page images.
											tryToLoadPaper();

											if (isAdPageReady) {
												insertAdToFirstPage();
											}

										}
									}

								});

				// 开始下载
				downloadManager.getPaperDownloader().startManualDownload(
						paperInfo.getCatalogId(), paperInfo.getServerId(),
						paperInfo.getXml(), isImageHD);

			} catch (Exception e) {
				LogUtil.error("Auto download paper fault", e);
			}

		}
	}

	/**
	 * The floating button starts invisible, 60 dp in from the right and bottom screen edges; the
	 * delayed run makes it visible when full screen begins.
	 */
	void initMenuCallerBtn() {
		btnToolBarOverlay = (FullScreenButton) findViewById(R.id.fullScreenBtn);
		btnToolBarOverlay.setVisibility(View.INVISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) btnToolBarOverlay
				.getLayoutParams(); // 获取按钮布局参数，初始放在右下角
		lp.x = getScreenWidth() - SizeUtil.dip2px(context, 60);
		lp.y = getScreenHeight() - SizeUtil.dip2px(context, 60);
		btnToolBarOverlay.setLayoutParams(lp);
		btnToolBarOverlay.setOnTouchListener(mMenuCallerBtnListener);
	}

	int callBtnLastX;
	int callBtnLastY;

	/**
	 * Tells a tap from a drag on the floating button. A tap toggles full screen; a drag moves the
	 * button and snaps it to the nearest edge on release.
	 */
	private View.OnTouchListener mMenuCallerBtnListener = new View.OnTouchListener() {
		long eventDownTime;
		static final int SINGLE_CLICK_TIME = 300;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			int dx = (int) event.getRawX();
			int dy = (int) event.getRawY();
			int btnWidth = btnToolBarOverlay.getMeasuredWidth();
			int btnHeight = btnToolBarOverlay.getMeasuredHeight();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				eventDownTime = System.currentTimeMillis();
				callBtnLastX = (int) event.getRawX();
				callBtnLastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A tap is an up event within 300 ms of the down event and no more than 15 px away
				// from it on each axis.
				if (System.currentTimeMillis() - eventDownTime < SINGLE_CLICK_TIME
						&& Math.abs(dx - callBtnLastX) <= 15
						&& Math.abs(dy - callBtnLastY) <= 15) {
					switchFullScreen();
				} else {
					// 弹起时将按钮吸附到最近的屏幕边缘
					int screenWidth = getScreenWidth();
					int screenHeight = getScreenHeight();
					// Turns the raw touch point into the button's top-left corner before measuring
					// how far it is from each edge.
					dx = dx - btnWidth / 2;
					dy = dy - btnHeight / 2;

					int disToX = (screenWidth / 2)
							- Math.abs(dx - (screenWidth / 2));
					int disToY = (screenHeight / 2)
							- Math.abs(dy - (screenHeight / 2));

					// disToX and disToY are distances to the nearest vertical and horizontal edge,
					// and the button goes to the closer one. Example: 1080x1920 screen, 100x100
					// button, release at (900, 600): dx=850, dy=550, disToX=540-310=230,
					// disToY=960-410=550, so it snaps to the right edge at 1080 minus 47 dp and
					// keeps y=550.
					if (disToX < disToY) {
						if (dx < (screenWidth / 2)) {
							dx = 10;
						} else {
							dx = screenWidth
									- SizeUtil.dip2px(context, 47);
						}
					} else {
						if (dy < (screenHeight / 2)) {
							dy = 10;
						} else {
							dy = screenHeight
									- SizeUtil.dip2px(context, 54);
						}
					}
					setOverLayPosition(dx, dy);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The button only follows the finger once it is more than 50 px from the down
				// point, so small jitter does not move it.
				if (Math.abs(callBtnLastX - dx) > 50
						|| Math.abs(callBtnLastY - dy) > 50) {
					setOverLayPosition(dx - btnWidth / 2, dy - btnHeight / 2);
				}
			default:
				break;
			}
			// Returns false so the event is not consumed here.
			return false;
		}

		// Negative coordinates are clamped to 0 before the absolute layout position is applied.
		void setOverLayPosition(int dx, int dy) {
			if (dx < 0) {
				dx = 0;
			}

			if (dy < 0) {
				dy = 0;
			}

			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) btnToolBarOverlay
					.getLayoutParams(); // 获取按钮布局参数
			lp.x = dx;
			lp.y = dy;
			btnToolBarOverlay.setLayoutParams(lp);
		}
	};

	/**
	 * Needs adPage, which loadAdPageFromCache set, to draw the ad page over the cached image.
	 * Opening the ad's expand menu cancels the auto-exit timer, and the quit button closes the
	 * whole activity.
	 */
	void initWelcomeAdView(File adCacheImgFile) {
		LogUtil.debug("load ad : " + adCacheImgFile.getAbsolutePath());
		setMainView(R.layout.single_page_waiting_view);
		// 隐藏工具栏
		hideToolBar(false);
		entry_image = (ImageView) findViewById(R.id.entry_image);
		loadingText = (TextView) findViewById(R.id.loading_text);
		mQuitLoadingBtn = (ImageView) findViewById(R.id.quitBtn);
		mAdParent = (ViewGroup) findViewById(R.id.adImageView);
		mAdWhilePaperLoading = new SinglePageView(this, mAdParent);
		// Uses the same quality flag as the page views, passed as 1 for HD and 0 otherwise.
		mAdWhilePaperLoading.setMode((isImageHD) ? 1 : 0);
		mAdWhilePaperLoading.removePageScrollView();
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mAdParent.addView(mAdWhilePaperLoading, 0, layout);
		mAdWhilePaperLoading.showPageAndImg(adPage.getPage(), adCacheImgFile);
		mAdWhilePaperLoading
				.setExpandsMenuListener(new SinglePageView.OnExpandsMenuListener() {

					@Override
					public void onShowExpandsMenu() {
						if (gotoTimer != null) {
							gotoTimer.cancel();
							gotoTimer = null;
						}
					}
				});
		mQuitLoadingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Errors while building the paper layout are logged and not passed on, so the activity stays
	 * open with whatever was set up.
	 */
	void initPaperView() {
		try {
			setMainView(R.layout.single_page_activity);
			this.initComponets();

			if (mNeedInitData) {
				initData(curPaper);
			}
		} catch (Exception e) {
			LogUtil.error("pageActivity 初始化出错", e);
		}

	}

	/**
	 * Marks the ad as done before the main view is rebuilt, so the rebuild takes the paper branch
	 * and initData is not skipped.
	 */
	void resetToPaperView() {
		mWelcodeAdState = STATE_SHOWED;
		createMainView();
	}

	/**
	 * 从Intent中获取期刊信息、清晰度和起始页索引
	 */
	private boolean getPaperInfo() {
		// Quality and start index fall back to false and 0 when the intent lacks them; the result
		// depends only on whether PaperInfo is present.
		Intent i = getIntent();
		int mode = IntentObjectPool.getIntExtra(i, "mode", 0);
		isImageHD = IntentObjectPool.getBooleanExtra(i, "isImageHD", false);

		LogUtil.debug(" isImageHD = " + isImageHD);

		paperInfo = (PaperInfo) i.getSerializableExtra("paperInfo");

		pageIndex = IntentObjectPool.getIntExtra(i, "pageIndex", 0);

		return (paperInfo != null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isLockScreen = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the current page on resume only when isLockScreen is false and both the centre
		// view and current page exist.
		if (isLockScreen == false && centerPageView != null && curPage != null) {
			centerPageView.showPage(curPage);
		}
	}

	/**
	 * Runs the save synchronously on the calling thread; its handlers only log the outcome and the
	 * time taken.
	 */
	private void savePaperToCache(Paper paper) throws Exception {
		final long startTime = System.currentTimeMillis();

		PaperCache paperCache = new PaperCache();
		paperCache.setPaper(paper);

		PaperCacheBSSave paperCacheBSSave = new PaperCacheBSSave(this.context);
		paperCacheBSSave.setPaperCache(paperCache);
		paperCacheBSSave.setHDImage(isImageHD);

		paperCacheBSSave.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				LogUtil.debug("Save paper cache success, use "
						+ (System.currentTimeMillis() - startTime) + " ms");
			}
		});
		paperCacheBSSave.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Save paper cache fault", e);
			}
		});

		paperCacheBSSave.syncExecute();
	}

	// 进入全屏，并取消待执行的自动全屏
	@Override
	public void fullScreen() {
		super.fullScreen();
		isFullscreen = true;
		// Removes any pending auto full-screen run so it does not fire again after entering full
		// screen by hand.
		handler.removeCallbacks(run);
	}

	// 退出全屏，需要时延时自动再进入全屏
	@Override
	public void quitFullScreen() {
		super.quitFullScreen();
		isFullscreen = false;
		// With autoQuit on, leaving full screen schedules a return to it after 3000 ms.
		if (autoQuit) {
			this.autoFullScreen();
		}
	}

	// 保持非全屏状态，不再自动进入全屏
	public void keepQuitFullScreen() {
		// Calls the base quitFullScreen directly rather than this class's override, so no auto
		// full screen is scheduled; if already windowed it cancels any pending one.
		if (isFullscreen) {
			super.quitFullScreen();
			isFullscreen = false;
		} else {
			handler.removeCallbacks(run);
		}
	}

	private void autoFullScreen() {
		handler.postDelayed(run, 3000);
	}

	/**
	 * Delayed task that enters full screen and shows the floating button so the user can get the
	 * toolbar back.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			fullScreen();
			btnToolBarOverlay.setVisibility(View.VISIBLE);
			btnToolBarOverlay
					.setBackgroundResource(R.drawable.paper_read_full_screen);
			isFullscreen = true;
		}
	};

	/**
	 * The three page views must exist before the adapter is set, because instantiateItem adds
	 * those same instances to the pager.
	 */
	private void initComponets() throws Exception {
		// 设置工具栏模式
		this.setToolbarMode(2);

		// 隐藏工具栏返回按钮
		this.toolBar.hideBackButton();

		pagesViewPager = (MyViewPager) findViewById(R.id.pagesViewPaper); // 滑动viewPager

		// 数据
		btnTitle = (LinearLayout) findViewById(R.id.btnTitle_page);
		txtTitle = (TextView) findViewById(R.id.txtTitle_page);
		imgTitle = (ImageView) findViewById(R.id.imgTitle_page);
		btnBack = (LinearLayout) findViewById(R.id.backBtn);
		btnSearch = (ImageView) findViewById(R.id.btnSearch_page);
		btnNewsList = (ImageView) findViewById(R.id.btnMulu_page);

		popupWindowRootView = (LinearLayout) findViewById(R.id.ad_popupwindow_root);

		// 页面视图
		leftPageView = new SinglePageView(this.context, popupWindowRootView);
		leftPageView.setMode((isImageHD) ? 1 : 0);

		centerPageView = new SinglePageView(this.context, popupWindowRootView);
		centerPageView.setMode((isImageHD) ? 1 : 0);

		rightPageView = new SinglePageView(this.context, popupWindowRootView);
		rightPageView.setMode((isImageHD) ? 1 : 0);

		// viewPager设置
		pagesViewPaperAdapter = new PageViewPaperAdapter();
		pagesViewPager.setAdapter(pagesViewPaperAdapter);

		autoFullScreen();

		initMenuCallerBtn();
	}

	/**
	 * 初始化弹出的popuwindow
	 */
	private void initPopWindow() {

		this.catalogRelaviteLayout = (RelativeLayout) findViewById(R.id.catalogRelaviteLayout);

		dialog = new Dialog(this.context, R.style.myDialogStyle);
		dialog.setContentView(R.layout.popuwindow_view);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		Iterator<CatalogItem> cataogItemIterator = curPaper.getCatalogItem()
				.getChildren().iterator();
		while (cataogItemIterator.hasNext()) {
			CatalogItem catalogItem = cataogItemIterator.next();
			HashMap<String, Object> dataItem = new HashMap<String, Object>();
			dataItem.put("name", catalogItem.getName());
			data.add(dataItem);
		}

		LogUtil.debug("Catalog count " + data.size());

		GridView grid = (GridView) dialog.findViewById(R.id.grid);
		popWindowAdapter = new GridAdapter(data);
		grid.setAdapter(popWindowAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				displayPageAtIndex(position);
				togglePopuWindow();
			}
		});
	}

	/**
	 * Works on curPaper, not on its argument, and does nothing while the welcome ad is showing,
	 * leaving mNeedInitData set for later.
	 */
	private void initData(Paper paper) throws Exception {
		if (mWelcodeAdState == STATE_SHOWING) {
			// 欢迎广告显示中，暂不初始化
		} else {
			displayPageAtIndex(pageIndex);
			initPopWindow();
			mNeedInitData = false;
		}
	}

	/**
	 * 根据版面在期刊中的序号显示版面
	 * 
	 * @param index
	 */
	private void displayPageAtIndex(int index) {
		boolean firstPage = false;

		// 根据当前页面的索引，设置前页、中页、后页
		if ((index < 0) || (index >= this.curPaper.getCatalogItem()
				.getChildren().size())) { // 超出索引范围
			return;
		} else {
			// 如果为第一段新闻
			if (index == 0) {
				leftPageView.hideLoading();
				firstPage = true;
			}

			// 左侧滑页设置
			if ((index > 0)
					&& (index - 1) < this.curPaper.getCatalogItem()
							.getChildren().size() && (!firstPage)) {
				CatalogItem preCatalogItem = this.curPaper
						.getCatalogItem()
						.getChildren().get(index - 1);
				leftPageView.setName(preCatalogItem.getName());
			}

			// 右侧滑页设置
			if (index >= 0) {
				if (index + 1 < this.curPaper.getCatalogItem()
						.getChildren().size()) {
					CatalogItem nextCatalogItem = this.curPaper
							.getCatalogItem()
							.getChildren().get(index + 1);
					if (firstPage) {
						centerPageView.setName(nextCatalogItem.getName());
					} else {
						rightPageView.setName(nextCatalogItem.getName());
					}
				}
			}

			// On the last page full screen is held off and the floating button is hidden; the next
			// page change away from it toggles full screen back.
			if (index == (curPaper.getPageList().size() - 1)) {
				rightPageView.hideLoading();
				isBackFromLast = true;
				keepQuitFullScreen();
				btnToolBarOverlay.setVisibility(View.GONE);
			} else if (isBackFromLast) {
				isBackFromLast = false;
				switchFullScreen();
			}

			// 初始化当前页面
			if (index < this.curPaper.getPageList().size()) {
				Page curPage = this.curPaper.getPageList().get(index);

				// Refreshes the grid so its marker follows the new current page.
				if (popWindowAdapter != null) {
					popWindowAdapter.notifyDataSetChanged();
				}
				displayPage(curPage, firstPage);
			}

		}
	}

	/**
	 * 显示版面
	 * 
	 * @param page
	 */
	private void displayPage(Page page,
			boolean firstPaged) {
		// Analytics fire only when a page was already displayed, so the first page shown is not
		// counted as a layout view.
		if (this.curPage != null) {
			this.layoutId = page.getServerId();

			// 统计
			AnalysisMethod.analysisJournalExpand(this.context, paperInfo
					.getServerId(), layoutId, "", "", "", "");
		}

		// curPage must be set before updateCurTitle, which finds the title through
		// getCurrentPageIndex.
		this.curPage = page;

		updateCurTitle();

		// 清除之前的显示内容，并加载等待视图
		if (firstPaged) {
			leftPageView.cleanPage();
		} else {
			centerPageView.cleanPage();
		}

		// A missing image file only queues a download; DOWNLOAD_QUOTE_FINISH later calls
		// displayPageAtIndex again to draw it.
		if (!FileUtil.isFileExist(page.getImageDownloadPath())) {

			try {
				this.downloadCurPageImage();
			} catch (Exception e) {
				LogUtil.error("Download current page image fault", e);
			}

		} else {
			if (firstPaged) {
				leftPageView.showPage(curPage);
				centerPageView.cleanPage();
				rightPageView.cleanPage();
			} else {
				centerPageView.showPage(curPage);
				leftPageView.cleanPage();
				rightPageView.cleanPage();
			}
		}

		// Jumps without animation to the slot holding the current page, so the pager can swipe to
		// the neighbours from there.
		if (firstPaged == false) {
			this.pagesViewPager.setCurrentItem(1, false);
		} else {
			this.pagesViewPager.setCurrentItem(0, false);
		}
	}

	/**
	 * 是否为第一页面
	 */
	public boolean isFirstPage() {
		// Both checks return false while no paper is loaded.
		return curPaper == null ? false : getCurrentPageIndex() == 0;
	}

	/**
	 * 是否为最后一页面
	 */
	public boolean isLastPage() {
		return curPaper == null ? false : getCurrentPageIndex() >= (this.curPaper.getPageList().size() - 1);
	}

	/**
	 * 向前翻一页
	 */
	private void displayPrePage() {
		if (!this.isFirstPage()) {
			int pageIndex = this.getCurrentPageIndex() - 1;
			displayPageAtIndex(pageIndex);
		}
	}

	/**
	 * 向后翻一页
	 */
	private void displayNextPage() {
		if (isLastPage()) {
			// 翻至最后一页
			showToastMessage(this.getString(R.string.last_page_tips));
			// Swiping past the last page shows a tip and scrolls back to the middle slot.
			pagesViewPager.setCurrentItem(1, true);
		} else {
			int pageIndex = this.getCurrentPageIndex() + 1;
			displayPageAtIndex(pageIndex);
		}
	}

	/**
	 * 设置组件的监听器
	 */
	private void setComponetsListeners() {
		btnBack.setOnClickListener(new BtnOnCliclklistener());
		btnSearch.setOnClickListener(new BtnOnCliclklistener());
		btnTitle.setOnClickListener(new BtnOnCliclklistener());
		btnNewsList.setOnClickListener(new BtnOnCliclklistener());
		this.centerPageView
				.setPageImageOnDoubleClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switchFullScreen();
					}
				});
		this.pagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			// 左右滑动翻页
			public void onPageScrollStateChanged(int arg0) {
				// Acts only when scrolling has stopped (state 0). Slot 2 means forward and slot 0
				// means back. Slot 1 while on the first page means the user swiped from slot 0 to
				// the next page's view, so index 1 is shown.
				if (arg0 == 0) {
					if (pagesViewPager.getCurrentItem() == 2) {
						displayNextPage();
					} else if (pagesViewPager.getCurrentItem() == 0) {
						displayPrePage();
					} else {
						if (isFirstPage() && !isLastPage()) {
							displayPageAtIndex(getCurrentPageIndex() + 1);
						}
					}
				}
			}
		});

		this.pagesViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullScreen();
			}
		});

		this.pagesViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {		
				return false;
			}
		});

		// Fling handling starts on only in normal-quality mode; the fling and disable
		// notifications can switch it later.
		this.pagesViewPager.handleFling(isImageHD ? false : true);
	}

	/**
	 * 下载当前版面
	 * 
	 * @throws Exception
	 */
	private void downloadCurPageImage() throws Exception {
		Paper paper = this.curPaper;
		Resource res = this.curPage.getImage();
		downloadManager.getPaperDownloader().downloadQuote(paper, res);
	}

	/**
	 * 更新标题
	 */
	private void updateCurTitle() {
		// The catalog child at the current page's index supplies the title, which relies on the
		// position pairing of pages and catalog entries.
		txtTitle.setText(this.curPaper.getCatalogItem().getChildren()
				.get(this.getCurrentPageIndex()).getName());
	}

	/**
	 * 当前页面的索引
	 */
	private int getCurrentPageIndex() {
		// Returns -1 when curPage is not in the page list, and 0 when no paper is loaded.
		return (this.curPaper == null) ? 0 : this.curPaper.getPageList()
				.indexOf(this.curPage);
	}

	/**
	 * Leaving full screen hides the floating button and entering it shows the button; both set the
	 * same background.
	 */
	private void switchFullScreen() {
		if (isFullscreen) {
			this.quitFullScreen();
			this.btnToolBarOverlay.setVisibility(View.GONE);
			btnToolBarOverlay
					.setBackgroundResource(R.drawable.paper_read_full_screen);
		} else {
			this.fullScreen();
			this.btnToolBarOverlay.setVisibility(View.VISIBLE);
			btnToolBarOverlay
					.setBackgroundResource(R.drawable.paper_read_full_screen);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_NEWS_LIST: // 从新闻列表或搜索返回
		case REQUEST_CODE_NEWS_DETAIL: // 从新闻详情返回
			int index = -1;
			String pageid = null;
			// Search and news list results need RESULT_OK and a pageId extra. A detail result
			// instead reads NewsDetailActivity.latestPageId whatever the result code.
			if (requestCode == REQUEST_CODE_NEWS_LIST) {
				if (resultCode != RESULT_OK) {
					return;
				}
				pageid = data.getStringExtra("pageId");
			} else if (requestCode == REQUEST_CODE_NEWS_DETAIL) {
				pageid = NewsDetailActivity.latestPageId;
			}

			// 查询pageid所指页面在整份报纸中的索引
			if (this.curPaper != null) {
				List<Page> pages = this.curPaper.getPageList();
				// Linear search by server id; with no match index stays -1 and the shown page is
				// unchanged.
				for (int i = 0; i < pages.size(); i++) {
					if (pages.get(i).getServerId().equals(pageid)) {
						index = i;
						break;
					}
				}
			}
			// 显示pageId指向的页面
			if (index != -1) {
				this.displayPageAtIndex(index);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 展开或折叠popupWindow
	 */
	private void togglePopuWindow() {
		// Needs the dialog from initPopWindow, which initData builds after the first page is
		// shown.
		if (!dialog.isShowing()) {
			dialog.show();
		} else {
			dialog.dismiss();
		}
	}

	@Override
	protected String[] observeNotifications() {
		// Names this activity subscribes to; processNotifications handles the names it uses.
		String[] NotificationName = {
				"com.bratania.huashangq.notification.disable_scrowl_screen",
				"com.bratania.huashangq.notification.auto_full_screen",
				"PARSE_PAPER_XML_FINISH",
				"PARSE_PAPER_XML_FAIL",
				"PARSE_PAGE_XML_FINISH",
				"PARSE_PAGE_XML_FAIL",
				"DOWNLOAD_QUOTE_FINISH",
				"DOWNLOAD_QUOTE_FAIL",
				"DOWNLOAD_PAPER_XML_SUCCESS",
				"DOWNLOAD_PAPER_XML_FAIL",
				"com.bratania.huashangq.notification.ui_singlePage_fling_left",
				"com.bratania.huashangq.notification.ui_singlePage_fling_right",
				"com.bratania.huashangq.notification.jump_to_channel_from_paper_loading" };

		return NotificationName;
	}

	@Override
	protected void processNotifications(String name, Object param) {
		// Redraws only when the finished resource matches the current page's image URL, since
		// other pages' images also finish here. The first match also starts the server ad refresh.
		if (name.equals("DOWNLOAD_QUOTE_FINISH")) {
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) param;
				Resource resource = (Resource) data.get("resource");

				if (curPage != null
						&& resource.getUrl().equals(curPage.getImage().getUrl())) {
					displayPageAtIndex(this.curPaper.getPageList().indexOf(
							curPage));
					if (!hasLoadAdFromServer) {
						hasLoadAdFromServer = true;
						loadAdPageFromServer();
					}
				}

			} catch (Exception e) {
				LogUtil.error("Show current page fault " + curPage, e);
			}
		} else if (name
				.equals("com.bratania.huashangq.notification.ui_singlePage_fling_left")) {
			// Both fling notifications turn fling handling on, unless the welcome ad is up and the
			// pager does not exist.
			if (mWelcodeAdState != STATE_SHOWING) {
				pagesViewPager.handleFling(true);
			}
		} else if (name
				.equals("com.bratania.huashangq.notification.ui_singlePage_fling_right")) {
			if (mWelcodeAdState != STATE_SHOWING) {
				pagesViewPager.handleFling(true);
			}
		}

		if (name.equals("com.bratania.huashangq.notification.disable_scrowl_screen")) {
			pagesViewPager.handleFling(false);
		}

		if (name.equals("DOWNLOAD_QUOTE_FAIL")) {
			LogUtil.error("Download quote fail", new BizServiceException());
		}

		if (name.equals("PARSE_PAPER_XML_FINISH")) {
			onParsePaperXmlFinish(param);
		}

		// Same failure handling as a null paper in onPaperReady: toast, then, without the ad,
		// disabled navigation and a toolbar that stays visible.
		if (name.equals("PARSE_PAPER_XML_FAIL")) {
			hideProgressDialog();
			LogUtil.error("paperXml解析失败", new BizServiceException());
			showToastMessage(getString(R.string.loading_fault));
			if (mWelcodeAdState != STATE_SHOWING) {
				autoQuit = false;
				btnNewsList.setEnabled(false);
				btnSearch.setEnabled(false);
				btnTitle.setEnabled(false);
				quitFullScreen();
			}
		}

		if (name.equals("DOWNLOAD_PAPER_XML_SUCCESS")) {
			onDownloadPaperXmlSuccessHandler();
		}
		if (name
				.equals("com.bratania.huashangq.notification.jump_to_channel_from_paper_loading")) {
			// Finishes at once, then clears the centre page 100 ms later through the handler.
			finish();
			if (centerPageView != null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						centerPageView.cleanPage();
					}
				}, 100);
			}
		}

		if (name.equals("com.bratania.huashangq.notification.auto_full_screen")) {
			if (mWelcodeAdState != STATE_SHOWING) {
				switchFullScreen();
			}
		}

		// Download failure is handled like a parse failure but with a different toast.
		if (name.equals("DOWNLOAD_PAPER_XML_FAIL")) {
			this.hideProgressDialog();
			showToastMessage(getString(R.string.download_res_fail));
			if (mWelcodeAdState != STATE_SHOWING) {
				autoQuit = false;
				btnNewsList.setEnabled(false);
				btnSearch.setEnabled(false);
				btnTitle.setEnabled(false);
				quitFullScreen();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps the pending task from calling resetToPaperView after the activity
		// is gone.
		if (gotoTimer != null) {
			gotoTimer.cancel();
			gotoTimer = null;
		}
		super.onDestroy();
	}

	protected void onDownloadPaperXmlSuccessHandler() {
	}

	/**
	 * Marks data as needing setup before initData, so if initData skips during the ad,
	 * initPaperView runs it later.
	 */
	protected void onParsePaperXmlFinish(Object result) {
		this.hideProgressDialog();
		try {
			Paper paper = (Paper) result;
			paper.setPaperInfo(paperInfo);
			mNeedInitData = true;
			initData(paper);
		} catch (Exception e) {
			LogUtil.error("初始化数据失败", e);
		}
	}

	/**
	 * 加载缓存的欢迎页
	 * 
	 * @return 已缓存的广告图片文件，没有则为null
	 */
	protected File loadAdPageFromCache() {
		AdQueueCacheBSLoadForPub adQueueCacheLoad = new AdQueueCacheBSLoadForPub(
				this, paperInfo.getCatalogId(), 1); // 加载欢迎页广告
		File file = null;
		try {
			AdQueueCache adQueueCache = (AdQueueCache) adQueueCacheLoad
					.syncExecute();
			if (adQueueCache != null
					&& adQueueCache.getAdQueue().getAds().size() > 0) {
				Ad ad = adQueueCache.getAdQueue().getAds().get(0);
				if (ad.getVerticalImageStoragePath() != null) {
					file = new File(ad.getVerticalImageStoragePath());
					adPage = ad;
					LogUtil.debug("ad path : " + file.getAbsolutePath());
					if (file.exists()) {
						return file;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The image goes to the ad's vertical storage path, the same path loadAdPageFromCache checks,
	 * so a later visit can show it from cache.
	 */
	private void downloadAdImageToDisk(Ad ad) {
		if (mAdImageResourceDownload == null) {
			mAdImageResourceDownload = new URLResourceBSDownload(
					this.context.getApplicationContext());
		}
		mAdImageResourceDownload.setHttpMethod(2);
		mAdImageResourceDownload.setStoragePath(ad
				.getVerticalImageStoragePath());
		mAdImageResourceDownload.setUrl(ad.getVerticalImageURL());

		mAdImageResourceDownload.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {
				LogUtil.debug("downloadAdImageByAd success");
				mAdImageResourceDownload = null;
			}
		});
		mAdImageResourceDownload.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.debug("downloadAdImageByAd failed = " + e.getMessage());
				mAdImageResourceDownload = null;
			}
		});
		mAdImageResourceDownload.asyncExecute();
	}

	/**
	 * 加载欢迎页广告
	 */
	protected void loadAdPageFromServer() {
		// Fetches the ad queue for this catalog and saves it with the server status, both
		// asynchronously, then downloads the first ad's image to disk for next time. Nothing is
		// shown now.
		AdQueueBSGetByChannel adQueueBSGetByChannel = new AdQueueBSGetByChannel(
				this.context);
		adQueueBSGetByChannel.setChannel(1);
		adQueueBSGetByChannel.setValue(paperInfo.getCatalogId());
		adQueueBSGetByChannel
				.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Service service, Object result) {
						AdQueueBSGetByChannel.ServiceResult adQueueServiceResult = (AdQueueBSGetByChannel.ServiceResult) result;

						AdQueueCache adQueueCache = new AdQueueCache();
						adQueueCache.setAdQueue(adQueueServiceResult
								.getAdQueue());

						// 保存广告
						AdQueueCacheBSSaveForPub adQueueCacheBSSave = new AdQueueCacheBSSaveForPub(
								SinglePageActivity.this, adQueueCache,
								paperInfo.getCatalogId(),
								1,
								adQueueServiceResult.getStatus());
						adQueueCacheBSSave.asyncExecute();

						// 下载广告图片
						if (adQueueServiceResult.getAdQueue().getAds().size() > 0) {
							Ad ad = adQueueServiceResult.getAdQueue().getAds()
									.get(0);
							downloadAdImageToDisk(ad);
						}

					}
				});
		adQueueBSGetByChannel.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("Load ad page fault", e);
			}
		});
		adQueueBSGetByChannel.asyncExecute();
	}

	/**
	 * Starts auto-downloading all page images, but only once the paper is ready.
	 */
	protected void tryToLoadPaper() {
		if (isPaperReady) {
			hideProgressDialog();
			// 开始自动下载
			try {
				downloadManager.getPaperDownloader().startAutoDownloadAllQuote();
			} catch (Exception e) {
				LogUtil.error("Try to load paper fault", e);
			}
		}
	}

	/**
	 * Puts the ad page at index 0 and adds a one-page catalog entry before the others, shifting
	 * every entry by one. Example: entries at pages 1-2 and 3-3 become 2-3 and 4-4, with the ad at
	 * 1-1, and pageIndex 0 becomes 1 so the requested page still opens first. The ad image joins
	 * the required resources so the downloader fetches it.
	 */
	private void insertAdToFirstPage() {
		if (adPage != null && curPaper != null) {
			adPage.getPage().setPaper(curPaper);
			// 添加到报纸
			curPaper.getPageList().add(0, adPage.getPage());
			// 在目录中添加广告
			CatalogItem adCatalogItem = new CatalogItem();
			adCatalogItem.setName(this.getString(R.string.ad));
			adCatalogItem.setStartPage(1);
			adCatalogItem.setEndPage(1);
			List<CatalogItem> catalogItemList = curPaper.getCatalogItem().getChildren();
			Iterator<CatalogItem> it = catalogItemList.iterator();
			while (it.hasNext()) {
				CatalogItem item = it.next();
				item.setStartPage(item.getStartPage() + 1);
				item.setEndPage(item.getEndPage() + 1);
			}
			catalogItemList.add(0, adCatalogItem);
			// 设置资源
			curPaper.getRequiredResources().add(adPage.getPage().getImage());

			pageIndex++;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen during the welcome ad closes the activity, and auto-download always
		// stops when a downloader exists.
		if (mWelcodeAdState == STATE_SHOWING) {
			finish();
		}

		if (downloadManager != null
				&& downloadManager.getPaperDownloader() != null) {
			downloadManager.getPaperDownloader().stopAutoDownload();
		}
	}

	/**
	 * 左右两边点击事件
	 * 
	 */
	class BtnOnCliclklistener implements View.OnClickListener {
		/**
		 * Shared click handler that tells buttons apart by id. Search and news list both use
		 * REQUEST_CODE_NEWS_LIST, so onActivityResult treats their results alike, and the paper is
		 * passed through IntentObjectPool.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.backBtn) { // 返回按钮
				finish();
			}
			if (v.getId() == R.id.btnTitle_page) { // 标题下拉列表
				togglePopuWindow();
			}
			if (v.getId() == R.id.btnSearch_page) { // 搜索按钮
				Intent i = new Intent(SinglePageActivity.this.context,
						SearchInPaperActivity.class);
				IntentObjectPool.putObjectExtra(i, "paper", curPaper);
				SinglePageActivity.this.startActivityForResult(i,
						REQUEST_CODE_NEWS_LIST);
			}
			if (v.getId() == R.id.btnMulu_page) { // 导航图标
				Intent i = new Intent(SinglePageActivity.this.context,
						NewsListActivity.class);
				IntentObjectPool.putObjectExtra(i, "paper", curPaper);
				IntentObjectPool.putIntExtra(i, "pageIndex",
						getCurrentPageIndex());
				SinglePageActivity.this.startActivityForResult(i,
						REQUEST_CODE_NEWS_LIST);
			}
		}
	}

	/**
	 * popuwindow 适配器
	 */
	class GridAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> data;

		public GridAdapter(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are reused, so the current-page marker is set to visible or gone on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> dataSet = data.get(position);
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.gridview_item_view, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
			title.setText((String) dataSet.get("name"));

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.curSelectedTitle);
			if (position == getCurrentPageIndex()) {
				if (imageView.getVisibility() != View.VISIBLE) {
					imageView.setVisibility(View.VISIBLE);
				}
			} else {
				if (position != getCurrentPageIndex()
						&& imageView.getVisibility() != View.GONE) {
					imageView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * viewPager 适配器
	 * 
	 */
	public class PageViewPaperAdapter extends PagerAdapter {

		/**
		 * Always three slots backed by the same three page views; page contents change through
		 * displayPageAtIndex, not through the adapter.
		 */
		@Override
		public int getCount() { // 设置页面的个数
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SinglePageView singlePageView = null;
			switch (position) {
			case 0:
				container.addView(leftPageView);
				singlePageView = leftPageView;
				break;
			case 1:
				container.addView(centerPageView);
				singlePageView = centerPageView;
				break;
			case 2:
				container.addView(rightPageView);
				singlePageView = rightPageView;
				break;
			}

			return singlePageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
