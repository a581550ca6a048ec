/*
 * Shows an app's posts as a two-column waterfall with a time/like ordering tab, pull-down refresh,
 * pull-up paging and an ad banner. onCreateMainView reads the app item, builds the columns and
 * starts the first request. Each server page goes through loadDataFromServer into listWeiboInfo
 * and is handed to a Handler as a list. The Handler inflates one card at a time with setViewsItem
 * and adds it to the shorter column. It then waits until both columns report layout through
 * onLayoutDone before adding the next card, so the height comparison sees the card just added.
 * Card taps open a browser, a detail screen or an image album, and broadcast notifications rebuild
 * or patch the columns.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueBSGetByChannel;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSLikeWeibo;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * weibo movement list.
 */
public class BusinessWeiboMovementWaterFallActivity extends BaseActivity {

	/**
	 * Page size sent as pageItem; a response shorter than this is taken as the last page, so
	 * pull-up is turned off.
	 */
	private static int WEIBO_COUNT = 10;

	private PullToRefreshScrollView pullToRefreshView;

	private AdView2 adView;

	private ScrollView scrollView;

	private LinearLayout parentLayout;

	private LinearLayout leftLayout;

	private LinearLayout rightLayout;

	/**
	 * Most recent server response, replaced on each success.
	 */
	private BusinessWeiboInfoList childInfors =
			new BusinessWeiboInfoList();

	/**
	 * Every post currently placed in the columns, in arrival order; rebuilds after notifications
	 * re-feed this whole list, and loadMore reads its last entry.
	 */
	private List<WeiboInfor> listWeiboInfo = new ArrayList<WeiboInfor>();

	/**
	 * True while the pending response should replace the columns, false when its page is appended
	 * below them.
	 */
	private boolean isRefresh = true;

	private TextView descTextView;

	/**
	 * Message codes of the handler built in initHandler.
	 */
	static final int MSG_UPDATE_WATER_FALL = 0;
	static final int MSG_CHECK_APPENDING_ITEM = 1;
	static final int MSG_LAYOUT_DONE = 2;

	private Handler handler;

	/**
	 * titleText, titleTextLine and orderStr are index-aligned: index 0 is the time tab, index 1
	 * the like tab, as chingeIndexView reads them.
	 */
	private TextView[] titleText = null;

	private TextView[] titleTextLine = null;

	private String[] orderStr = null;

	private TextView time;
	private TextView like;

	private TextView timeLine;

	private TextView likeLine;

	private View timeLayout;

	private View likeLayout;

	private ImageView moveToTop_img;

	/**
	 * Each instance of this activity has its own request object. initData replaces it
	 * and chingeIndexView writes the order into it.
	 */
	private RequestSearchParams requestSearchParams;

	/**
	 * Half the display width; each column gets this width.
	 */
	private int widthItem;

	private LinearLayout.LayoutParams leftParam;

	/**
	 * True when the current request came from a tab tap; on failure the shown cards are then
	 * cleared because they belong to the other order.
	 */
	private boolean isSwitchRequestParams = true;

	/**
	 * Starts true, so tab taps made before the first response only show a toast; each response,
	 * success or fault, sets it false.
	 */
	private boolean isloading = true;

	// 1: right layout done; 2: left layout done, 3: both done.
	int layoutPart;

	/**
	 * Options for card images; built only when an app item was passed.
	 */
	DisplayImageOptions options;

	/**
	 * Taken from the intent pool under "app"; its value is the app id sent with each request and
	 * the ad lookup.
	 */
	private AppItem appItem;

	private String appId;

	/**
	 * Without an app item only an alert is shown, and its button closes the activity. With one,
	 * the views are built before data is requested, because initData's tab setup and the handler
	 * fill touch the views made in initComponet.
	 */
	@Override
	protected void onCreateMainView() {
		setMainView(ResUtil.getLayoutId(context,
				"business_weibo_movement_waterfall_activity"));

		// Runs before the app item check, so a forwarded detail intent is started even when the
		// list itself cannot load.
		hideAndGotoDetail();

		appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app",
				null);

