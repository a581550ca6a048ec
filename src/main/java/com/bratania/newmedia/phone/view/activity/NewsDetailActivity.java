/*
 * Shows one newspaper news item: title, HTML body text, images, page clipping, contact actions
 * (phone, SMS, email, link, map), comment count, favorite state and sharing. The "source" extra
 * selects the mode: mode 1 fetches the item by id from the server, and mode 2 takes the item and
 * its sibling list from IntentObjectPool, which lets a horizontal fling move to the previous or
 * next item. After onCreateMainView wires the views, the first onResume loads the ad queue, and
 * whether that succeeds or fails it starts the news load and, for a logged-in user, the favorite
 * check. Once curNews is set, initData fills every view from it. The static isFavored and the
 * isFaverClick flag are shared by the favorite button, the confirmation dialog listeners and the
 * asynchronous favorite requests.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.common.exception.BizServiceException;
import com.bratania.android.common.exception.RemoteDataEmptyException;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.comment.service.biz.CommentBSGetCountForNews;
import com.bratania.newmedia.core.model.favor.service.biz.UserFaverBSCheck;
import com.bratania.newmedia.core.model.favor.service.biz.UserFavorBSAdd;
import com.bratania.newmedia.core.model.favor.service.biz.UserfavorBSRemove;
import com.bratania.newmedia.core.model.publication.CatalogItem;
import com.bratania.newmedia.core.model.publication.EmailExpand;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.LinkExpand;
import com.bratania.newmedia.core.model.publication.MapExpand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.NewsImage;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.PhoneExpand;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.ReusableImage;
import com.bratania.newmedia.core.model.publication.SMSExpand;
import com.bratania.newmedia.core.model.publication.service.biz.NewsExpandBSGetByIdInArea;
import com.bratania.newmedia.core.model.rule.service.biz.LoginRuleBSNeedLogin;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.model.system.Setting;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSGetCurrent;
import com.bratania.newmedia.core.model.system.service.biz.SettingBSSave;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.NetworkMode;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboImageGalleryShownActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.NewsDetailScrollView;
import com.bratania.newmedia.phone.view.widget.WebImageView;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdMoreAction;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 描述: 新闻详情页
 * 
 */
public class NewsDetailActivity extends BaseActivity {

	/**
	 * Mode value in the "source" extra: the news is fetched by id and area id through
	 * NewsExpandBSGetByIdInArea, and fling navigation is turned off.
	 */
	public static final int SOURCE_SINGLE_FROM_SERVER = 1;

	/**
	 * Mode value in the "source" extra: the news object and its sibling list are read from the
	 * intent, and image cache paths are built under the paper's catalog and server id directories.
	 */
	public static final int SOURCE_MULTI_FROM_LOCAL = 2;

	// 数据来源, 1-从服务器获取, 2-从本地数据库获取
	private int sourceType;

	// 新闻id
	private String serverId;

	// 新闻区域id
	private String areaId;

	// 报纸id
	private String jId;

	/**
	 * In server mode these show the intent's "title" and "date" extras; once initData runs they
	 * are overwritten with the catalog name and paper name when those can be resolved.
	 */
	private TextView txtPageName, txtPaperName;

	/**
	 * Static, so it outlives this instance; loadMultiFromLocal sets it to the page server id of
	 * the news being shown.
	 */
	public static String latestPageId;

	/**
	 * Set only when the ad load succeeds with a non-null cache.
	 */
	private AdQueue adQueue;

	// 栏目id
	private String layoutId;

	/**
	 * Category of the current news, copied from curNews in local mode and passed to the analytics
	 * call.
	 */
	private String category;

	// 区域id
	private String blockId;

	/**
	 * Polls the body view's height. It is cancelled once a non-zero height is read, before a new
	 * one is scheduled, and in onStop.
	 */
	private Timer timer;

	/**
	 * Made visible only by displayAd when a non-null queue arrives.
	 */
	private AdView2 customAdView;
	// 判断现在是否收藏
	public static boolean isFavored = false;

	/**
	 * Shown only when the current area has a clipping resource; tapping it opens the clipping in
	 * the image gallery.
	 */
	private ImageView contentClippingImageView;

	/**
	 * checkFavor mode that only records whether the news is already favored.
	 */
	private static final int FAVER_CHECK = 0; // 初始化，检查

	/**
	 * checkFavor mode that acts on the result: it adds the favorite when the server reports 0 and
	 * asks for removal when it reports 1.
	 */
	private static final int FAVER_CELLT = 1;

	/**
	 * Shared by the write-comment and comment-list screens, so onActivityResult updates the count
	 * after either one returns.
	 */
	private static final int REQUEST_CODE_COMMENT = 1;

	/**
	 * Held in a field so its success handler can read getStatus from the same request object.
	 */
	private UserFavorBSAdd add;

	private Tool tool;

	/**
	 * Loading indicator. It is hidden once body text or images are shown, when the device is
	 * offline, or when the load fails.
	 */
	private LinearLayout contentLoadingLinearLayout;

	/**
	 * Storage path of the first image view created; the share dialog prefers it as the shared
	 * image. It is reset on fling so the next item's first image replaces it.
	 */
	private String firstImagePath;

	// 增加点击 电话，短信，邮件，网址，地图时 需要的 menuLine 控件
	private LinearLayout mPhoneLayout, mSmsLayout, mEmailLayout, mMapLayout, mLinkLayout;

	/**
	 * Each button opens a chooser for its expand list; all five share menuLineListener, which
	 * tells them apart by view id.
	 */
	private Button mPhoneCall, mSmsSend, mEmailSend, mWebLink, mMapPiont;

	/**
	 * Handed to scrollView so horizontal flings reach NewsDetailScrollOnGestureListener.
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Body text size level: 1, 2 and 3 map to 18, 20 and 25 dip in setFontSize. It is replaced by
	 * the stored setting when the body is shown.
	 */
	private int fontSize = 1;

	/**
	 * Custom scroll view that forwards touches to gestureDetector; it is scrolled to the top and
	 * animated on each fling navigation.
	 */
	private NewsDetailScrollView scrollView = null;

	// 初始容器高度
	private int webViewHeight = 0;

	/**
	 * Navigation-bar button that opens the popup offering font size and report actions.
	 */
	private ImageView moreAction;

	/**
	 * Sibling news for fling navigation; in local mode it is replaced by the intent's "allNews"
	 * list.
	 */
	private List<NewsExpand> allNews = new ArrayList<NewsExpand>();

	// 评论总条数
	private TextView txtCommentCount = null;

	/**
	 * "Sofa" button shown instead of btnComment when the count is zero or could not be loaded; it
	 * also opens the write-comment screen.
	 */
	private View btnSofa = null;

	/**
	 * Opens the comment list; visible only when at least one comment is known.
	 */
	private View btnComment = null;

	/**
	 * Always opens the write-comment screen through gotoWriteComment.
	 */
	private View btnWriteComment = null;

	// 收藏按钮
	private ImageView btnFavor = null;

	// 分享图标
	private View btnShare = null;

	/**
	 * Application singleton, assigned in initComman.
	 */
	private NMApplicationContext appContext = null;

	/**
	 * Time of the last ACTION_DOWN on a news image; with end it decides whether the touch was a
	 * tap.
	 */
	private long start = 0;

	/**
	 * Time of the last ACTION_UP on a news image.
	 */
	private long end = 0;

	/**
	 * News currently displayed. It is null until the server call returns, or until the intent or a
	 * fling supplies it.
	 */
	private NewsExpand curNews = null;

	/**
	 * Position of curNews in allNews; -1 until computed, and also -1 when indexOf finds no equal
	 * element.
	 */
	private int curNewsIndex = -1;

	/**
	 * Title view, found in getAndSetTitleFont.
	 */
	private TextView txtTitle = null;

	/**
	 * A TextView that renders the HTML body. It is looked up only when the news has non-empty
	 * content, so it stays null otherwise, and changeContentFont checks for that.
	 */
	private TextView webView = null;

	/**
	 * Container for the news image views; it is emptied in onStop and refilled in onStart.
	 */
	private LinearLayout lyotNewsIamges = null;

	/**
	 * Gate for the favorite button: it goes false when a request or dialog starts and back to true
	 * when the request ends or the dialog is cancelled, so a second tap only shows a "processing"
	 * toast.
	 */
	private boolean isFaverClick = true;

	private boolean hasInitParam = false;

	/**
	 * Makes onResume start the ad and news loading only on its first call.
	 */
	private boolean hasInitData = false;

	/**
	 * Shown when the network mode and image setting hold back images; pressing it creates them.
	 */
	private Button showImageButton;

	/**
	 * Image list of the current news, kept so the show-image button can build the views later.
	 */
	private List<NewsImage> images;

	/**
	 * Type 4 image views whose page image file was missing; they are configured again when the
	 * page image download finishes.
	 */
	private List<WebImageView> reusedImageView = new ArrayList<WebImageView>();