		if (appItem == null) {
			showAlertDialog(getString(ResUtil.getStringId(context,
					"loading_fault")),
			        new DialogInterface.OnClickListener() {

				        public void onClick(DialogInterface dialog, int which) {
					        BusinessWeiboMovementWaterFallActivity.this.finish();
				        }
			        });
		} else {

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Card images are decoded at reduced size and as RGB_565, two bytes per pixel instead
			// of four, to cut memory for many thumbnails in one scroll view.
			opt.inSampleSize = 3;

			options = new DisplayImageOptions.Builder().decodingOptions(opt)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnFail(R.drawable.weibo_image_gallery_default).
					build();

			appId = appItem.getAppValue();
			LogUtil.debug("app====" + appId + "  " + appItem.getAppName()
					+ "  " + appItem.getAppDetail());

			initComponet();
			initData();
		}

	}

	/**
	 * Hides the whole window content and, when the launcher passed an Intent under
	 * "target_news_detail", starts it at once; with no such extra nothing is started.
	 */
	private void hideAndGotoDetail() {
		getWindow().getDecorView().setVisibility(View.GONE);
		Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(),
				"target_news_detail", null);

		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Wires navigation, the ordering tabs, the ad and description views, the pull-to-refresh view
	 * and the two columns. The columns are created in code so their onLayout can report to
	 * onLayoutDone.
	 */
	private void initComponet() {
		showNavigationBar(false);
		navigationBar.setTitle(appItem);
		hideToolBar(false);

		initOrderLine();

		adView = (AdView2) super
				.findViewById(ResUtil.getViewId(context, "ad"));

		descTextView = (TextView) super.findViewById(ResUtil.getViewId(context,
				"appDesc"));

		if (StringUtil.isNullOrEmpty(appItem.getAppDetail())) {
			descTextView.setVisibility(View.GONE);
		} else {
			descTextView.setVisibility(View.VISIBLE);
			descTextView.setText(appItem.getAppDetail());
		}

		moveToTop_img = (ImageView) findViewById(R.id.moveToTop_img);

		pullToRefreshView = (PullToRefreshScrollView) super
				.findViewById(ResUtil.getViewId(context, "pullToRefreshView"));

		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					public void onPullDownToRefresh(
					        PullToRefreshBase<ScrollView> refreshView) {
						// 下拉刷新
						scrollView.scrollTo(0, 0);
						// Pull gestures keep the current order, so a failed request leaves the
						// shown cards in place.
						isSwitchRequestParams = false;
						refreshData();
					}

					public void onPullUpToRefresh(
					        PullToRefreshBase<ScrollView> refreshView) {
						// 加载更多的数据
						isSwitchRequestParams = false;
						loadMore();
					}
				});
		// Paging starts disabled; the first successful response picks PULL_FROM_START or BOTH from
		// the page size.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshView.setScrollingWhileRefreshingEnabled(true);

		Display display = getWindowManager().getDefaultDisplay();
		// Integer half of the display width; on a 1080px-wide screen each column is 540px wide.
		widthItem = display.getWidth() / 2;

		leftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, widthItem);

		scrollView = (ScrollView) super.findViewById(ResUtil.getViewId(context,
				"wfwa_scrollview"));
		parentLayout = (LinearLayout) super.findViewById(ResUtil.getViewId(
		        context, "wfwa_parent_layout"));

		// The left column reports bit 2 to onLayoutDone after each of its layout passes; the right
		// column reports bit 1.
		leftLayout = new LinearLayout(context) {

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				LogUtil.debug("layout done, LEFT");
				onLayoutDone(2);
			}
		};
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(widthItem,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// The left column has 10dp outer and 5dp inner side padding and the right column mirrors
		// it, so the gap between columns is 10dp, like the outer margins.
		leftLayout
				.setPadding(SizeUtil.dip2px(context, 10), SizeUtil.dip2px(
						context, 10), SizeUtil.dip2px(context, 5), 10);

		rightLayout = new LinearLayout(context) {

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				onLayoutDone(1);
			}
		};
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(widthItem,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout
				.setPadding(SizeUtil.dip2px(context, 5), SizeUtil.dip2px(
						context, 10), SizeUtil.dip2px(context, 10), 10);

		parentLayout.addView(leftLayout);
		parentLayout.addView(rightLayout);

		moveToTop_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ScrollView clamps the scroll position, so scrolling up by the full content
				// height lands at the top.
				pullToRefreshView.getRefreshableView().scrollBy(
				        0, -parentLayout.getMeasuredHeight());
			}
		});

	}

	/**
	 * Finds the two tabs and their underline views. A tap on either tab switches the order and
	 * reloads from the first page, unless a request is still running.
	 */
	private void initOrderLine() {

		timeLayout = findViewById(ResUtil.getViewId(context, "timeLayout"));
		likeLayout = findViewById(ResUtil.getViewId(context, "likeLayout"));

		time = (TextView) super.findViewById(ResUtil.getViewId(context, "time"));
		like = (TextView) super.findViewById(ResUtil.getViewId(context, "like"));

		timeLine = (TextView) super.findViewById(ResUtil.getViewId(context,
				"bottom_red_line_time"));
		likeLine = (TextView) super.findViewById(ResUtil.getViewId(context,
				"bottom_red_line_like"));

		likeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isloading) {
					showToastMessage(ResUtil.getString(context, "is_loading"));
				} else {
					// The order is written into the request before refreshData resets maxId and
					// sends it.
					chingeIndexView(1);
					showLoadingNewDataTipMessage();
					isSwitchRequestParams = true;
					refreshData();
				}

			}
		});
		timeLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isloading) {
					showToastMessage(ResUtil.getString(context, "is_loading"));
				} else {
					chingeIndexView(0);
					showLoadingNewDataTipMessage();
					isSwitchRequestParams = true;
					refreshData();
				}
			}
		});

		// order values: by time, by like count
		orderStr = new String[] { "2", "1" };
		// 初始化tab显示
		titleText = new TextView[] { time, like };

		titleTextLine = new TextView[] { timeLine, likeLine };

	}

	/**
	 * Greys both tab titles and hides both underlines, then highlights the chosen index, which
	 * must be 0 or 1. It also writes the matching order string into requestSearchParams, so that
	 * object must exist before the first call.
	 */
	private void chingeIndexView(int index) {
		titleText[0]
				.setTextColor(getResources().getColor(R.color.dynamic_text_date));
		titleText[1]
				.setTextColor(getResources().getColor(R.color.dynamic_text_date));
		titleText[index].setTextColor(getResources().getColor(
		        R.color.dark_gray));

		titleTextLine[0].setVisibility(View.INVISIBLE);
		titleTextLine[1].setVisibility(View.INVISIBLE);
		titleTextLine[index].setVisibility(View.VISIBLE);

		requestSearchParams.setDefultOrder(orderStr[index]);
	}

	/**
	 * Collects layout reports from both columns as bits. Example: the left column lays out and
	 * layoutPart becomes 2; the right one lays out, 2 | 1 = 3, so MSG_LAYOUT_DONE is posted and
	 * the mask is cleared for the next card. Repeated reports from one column leave the mask
	 * unchanged.
	 */
	void onLayoutDone(int part) {
		layoutPart |= part;
		if (layoutPart == 3) {
			handler.sendEmptyMessage(MSG_LAYOUT_DONE);
			layoutPart = 0;
		}
	}

	/**
	 * Builds the handler that adds cards one by one. It tracks the list being placed, the next
	 * index, isLayouting while a just-added card waits for layout, and isStartUpdateWaterfall,
	 * which stays false until the first list arrives so earlier layout reports are ignored.
	 */
	private void initHandler() {

		handler = new Handler() {
			List<WeiboInfor> mUpdateWeiboInfo;
		    int mCurRefreshIndex = 0;
		    boolean isLayouting = false;
		    boolean isStartUpdateWaterfall = false;

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// A new list restarts placement from index 0.
				case MSG_UPDATE_WATER_FALL: 
					mUpdateWeiboInfo = (List<WeiboInfor>) msg.obj;
					mCurRefreshIndex = 0;
					isLayouting = false;
					isStartUpdateWaterfall = true;
					
					handler.sendEmptyMessage(MSG_CHECK_APPENDING_ITEM);
					break;
				// Layout reports count only once a fill has started; the wait then ends and
				// control falls into the append step at once.
				case MSG_LAYOUT_DONE:
					if (isStartUpdateWaterfall) {
						isLayouting = false;
					} else {
						break;
					}
					// falls through: layout finished, append the next item
				case MSG_CHECK_APPENDING_ITEM:
					
					if (!isStartUpdateWaterfall)
						break;
					
					// While a card waits for layout nothing is added. Both this wait and each
					// append reschedule the check 50 ms later, so placement is polled until the
					// list runs out.
					if (isLayouting) {
						if (mUpdateWeiboInfo == null)
							break;
					} else {
						// STATE READY
						if (mUpdateWeiboInfo == null)
							break;
						
						if (mCurRefreshIndex < mUpdateWeiboInfo.size()) {
							
							View view = setViewsItem(mUpdateWeiboInfo
									.get(mCurRefreshIndex));
							
							// Ties go left. Example: left 600px and right 540px sends the card
							// right, so the shorter column receives the next card.
							if (leftLayout.getHeight() <= rightLayout
									.getHeight()) {
								leftLayout.addView(view);
							} else {
								rightLayout.addView(view);
							}
							// Blocks further appends until MSG_LAYOUT_DONE, so the next height
							// comparison includes this card.
							isLayouting = true;
							mCurRefreshIndex ++;
						} else {
							// complete.
							isLayouting = false;
							// All cards are placed; dropping the list makes later checks and
							// layout reports stop here.
							mUpdateWeiboInfo = null;
							mCurRefreshIndex = 0;
							break;
						}
					}
					// loop
					handler.sendEmptyMessageDelayed(MSG_CHECK_APPENDING_ITEM,
							50);
					break;
				}
			}
		};

	}

	/**
	 * Builds the first-page request for this app: max and min id "0", pageItem WEIBO_COUNT ("10"),
	 * and empty search and extra-order lists. The order is set later by chingeIndexView.
	 */
	private RequestSearchParams getRequestSearchParams() {

		RequestSearchParams requstSearchParams = new RequestSearchParams();
		requstSearchParams.setAppId(appId);
		requstSearchParams.setMaxId("0");
		requstSearchParams.setMinId("0");
		requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));
		requstSearchParams.setSearchList(new ArrayList<>());
		requstSearchParams.setOtherOrderList(new ArrayList<>());

		return requstSearchParams;
	}

	/**
	 * Order matters: the handler must exist before any response calls updateView, and the request
	 * object must exist before chingeIndexView writes the time order into it. Then the first page
	 * and, separately, the ad are requested.
	 */
	private void initData() {

		initHandler();

		requestSearchParams = getRequestSearchParams();

		// init date
		chingeIndexView(0);

		showLoadingNewDataTipMessage();
		refreshData();

		loadAdFromCache();
	}

	/**
	 * Requests the ad queue for channel 1 and this app's value asynchronously; success shows it
	 * through displayAd, and a fault is only logged.
	 */
	private void loadAdFromCache() {
		AdQueueBSGetByChannel adQueueBSGetByChannel = new AdQueueBSGetByChannel(
		        context);

		adQueueBSGetByChannel
				.setChannel(1);
		adQueueBSGetByChannel.setValue(appItem.getAppValue());

		adQueueBSGetByChannel
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					public void onSuccess(Service service, Object object) {
						AdQueueBSGetByChannel.ServiceResult serviceResult = (AdQueueBSGetByChannel.ServiceResult) object;
						displayAd(serviceResult.getAdQueue());
					}
				});

		adQueueBSGetByChannel.setOnFaultHandler(new Service.OnFaultHandler() {
			public void onFault(Service service, Exception e) {
				LogUtil.error("get ad error,", e);
			}
		});
		adQueueBSGetByChannel.asyncExecute();
	}

	@Override
	public void displayAd(AdQueue adQueue) {
		// A null queue leaves the ad view as the layout set it.
		if (adQueue != null) {
			adView.setVisibility(View.VISIBLE);
			adView.setAdQueue(adQueue);
			adView.play(this);
		}
	}

	/**
	 * Resetting maxId to "0" asks the server for the first page, and the response will replace the
	 * columns.
	 */
	private void refreshData() {
		isRefresh = true;
		requestSearchParams.setMaxId("0");
		loadDataFromServer(requestSearchParams);
	}

	/**
	 * Asks for the page after the last loaded item by sending its server id as maxId, and the
	 * response is appended. Pull-up is enabled only after a page of at least WEIBO_COUNT items
	 * arrived, so the list then holds an item to read.
	 */
	private void loadMore() {
		isRefresh = false;

		String startItem = listWeiboInfo.get(listWeiboInfo.size() - 1)
				.getServerId();
		requestSearchParams.setMaxId(startItem);
		loadDataFromServer(requestSearchParams);
	}

	/**
	 * Sends the shared request object asynchronously; isloading stays true until either handler
	 * runs. Both handlers stop the pull-to-refresh indicator and hide the tip message.
	 */
	private void loadDataFromServer(RequestSearchParams requstSearchParams) {

		isloading = true;
		BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = new BusinessWeiboBSGetWeiboInfoByCondition(
		        context);

		businessWeiboBSGetWeiboInfoByCondition
				.setRequestParams(requstSearchParams);
		businessWeiboBSGetWeiboInfoByCondition
				.setOnSuccessHandler(new Service.OnSuccessHandler() {

					public void onSuccess(Service service, Object object) {

						hideTipMessage();
						isloading = false;
						pullToRefreshView.onRefreshComplete();
						childInfors = (BusinessWeiboInfoList) object;

						// An empty page changes no views: a refresh shows a no-data toast and
						// keeps the old cards, and a load-more shows nothing.
						if (childInfors.getBusinessWeiboInfo().isEmpty()) {
							if (isRefresh) {
								showToastMessage(getString(ResUtil
										.getStringId(context, "no_data")));
							}
						} else {

							// A refresh clears the views and the list before adding the new page.
							// A load-more keeps them, so updateView appends only the new page
							// below the existing cards.
							if (isRefresh) {
								leftLayout.removeAllViews();
								rightLayout.removeAllViews();
								listWeiboInfo.clear();
							}
							listWeiboInfo.addAll(childInfors
									.getBusinessWeiboInfo());
							updateView(childInfors.getBusinessWeiboInfo());
						}
						// Example: 7 items out of a page of 10 leaves only pull-down, while 10 of
						// 10 allows both directions.
						if (childInfors.getBusinessWeiboInfo().size() < WEIBO_COUNT) {
							pullToRefreshView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
						}

					}

				});

		businessWeiboBSGetWeiboInfoByCondition
				.setOnFaultHandler(new Service.OnFaultHandler() {

					public void onFault(Service service, Exception ex) {
						LogUtil.error("Get business weibo list error", ex);
						isloading = false;
						hideTipMessage();
						showExceptionMessage(ex);
						pullToRefreshView.onRefreshComplete();

						// With nothing left to continue from, paging falls back to pull-down only.
						if (isSwitchRequestParams) {
							listWeiboInfo.clear();
							leftLayout.removeAllViews();
							rightLayout.removeAllViews();
							pullToRefreshView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					}
				});

		businessWeiboBSGetWeiboInfoByCondition.asyncExecute();

	}

	/**
	 * Cancels pending fill, layout and check messages, so a half-placed older list stops, then
	 * posts the given list for placement from its first item.
	 */
	private void updateView(List<WeiboInfor> list) {

		Message msg = new Message();
		msg.obj = list;
		msg.what = MSG_UPDATE_WATER_FALL;
		handler.removeMessages(MSG_UPDATE_WATER_FALL);
		handler.removeMessages(MSG_LAYOUT_DONE);
		handler.removeMessages(MSG_CHECK_APPENDING_ITEM);
		handler.sendMessageDelayed(msg, 0);
	}

	/**
	 * Inflates one card and fills its header, title, description, counters, like button, time and
	 * image. It tags the view with the item so likeAfter can find it; the image is fetched only
	 * when online, and a tap on the card opens the detail.
	 */
	private View setViewsItem(final WeiboInfor item) {
		View view = LayoutInflater.from(context).inflate(
		        ResUtil.getLayoutId(context, "movement_water_fall_view_item"),
		        null);

		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		// An 8dp bottom margin separates cards stacked in one column.
		viewLayoutParams.setMargins(0, 0, 0, SizeUtil.dip2px(context, 8));
		view.setLayoutParams(viewLayoutParams);

		// head
		ImageView headImageView = (ImageView) view.findViewById(ResUtil
				.getViewId(context, "wfva_head_image"));
		TextView userTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_user_name"));
		TextView timeTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_time"));
		TextView likeTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_favor_count_text"));
		TextView imgTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_img_count"));
		TextView titleTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_title"));
		TextView descTextView = (TextView) view.findViewById(ResUtil
				.getViewId(context, "wfva_desc"));

		RelativeLayout imageLayout = (RelativeLayout) view
				.findViewById(ResUtil.getViewId(context, "imageLayout"));
		final ImageView imageView = (ImageView) view.findViewById(ResUtil
				.getViewId(context, "wfva_news_image"));
		ImageView thumbUpBtn = (ImageView) view.findViewById(ResUtil.getViewId(
		        context, "thumbUpBtn"));

		// The avatar and name are filled only when a writer exists; an avatar tap opens that
		// user's detail, passing the numeric id as a string.
		if (item.getWriter() != null) {
			if (!TextUtils.isEmpty(item.getWriter().getFaceImage())) {

				imageLoader.displayImage(
				        item.getWriter().getFaceImage(),
				        headImageView,
				        headImageDisplayOptions);

			}
			userTextView.setText(item.getWriter().getNickName());
			headImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WeiboUserUtil.gotoUserDetailActivity(
                            BusinessWeiboMovementWaterFallActivity.this,
					        item.getWriter().getServerId() + "");
				}
			});
		}

		String title = null;
		String desc = null;

		// link type 5: title, 7: description
		ArrayList<WeiboRichText> richList = item.getRichTexts();
		// When several rich texts share a type, the last non-empty one wins. The title is also
		// stored on the item, where gotoWeiboDetail reads it for the browse log.
		for (int i = 0; i < richList.size(); i++) {
			WeiboRichText richText = richList.get(i);
			if (richText.getLinkType() == WeiboRichText.LINK_TITLE) {
				String rich = richText.getContent();
				if (!StringUtil.isNullOrEmpty(rich)) {
					title = rich;
					item.setTitle(title);
				}
			}
			if (richText.getLinkType() == WeiboRichText.LINK_DESC) {
				String rich = richText.getContent();
				if (!StringUtil.isNullOrEmpty(rich)) {
					desc = rich;
				}
			}
		}
		
		if (StringUtil.isNullOrEmpty(title)) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);
		}
		
		if (StringUtil.isNullOrEmpty(desc)) {
			descTextView.setVisibility(View.GONE);
		} else {
			descTextView.setText(desc);
			descTextView.setVisibility(View.VISIBLE);
		}
		
		
		
		int likeCount = item.getLikeCount();
		int imgCount = getImgCount(item);
		
		// Zero counts are hidden, but their text is still set.
		if (likeCount <= 0) {
			likeTextView.setVisibility(View.GONE);
		} else {
			likeTextView.setVisibility(View.VISIBLE);
		}
		if (imgCount <= 0) {
			imgTextView.setVisibility(View.GONE);
		} else {
			imgTextView.setVisibility(View.VISIBLE);
		}
		
		likeTextView.setText(""+likeCount);
		imgTextView.setText(""+imgCount);
		
		
		LogUtil.debug("weibo=====" + item.getWriter().getNickName() + "   likeMode=====" + item.getLikeMode());
		// likeMode 1 shows the button as already liked.
		if (item.getLikeMode() == 1) {
			thumbUpBtn.setSelected(true);
		} else {
			thumbUpBtn.setSelected(false);
		}

		thumbUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login. Liking one's own post is refused
				// locally by comparing the current user's string id with the writer id turned into
				// a string.
				if (NMApplicationContext.getInstance().hasCurrentUser()) {
					User user = NMApplicationContext.getInstance()
							.getCurrentUser();
					if (user.getServerId()
							.equals(item.getWriter().getServerId() + "")) {
						showToastMessage(getString(ResUtil.getStringId(context,
								"can_not_thumb_up_owner_wei_bo")));
					} else {
						thumbUpAction(item);
					}
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		timeTextView.setText(Tool.formatDateTime(item.getPubTime(), context));

		if (Tool.isOnline(context)) {

			// Uses the default image, else the first listed one. The URL is tried small, then
			// middle, then big, and the image area is hidden when all are empty or there is no
			// image.
			WeiboImage image = null;
			if (item.getDefaultImage() != null) {
				image = item.getDefaultImage();
			} else {
				List<WeiboImage> imageList = item.getWeiboImages();
				if (!imageList.isEmpty()) {
					image = imageList.get(0);
				}
			}

			if (image != null) {

				String url = null;
				if (!TextUtils.isEmpty(image.getSmallImage().getUrl())) {
					url = image.getSmallImage().getUrl();
				} else {

					if (!TextUtils.isEmpty(image.getMiddleImage().getUrl())) {
						url = image.getMiddleImage().getUrl();
					} else {
						if (!TextUtils.isEmpty(image.getBigIamge().getUrl())) {
							url = image.getBigIamge().getUrl();
						} else {
							imageLayout.setVisibility(View.GONE);
							imageView.setVisibility(View.GONE);
						}
					}
				}

				// On completion the view is resized to the column width before the bitmap is set.
				if (url != null) {
					imageLoader.displayImage(
					        url,
					        imageView,
					        options,
					        new ImageLoadingListener() {

						        @Override
						        public void onLoadingStarted(String imageUri,
						                View view) {

						        }

						        @Override
						        public void onLoadingFailed(String imageUri,
						                View view, FailReason failReason) {
						        }

						        @Override
						        public void onLoadingComplete(String imageUri,
						                View view, Bitmap loadedImage) {
							        if (loadedImage != null) {
								        resizeAdImageSize(
								                imageView,
								                loadedImage,
								                loadedImage.getWidth(),
								                loadedImage.getHeight());
							        }
						        }

						        @Override
						        public void onLoadingCancelled(String imageUri,
						                View view) {

						        }
					        });
				}
			} else {
				imageLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
			}

			// An image tap opens the album only when the image view is visible at this point.
			if (imageView.getVisibility() == View.VISIBLE) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoImageGallery(item);
					}
				});
			}
		}
		view.setTag(item);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoWeiboDetail(item);
			}
		});
		return view;
	}

	/**
	 * Returns the number of listed images. With none listed, the default image counts as 1 when
	 * any of its small, middle or big URLs is non-empty; example: empty list, empty small URL, set
	 * middle URL gives 1.
	 */
	private int getImgCount(WeiboInfor weiboInfor) {
		int size = weiboInfor.getWeiboImages().size();
		if (size == 0) {
			WeiboImage weiboImage = weiboInfor.getDefaultImage();
			if (!StringUtil.isNullOrEmpty(weiboImage.getSmallImage().getUrl())) {
				size++;
			} else {
				if (!StringUtil.isNullOrEmpty(weiboImage.getMiddleImage()
						.getUrl())) {
					size++;
				} else {
					if (!StringUtil.isNullOrEmpty(weiboImage.getBigIamge()
							.getUrl())) {
						size++;
					}
				}
			}
		}
		return size;
	}

	/*
	 * 点赞
	 */
	private void thumbUpAction(final WeiboInfor weiboInfor) {

		// Sends a like for the post's server id and shows a toast for the integer result. Codes
		// other than the four handled fall back to a server-data error message, and a null id
		// fails at once with a toast.
		showLoadingNewDataTipMessage();
		String serverid = weiboInfor.getServerId();

		if (serverid == null) {
			hideTipMessage();
			showToastMessage(getString(R.string.init_data_fail_tip));
		} else {
			WeiboBSLikeWeibo like = new WeiboBSLikeWeibo(context, serverid);
			like.setShareString("");
			like.setContent("");

			like.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception e) {
					hideTipMessage();
					showExceptionMessage(e);
					LogUtil.error("wei bo like error", e);
				}

			});

			like.setOnSuccessHandler(new Service.OnSuccessHandler() {

				public void onSuccess(Service service, Object object) {
					hideTipMessage();

					switch ((Integer) object) {
					case 100:
						showToastMessage(ResUtil.getString(context,
								"like_success"));
						break;
					case 201:
						showToastMessage(getString(ResUtil.getStringId(context,
								"has_thumb_up")));
						break;
					case 300:
						showToastMessage(getString(ResUtil.getStringId(context,
								"can_not_thumb_up_owner_wei_bo")));
						break;
					case 222:
						showToastMessage(getString(ResUtil.getStringId(context,
								"wei_bo_has_deleted")));
						break;
					default:
						showToastMessage(getString(ResUtil.getStringId(context,
								"occur_server_data_error")));
					}

				}
			});
			like.asyncExecute();
		}
	}

	// 调整广告大小
	void resizeAdImageSize(ImageView adImageView, Bitmap bitmap,
	        int bitmapWidth, int bitmapHeight) {

		// Sizes the image view to the column width (half the screen width minus 10dp) and keeps
		// the bitmap's aspect ratio, capped at screen height. Example: a 1080px screen at density
		// 3 gives 540 - 30 = 510px width, and a 400x600 bitmap gives 510 * 600 / 400 = 765px
		// height.
		LogUtil.debug("bitmapHeight:  " + bitmapHeight + ", " + bitmapWidth);

		// A zero width would divide by zero below.
		if (bitmapWidth == 0) {
			return;
		}

		ViewGroup.LayoutParams params = adImageView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}

		params.width = screenWidth / 2 - SizeUtil.dip2px(context, 10);

		// Multiplying before dividing keeps integer division from losing more precision.
		params.height = params.width * bitmapHeight / bitmapWidth;

		if (params.height > screenHeight) {
			params.height = screenHeight;
		}

		LogUtil.debug("bitmapHeight:  " + params.width + ", " + params.height);

		adImageView.setLayoutParams(params);
		adImageView.requestLayout();
		adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		adImageView.setImageBitmap(bitmap);
	}

	/**
	 * Link posts open their URL in the in-app browser and are recorded in the browse log with the
	 * title, or the content when the title is empty. Every other type opens the detail screen in
	 * detail-only mode by server id.
	 */
	private void gotoWeiboDetail(WeiboInfor item) {
		// open type 2: open the url in the web browser
		if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
            Intent intent = new Intent();
            intent.setClass(context, WebBrowserActivity.class);
            IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
            context.startActivity(intent);
			
			// 记录浏览日志
            String title = item.getTitle();
            if (StringUtil.isNullOrEmpty(title)) {
            	title = item.getContent();
            }
            
            ScanRecordUtil.addWeiboUrl(item.getServerId(), 
            		                   title, 
            		                   item.getUrl(), 
                                       item.getLikeCount(), 
                                       item.getReplayCount(), 
                                       item.getSource());
		} else {
            Intent it = new Intent(context, WeiboDetailGoodsActivity.class);
            IntentObjectPool.putBooleanExtra(it, "param_only_show_detail", true);
            IntentObjectPool.putStringExtra(it, "weiboId", item.getServerId());
            context.startActivity(it);
		}
	}

	/*
	 * 跳转到图片相册
	 */
	private void gotoImageGallery(WeiboInfor weiboInfor) {
		// Collects all listed images, or the default image when none are listed, and opens the
		// album at the first picture.
		ArrayList<NetEaseNewsPicture> pictureList = new ArrayList<NetEaseNewsPicture>();
		if (weiboInfor.getWeiboImages().size() > 0) {
			ArrayList<WeiboImage> weiboImages = weiboInfor.getWeiboImages();
			for (WeiboImage weiboImage : weiboImages) {
				changeImage(weiboImage, pictureList);
			}
		} else {
			WeiboImage image = weiboInfor.getDefaultImage();
			changeImage(image, pictureList);
		}

		Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
		IntentObjectPool.putIntExtra(intent, "news_album_current_no", 0);
		IntentObjectPool
				.putObjectExtra(intent, "news_album_images", pictureList);
		context.startActivity(intent);
	}

	/**
	 * Converts one image for the album, preferring big, then middle, then small, the reverse of
	 * the card thumbnail order; with none set the URL is an empty string.
	 */
	private void changeImage(WeiboImage image,
	        ArrayList<NetEaseNewsPicture> pictureList) {
		NetEaseNewsPicture picture = new NetEaseNewsPicture();
		picture.setId(image.getImageId() + "");
		String url = "";
		if (!TextUtils.isEmpty(image.getBigIamge().getUrl())) {
			url = image.getBigIamge().getUrl();
		} else {
			if (!TextUtils.isEmpty(image.getMiddleImage().getUrl())) {
				url = image.getMiddleImage().getUrl();
			} else {
				if (!TextUtils.isEmpty(image.getSmallImage().getUrl())) {
					url = image.getSmallImage().getUrl();
				}
			}
		}
		picture.setUrl(url);
		pictureList.add(picture);
	}

	/**
	 * Subscribes to five notification names, handled in processNotifications.
	 */
	@Override
	protected String[] observeNotifications() {
		return new String[] { "com.bratania.huashangq.notification.likeWeiBo",
		        "com.bratania.huashangq.notification.removeWeiBo",
		        "com.bratania.huashangq.notification.update_nickname",
		        "com.bratania.huashangq.notification.update_user_image",
	        		"com.bratania.huashangq.notification.NEW_WEIBO_SEND_DONE"};
	}

	/**
	 * Each data change either rewrites listWeiboInfo and rebuilds both columns from it through
	 * updateView, or, for a like, patches the matching card in place. Every name is still passed
	 * on to the base class.
	 */
	@Override
	protected void processNotifications(String name, Object param) {

		// Only the first post with the given id is removed.
		if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {
			String wid = (String) param;
			for (Iterator<WeiboInfor> iterator = listWeiboInfo.iterator(); iterator
			        .hasNext();) {
				WeiboInfor infor = iterator.next();
				if (infor.getServerId().equals(wid)) {
					iterator.remove();
					break;
				}
			}
			leftLayout.removeAllViews();
			rightLayout.removeAllViews();
			updateView(listWeiboInfo);
		}

		if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
			for (WeiboInfor infor : listWeiboInfo) {
				WeiboUserInfor userInfor = infor.getWriter();
				if (NMApplicationContext.getInstance().getCurrentUser() != null) {
					// The current user's string id is parsed to an int and compared with the
					// writer's numeric id, so only that user's posts change.
					if (DataUtil.parseInt(NMApplicationContext.getInstance()
							.getCurrentUser().getServerId()) == userInfor
							.getServerId()) {
						userInfor.setFaceImage((String) param);
					}
				}
			}
			leftLayout.removeAllViews();
			rightLayout.removeAllViews();
			updateView(listWeiboInfo);
		}
		if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
			for (WeiboInfor infor : listWeiboInfo) {
				WeiboUserInfor userInfor = infor.getWriter();
				if (NMApplicationContext.getInstance().getCurrentUser() != null) {
					if (DataUtil.parseInt(NMApplicationContext.getInstance()
							.getCurrentUser().getServerId()) == userInfor
							.getServerId()) {
						userInfor.setNickName((String) param);
					}
				}
			}
			leftLayout.removeAllViews();
			rightLayout.removeAllViews();
			updateView(listWeiboInfo);
		}
		
		else if("com.bratania.huashangq.notification.NEW_WEIBO_SEND_DONE".equalsIgnoreCase(name)){
			// Puts the view into its refreshing state and rebuilds the columns from the current
			// list.
			pullToRefreshView.setRefreshing(true);
			leftLayout.removeAllViews();
			rightLayout.removeAllViews();
			updateView(listWeiboInfo);
		}

		if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {
			String wid = (String) param;
			if (!StringUtil.isNullOrEmpty(wid)) {
				likeAfter(wid);
			}
		}

		super.processNotifications(name, param);
	}

	/**
	 * Finds the first card tagged with the id, left column first, and shows it as liked with the
	 * item's stored count plus one, e.g. 4 becomes 5. If no card matches, nothing changes.
	 */
	private void likeAfter(String id) {

		int count = leftLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = leftLayout.getChildAt(i);
			WeiboInfor weiboInfor = (WeiboInfor) view.getTag();
			if (id.equals(weiboInfor.getServerId())) {
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_img_count"))).setVisibility(getImgCount(weiboInfor) > 0
						? View.VISIBLE : View.GONE);
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_favor_count_text"))).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_favor_count_text"))).setText((weiboInfor
						.getLikeCount() + 1) + "");
				((ImageView) view.findViewById(ResUtil.getViewId(context,
						"thumbUpBtn"))).setSelected(true);
				return;
			}
		}

		int rightCount = rightLayout.getChildCount();
		for (int i = 0; i < rightCount; i++) {
			View view = rightLayout.getChildAt(i);
			WeiboInfor weiboInfor = (WeiboInfor) view.getTag();
			if (id.equals(weiboInfor.getServerId())) {
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_img_count"))).setVisibility(getImgCount(weiboInfor) > 0
						? View.VISIBLE : View.GONE);
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_favor_count_text"))).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(ResUtil.getViewId(context,
						"wfva_favor_count_text"))).setText((weiboInfor
						.getLikeCount() + 1) + "");
				((ImageView) view.findViewById(ResUtil.getViewId(context,
						"thumbUpBtn"))).setSelected(true);
				return;
			}
		}
	}
}