	/**
	 * Runs once per creation. The layout must be set before any findViewById call.
	 */
	@Override
	protected void onCreateMainView() {
		// 设置页面初始收藏状态
		isFavored = false;

		// Resets the static favorite flag, which a previous instance may have left true.
		setMainView(R.layout.news_detail_activity);

		// 获取WebView容器高度
		getWebViewHeight();
		// Wires the views before any data arrives, so the loaders can assume the views exist.
		initComponets();

		// Only the "source" mode is read here; the news identifiers are read later by the two
		// loaders.
		initParamFromIntent(getIntent().getExtras());

		// 设置返回按钮监听事件
		setBackButtonOnClickListener(new BackButtonListener());

		LogUtil.debug("NewsDetail-------");

	}

	/**
	 * A missing key yields -1, which onResume rejects by finishing the activity. The same method
	 * re-reads the mode from a restored state bundle.
	 */
	void initParamFromIntent(Bundle bundle) {
		sourceType = bundle.getInt("source", -1);
		hasInitParam = true;
	}

	/**
	 * Loads ad queue type 3 asynchronously. Both the success and the fault handler call
	 * addNewsWeb, so the news load always starts after the ad result arrives.
	 */
	private void adFromServer() {

		AdQueueCacheBSLoad adQueueCacheBSLoad = new AdQueueCacheBSLoad(context);
		adQueueCacheBSLoad.setAdQueueType(3);
		adQueueCacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object returnValuedata) {
				AdQueueCache adQueueCache = (AdQueueCache) returnValuedata;
				if (adQueueCache != null) {
					adQueue = adQueueCache.getAdQueue();
					displayAd(adQueue);
				}
				// Called even when the cache is null, so a missing ad never blocks the news.
				addNewsWeb();
			}

		});

		adQueueCacheBSLoad.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception e) {
				addNewsWeb();
			}

		});
		adQueueCacheBSLoad.asyncExecute();

	}

	/**
	 * A null queue leaves the ad view as it was.
	 */
	@Override
	public void displayAd(AdQueue adQueue) {
		if (adQueue != null) {
			customAdView.setVisibility(View.VISIBLE);
			customAdView.setAdQueue(adQueue);
			customAdView.play(this);
		}
	}

	/**
	 * Chooses the loader by mode. The favorite check that follows can use the ids because both
	 * loaders set curNews or serverId and areaId synchronously, before any asynchronous work.
	 */
	private void addNewsWeb() {
		if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
			loadMultiFromLocal(null);
		} else {
			// 加载单条新闻数据
			loadSingleFromServer();
		}

		// 判断是否收藏
		if (NMApplicationContext.getInstance().hasCurrentUser()) {
			checkFavor(FAVER_CHECK);
		}
	}

	/**
	 * A Timer thread fires every 1000 ms after a 10 ms delay and posts message 1 to a Handler
	 * created here, so the height is read on the UI thread. Polling stops at the first non-zero
	 * height.
	 */
	private void getWebViewHeight() {
		Handler myHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1 && webView != null && webView.getHeight() != 0) {
					if (timer != null) {
						timer.cancel();
					}
					webViewHeight = webView.getHeight();
				}
			}
		};

		// Cancels any earlier timer so only one poller runs.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 10, 1000);
	}

	/**
	 * Copies the launching extras so that a restore reads the same "source" key that
	 * initParamFromIntent expects.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putAll(getIntent().getExtras());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returning true reports that the restore was handled here.
	 */
	@Override
	protected boolean handleRestoreInstanceState(Bundle savedInstanceState) {
		initParamFromIntent(savedInstanceState);
		return true;
	}

	/**
	 * Checks the mode on every resume. Any value other than 1 or 2, such as -1 from a missing
	 * extra, is logged with a stack trace, reported in a toast, and ends the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 查看数据来源
		if (sourceType != SOURCE_SINGLE_FROM_SERVER && sourceType != SOURCE_MULTI_FROM_LOCAL) {
			// The exception is thrown only so the log gets a real stack trace; it is caught at
			// once.
			try {
				throw new BizServiceException("Do not assigen the soruce type");
			} catch (BizServiceException e) {
				LogUtil.error("Create news detail activity fault", e);
				showToastMessage("Do not assigen the soruce type");
				finish();
				return;
			}
		}

		// The first resume starts loading. Later resumes, such as returning from the comment
		// screen, only reset the mask.
		if (!hasInitData) {

			// 获取投放广告
			adFromServer();

			hasInitData = true;
		}

		// Removes the blurred mask that gotoWriteComment laid over the screen before opening the
		// comment editor, then frees the blur bitmap.
		lockMainViewMask.setVisibility(View.GONE);
		lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));

		BitmapUtil.releaseViewBlurBitmap();
	}

	/**
	 * Image views are dropped while the activity is stopped and rebuilt by onStart. The timer is
	 * also stopped so it cannot post to a stopped screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		lyotNewsIamges.removeAllViews();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * On the first start curNews is still null, so initImages adds nothing; on a restart it
	 * rebuilds the views removed in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (lyotNewsIamges.getChildCount() == 0) {
			initImages();
		}
	}

	/**
	 * Reads the news and area ids, header texts and initial favorite flag from the intent, then
	 * fetches the news asynchronously. On success it sets curNews, loads the comment count, fills
	 * the views and logs an analytics event; an exception from initData is shown to the user.
	 */
	private void loadSingleFromServer() {

		Intent intent = getIntent();

		serverId = IntentObjectPool.getStringExtra(intent, "newsId");
		areaId = IntentObjectPool.getStringExtra(intent, "areaId");

		String Title = IntentObjectPool.getStringExtra(intent, "title"); // 页面
		String Date = IntentObjectPool.getStringExtra(intent, "date"); // 报纸
		// Seeds the static favorite flag from the caller; a later checkFavor result can overwrite
		// it.
		isFavored = IntentObjectPool.getBooleanExtra(intent, "favor", false);// 是否收藏

		LogUtil.debug("NewsDetail-----Title--" + Title);
		LogUtil.debug("NewsDetail-----Date--" + Date);

		txtPageName.setText(Title);
		txtPaperName.setText(Date);

		setFavorImage();

		// When offline no request is sent, and the screen keeps only the intent's header texts.
		if (!Tool.isOnline(context)) {
			contentLoadingLinearLayout.setVisibility(View.GONE);
			return;
		}

		// 执行异步业务
		NewsExpandBSGetByIdInArea newsExpandBSGetByIdInArea = new NewsExpandBSGetByIdInArea(context);
		newsExpandBSGetByIdInArea.setServerId(serverId);
		newsExpandBSGetByIdInArea.setAreaId(areaId);
		newsExpandBSGetByIdInArea.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object returnValuedata) {
				NewsExpand result = (NewsExpand) returnValuedata;
				curNews = result;
				loadCommentCount();
				try {
					initData();

					AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
							"1", curNews.getServerId(), category);
				} catch (Exception e) {
					contentLoadingLinearLayout.setVisibility(android.view.View.GONE);
					showExceptionMessage(e);
				}
			}
		});
		newsExpandBSGetByIdInArea.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				contentLoadingLinearLayout.setVisibility(android.view.View.GONE);
				showExceptionMessage(e);
			}

		});
		newsExpandBSGetByIdInArea.asyncExecute();

	}

	/**
	 * A null argument means the first load, where the news and list come from the intent; a
	 * non-null one comes from a fling. If curNews ends up null nothing is rendered.
	 */
	private void loadMultiFromLocal(NewsExpand curNewsExpand) {

		Intent intent = getIntent();
		if (curNewsExpand == null) {
			// 从本地获取新闻
			curNews = (NewsExpand) IntentObjectPool.getObjectExtra(intent, "news", null);
			allNews = (List<NewsExpand>) IntentObjectPool.getObjectExtra(intent, "allNews", null);
		} else {
			this.curNews = curNewsExpand;
		}

		if (curNews != null) {
			loadCommentCount();

			// 记录报纸分析
			jId = curNews.getArea().getPage().getPaper().getPaperInfo().getServerId();
			layoutId = curNews.getArea().getPage().getServerId();
			blockId = curNews.getArea().getServerId();
			category = curNews.getCategory();
			latestPageId = curNews.getArea().getPage().getServerId();

			AnalysisMethod.analysisJournalExpand(this, jId, layoutId, blockId,
					"1", curNews.getServerId(), category);

			// 计算当前新闻在新闻列表中的下标
			calculateCurrentNewsIndex();

			try {
				initData();
			} catch (Exception e) {
				showExceptionMessage(e);
			}
		}
	} 

	/**
	 * Fetches the count asynchronously. For example, a result of 5 shows "5" with the comment
	 * button; 0 or a failure shows "0" with the sofa button.
	 */
	private void loadCommentCount() {
		if (curNews != null) {
			CommentBSGetCountForNews commentBSGetCountForNews = new CommentBSGetCountForNews(context, curNews);
			commentBSGetCountForNews.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {

					// The result is unboxed from Integer, so the service is expected to return an
					// int count.
					int total = (Integer) result;
					if (total > 0) {
						txtCommentCount.setVisibility(View.VISIBLE);
						txtCommentCount.setText(String.valueOf(total));

						btnSofa.setVisibility(View.GONE);
						btnComment.setVisibility(View.VISIBLE);
					} else {
						txtCommentCount.setText("0");
						// 没有评论
						btnSofa.setVisibility(View.VISIBLE);
						btnComment.setVisibility(View.GONE);
					}

				}
			});

			commentBSGetCountForNews.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {
					txtCommentCount.setText("0");
					// 没有评论
					btnSofa.setVisibility(View.VISIBLE);
					btnComment.setVisibility(View.GONE);

					LogUtil.error("load comment count fault", ex);
				}
			});

			commentBSGetCountForNews.asyncExecute();
		}
	}

	/**
	 * Hides the navigation bar and tool bar, adds the more-action button on the right, and then
	 * wires the rest of the views.
	 */
	private void initComponets() {
		this.showNavigationBar(false);
		this.hideToolBar(false);

		moreAction = new ImageView(context);
		// 30 dp wide and as tall as the navigation bar.
		moreAction.setLayoutParams(new LinearLayout.LayoutParams(SizeUtil.dip2px(context, 30),
				LinearLayout.LayoutParams.MATCH_PARENT));
		moreAction.setImageResource(R.drawable.more_btn_black);
		moreAction.setPadding(8, 0, 2, 0);
		moreAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopWdMoreAction wdMoreAction = new PopWdMoreAction(context, 1);
				// Assigns the popup's value to fontSize; changeContentFont then steps on from that
				// value in its 1, 2, 3 cycle and saves the result.
				wdMoreAction.setFontSizeCallBack(new PopWdMoreAction.FontSizeCallBack() {

					@Override
					public void getFontType(int FontSizeType) {
						fontSize = FontSizeType;
						changeContentFont();
					}
				});
				// Report parameters come from curNews when it is loaded; otherwise from serverId
				// and the title text.
				if (curNews != null)
					wdMoreAction.setReportParams(curNews.getServerId(), curNews.getTitle());
				else if (serverId != null && serverId.length() > 0 && txtTitle != null)
					wdMoreAction.setReportParams(serverId, txtTitle.getText().toString());
				wdMoreAction.showPopWdByLocation();
			}
		});

		navigationBar.addRightView(moreAction);

		initComman();
	}

	/**
	 * Finds the views used in both modes and wires the fling detector and the clipping tap.
	 */
	private void initComman() {

		appContext = NMApplicationContext.getInstance();

		// 添加手势
		gestureDetector = new GestureDetector(new NewsDetailScrollOnGestureListener());

		scrollView = (NewsDetailScrollView) findViewById(R.id.scrollNewsDetail);
		scrollView.setGesture(gestureDetector);

		showImageButton = (Button) findViewById(R.id.showImageButton);
		showImageButton.setOnClickListener(showImageButtonLitener);

		lyotNewsIamges = (LinearLayout) findViewById(R.id.lyotNewsImages);

		txtPageName = (TextView) findViewById(R.id.txtPageName);

		txtPaperName = (TextView) findViewById(R.id.txtPaperName);

		customAdView = (AdView2) findViewById(R.id.ad);

		contentClippingImageView = (ImageView) findViewById(R.id.contentClippingImageView);
		contentClippingImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Reads the clipping from the area at tap time, so it always belongs to the news
				// currently shown.
				Resource resource = curNews.getArea().getClipping();

				if (resource != null) {
					Intent intent = new Intent(NewsDetailActivity.this, WeiboImageGalleryShownActivity.class);

					// In local mode a login rule of target type 11 is checked synchronously. If
					// the check throws, the error is logged and needLogin stays false, so the
					// gallery still opens.
					if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
						// 判断权限
						boolean needLogin = false;
						try {
							LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
							loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
							loginRuleBSNeedLogin.setTargetType(11);
							needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
						} catch (Exception ex) {
							LogUtil.error("Judge need login for expand map in paper fault", ex);
						}

						if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
							startActivity(new Intent(context, LoginActivity.class));
							return;
						}

						// Local mode points the gallery at the clipping's own stored path without
						// reloading. Server mode uses a shared temp file and asks for a reload.
						IntentObjectPool.putIntExtra(intent, "type", 1);
						IntentObjectPool.putStringExtra(intent, "value", resource.getUrl());
						IntentObjectPool.putStringExtra(intent, "storage", resource.getPath());
						IntentObjectPool.putBooleanExtra(intent, "reload", false);
					} else {
						IntentObjectPool.putIntExtra(intent, "type", 1);
						IntentObjectPool.putStringExtra(intent, "value", resource.getUrl());
						IntentObjectPool.putStringExtra(intent, "storage", Config.PATH_TEMP + "/temp.pic");

						IntentObjectPool.putBooleanExtra(intent, "reload", true);

					}

					// Both branches pass flag 5 to the gallery.
					IntentObjectPool.putIntExtra(intent, "flag", 5);

					startActivity(intent);
				} else {
					showToastMessage(getString(R.string.news_cut_not_exist));
				}
			}

		});
		contentLoadingLinearLayout = (LinearLayout) findViewById(R.id.contentLoadingLinearLayout);
		// 获取工具条的控件
		this.getToolBarViews();
	}

	/**
	 * Rebuilds the five expand lists from the current area on every call, so a fling never carries
	 * over the old item's entries. Each row is visible exactly when its list has at least one
	 * entry.
	 */
	private void setMenuLine() {

		mPhoneLayout = (LinearLayout) findViewById(R.id.nda_expend_phone_line);
		mSmsLayout = (LinearLayout) findViewById(R.id.nda_expend_sms_line);
		mEmailLayout = (LinearLayout) findViewById(R.id.nda_expend_email_line);
		mMapLayout = (LinearLayout) findViewById(R.id.nda_expend_map_line);
		mLinkLayout = (LinearLayout) findViewById(R.id.nda_expend_link_line);

		mPhoneCall = (Button) findViewById(R.id.nda_phone_call);
		mSmsSend = (Button) findViewById(R.id.nda_sms_send);
		mEmailSend = (Button) findViewById(R.id.nda_email_send);
		mMapPiont = (Button) findViewById(R.id.nda_map_point);
		mWebLink = (Button) findViewById(R.id.nda_web_link);

		mSmsExpand = new ArrayList<SMSExpand>();
		mPhoneExpand = new ArrayList<PhoneExpand>();
		mEmailExpand = new ArrayList<EmailExpand>();
		mMapExpand = new ArrayList<MapExpand>();
		mLinkExpand = new ArrayList<LinkExpand>();

		mPhoneCall.setOnClickListener(menuLineListener);
		mSmsSend.setOnClickListener(menuLineListener);
		mEmailSend.setOnClickListener(menuLineListener);
		mMapPiont.setOnClickListener(menuLineListener);
		mWebLink.setOnClickListener(menuLineListener);

		// When the area has no expands, all five lists stay empty and every row is hidden.
		if (curNews.getArea().getExpands() != null) {
			for (Expand expand : curNews.getArea().getExpands()) {

				if (expand instanceof PhoneExpand) {
					mPhoneExpand.add((PhoneExpand) expand);
				}
				if (expand instanceof SMSExpand) {
					mSmsExpand.add((SMSExpand) expand);
				}
				if (expand instanceof EmailExpand) {
					mEmailExpand.add((EmailExpand) expand);
				}
				if (expand instanceof LinkExpand) {
					mLinkExpand.add((LinkExpand) expand);
				}
				if (expand instanceof MapExpand) {
					mMapExpand.add((MapExpand) expand);
				}
				if (expand instanceof NewsExpand) {

				}
			}
		}
		if (!mPhoneExpand.isEmpty()) {
			mPhoneLayout.setVisibility(View.VISIBLE);
		} else {
			mPhoneLayout.setVisibility(View.GONE);
		}
		if (!mSmsExpand.isEmpty()) {
			mSmsLayout.setVisibility(View.VISIBLE);
		} else {
			mSmsLayout.setVisibility(View.GONE);
		}
		if (!mEmailExpand.isEmpty()) {
			mEmailLayout.setVisibility(View.VISIBLE);
		} else {
			mEmailLayout.setVisibility(View.GONE);
		}
		if (!mLinkExpand.isEmpty()) {
			mLinkLayout.setVisibility(View.VISIBLE);
		} else {
			mLinkLayout.setVisibility(View.GONE);
		}
		if (!mMapExpand.isEmpty()) {
			mMapLayout.setVisibility(View.VISIBLE);
		} else {
			mMapLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the whole screen from curNews. The body is set before the title, and images before the
	 * menu rows; any exception reaches the caller's handler.
	 */
	private void initData() throws Exception {

		this.tool = new Tool();

		this.initTopBarListeners();

		// 设置标题及正文的字体大小
		getAndSetContenFont();
		getAndSetTitleFont();
		initImages();

		// 装载目录名称
		loadCatalogTitle();
		// 装载报纸名称
		loadPaperName();

		setMenuLine();

		// Shows the clipping button only when both the area and its clipping exist.
		if (curNews.getArea() != null && curNews.getArea().getClipping() != null) {
			contentClippingImageView.setVisibility(View.VISIBLE);
		} else {
			contentClippingImageView.setVisibility(View.GONE);
		}

		// Adds a browsing record each time an item is shown, including after every fling.
		addScanRecord();
	}

	/**
	 * Builds a browsing record of type 3 for the current news and stores it asynchronously. The
	 * source app name comes from the "app_name" extra, or else from the analytics app-use map.
	 */
	private void addScanRecord() {
		/**
		 * 添加浏览记录
		 */
		ScanRecord scanRecord = new ScanRecord();
		scanRecord.setType(3);

		if (curNews != null) {
			scanRecord.setRefId(curNews.getServerId());
			scanRecord.setAreaId(curNews.getArea().getServerId()); // 新闻所在数据块ID
			scanRecord.setTitle(curNews.getTitle()); // 设置新闻标题
		}
		// The timestamp comes from the current system time.
		scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));

		// 这里加入第三方应用名称
		String source = IntentObjectPool.getStringExtra(getIntent(), "app_name");
		if (!StringUtil.isNullOrEmpty(source)) {
			scanRecord.setSource(source);
		} else {

			// Takes the first value the map's iterator returns; with several entries, which one
			// that is depends on the map.
			Collection<AppUseModel> appUseModels = AnalysisMethod.appUsedModelHashMap.values();

			int size = appUseModels.size();
			LogUtil.debug("appUseModels.size====" + size + "  curNews==" + curNews);
			if (size > 0) {
				Iterator<AppUseModel> it = appUseModels.iterator();
				AppUseModel model = it.next();
				if (model != null) {
					scanRecord.setSource(model.getAppName());
				}
			}
		}

		ScanRecordDBAdd add = new ScanRecordDBAdd(scanRecord);
		add.asyncExecute();
	}

	/**
	 * 初始化新闻图片
	 */
	private void initImages() {

		// Clears the container first so a repeated call does not duplicate views.
		lyotNewsIamges.removeAllViews();
		LogUtil.debug("Init images");
		if (curNews != null) {
			images = curNews.getImages();
			// A news item without images leaves the container empty and the loading indicator
			// untouched.
			if (images.size() > 0) {
				contentLoadingLinearLayout.setVisibility(View.GONE);
				// 获取当前网络模式
				int networkMode = NetworkMode.getNetworkMode(this);

				LogUtil.debug("NewsDetail-----networkMode--" + networkMode);

				// 获取当前设置无图模式
				int imageState = getShowImageState();

				// Network mode 1 loads images at once only for image state 2; states 0, 1 and 3
				// show the button instead. Mode 2 loads them unless the state is 3, and any other
				// mode always loads them.
				if (networkMode == 1) {
					LogUtil.debug("NewsDetail-----getShowImageState--" + imageState);
					if (imageState == 0) {
						showImageButton.setVisibility(View.VISIBLE);
					} else if (imageState == 1) {
						showImageButton.setVisibility(View.VISIBLE);
					} else if (imageState == 2) {
						showImageButton.setVisibility(View.GONE);
						createImages(images);
					} else if (imageState == 3) {
						showImageButton.setVisibility(View.VISIBLE);
					}

				} else if (networkMode == 2) {
					if (imageState == 3) {
						showImageButton.setVisibility(View.VISIBLE);
					} else {
						createImages(images);
					}
				} else {
					createImages(images);
				}

			}
		}

	}

	/**
	 * Appends one configured view per image to the container without clearing it. firstImagePath
	 * takes the storage path of the first view, which showWebImage has already set.
	 */
	private void createImages(List<NewsImage> images) {

		for (NewsImage image : images) {
			WebImageView webImageView = new WebImageView(this);
			configNewsImageView(webImageView, image);

			// Full-width layout params are passed for each image view as it is added to the
			// container.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			lyotNewsIamges.addView(webImageView, layoutParams);

			if (firstImagePath == null) {
				firstImagePath = webImageView.getStoragePath();
			}
		}
	}

	/**
	 * The NewsImage is stored as the view's tag so the view can be configured again later from the
	 * tag alone. The touch listener opens the gallery on a short tap; other actions return false
	 * and are not consumed.
	 */
	private void configNewsImageView(WebImageView webImageView, final NewsImage image) {
		webImageView.setTag(image);
		webImageView.setPadding(0, 10, 0, 10);
		// Source kind 2 with the original image URL as its value.
		webImageView.setImageSource(2);
		webImageView.setImageSourceValue(image.getOrigImage().getUrl());
		webImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 检验长按的时间长短

					start = System.currentTimeMillis();
					LogUtil.debug("finger is down here " + start);

					break;
				case MotionEvent.ACTION_UP:

					end = System.currentTimeMillis();
					LogUtil.debug("finger is up here " + end);

					long resutl = end - start;

					LogUtil.debug("finger is on " + resutl);

					// Only touches of 200 ms or less count as a tap. For example, down at 1000 and
					// up at 1150 gives 150 and opens the gallery, while up at 1300 gives 300 and
					// does nothing.
					if (resutl <= 200) {
						Intent intent = new Intent(NewsDetailActivity.this, WeiboImageGalleryShownActivity.class);

						// Rebuilds the same path showWebImage gives downloaded images, so the
						// gallery finds the file already on disk. The name is the URL's
						// String.hashCode, which may be negative, such as "-1234.jpg".
						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							Paper paper = curNews.getArea().getPage().getPaper();

							IntentObjectPool
									.putStringExtra(
											intent,
											"storage",
											Config.PATH_CACHE_PAPER
													+ "/"
													+ paper.getPaperInfo().getCatalogId()
													+ "/"
													+ paper.getServerId()
													+ "/"
													+ image.getOrigImage().getUrl().hashCode()
													+ (image.getOrigImage().getType() == 1 ? ".jpg" : ".pic"));
						} else {
							IntentObjectPool.putStringExtra(intent, "storage", Config.PATH_TEMP + "/"
									+ image.getOrigImage().getUrl().hashCode() + ".pic");
						}

						IntentObjectPool.putIntExtra(intent, "type", 1);
						IntentObjectPool.putStringExtra(intent, "value", image.getOrigImage().getUrl());
						IntentObjectPool.putBooleanExtra(intent, "reload", false);
						IntentObjectPool.putIntExtra(intent, "flag", 5);
						startActivity(intent);
					}
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		});

		showWebImage(image, webImageView);
	}

	/**
	 * Picks a strategy from the original image type. Type 1 and unknown types are downloaded to a
	 * cache path, type 2 is cropped from the page image, and type 4 shows the whole page image.
	 * BizServiceException from loadImage is ignored, leaving the view blank.
	 */
	private void showWebImage(NewsImage image, WebImageView webImageView) {
		// 判断图片类型
		int thumbnailImageType = image.getOrigImage().getType();
		if (thumbnailImageType == 1) {
			webImageView.setNeedDownload(true);
			webImageView.setReload(false);

			// 网络图片下载, 直接定义存储路径
			if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
				Paper paper = curNews.getArea().getPage().getPaper();

				// Local-mode downloads of type 1 keep a .jpg name; the other branches use .pic.
				webImageView.setStoragePath(Config.PATH_CACHE_PAPER + "/" + paper.getPaperInfo().getCatalogId() + "/"
						+ paper.getServerId() + "/" + image.getOrigImage().getUrl().hashCode() + ".jpg");
			} else {
				webImageView.setStoragePath(Config.PATH_TEMP + "/" + image.getOrigImage().getUrl().hashCode() + ".pic");
			}

			try {
				webImageView.loadImage();
			} catch (BizServiceException e) {
			}
		} else if (thumbnailImageType == 2) {
			webImageView.setNeedDownload(false);
			webImageView.setReload(false);

			// 获取原图
			File refImageFile = new File(curNews.getArea().getPage().getImage().getPath());
			if (refImageFile.exists()) {
				// 获取切除长图
				String cropImagePath = cropNewsImage(image.getOrigImage(), refImageFile.getPath());
				// The local path may be null when cropping failed.
				image.getOrigImage().setLocalPath(cropImagePath);

				// 显示图片
				webImageView.setStoragePath(cropImagePath);
				try {
					webImageView.loadImage();
				} catch (BizServiceException e) {
				}
			}
		} else if (thumbnailImageType == 4) {
			webImageView.setNeedDownload(false);
			webImageView.setReload(false);

			// The path is set even when the file is missing, so a later retry only has to check
			// the file again.
			File refImageFile = new File(curNews.getArea().getPage().getImage().getPath());
			webImageView.setStoragePath(curNews.getArea().getPage().getImage().getPath());
			if (refImageFile.exists()) {
				try {
					webImageView.loadImage();
				} catch (BizServiceException e) {
				}
			} else {
				// Kept until the DOWNLOAD_QUOTE_FINISH notification for this page image arrives.
				reusedImageView.add(webImageView);
			}
		} else {
			webImageView.setNeedDownload(true);
			webImageView.setReload(false);

			if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
				Paper paper = curNews.getArea().getPage().getPaper();

				webImageView.setStoragePath(Config.PATH_CACHE_PAPER + "/" + paper.getPaperInfo().getCatalogId() + "/"
						+ paper.getServerId() + "/" + image.getOrigImage().getUrl().hashCode() + ".pic");
			} else {
				webImageView.setStoragePath(Config.PATH_TEMP + "/" + image.getOrigImage().getUrl().hashCode() + ".pic");
			}

			try {
				webImageView.loadImage();
			} catch (BizServiceException e) {
			}
		}
	}

	/**
	 * 对图片进行切除
	 * 
	 * @param reusableImage
	 * @param origImagePath
	 *            原始图片路径
	 * @return
	 */
	private String cropNewsImage(ReusableImage reusableImage, String origImagePath) {
		// Decodes only the page image's dimensions. Positions are fractions of the page: on a 1600
		// by 2400 page, fractions 0.1, 0.5, 0.5 and 0.25 give x 160, y 1200, width 800 and height
		// 600.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		File pageImageFile = new File(origImagePath);
		String cropImagePath = null;

		// A missing or zero-length page file yields null without decoding.
		if (pageImageFile.exists() && pageImageFile.length() != 0) {
			BitmapFactory.decodeFile(origImagePath, options);

			float bitmapWidth = options.outWidth;
			float bitmapHeight = options.outHeight;

			// 图片坐标及大小
			int cropImageX = (int) (reusableImage.getPositionX() * bitmapWidth);
			int cropImageY = (int) (reusableImage.getPositionY() * bitmapHeight);

			int cropImageWidth = (int) (reusableImage.getPositionWidth() * bitmapWidth);
			int cropImageHeight = (int) (reusableImage.getPositionHeight() * bitmapHeight);
			// The crop rectangle is part of the file name, for example
			// page.jpg_crop_500_300_1000_600.pic. Each area therefore gets its own file, and
			// cropping the same area again overwrites it. Null is returned if the crop below
			// fails.
			cropImagePath = origImagePath + "_crop_" + cropImageX + "_" + cropImageY + "_" + cropImageWidth + "_"
					+ cropImageHeight + ".pic";

			try {
				cropImage(origImagePath, cropImagePath, cropImageX, cropImageY, cropImageWidth, cropImageHeight);
			} catch (Exception e) {
				LogUtil.error("Crop news image fault", e);
				cropImagePath = null;
			}
		}

		return cropImagePath;
	}

	/**
	 * The crop rectangle is given in original pixels, but the bitmap is decoded scaled to fit the
	 * screen, so the rectangle is scaled by decoded size over original size. For example, 2000 px
	 * decoded to 1000 px gives scaleX 0.5, and x 500 becomes 250. The crop is compressed as JPEG
	 * quality 100 into memory, then written to destImage.
	 */
	public void cropImage(String origImage, String destImage, int x, int y, int width, int height) throws Exception {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(origImage, bounds);
		Bitmap origBitmap = BitmapUtil.decodeFileFitScreen(this, origImage);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// A bounds decode that fails leaves outWidth at 0 or below; the scale then falls back
			// to 1 instead of dividing by zero.
			float scaleX = bounds.outWidth > 0 ? (float) origBitmap.getWidth() / bounds.outWidth : 1f;
			float scaleY = bounds.outHeight > 0 ? (float) origBitmap.getHeight() / bounds.outHeight : 1f;
			// Bitmap.createBitmap throws IllegalArgumentException if the rectangle reaches outside the
			// decoded bitmap. The caller logs that exception.
			Bitmap newBitmap = Bitmap.createBitmap(origBitmap, (int) (x * scaleX), (int) (y * scaleY),
					(int) (width * scaleX), (int) (height * scaleY), null, false);

			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// createBitmap can return the source itself when the region covers it all, and the
			// finally block already recycles the source, so it is not recycled twice.
			if (newBitmap != origBitmap) {
				newBitmap.recycle();
			}
		} finally {
			if (origBitmap != null) {
				origBitmap.recycle();
			}
		}
		File f = new File(destImage);
		// Creates the file if needed; the stream below then overwrites its contents.
		f.createNewFile();

		FileOutputStream fo = new FileOutputStream(f);
		try {
			fo.write(bytes.toByteArray());
		} finally {
			fo.close();
		}
	}

	/**
	 * 设置标题字体大小
	 */
	private void getAndSetTitleFont() {
		// Sets only the title text. It also runs again on PARSE_PAGE_XML_FINISH.
		txtTitle = (TextView) findViewById(R.id.txtNewsDetailTitle);
		if (curNews != null)
			txtTitle.setText(curNews.getTitle());
	}

	/**
	 * 设置正文字体
	 */
	private void getAndSetContenFont() {
		// Runs only when the news has body text. It reads the saved font size synchronously, makes
		// a double tap on the body close the screen, and renders the content with Html.fromHtml,
		// which turns tags into styled text.
		if (curNews != null) {
			if (!StringUtil.isNullOrEmpty(curNews.getContent())) {
				contentLoadingLinearLayout.setVisibility(android.view.View.GONE);
				webView = (TextView) findViewById(R.id.webVeiwDetail);
				webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				webView.setVerticalScrollBarEnabled(false);

				SettingBSGetCurrent settingBSGetCurrent = new SettingBSGetCurrent(context);
				// If the setting cannot be read, the error is logged and the current fontSize is
				// kept without being applied.
				try {
					Setting setting = (Setting) settingBSGetCurrent.syncExecute();
					fontSize = setting.getNewsDetailTextSize();

					setFontSize();
				} catch (Exception e) {
					LogUtil.error("Get fontSize fault", e);
				}

				// Only double taps are handled; other gestures fall through.
				GestureDetector.SimpleOnGestureListener webViewOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						finish();
						return true;
					}
				};
				final GestureDetector webViewGestrueDetector = new GestureDetector(webViewOnGestureListener);
				webView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return webViewGestrueDetector.onTouchEvent(motionEvent);
					}
				});
				String content = curNews.getContent();
				webView.setText(Html.fromHtml(content));
			}
		}
	}

	/**
	 * The three dimension resources are read only for the log line. Levels 1, 2 and 3 set 18, 20
	 * and 25 dip; any other value leaves the size unchanged.
	 */
	private void setFontSize() {
		float bigSize = getResources().getDimension(R.dimen.text_size_large);
		float middleSize = getResources().getDimension(R.dimen.text_size_middle);
		float smallSize = getResources().getDimension(R.dimen.text_size_small);

		LogUtil.debug("," + bigSize + ", " + middleSize + ", " + smallSize);

		switch (fontSize) {
		case 1:
			// 小号
			webView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			break;
		case 2:
			// 中号
			webView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			break;
		case 3:
			// 大号
			webView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取评论区域的View
	 */
	private void getToolBarViews() {
		// 初始化收藏
		btnWriteComment = findViewById(R.id.btnWriteComment);

		// The favorite icon is drawn from the static flag, which onCreateMainView has just reset
		// to false.
		btnFavor = (ImageView) findViewById(R.id.btnFavor);
		setFavorImage();
		btnFavor.setOnClickListener(new FavorButtonListener());

		btnShare = findViewById(R.id.btnShare);

		btnComment = findViewById(R.id.btnComment);
		txtCommentCount = (TextView) findViewById(R.id.txtCommentCount);
		btnSofa = findViewById(R.id.btnSofa);
		// The write button and the sofa button lead to the same login-gated editor.
		btnWriteComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoWriteComment();
			}
		});

		btnSofa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoWriteComment();
			}
		});
		setCommentListener();
	}

	/**
	 * NeedLoginDialog runs the callback once a user is available. The root view is blurred off the
	 * UI path and the mask is set through handler, then the editor opens for a result carrying
	 * newsId from serverId or, failing that, curNews.
	 */
	private void gotoWriteComment() {
		NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
			@Override
			public void onSuccess() {
				BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
					@Override
					public void onBlured(final Bitmap bitmap) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								lockMainViewMask.setVisibility(View.VISIBLE);
								lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						});
					}
				});

				Intent intent = new Intent(context, WriteNewsCommentActivity.class);
				// serverId is set only in server mode; in local mode the id comes from curNews.
				if (serverId != null && serverId.length() > 0)
					IntentObjectPool.putStringExtra(intent, "newsId", serverId);
				else if (curNews != null)
					IntentObjectPool.putStringExtra(intent, "newsId", curNews.getServerId());
				startActivityForResult(intent, REQUEST_CODE_COMMENT);
			}
		});
	}

	/**
	 * Cycles the level 1 to 2, 2 to 3, and anything else to 1. It saves the new level
	 * asynchronously in a fresh Setting and applies it at once; without a body view it does
	 * nothing.
	 */
	private void changeContentFont() {
		if (webView != null) {
			SettingBSSave settingBSSave = new SettingBSSave(context);
			Setting msetting = new Setting();

			if (fontSize == 1) {
				// 小号字体
				fontSize = 2;
				msetting.setNewsDetailTextSize(2);
				saveSetting(settingBSSave, msetting);
			} else if (fontSize == 2) {
				fontSize = 3;
				msetting.setNewsDetailTextSize(3);
				saveSetting(settingBSSave, msetting);
			} else {
				fontSize = 1;
				msetting.setNewsDetailTextSize(1);
				saveSetting(settingBSSave, msetting);
			}
			// 设置字体大小
			setFontSize();
		}
	}

	// 保存设置
	private void saveSetting(SettingBSSave mSettingBSSave, Setting mSetting) {
		// Fire-and-forget save: no success or fault handler is attached.
		mSettingBSSave.setSetting(mSetting);
		mSettingBSSave.asyncExecute();
	}

	/**
	 * Passes the current news object; in server mode it is null until the fetch succeeds.
	 */
	private void setCommentListener() {
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsCommentActivity.class);
				IntentObjectPool.putObjectExtra(intent, "news", curNews);
				startActivityForResult(intent, REQUEST_CODE_COMMENT);
			}
		});
	}

	/**
	 * With result data, a "comments" value above 0 replaces the count; 0 changes nothing. Without
	 * data, the shown count goes up by one: "4" becomes "5", and empty text becomes "1".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
			if (data != null) {
				int commentResult = IntentObjectPool.getIntExtra(data, "comments", 0);
				if (commentResult > 0) {
					txtCommentCount.setVisibility(View.VISIBLE);
					txtCommentCount.setText("" + commentResult);

					btnSofa.setVisibility(View.GONE);
					btnComment.setVisibility(View.VISIBLE);
				}
			} else {
				// Trimmed text is parsed with Tool.getInt; empty text keeps the count at 0.
				String old = txtCommentCount.getText().toString().trim();
				int oldCount = 0;
				if (old != null && old.length() > 0)
					oldCount = Tool.getInt(old);
				LogUtil.debug("oldCount===" + oldCount);
				txtCommentCount.setText(String.valueOf(oldCount + 1));

				btnSofa.setVisibility(View.GONE);
				btnComment.setVisibility(View.VISIBLE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化按钮监听事件
	 */
	private void initTopBarListeners() {

		// Set in initData rather than initComman, so the share button does nothing until a news
		// item is loaded.
		this.btnShare.setOnClickListener(new ShareButtonListener());
	}

	/**
	 * 收藏选中项
	 */
	private void collectionFaver() {
		// 显示收藏提示
		showTipMessage(getString(R.string.being_favorites_tips), Toast.LENGTH_LONG);

		// Local mode takes the ids from curNews and its area; every other case uses the serverId
		// and areaId read from the intent.
		if (sourceType == SOURCE_MULTI_FROM_LOCAL && curNews != null && curNews.getArea() != null) {

			add = new UserFavorBSAdd(context, curNews.getServerId(), curNews.getArea().getServerId());
		} else {
			add = new UserFavorBSAdd(context, serverId, areaId);
		}

		add.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object result) {

				// Only status 100 marks the news as favored; every other status shows the failure
				// toast. Both paths clear the tip and re-enable the button.
				switch (add.getStatus()) {
				case 100:
					showToastMessage(getString(R.string.favorites_success_tips));
					isFavored = true;
					setFavorImage();
					break;
				case -1:
				case -2:
				case -3:
				case -4:
					showToastMessage(getString(R.string.favorites_fault_tips));
					break;
				default:
					showToastMessage(getString(R.string.favorites_fault_tips));
					break;
				}

				hideTipMessage();
				isFaverClick = true;
			}
		});

		add.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
				showToastMessage(getString(R.string.favorites_fault_tips));
				hideTipMessage();
				isFaverClick = true;
			}
		});

		add.asyncExecute();

	}

	// 收藏或取消收藏按钮处理事件
	private void setFavorImage() {
		// The "like" drawable is shown while isFavored is true.
		btnFavor.setImageResource(isFavored ? R.drawable.tool_bar_favor_button_news_like
				: R.drawable.tool_bar_favor_button_news);
	}

	/**
	 * Held in a field so its success handler can read getStatus.
	 */
	private UserFaverBSCheck check;

	/**
	 * Asks the server whether the news is favored, with type "1". Status -100 is reported as an
	 * error. Otherwise a result of 0 or 1 drives the mode-specific action, and the icon is
	 * redrawn; for example, "1" in check mode sets isFavored to true.
	 */
	private void checkFavor(final int mode) {

		if (sourceType == SOURCE_MULTI_FROM_LOCAL && curNews != null && curNews.getArea() != null) {

			check = new UserFaverBSCheck(context, "1", curNews.getServerId(), curNews.getArea()
					.getServerId());
		} else {
			check = new UserFaverBSCheck(context, "1", serverId, areaId);
		}
		check.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {

				if (check.getStatus() == -100) {
					isFaverClick = true;
					showExceptionMessage(new RemoteDataEmptyException("Error code -100"));
				} else {
					int resultValue = -1;
					// An empty result stays -1, which matches neither case, so isFavored is left
					// unchanged.
					if (!StringUtil.isNullOrEmpty(result.toString()))
						resultValue = Integer.valueOf(result.toString());
					// 判断是否收藏
					switch (resultValue) {
					case 0:
						if (mode == FAVER_CELLT) {
							collectionFaver();
						} else {
							isFavored = false;
						}
						break;
					case 1:
						if (mode == FAVER_CHECK) {
							isFavored = true;
						} else {
							showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);
						}
						break;
					}

					setFavorImage();
				}
			}
		});

		check.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
				isFaverClick = true;
			}
		});

		check.asyncExecute();
	}

	// 分享按钮监听事件
	private class ShareButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			SharePopWindow popWdNew = new SharePopWindow(NewsDetailActivity.this);
			popWdNew.show(new ShareManager.ShareContentGetter() {
				@Override
				public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
					// The target URL is built per platform from the news id.
					String finalUrl = ShareManager.getPaperNewsUrl(context, curNews.getServerId(), media);

					content.targetUrl = finalUrl;

					content.type = "1";
					content.refid = curNews.getServerId();

					// The image preference order is: the local first-image file, then the news
					// image URL, then the app icon resource.
					if (!StringUtil.isNullOrEmpty(firstImagePath))
						content.imagePath = firstImagePath;
					else if (!StringUtil.isNullOrEmpty(curNews.getImgPath()))
						content.imageUrl = curNews.getImgPath();
					else
						content.imageResId = R.drawable.icon_s;

					// Two weibo-style platforms get a summary plus a suffix ending in the URL.
					// Email drops every image and puts the URL in the body, SMS puts the title and
					// URL in one text, and the rest use the title with the summary or a default
					// text.
					if (media == SHARE_PLATFORM.SINA || media == SHARE_PLATFORM.TENCENT) {
						content.summary = getString(R.string.share_netease_news_text, curNews.getTitle());
						content.suffix = ShareManager.getSuffix(context, media) + " "
								+ getString(R.string.share_weibo) + finalUrl;
					} else if (media == SHARE_PLATFORM.EMAIL) {
						content.imageUrl = null;
						content.imagePath = null;
						content.imageResId = 0;
						content.summary = getString(R.string.share_netease_news_email_content, curNews.getTitle(),
								finalUrl);
						content.title = getString(R.string.share_hsbb_news);
					} else if (media == SHARE_PLATFORM.SMS) {
						content.summary = getString(R.string.share_netease_news_sms, curNews.getTitle(), finalUrl);
					} else {
						content.title = curNews.getTitle();
						if (!StringUtil.isNullOrEmpty(curNews.getSummary())) {
							content.summary = curNews.getSummary();
						} else {
							content.summary = getString(R.string.share_hsbb_news);
						}
					}

					return true;
				}
			});
		}
	}

	// 收藏按钮监听事件
	private class FavorButtonListener implements View.OnClickListener {
		/**
		 * Locks the button first. A guest is sent to login and the lock is released at once; a
		 * favored item asks for confirmation; otherwise the add request starts.
		 */
		@Override
		public void onClick(View v) {

			// 判断是否可以点击
			if (isFaverClick) {
				// 不可点击
				isFaverClick = false;
				if (!NMApplicationContext.getInstance().hasCurrentUser()) {

					isFaverClick = true;
					// 跳转到登录页面
					startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
				} else {
					// 已登录
					if (isFavored) {
						// 创建对话框
						showAlertDialog(getString(R.string.remove_favorite_tips), yesListener, noListener);

					} else {
						// 添加收藏
						collectionFaver();

					}
				}
			} else {
				showToastMessage(getString(R.string.processing_tips));
			}
		}
	}

	/**
	 * Confirmed removal. Ids come from curNews in local mode and from the intent in server mode.
	 * Status 100 clears the favorite, -100 shows a failure toast, and every outcome re-enables the
	 * button.
	 */
	private DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			if (sourceType == SOURCE_MULTI_FROM_LOCAL) {

				remove = new UserfavorBSRemove(context, "1", curNews.getServerId(), curNews.getArea()
						.getServerId());
			} else if (sourceType == SOURCE_SINGLE_FROM_SERVER) {
				// 取消收藏
				remove = new UserfavorBSRemove(context, "1", serverId, areaId);
			}
			// The request is started before its handlers are attached.
			remove.asyncExecute();

			remove.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object result) {

					switch (remove.getStatus()) {
					case 100:
						showToastMessage(getString(R.string.remove_favorite_success_tips));
						isFavored = false;
						setFavorImage();
						break;
					case -100:
						showToastMessage(getString(R.string.remove_favorite_fault_tips));
						break;
					}
					isFaverClick = true;
				}
			});

			remove.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {
					showToastMessage(getString(R.string.occur_server_data_error));
					isFaverClick = true;
				}
			});

		}
	};

	/**
	 * Declining the removal only releases the button lock.
	 */
	private DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			// 设置可以点击收藏/取消超链接
			isFaverClick = true;
		}
	};

	/**
	 * Set by yesListener and read by its success handler for the status.
	 */
	private UserfavorBSRemove remove = null;

	/**
	 * Created on the UI thread; the blur and download callbacks post view updates through it.
	 */
	Handler handler = new Handler();

	// 键盘事件响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The favorites list receives RESULT_FAVOER_TO_NEWS with "isdelete" set when the news is no
		// longer favored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the favorite state to the favorites list on the system back key, then
			// finishes.
			Intent it = new Intent(this, NewsFavoritesActivity.class);
			it.putExtra("isdelete", !isFavored);
			setResult(Config.RESULT_FAVOER_TO_NEWS, it);
			finish();
		}

		// Other keys, and the back key after finishing, go through default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String[] observeNotifications() {

		// PARSE_PAGE_XML_FAIL is subscribed here but has no branch in processNotifications.
		String[] NotificationName = { "PARSE_PAGE_XML_FINISH", "PARSE_PAGE_XML_FAIL",
				"DOWNLOAD_QUOTE_FINISH", "DOWNLOAD_QUOTE_FAIL", "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW" };
		return NotificationName;
	}

	/**
	 * Each matching name runs its own branch, and names that match none do nothing.
	 */
	@Override
	protected void processNotifications(String name, final Object param) {

		if (name.equals("PARSE_PAGE_XML_FINISH")) {
			// Refreshes the title and body once page parsing finishes, because the content may
			// have been missing earlier.
			getAndSetTitleFont();
			getAndSetContenFont();
		}

		if (name.equals("DOWNLOAD_QUOTE_FINISH")) {
			// The view work is posted through handler so it runs on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The param is expected to be a map holding the downloaded "resource".
					Resource resource = (Resource) ((Map<?, ?>) param).get("resource");

					if (curNews != null && sourceType == SOURCE_MULTI_FROM_LOCAL
							&& resource.getUrl().equals(curNews.getArea().getPage().getImage().getUrl())) {
						for (WebImageView webImageView : reusedImageView) {
							configNewsImageView(webImageView, (NewsImage) webImageView.getTag());
						}
					}
				}
			});
		}

		// Runs only while openMarket is set, and clears it so the window opens once per setting.
		if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW") && openMarket) {
			openMarket = false;
			showMarkPopWd("open_write_comment");
		}

		if (name.equals("DOWNLOAD_QUOTE_FAIL")) {
			// The failure is only logged; views queued for the page image stay blank.
			LogUtil.error("Download quote fail", new BizServiceException());
		}
	}

	/**
	 * 计算当前新闻在新闻列表中的下标
	 */
	private void calculateCurrentNewsIndex() {
		// indexOf compares with equals and returns -1 when curNews is not in the list.
		curNewsIndex = allNews.indexOf(curNews);
	}

	// 加载报纸目录名称
	private void loadCatalogTitle() {
		// Any missing link in the news, area, page chain leaves the header text as it was.
		if (curNews == null || curNews.getArea() == null || curNews.getArea().getPage() == null) {
			return;
		}

		// 获取当前新闻所在版面
		Page page = curNews.getArea().getPage();
		// 获取当前新闻所在报纸
		Paper paper = page.getPaper();
		// 获取当前页面页码
		int pageIndex = paper.getPageList().indexOf(page) + 1;

		// 获取报纸根列表
		CatalogItem rootCatalog = page.getPaper().getCatalogItem();

		// The page number is the page's 1-based position in the paper. The first top-level catalog
		// entry whose start and end pages include it wins: page 3 with children covering 1-2 and
		// 3-5 picks the second.
		CatalogItem currentCatalog = null;

		// 获取目录对应项
		for (CatalogItem child : rootCatalog.getChildren()) {
			int startPage = child.getStartPage();
			int endPage = child.getEndPage();
			if (pageIndex >= startPage && pageIndex <= endPage) {
				currentCatalog = child;
				break;
			}
		}

		// No matching entry leaves the page name unchanged.
		if (currentCatalog == null) {
			return;
		}

		// 设置版面栏目名称
		String pageName = currentCatalog.getName();

		txtPageName.setText(pageName);

	}

	// 加载报纸名称
	private void loadPaperName() {
		// Any missing link in the chain leaves the header text as it was.
		if (curNews == null || curNews.getArea() == null || curNews.getArea().getPage() == null) {
			return;
		}

		// 获取当前新闻所在报纸
		Paper paper = curNews.getArea().getPage().getPaper();

		// 设置报纸名称
		String paperName = paper.getName();

		// Shows the name of the paper the current page belongs to.
		txtPaperName.setText(paperName);
	}

	/**
	 * 
	 * 描述: 新闻滚动条
	 * 
	 */
	private class NewsDetailScrollOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Server mode consumes the fling without navigating. Otherwise a horizontal move over 100
		 * px with under 150 px of vertical drift switches items: a finger moving left, say from x
		 * 400 to 250, goes to the next item, and moving right goes to the previous one.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			if (sourceType == SOURCE_SINGLE_FROM_SERVER) {
				// 单条新闻来源则不进入处理流程
				return true;
			}

			Intent intent = new Intent();
			boolean isRightFling = false;

			// Shorter or steeper moves fall through to default fling handling.
			if (Math.abs(e1.getX() - e2.getX()) > 100 && Math.abs(e1.getY() - e2.getY()) < 150) {
				intent.setClass(NewsDetailActivity.this, NewsDetailActivity.class);
				if (e1.getX() > e2.getX()) {
					// 滑向右边
					isRightFling = true;
				} else if (e1.getX() < e2.getX()) {
					// 滑向左边
					isRightFling = false;
				}

				NewsExpand nextNews = null;
				if (isRightFling) {
					if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
						// At either end of the list a toast is shown and the current item stays.
						if (curNewsIndex >= allNews.size() - 1) {
							showToastMessage(getString(R.string.last_tips));
							return true;
						}
						nextNews = allNews.get(curNewsIndex + 1);
					}
				} else {
					if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
						if (curNewsIndex <= 0) {
							showToastMessage(getString(R.string.first_tips));
							return true;
						}
						nextNews = allNews.get(curNewsIndex - 1);
					}
				}

				// Clears per-item state before loading: the share image path, the mode, which is
				// forced to local, and the scroll position.
				firstImagePath = null;
				sourceType = SOURCE_MULTI_FROM_LOCAL;
				// 滚动到顶部
				scrollView.scrollTo(0, 0);
				scrollView.invalidate();

				loadMultiFromLocal(nextNews);

				// A guest sees the unfavored icon right away; a logged-in user gets a fresh server
				// check for the new item.
				if (NMApplicationContext.getInstance().hasCurrentUser()) {
					checkFavor(FAVER_CHECK);
				} else {
					isFavored = false;
					setFavorImage();
				}

				// A leftward finger move plays the right-to-left push-out animation; a rightward
				// one plays the left-to-right push-in animation.
				if (isRightFling)
					scrollView.startAnimation(AnimationUtils.loadAnimation(context,
							R.anim.r2l_push_out_noalpha_anim));
				else
					scrollView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.l2r_push_in_noalpha_anim));

				return true;
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Builds one chooser per button id, with a cancel button, labelling each entry by its
	 * description or by a prefix plus its value. Choosing an entry first checks a login rule in
	 * local mode, with a target type per kind, then starts the action and logs an analytics event
	 * with codes "3" to "7".
	 */
	private View.OnClickListener menuLineListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(NewsDetailActivity.this);
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			// The item arrays have the same size as their lists, so the index a user picks maps
			// straight back to the list.
			if (v.getId() == R.id.nda_phone_call) {
				String[] phoneItems = new String[mPhoneExpand.size()];
				dialog.setTitle(getString(R.string.make_sure_to_call));

				for (int i = 0; i < mPhoneExpand.size(); i++) {
					if (mPhoneExpand.get(i).getDescription() != null
							&& !"".equals(mPhoneExpand.get(i).getDescription())) {
						phoneItems[i] = mPhoneExpand.get(i).getDescription();
					} else {
						phoneItems[i] = getString(R.string.telephone_title) + mPhoneExpand.get(i).getNumber();
					}
					LogUtil.info("phone number is " + phoneItems[i]);
				}

				dialog.setItems(phoneItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							// 判断权限
							boolean needLogin = false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
								loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(7);
								// Exceptions here are ignored, so needLogin stays false and the
								// call goes ahead.
								needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
							} catch (Exception ex) {
							}

							if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
								new NeedLoginDialog(NewsDetailActivity.this).show();
								return;
							}
						}

						Intent intent = new Intent();
						// 去掉号码中的“-”
						String phonenumber = mPhoneExpand.get(which).getNumber().replaceAll("-", "");
						Uri uri = Uri.parse("tel:" + phonenumber);
						// ACTION_CALL dials at once; any failure to start it is logged and
						// reported with a toast.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(uri);
						try {
							startActivity(intent);
						} catch (Exception e) {
							LogUtil.error("Can't call", e);
							showToastMessage(getString(R.string.call_phone_invalid));
						}

						AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
								"3", phonenumber, "");
					}
				});
			}
			if (v.getId() == R.id.nda_sms_send) {
				String[] SMSItems = new String[mSmsExpand.size()];
				dialog.setTitle(getString(R.string.make_sure_to_send_sms));

				for (int i = 0; i < mSmsExpand.size(); i++) {
					if (mSmsExpand.get(i).getDescription() != null
							&& !mSmsExpand.get(i).getDescription().equals("")) {
						SMSItems[i] = mSmsExpand.get(i).getDescription();
					} else {
						SMSItems[i] = getString(R.string.sms_title) + mSmsExpand.get(i).getPhone();
					}
				}

				dialog.setItems(SMSItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							// 判断权限
							boolean needLogin = false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
								loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(10);
								needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
							} catch (Exception ex) {
							}

							if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
								new NeedLoginDialog(NewsDetailActivity.this).show();
								return;
							}
						}

						String phonenumber = mSmsExpand.get(which).getPhone().trim();
						// Opens the SMS app addressed to the trimmed number, with the expand
						// content as the "sms_body" extra.
						Uri uri = Uri.parse("smsto:" + phonenumber);

						Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
						String smsContent = mSmsExpand.get(which).getContent();
						intent.putExtra("sms_body", mSmsExpand.get(which).getContent());
						startActivity(intent);

						AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
								"4", phonenumber + "," + smsContent, "");
					}
				});
			}

			if (v.getId() == R.id.nda_email_send) {
				String[] EmailItems = new String[mEmailExpand.size()];
				dialog.setTitle(getString(R.string.make_sure_to_email));

				for (int i = 0; i < mEmailExpand.size(); i++) {
					if (mEmailExpand.get(i).getDescription() != null
							&& !"".equals(mEmailExpand.get(i).getDescription())) {
						EmailItems[i] = mEmailExpand.get(i).getDescription();
					} else {
						EmailItems[i] = getString(R.string.email_text) + mEmailExpand.get(i).getContent();
					}
				}

				dialog.setItems(EmailItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							// 判断权限
							boolean needLogin = false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
								loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(3);
								needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
							} catch (Exception ex) {
							}

							if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
								new NeedLoginDialog(NewsDetailActivity.this).show();
								return;
							}
						}

						Intent it = new Intent();
						it.setAction(Intent.ACTION_SEND);
						// ACTION_SEND with a single-recipient array plus subject and text extras.
						it.setType("plain/text");
						String address = mEmailExpand.get(which).getAddress();
						String title = mEmailExpand.get(which).getTitle();
						String content = mEmailExpand.get(which).getContent();
						String[] reciver = { address };
						it.putExtra(Intent.EXTRA_EMAIL, reciver);

						it.putExtra(Intent.EXTRA_SUBJECT, title);
						it.putExtra(Intent.EXTRA_TEXT, content);
						startActivity(it);

						AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
								"5", address + "," + title + "," + content, "");
					}
				});
			}
			if (v.getId() == R.id.nda_web_link) {
				String[] webItems = new String[mLinkExpand.size()];

				dialog.setTitle(getString(R.string.make_sure_to_link));

				for (int i = 0; i < mLinkExpand.size(); i++) {
					if (mLinkExpand.get(i).getDescription() != null
							&& !"".equals(mLinkExpand.get(i).getDescription())) {
						webItems[i] = mLinkExpand.get(i).getDescription();
					} else {
						webItems[i] = getString(R.string.web_title) + mLinkExpand.get(i).getUrl();
					}
				}

				dialog.setItems(webItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							// 判断权限
							boolean needLogin = false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
								loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(4);
								needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
							} catch (Exception ex) {
								LogUtil.error("Judge need login for expand link in paper fault", ex);
							}

							if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
								new NeedLoginDialog(NewsDetailActivity.this).show();
								return;
							}
						}

						String url = mLinkExpand.get(which).getUrl().trim();
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}

						Intent intent = new Intent(NewsDetailActivity.this, WebBrowserActivity.class);
						IntentObjectPool.putStringExtra(intent, "url", url);
						startActivity(intent);

						AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
								"6", url, "");
					}
				});
			}

			if (v.getId() == R.id.nda_map_point) {
				String[] mapItems = new String[mMapExpand.size()];

				dialog.setTitle(getString(R.string.make_sure_to_map));

				for (int i = 0; i < mMapExpand.size(); i++) {
					if (!TextUtils.isEmpty(mMapExpand.get(i).getDescription())) {
						mapItems[i] = mMapExpand.get(i).getDescription();
					} else {
						mapItems[i] = getString(R.string.address_title) + mMapExpand.get(i).getName();
						LogUtil.info("map point is " + mapItems[i]);
					}
				}

				dialog.setItems(mapItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
							// 判断权限
							boolean needLogin = false;
							try {
								LoginRuleBSNeedLogin loginRuleBSNeedLogin = new LoginRuleBSNeedLogin(context);
								loginRuleBSNeedLogin.setTarget(curNews.getArea().getPage().getPaper().getPaperInfo());
								loginRuleBSNeedLogin.setTargetType(5);
								needLogin = (Boolean) loginRuleBSNeedLogin.syncExecute();
							} catch (Exception ex) {
								LogUtil.error("Judge need login for expand map in paper fault", ex);
							}

							if (needLogin && !NMApplicationContext.getInstance().hasCurrentUser()) {
								new NeedLoginDialog(NewsDetailActivity.this).show();
								return;
							}
						}

						// Passes the place name with its float latitude and longitude to the map
						// screen.
						Intent intent = new Intent(NewsDetailActivity.this, MapViewActivity.class);
						String addressName = mMapExpand.get(which).getName();
						float addressLat = mMapExpand.get(which).getLat();
						float addressLon = mMapExpand.get(which).getLon();

						IntentObjectPool.putStringExtra(intent, "name", addressName);
						IntentObjectPool.putFloatExtra(intent, "lat", addressLat);
						IntentObjectPool.putFloatExtra(intent, "lon", addressLon);
						startActivity(intent);

						AnalysisMethod.analysisJournalExpand(NewsDetailActivity.this, jId, layoutId, blockId,
								"7", addressName + "," + addressLat + "," + addressLon, "");
					}
				});

			}
			// The dialog is shown for any click, titled and filled by whichever branch matched the
			// view id.
			dialog.show();
		}
	};

	/**
	 * Null until setMenuLine creates them; the buttons that read them are in rows that only become
	 * visible after that.
	 */
	private List<PhoneExpand> mPhoneExpand;
	private List<SMSExpand> mSmsExpand;
	private List<EmailExpand> mEmailExpand;
	private List<MapExpand> mMapExpand;
	private List<LinkExpand> mLinkExpand;

	/**
	 * Builds the held-back images from the last list initImages saw, then hides the button.
	 */
	private View.OnClickListener showImageButtonLitener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			createImages(images);
			showImageButton.setVisibility(View.GONE);
		}
	};

	/**
	 * 
	 * 描述: 返回按钮监听
	 * 
	 */
	private class BackButtonListener implements View.OnClickListener {
		/**
		 * Local mode returns RESULT_OK to the in-paper search screen. Otherwise it returns the
		 * favorite state as "isdelete" to the favorites list, so that list can drop an item that
		 * is no longer favored.
		 */
		public void onClick(View v) {
			if (sourceType == SOURCE_MULTI_FROM_LOCAL) {
				Intent intent = new Intent(NewsDetailActivity.this, SearchInPaperActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent it = new Intent(NewsDetailActivity.this, NewsFavoritesActivity.class);
				IntentObjectPool.putBooleanExtra(it, "isdelete", !isFavored);
				setResult(RESULT_OK, it);
				finish();
			}
		}
	}
}
