/*
 * Shows the profile page for an account handed over in the launching intent: header fields
 * (avatar, name, fan count, summary, phone, address, website), actions (follow, message, block,
 * report, share), and a list of the account's posts fetched five at a time. onCreateMainView runs
 * a fixed sequence. initComponent binds the views. The two popup builders create the menu views.
 * initEvent wires the listeners. initData reads the account object, decides whether it is the
 * viewer's own profile, renders the header and requests the first page. The listeners, network
 * callbacks and PureMVC notification handlers all share the mutable fields infor, uid, isMyInfor,
 * isFocus and the paging flags. They re-render by calling setHeadContent again, so it must stay
 * safe to call repeatedly.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.SubscribeNewsBSGetter;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddBlack;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboUserBSRemoveBlack;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdSelectPhone;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Relies on inherited members that are not declared here: context, layoutInflater, navigationBar,
 * handler, onlyCacheImageLoader, headImageDisplayOptions, and the progress, toast and alert
 * helpers. Every listener below runs on the UI thread through these.
 */
public class OfficalAccountUserInforActivity extends BaseActivity {

	/**
	 * Key under which the caller stores the account object in IntentObjectPool. initData reads it
	 * back with a null default and calls getServerId() on the result straight away, so callers
	 * must always supply it.
	 */
	public static final String PARAM_USER_OBJECT = "param_user_infor";

	/**
	 * Only the scheme of this URI is used; extractUidFromUri compares the incoming data URI's
	 * scheme against it.
	 */
	private static final Uri PROFILE_URI = Uri.parse("hsq://hsq_weibo_profile");

	/**
	 * This placeholder is replaced in initData by the intent's object, and again by
	 * loadDataFromSever when a reload succeeds. Listeners read the field at click time, so they
	 * always see the latest instance.
	 */
	private WeiboUserInfor infor = new WeiboUserInfor();

	private ScrollView scrollView;// 滑动框
	private ImageView businessUserIcon;// 用户资料头像
	private ImageView businessUserFocusBtn;// 关注、取消关注按钮
	/**
	 * Holds the content inflated from the ViewStub. It is visible only on the viewer's own
	 * profile, where its name and fan-count views stand in for the ones in the main layout.
	 */
	private View mView;
	private ImageView busine_private_mess;// 发送私信图标
	private TextView businessUserName;// 用户昵称
	private TextView common_user_fans;// 粉丝数
	private TextView common_user_summary;// 简介
	private TextView common_user_address;// 地址信息
	private TextView common_user_phone;// 电话
	private TextView common_user_website;// 网址
	private LinearLayout common_more;// 更多按钮
	private LinearLayout moreImg;// 点击显示右上角菜单
	private RelativeLayout webLayout;// 网址容器
	private RelativeLayout official_address_layout;// 地址容器
	private RelativeLayout official_phone_layout;// 电话容器
	private RelativeLayout official_summary_layout;
	private ImageView mImageShrinkUp;// 收起简介
	private ImageView mImageSpread;// 伸展简介
	private PopupWindow popMenu;

	private PopWdSelectPhone popWdSelectPhone;
	/**
	 * Set to true when the logged-in user's server id equals uid. This happens in initData and on
	 * the userChange notification. Nothing here sets it back to false.
	 */
	private boolean isMyInfor;
	private TextView common_user_media;
	private LinearLayout nameLayout;
	private LinearLayout headView;
	private LinearLayout btnShareImg;
	private LinearLayout ratingLayout;

	/**
	 * The stub is inflated once in initComponent; after that, the inflated view is kept in mView.
	 */
	private ViewStub mViewStub;
	private View view;
	/**
	 * On the owner's profile this view's layout params are replaced by a zero-width, weight-3
	 * LinearLayout entry.
	 */
	private View weight_view;
	/**
	 * This belongs to each instance of this screen. It starts as collapsed, which matches the
	 * two-line clamp applied on first draw.
	 */
	private int mState = 1;
	/**
	 * With SPREAD_STATE, these are the two values mState alternates between in the summary toggle.
	 */
	private final static int SHRINK_UP_STATE = 1;
	private final static int SPREAD_STATE = 2;
	/**
	 * Holds the nickname last rendered by setHeadContent. The report action sends it as the report
	 * title.
	 */
	private String cName;
	private LinearLayout recfocLayout;
	private ImageView backImage;

	// 两行临界值
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;

	/**
	 * This is the copy/call popup, which is positioned just above the phone number when the phone
	 * row is tapped.
	 */
	private PopupWindow copyMenu;

	private LinearLayout weiboLayout;
	private View default_iamge;
	private MyListView weiboListView;
	/**
	 * Pages are appended here in arrival order and may mix NeteaseNews and WeiboInfor items. The
	 * adapter holds this same list, so calling notifyDataSetChanged after a change is enough. The
	 * last element's order id is the cursor for the next page.
	 */
	private ArrayList<Object> weiboList;
	private NeteaseNewsAdapter weiboAdapter;

	private RelativeLayout weiboMoreBtn;
	private ImageView weiboMoreArrow;
	private TextView weiboMoreTV;

	/**
	 * Becomes true once a page returns fewer than 5 items. From then on, the more button only
	 * expands or collapses the list instead of loading more.
	 */
	private boolean isFinishWeibo;
	/**
	 * Tracks whether the finished list is currently expanded. It picks the label and arrow, and
	 * whether 5 or 0 is passed to the adapter's setCount.
	 */
	private boolean isOpenWeibo;

	/**
	 * Paging cursor sent as the request's end item. "0" requests the first page; later it is the
	 * order id of the last loaded item.
	 */
	private String weiboEndItem = "0";
	private boolean isRefreshWeibo = true;

	/**
	 * String form of the viewed account's server id. It is used for the post request, the share
	 * URL, owner checks and the profile reload.
	 */
	private String uid = null;

	private ImageView pullBlackIcon;
	private TextView pullBlackBtn;
	private ImageView reportIcon;
	private TextView reportBtn;
	private LinearLayout reportLayout;
	private TextView reportDivider;

	private static final int REQUEST_CODE_WRITE_COMMENT = 0x01;

	/**
	 * Whether the current user follows this account. setHeadContent sets it from the relation
	 * type, and a successful follow or unfollow flips it. It chooses both the request focusEvent
	 * sends and the icon setFocusImg shows.
	 */
	private boolean isFocus;

	/**
	 * Captured before initData runs, because initData reads the account object from it. backEvent
	 * also returns it as the result data.
	 */
	private Intent activityIntent;

	/**
	 * Measured once in initphonePopupMenu, so the phone click handler can read its measured width
	 * and height before the popup has ever been shown.
	 */
	View phonePopupMenuView;

	@Override
	protected void onCreateMainView() {
		// 设置布局文件
		setMainView(ResUtil.getLayoutId(context,
				"offical_account_user_infor_activity"));

		// The order of the calls below matters. The popup builders create pullBlackBtn, reportBtn
		// and the copy/call rows, which initEvent then wires up. initData comes last because
		// setHeadContent touches views from both initComponent and the popup menu.
		activityIntent = getIntent();

		initComponent();

		initPopupMenu();
		initphonePopupMenu();
		initEvent();
		initData();
	}

	private void initComponent() {
		// 设置标题栏
		hideToolBar(false);
		hideNavigationBar(false);
		// Overrides the navigation bar colour for this screen only, after the bars are made
		// visible.
		navigationBar.setBackgroundColor(Color.parseColor("#ec5331"));

		mViewStub = (ViewStub) findViewById(R.id.my_viewstub);
		// The stub is inflated up front so that the owner-only views exist when setHeadContent
		// looks them up by id. A ViewStub can be inflated only once, and the inflated content
		// replaces it in the hierarchy.
		if(mView==null){
			mView = mViewStub.inflate();
		}
		
		backImage = (ImageView) findViewById(R.id.backImage);
		btnShareImg = (LinearLayout) findViewById(R.id.btnShareImg);
		moreImg = (LinearLayout) findViewById(R.id.moreImg);
		common_user_phone = (TextView) findViewById(ResUtil.getViewId(context,
				"common_user_phone"));
		common_user_address = (TextView) findViewById(ResUtil.getViewId(context,
				"common_user_address"));
		common_user_website = (TextView) findViewById(ResUtil.getViewId(context,
				"common_user_website"));
		official_phone_layout = (RelativeLayout) findViewById(ResUtil
				.getViewId(context, "official_phone_layout"));
		official_address_layout = (RelativeLayout) findViewById(ResUtil
				.getViewId(context, "official_address_layout"));
		webLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context,
				"webLayout"));

		common_user_fans = (TextView) findViewById(ResUtil.getViewId(context,
				"common_user_fans")); // 粉丝数
		businessUserIcon = (ImageView) findViewById(ResUtil.getViewId(context,
				"businessUserIcon"));
		businessUserFocusBtn = (ImageView) findViewById(ResUtil.getViewId(
				context, "businessUserFocusBtn"));
		busine_private_mess = (ImageView) findViewById(ResUtil.getViewId(
				context, "busine_private_mess"));
		recfocLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"recfocLayout"));
		nameLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"nameLayout"));
		scrollView = (ScrollView) findViewById(ResUtil.getViewId(context,
				"scrollView"));
		headView = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"headView"));
		// Asking the scroll view to treat the header as the focused child keeps the page scrolled
		// to the top when it first loads, rather than jumping to a focusable view further down.
		scrollView.requestChildFocus(headView, null);// 当页面加载的时候聚焦于该控件
		ratingLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"ratingLayout"));
		view = findViewById(ResUtil.getViewId(context, "auxiliary"));
		weight_view = findViewById(ResUtil.getViewId(context, "weight_view"));
		common_more = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"common_more"));
		common_user_summary = (TextView) findViewById(ResUtil.getViewId(
				context, "common_user_summary"));
		mImageSpread = (ImageView) findViewById(ResUtil.getViewId(context,
				"mImageSpread"));
		mImageShrinkUp = (ImageView) findViewById(ResUtil.getViewId(context,
				"mImageShrinkUp"));
		common_user_media = (TextView) findViewById(ResUtil.getViewId(context,
				"common_user_media"));

		weiboLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"weiboLayout"));
		default_iamge = findViewById(ResUtil.getViewId(context,
				"default_iamge"));
		weiboListView = (MyListView) findViewById(ResUtil.getViewId(context,
				"weiboListView"));
		weiboMoreBtn = (RelativeLayout) findViewById(ResUtil.getViewId(context,
				"weiboMoreBtn"));
		weiboMoreArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"weiboMoreArrow"));
		weiboMoreTV = (TextView) findViewById(ResUtil.getViewId(context,
				"weiboMoreTV"));

		official_summary_layout = (RelativeLayout) findViewById(ResUtil
				.getViewId(context, "official_summary_layout"));
		
		busine_private_mess.setBackgroundResource(R.drawable.user_infor_send_mess_btn);
		
		// 首次绘制时根据行数决定是否显示"更多"按钮
		ViewTreeObserver viewTreeObserver = common_user_summary.getViewTreeObserver();
	    // getLineCount is only meaningful after layout, so the check runs in a pre-draw callback
	    // and only on its first pass; later passes return true at once. For example, a summary
	    // that wraps to 4 lines gives 4 > 2, so the more control appears and setLines(2) clamps
	    // the text. A 2-line summary hides the control. Returning true lets the frame draw.
	    // Because setLines fixes the minimum at 2 as well, the later expand, which only raises the
	    // maximum, leaves that minimum in place.
	    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			boolean isFirst = true;
			@Override
			public boolean onPreDraw() {
				if(isFirst){
					isFirst = false;
				}else{
					return true;
				}
				
				int textcount = common_user_summary.getLineCount();
				
				LogUtil.debug("textcount :" + textcount);
				
				if(textcount>VIDEO_CONTENT_DESC_MAX_LINE){
					common_more.setVisibility(View.VISIBLE);
					common_user_summary.setLines(VIDEO_CONTENT_DESC_MAX_LINE);
				}else{
					common_more.setVisibility(View.GONE);
				}
				return true;
			}
		});
	}

	private void initData() {
		infor = (WeiboUserInfor) IntentObjectPool.getObjectExtra(activityIntent,
				PARAM_USER_OBJECT, null);
		
		// The server id is turned into a String so it can be compared with the current user's id,
		// which is a String, and passed to the requests that expect one.
		uid = String.valueOf(infor.getServerId());
		// 判断此id是否是当前登录用户的id
		if (NMApplicationContext.getInstance().getCurrentUser() != null
				&& NMApplicationContext.getInstance().getCurrentUser()
						.getServerId().equals(uid)) {
			// This must be decided before setHeadContent and before the adapter is created, since
			// both read isMyInfor.
			isMyInfor = true;
		}

		setHeadContent(infor);

		weiboList = new ArrayList<Object>();
		// The adapter receives the same weiboList instance, so the addAll in loadWeibo shows up
		// after notifyDataSetChanged without any copying.
		weiboAdapter = new NeteaseNewsAdapter(weiboList, context, isMyInfor,
				onlyCacheImageLoader);
		weiboListView.setDivider(null);
		weiboListView.setAdapter(weiboAdapter);

		// Starts with the cursor at "0", which requests the first page of 5.
		loadWeibo();
	}

	void initPopupMenu() {
		View popupMenuView = layoutInflater.inflate(
				R.layout.weibo_business_popup, null);
		pullBlackIcon = (ImageView) popupMenuView
				.findViewById(R.id.pullBlackIcon);
		reportIcon = (ImageView) popupMenuView.findViewById(R.id.reportIcon);
		reportBtn = (TextView) popupMenuView.findViewById(R.id.reportBtn);
		pullBlackBtn = (TextView) popupMenuView.findViewById(R.id.pullBlackBtn);
		reportLayout = (LinearLayout) popupMenuView
				.findViewById(R.id.reportLayout);
		reportDivider = (TextView) popupMenuView
				.findViewById(R.id.reportDivider);

		// The width is fixed at 150dp and the height wraps the content. The last argument makes
		// the popup focusable, which lets its content view receive the key events handled below.
		popMenu = new PopupWindow(popupMenuView, SizeUtil.dip2px(context, 150),
				LayoutParams.WRAP_CONTENT, true);
		popMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg_more));
		popMenu.setTouchable(true);
		popMenu.setOutsideTouchable(true);
		popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the first MENU key-down is consumed (repeat count 0); it closes the menu if
				// open. Every other key returns false so normal handling goes on.
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& event.getRepeatCount() == 0
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Hide the menu
					if ((popMenu != null) && popMenu.isShowing()) {
						popMenu.dismiss();
					}
					return true;
				}

				return false;
			}
		});
	}

	// 初始化监听事件
	private void initEvent() {
		// 返回
		backImage.setOnClickListener(backListener);

		// 拉黑名单
		pullBlackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inactive accounts get a toast and the menu is left open. Otherwise the menu
				// closes, and a logged-in user runs the block/unblock request while a guest sees
				// the login dialog.
				if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
					((BaseActivity) context)
							.showToastMessage(ResUtil.getString(context,
									"business_user_inactive"));
				} else {
					popMenu.dismiss();
					if (NMApplicationContext.getInstance().hasCurrentUser()) {
						blackListEvent();
					} else {
						NeedLoginDialog dialog = new NeedLoginDialog(context);
						dialog.show();
					}
				}
			}
		});

		// 举报
		reportBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NMApplicationContext.getInstance().hasCurrentUser()) {
					// Opens the report screen with type 2, the displayed nickname as title and the
					// server id as ref_id. The menu is dismissed whether or not the user was
					// logged in.
					Intent reportIntent = new Intent(context,
							ReportActivity.class);
					IntentObjectPool.putIntExtra(reportIntent, "type", 2);
					IntentObjectPool.putStringExtra(reportIntent, "title",
							cName);
					IntentObjectPool.putStringExtra(reportIntent, "ref_id",
							infor.getServerId() + "");
					startActivity(reportIntent);
				} else {
					NeedLoginDialog dialog = new NeedLoginDialog(context);
					dialog.show();
				}
				popMenu.dismiss();
			}
		});

		// 发送私信
		busine_private_mess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: inactive account, then login, then whether this
				// account has blocked the viewer (BE_BLACK). A temporary session screen opens only
				// when all of these pass, carrying the id, avatar URL and nickname.
				if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
					((BaseActivity) context)
							.showToastMessage(ResUtil.getString(context,
									"business_user_inactive"));
				} else if (NMApplicationContext.getInstance().hasCurrentUser()) {
					if (infor.getBlackRelation() == WeiboUserInfor.BE_BLACK) {
						((BaseActivity) context)
								.showToastMessage(ResUtil.getString(context,
										"user_fault"));
					} else {
						Intent messageIt = new Intent(
								context,
								SessionDetailTemporaryActivity.class);
						IntentObjectPool.putStringExtra(messageIt, "contactId",
								infor.getServerId() + "");
						IntentObjectPool.putStringExtra(messageIt, "faceUrl",
								infor.getFaceImage());
						IntentObjectPool.putStringExtra(messageIt, "nickName",
								infor.getNickName());
						startActivity(messageIt);
					}
				} else {
					NeedLoginDialog dialog = new NeedLoginDialog(context);
					dialog.show();
				}
			}
		});

		// 喜欢/添加关注按钮
		businessUserFocusBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same gates as the message button; only when all pass does focusEvent
				// send a follow or unfollow request, chosen by isFocus.
				if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
					((BaseActivity) context)
							.showToastMessage(ResUtil.getString(context,
									"business_user_inactive"));
				} else if (NMApplicationContext.getInstance().hasCurrentUser()) {
					if (infor.getBlackRelation() == WeiboUserInfor.BE_BLACK) {
						((BaseActivity) context)
								.showToastMessage(ResUtil.getString(context,
										"user_fault"));
					} else {
						focusEvent();
					}
				} else {
					NeedLoginDialog dialog = new NeedLoginDialog(context);
					dialog.show();
				}
			}
		});
		/**
		 * 分享
		 */
		btnShareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePopWindow dialog = new SharePopWindow(context);
				// The share window calls getContent back for whichever platform the user picks,
				// and the ShareItem is filled in place.
				dialog.show(new ShareManager.ShareContentGetter() {
					@Override
					public boolean getContent(SHARE_PLATFORM media,
							ShareItem content) {
						// The target URL is filled first because several cases below build their
						// text around it.
						content.targetUrl = ShareManager.getOfficalAccountUrl(
								context, uid, media);
						LogUtil.debug("office targetUrl : " + content.targetUrl);

						switch (media) {
						case TENCENT:
						case SINA:
							content.imageResId = R.drawable.icon_s;
							content.summary = getString(
									R.string.share_offical_account_to_sina_tent_profix,
									infor.getNickName());

							// The suffix is the platform's own suffix, then a space, then the
							// share_weibo string, then the target URL, all joined together.
							content.suffix = ShareManager.getSuffix(context,
									media)
									+ " "
									+ getString(R.string.share_weibo)
									+ content.targetUrl;
							break;
						case WEIXIN:
						case QZONE:
						case QQ:
							content.imageResId = R.drawable.icon_s;
							content.summary = getString(
									R.string.share_offical_account_to_weixin,
									infor.getNickName());
							content.title = getString(R.string.app_name);
							break;
						case WEIXIN_CIRCLE:
							content.imageResId = R.drawable.icon_s;
							content.summary = infor.getMediaBrand();
							content.title = getString(
									R.string.share_offical_account_to_weixin,
									infor.getNickName());
							break;
						case EMAIL:
							content.title = getString(R.string.ConfigurationActivity_intent_Emall);
							content.summary = getString(
									R.string.share_offical_account_to_email_profix,
									infor.getNickName(),
									content.targetUrl);
							break;
						case SMS:
							content.summary = getString(
									R.string.share_offical_account_to_message_profix,
									infor.getNickName(), content.targetUrl);
							break;
						// Any other platform gets the format string with no argument, with the
						// nickname appended after it.
						default:
							content.summary = getString(R.string.share_offical_account_to_sina_tent_profix)
									+ infor.getNickName();
							break;
						}

						// This final step decides the image for every platform, replacing whatever
						// the cases set: email gets 0 and all others get icon_s.
						if (media == SHARE_PLATFORM.EMAIL) {
							content.imageResId = 0;
						} else {
							content.imageResId = R.drawable.icon_s;
						}

						content.type = "3";

						content.refid = infor.getServerId() + "";
						return true;
					}
				});
			}
		});

		/**
		 * 点击右上角的三个小点弹出菜单
		 */
		moreImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The horizontal offset of -130 is in pixels and shifts the menu left of the
				// three-dot anchor.
				popMenu.showAsDropDown(moreImg, -130, 0);
			}
		});
		// 收起和伸展简介
		common_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Collapsing restores the 2-line maximum and expanding lifts it to
				// Integer.MAX_VALUE; requestLayout makes the TextView re-measure. The arrow icons
				// swap so that only the one for the next action is visible.
				if (mState == SPREAD_STATE) {
					common_user_summary.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
					common_user_summary.requestLayout();
					
					mImageShrinkUp.setVisibility(View.GONE);
					mImageSpread.setVisibility(View.VISIBLE);
					
					mState = SHRINK_UP_STATE;
				} else if (mState == SHRINK_UP_STATE) {
					common_user_summary.setMaxLines(Integer.MAX_VALUE);
					common_user_summary.requestLayout();
					
					mImageShrinkUp.setVisibility(View.VISIBLE);
					mImageSpread.setVisibility(View.GONE);
					
					mState = SPREAD_STATE;
				}
			}
		});

		// 更多
		weiboMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once loading has finished, the button only toggles the adapter between
				// setCount(5) and setCount(0), with a matching label and arrow. Before that, it
				// fetches the next page. loadWeibo shows the button only once the list holds at
				// least 5 items.
				if (isFinishWeibo) {
					if (isOpenWeibo) {
						isOpenWeibo = false;
						weiboMoreTV.setText(ResUtil.getString(context,
								"open_to_load_more"));
						weiboMoreArrow.setImageResource(ResUtil
								.getDrawableId(context,
										"user_location_arrow_down"));
						weiboAdapter.setCount(5);
						weiboAdapter.notifyDataSetChanged();
					} else {
						isOpenWeibo = true;
						weiboMoreTV.setText(ResUtil.getString(context,
								"close_to_load_more"));
						weiboMoreArrow.setImageResource(ResUtil
								.getDrawableId(context,
										"user_location_arrow_up"));
						weiboAdapter.setCount(0);
						weiboAdapter.notifyDataSetChanged();
					}
				} else {
					int size = weiboList.size();
					// On the owner's own profile with an empty list, paging restarts from cursor
					// "0", as a fresh first load.
					if (isMyInfor && size == 0) {
						isRefreshWeibo = true;
						weiboEndItem = "0";
						isFinishWeibo = false;
						isOpenWeibo = false;
						loadWeibo();
					} else {
						isRefreshWeibo = false;
						// The cursor comes from the last item, whichever of the two item types it
						// is. For example, after two pages the tenth item's order id is sent as
						// the end item for the next request of 5.
						Object obj = weiboList.get(weiboList.size() - 1);

						if (obj instanceof NeteaseNews) {
							weiboEndItem = ((NeteaseNews) obj).getOrderId();
						} else if (obj instanceof WeiboInfor) {
							weiboEndItem = ((WeiboInfor) obj).getOrderId();
						}
						loadWeibo();
					}
				}
			}
		});

		// 电话点击事件
		official_phone_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The popup is placed a quarter of the way across the number and lifted above it,
				// overlapping by 15px. For example, with the number at (100, 800), 400px wide, and
				// a 300x120 popup, x = 100 + 100 - 100 = 100 and y = 800 - 120 + 15 = 695.
				int popupWidth = phonePopupMenuView.getMeasuredWidth();
				int popupHeight = phonePopupMenuView.getMeasuredHeight();
				int[] location = new int[2];
				common_user_phone.getLocationOnScreen(location);
				LogUtil.debug("officeAccount location[1] : " + location[1]);
				LogUtil.debug("officeAccount popupHeight : " + popupHeight);
				copyMenu.showAtLocation(common_user_phone, Gravity.NO_GRAVITY,
				location[0] + common_user_phone.getWidth() / 4 - popupWidth / 3,
						location[1] - popupHeight + 15);
			}
		});

		// 地址点击事件
		official_address_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent mapIntent = new Intent(OfficalAccountUserInforActivity.this,
						MapViewActivity.class);
				// The row is shown only when the location has a non-empty address. Latitude and
				// longitude are narrowed to float for the map screen.
				Location location = infor.getMedialocation();
				IntentObjectPool.putStringExtra(mapIntent, "name",
						location.getAddress());
				IntentObjectPool.putFloatExtra(mapIntent, "lat",
						(float) location.getLatitude());
				IntentObjectPool.putFloatExtra(mapIntent, "lon",
						(float) location.getLongitude());
				startActivity(mapIntent);
			}
		});

		// 网址点击事件
		webLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The browser gets the text as displayed, which is exactly the value
				// setHeadContent set from the account's website field.
				Intent intent = new Intent(OfficalAccountUserInforActivity.this,
						WebBrowserActivity.class);
				IntentObjectPool.putStringExtra(intent, "url",
						common_user_website.getText().toString());
				OfficalAccountUserInforActivity.this.startActivity(intent);
			}
		});
	}

	// 初始化电话弹出框
	public void initphonePopupMenu() {

		phonePopupMenuView = layoutInflater.inflate(
				R.layout.user_phone_popup, null);
		LinearLayout copyphone = (LinearLayout) phonePopupMenuView.findViewById(R.id.copyphone);
		LinearLayout callphone = (LinearLayout) phonePopupMenuView
				.findViewById(R.id.callphone);

		// Both dimensions wrap the content. The popup is focusable so the MENU-key listener below
		// receives events.
		copyMenu = new PopupWindow(phonePopupMenuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		copyMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg_more));
		copyMenu.setTouchable(true);
		copyMenu.setOutsideTouchable(true);

		// measure(0, 0) passes unspecified specs, so the view measures at its natural content
		// size. That is the size the phone click handler uses for placement.
		phonePopupMenuView.measure(0, 0);

		// A fully transparent background replaces the drawable set a few lines above; update()
		// applies the change to the popup.
		ColorDrawable dw = new ColorDrawable(0);
		copyMenu.setBackgroundDrawable(dw);
		copyMenu.update();

		copyMenu.getContentView().setFocusableInTouchMode(true);
		copyMenu.getContentView().setFocusable(true);
		copyMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& event.getRepeatCount() == 0
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Hide the menu
					if ((copyMenu != null) && copyMenu.isShowing()) {
						copyMenu.dismiss();
					}
					return true;
				}
				return false;
			}
		});

		copyphone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses the text-only clipboard API and copies the displayed number with
				// surrounding whitespace trimmed.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(common_user_phone.getText().toString()
						.trim());
				showToastMessage(ResUtil.getString(context, "copy_success"));
				copyMenu.dismiss();
			}
		});
		
		callphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWdSelectPhone = new PopWdSelectPhone(context);
			 	// The phone field may hold several numbers separated by commas; for example,
			 	// "123,456" gives two entries to pick from. This row is only reachable when that
			 	// field was non-empty.
			 	String[] phone = infor.getMediaPhone().split("\\,");
				popWdSelectPhone.bondPhoneData(phone);
				popWdSelectPhone.showPopWdByLocation();
				copyMenu.dismiss();
			}
		});
	}

	private void backEvent() {
		Intent intent = new Intent(this, WeiboDetailGoodsActivity.class);
		IntentObjectPool.putStringExtra(intent, "weiboId", infor.getServerId() + "");
		// Hands the launching intent back as the result data with RESULT_OK, then closes the
		// screen.
		setResult(RESULT_OK, activityIntent);
		finish();
	}

	/**
	 * 发送网络请求，获取数据内容
	 */
	private void loadWeibo() {
		// Requests up to 5 posts of uid, starting after weiboEndItem. The progress dialog is
		// closed in both the success and the fault handler.
		showLoadingNewDataProgresssDialog();
		SubscribeNewsBSGetter getList = new SubscribeNewsBSGetter(context, uid);
		getList.setEndItem(weiboEndItem);
		getList.setPageItem("5");

		getList.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object data) {
				hideProgressDialog();
				@SuppressWarnings("unchecked")
				ArrayList<Object> result = (ArrayList<Object>) data;
				int size = result.size();
				// A short page means there is nothing more to fetch. The list is then treated as
				// fully loaded and expanded, so the button switches to its close label. For
				// example, a first page of 3 ends loading at once; pages of 5 then 2 end it with 7
				// items.
				if (size < 5) {
					isFinishWeibo = true;
					isOpenWeibo = true;
					weiboMoreTV.setText(ResUtil.getString(context,
							"close_to_load_more"));
					weiboMoreArrow.setImageResource(ResUtil.getDrawableId(
							context, "user_location_arrow_up"));
				}
				weiboList.addAll(result);
				// The button shows only when at least 5 items are loaded. For example, 3 items
				// hides it, while 7 items shows it with the close label.
				if (weiboList.size() < 5) {
					weiboMoreBtn.setVisibility(View.GONE);
				} else {
					weiboMoreBtn.setVisibility(View.VISIBLE);
				}
				// An empty result swaps the list container for the placeholder view.
				if (weiboList.isEmpty()) {
					weiboLayout.setVisibility(View.GONE);
					default_iamge.setVisibility(View.VISIBLE);
				} else {
					weiboLayout.setVisibility(View.VISIBLE);
					default_iamge.setVisibility(View.GONE);
				}
				weiboAdapter.notifyDataSetChanged();
			}
		});

		getList.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				hideProgressDialog();
				showToastMessage(ResUtil.getString(context,
						"get_user_publish_error"));
				LogUtil.error("get user weibo error ", e);
			}
		});

		getList.asyncExecute();

	}

	/**
	 * Renders the whole header from userInfo. It is called on load and again after every
	 * relationship notification, so each branch sets visibility both ways rather than only showing
	 * things.
	 */
	private void setHeadContent(WeiboUserInfor userInfo) {
		businessUserIcon.setClickable(false);

		onlyCacheImageLoader.displayImage(userInfo.getFaceImage(),
				businessUserIcon, headImageDisplayOptions);

		// 编辑简介
		String summary = userInfo.getMediaBrand();
		LogUtil.debug("result summary :" + summary);
		// The summary row is hidden for a null or empty brand text. Otherwise a fixed label is put
		// in front of the text.
		if (!StringUtil.isNullOrEmpty(summary)) {
			official_summary_layout.setVisibility(View.VISIBLE);
			common_user_summary.setText("简介：" + summary);
		}else {
			official_summary_layout.setVisibility(View.GONE);
		}

		// 编辑电话信息
		String phoneInfo = userInfo.getMediaPhone();
		if (!StringUtil.isNullOrEmpty(phoneInfo)) {
			official_phone_layout.setVisibility(View.VISIBLE);
			common_user_phone.setText(phoneInfo);
		}else {
			official_phone_layout.setVisibility(View.GONE);
		}

		// 编辑地址信息
		if (!StringUtil.isNullOrEmpty(userInfo.getMedialocation()
				.getAddress())) {
			official_address_layout.setVisibility(View.VISIBLE);
			common_user_address.setText(userInfo.getMedialocation()
					.getAddress());
		}else {
			official_address_layout.setVisibility(View.GONE);
		}

		// 编辑网址信息
		String webSite = userInfo.getMediaWebsite();
		if (!StringUtil.isNullOrEmpty(webSite)) {
			webLayout.setVisibility(View.VISIBLE);
			common_user_website.setText(webSite);
		}else {
			webLayout.setVisibility(View.GONE);
		}

		// Visitor view: the owner-only stub content is hidden, and the name and fan-count views
		// are looked up again in the main layout. An earlier owner render may have pointed these
		// fields at the stub's views.
		if (!isMyInfor) {
			mView.setVisibility(View.GONE);

			businessUserName = (TextView) findViewById(ResUtil.getViewId(
					context, "businessUserName"));

			// 粉丝数
			common_user_fans = (TextView) findViewById(ResUtil.getViewId(
					context, "common_user_fans"));

			cName = userInfo.getNickName();
			common_user_fans.setText(userInfo.getFansCount() + "");
			businessUserName.setText(cName);

			nameLayout.setVisibility(View.VISIBLE);
			ratingLayout.setVisibility(View.VISIBLE);

			moreImg.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		} else {
			// Owner view: the name and fan count go into the stub's own views; the follow row, the
			// rating row and the report menu are hidden.
			mView.setVisibility(View.VISIBLE);
			businessUserName = (TextView) mView.findViewById(ResUtil.getViewId(
					context, "businessUserName_myself"));
			common_user_fans = (TextView) mView.findViewById(ResUtil.getViewId(
					context, "common_user_fans_myself"));
			cName = userInfo.getNickName();
			businessUserName.setText(cName);
			common_user_fans.setText(userInfo.getFansCount() + "");

			nameLayout.setVisibility(View.GONE);
			ratingLayout.setVisibility(View.GONE);
			recfocLayout.setVisibility(View.GONE);
			moreImg.setVisibility(View.GONE);// 非我的则显示举报
			
			// These params are LinearLayout params with zero width and weight 3, so the view's
			// share of the row comes from its weight alone.
			weight_view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT,3));
			view.setVisibility(View.GONE);
		}

		// Button state depends on the block relation. Relation values other than the three cases
		// handled here leave the buttons untouched.
		if (!isMyInfor) {
			LogUtil.debug("BlackRelation===" + userInfo.getBlackRelation());
			switch (userInfo.getBlackRelation()) {
			case WeiboUserInfor.NO_BLACK:
				businessUserFocusBtn.setEnabled(true);
				businessUserFocusBtn.setVisibility(View.VISIBLE);
				LogUtil.debug("userInfo.getUserRelationType()=="
						+ userInfo.getUserRelationType());
				// isFocus is set only for these four relation types; any other type keeps the
				// previous value.
				if (userInfo.getUserRelationType() == WeiboUserInfor.HAS_FOCUS
						|| userInfo.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
					isFocus = true;
				} else if (userInfo.getUserRelationType() == WeiboUserInfor.NOT_FOCUS
						|| userInfo.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
					isFocus = false;
				}
				setFocusImg();

				busine_private_mess.setEnabled(true);
				busine_private_mess.setVisibility(View.VISIBLE);

				pullBlackBtn.setText(this.getString(R.string.add_black_name));
				pullBlackIcon
						.setBackgroundResource(R.drawable.user_info_pull_black);
				break;
			// Blocked, or blocked both ways: the follow and message buttons are hidden and the
			// menu entry offers unblocking.
			case WeiboUserInfor.IN_BLACK:
			case WeiboUserInfor.BOTH_BLACK:
				businessUserFocusBtn.setVisibility(View.GONE);

				busine_private_mess.setVisibility(View.GONE);

				pullBlackBtn.setText(this
						.getString(R.string.dismiss_black_name));
				pullBlackIcon
						.setBackgroundResource(R.drawable.remove_from_blacklist);
				break;
			// The viewer is blocked by this account: the buttons stay visible, and their click
			// handlers answer with a toast instead of acting.
			case WeiboUserInfor.BE_BLACK:
				businessUserFocusBtn.setEnabled(true);
				businessUserFocusBtn.setVisibility(View.VISIBLE);

				busine_private_mess.setEnabled(true);
				busine_private_mess.setVisibility(View.VISIBLE);

				pullBlackBtn.setText(this.getString(R.string.add_black_name));
				pullBlackIcon
						.setBackgroundResource(R.drawable.user_info_pull_black);
				break;
			}
		}
	}

	/**
	 * Four icons: subscribe icons for media accounts, follow icons for others, each chosen by the
	 * current isFocus.
	 */
	private void setFocusImg() {
		if (infor.isMedia()) {
			if (isFocus) {
				businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(
						context, "subscribe_delete"));
			} else {
				businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(
						context, "subscribe_add"));
			}
		} else {
			if (isFocus) {
				businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(
						context, "user_infor_focused_btn_enable"));
			} else {
				businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(
						context, "user_infor_add_focus_btn_enable"));
			}
		}
	}

	/**
	 * Sends a recommend request of type 1 for this account, with the device IMEI status from
	 * AnalysisUtils. Codes 100, 201, 202 and 203 each show their own tip; any other code only
	 * closes the progress dialog.
	 */
	private void recommendEvent() {
		((BaseActivity) context).showProgressDialog(context
				.getString(ResUtil.getStringId(context,
						"submitting_request_tips")));

		WeiboBSRecommend recommend = new WeiboBSRecommend(context);
		recommend.setType(1);
		recommend.setId(String.valueOf(infor.getServerId()));
		recommend.setImei(AnalysisUtils.getImeiStatus(context));

		recommend.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object data) {
				int result = (Integer) data;

				((BaseActivity) context).hideProgressDialog();

				switch (result) {
				case 100:
					((BaseActivity) context)
							.showToastMessage(context
									.getString(ResUtil.getStringId(context,
											"recommend_success_tips")));
					break;
				case 201:
					((BaseActivity) context)
							.showToastMessage(context
									.getString(ResUtil.getStringId(context,
											"phone_has_recommend_tips")));
					break;
				case 202:
					((BaseActivity) context)
							.showToastMessage(context
									.getString(ResUtil.getStringId(context,
											"user_has_recommend_tips")));
					break;
				case 203:
					((BaseActivity) context)
							.showToastMessage(context
									.getString(ResUtil.getStringId(context,
											"user_is_not_merchant")));
					break;
				default:
					break;
				}
			}
		});
		recommend.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				((BaseActivity) context).hideProgressDialog();
				((BaseActivity) context).showExceptionMessage(e);
				LogUtil.error("recommend error ", e);
			}
		});
		recommend.asyncExecute();
	}

	/**
	 * 关注/取关
	 */
	private void focusEvent() {
		((BaseActivity) context).showProgressDialog(ResUtil.getString(context,
				"submitting_request_tips"));
		WeiboBSAddUserFocus addFocus;

		// Follow path. A success code of 100 or 201 sets isFocus, refreshes the icon, and moves
		// the relation type on: NOT_FOCUS becomes HAS_FOCUS and BE_FOCUS becomes FOCUS_EACH. The
		// fan count is not touched here.
		if (!isFocus) {// 添加关注
			addFocus = new WeiboBSAddUserFocus(context, infor.getServerId());
			addFocus.asyncExecute();

			addFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {
				public void onSuccess(Service service, Object response) {
					((BaseActivity) context).hideProgressDialog();

					switch ((Integer) response) {
					case 100:
					case 201:
						if (infor.isMedia()) {
							showToastMessage(ResUtil
									.getString(context, "add_subscribe_success"));
						} else {
							showToastMessage(ResUtil.getString(context,
									"add_focus_success"));
						}
						isFocus = true;
						setFocusImg();
						if (infor.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
							infor.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
						} else if (infor.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
							infor.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
						}
						// Broadcasts a change so that other screens observing this notification
						// can refresh.
						Facade.getInstance().sendNotification(
								"com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
						break;
					// Code 202 means the viewer's follow limit is reached; the wording depends on
					// whether this is a media account.
					case 202:// 你的关注已经达到上限
						if (infor.isMedia()) {
							showToastMessage(ResUtil.getString(context,
									"subscribe_upper_limit"));
						} else {
							showToastMessage(ResUtil.getString(context,
									"follow_upper_limit"));
						}
						break;
					case 203:
						((BaseActivity) context)
								.showToastMessage(context
										.getString(ResUtil
												.getStringId(
														context,
														"user_fault")));
						break;
					default:
						((BaseActivity) context)
								.showToastMessage(context
										.getString(ResUtil
												.getStringId(
														context,
														"occur_server_data_error")));
						break;
					}
				}
			});

			addFocus.setOnFaultHandler(new Service.OnFaultHandler() {
				public void onFault(Service service, Exception ex) {
					((BaseActivity) context).hideProgressDialog();
					((BaseActivity) context).showExceptionMessage(ex);
					LogUtil.error("add focus error ", ex);
				}
			});

		} else {// 取消关注
			// Unfollow path, which reverses the follow path: FOCUS_EACH becomes BE_FOCUS and
			// HAS_FOCUS becomes NOT_FOCUS. Any code other than 100 or 201 shows a server-data
			// error and leaves isFocus unchanged.
			WeiboBSDelUserFocus delFocus;
			delFocus = new WeiboBSDelUserFocus(context, infor.getServerId());
			delFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object response) {
					((BaseActivity) context).hideProgressDialog();

					switch ((Integer) response) {
					case 100:
					case 201:
						if (infor.isMedia()) {
							showToastMessage(ResUtil.getString(context,
									"remove_subscribe_success"));
						} else {
							showToastMessage(ResUtil.getString(context,
									"remove_focus_success"));
						}
						isFocus = false;
						setFocusImg();
						if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
							infor.setUserRelationType(WeiboUserInfor.BE_FOCUS);
						} else if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
							infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
						}
						Facade.getInstance().sendNotification(
								"com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
						break;
					default:
						((BaseActivity) context)
								.showToastMessage(context
										.getString(ResUtil
												.getStringId(
														context,
														"occur_server_data_error")));
						break;
					}
				}
			});

			delFocus.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception ex) {
					((BaseActivity) context).hideProgressDialog();
					((BaseActivity) context).showExceptionMessage(ex);
					LogUtil.error("remove focus error ", ex);
				}
			});
			delFocus.asyncExecute();
		}
	}

	/**
	 * 黑名单
	 */
	private void blackListEvent() {
		// 判断是否已经拉入黑名单或从黑名单中删除
		if (infor.getBlackRelation() == WeiboUserInfor.IN_BLACK
				|| infor.getBlackRelation() == WeiboUserInfor.BOTH_BLACK) {
			showProgressDialog(getString(ResUtil.getStringId(context,
					"removing_black_list")));
			WeiboUserBSRemoveBlack weiboUserBSRemoveBlack = new WeiboUserBSRemoveBlack(
					context);
			weiboUserBSRemoveBlack.setUserId(String.valueOf(infor.getServerId()));
			weiboUserBSRemoveBlack.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object o) {
					hideProgressDialog();
					int result = (Integer) o;
					// 100 and 201 each show a toast. For any code, the buttons and the menu entry
					// return to the unblocked state and the change is broadcast.
					if (result == 100) {
						showToastMessage(getString(ResUtil.getStringId(context,
								"black_list_remove_success")));
					} else if (result == 201) {
						showToastMessage(getString(ResUtil.getStringId(context,
								"not_exist_black_list")));
					}

					pullBlackBtn.setText(getString(R.string.add_black_name));
					pullBlackIcon
							.setBackgroundResource(R.drawable.user_info_pull_black);
					busine_private_mess.setEnabled(true);
					busine_private_mess.setVisibility(View.VISIBLE);
					businessUserFocusBtn.setEnabled(true);
					businessUserFocusBtn.setVisibility(View.VISIBLE);

					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");

				}
			});

			weiboUserBSRemoveBlack.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception e) {
					LogUtil.error("Remove from black list fault", e);
					hideProgressDialog();
					showExceptionMessage(e);
				}
			});

			weiboUserBSRemoveBlack.asyncExecute();
		} else {
			showProgressDialog(this.getString(ResUtil.getStringId(context,
					"adding_black_list")));
			WeiboBSAddBlack add = new WeiboBSAddBlack(context, infor
					.getServerId() + "");
			add.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object o) {
					((BaseActivity) context).hideProgressDialog();
					int result = (Integer) o;
					// Only 100 and 201 show the success toast. For any code, the UI switches to
					// the blocked state and the change is broadcast.
					switch (result) {
					case 100:
					case 201:
						((BaseActivity) context).showToastMessage(context
								.getString(ResUtil.getStringId(context,
										"add_user_to_blacklist_success")));
						break;
					default:
						break;
					}

					// 更新状态
					businessUserFocusBtn.setVisibility(View.GONE);
					busine_private_mess.setVisibility(View.GONE);
					pullBlackBtn.setText(getString(R.string.dismiss_black_name));
					pullBlackIcon
							.setBackgroundResource(R.drawable.remove_from_blacklist);

					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
				}
			});
			add.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					((BaseActivity) context).hideProgressDialog();
					((BaseActivity) context).showExceptionMessage(e);
					LogUtil.error("black list add error ", e);
				}
			});
			add.asyncExecute();
		}
	}

	/**
	 * Reloads the profile by uid. A null response or a request status of 201 shows a "does not
	 * exist" alert, and confirming it closes the screen. Otherwise the header is re-rendered from
	 * the fresh object.
	 */
	private void loadDataFromSever() {
		showProgressDialog(ResUtil.getString(context, "getting_user_info_text"));
		// 获取用户资料
		WeiboBSGetUserInformation getterInfor = new WeiboBSGetUserInformation(
				context, uid);
		getterInfor
				.setOnSuccessHandler(new Service.OnSuccessHandler() {
					@Override
					public void onSuccess(Service service, Object response) {
						// 获取到用户资料
						infor = ((WeiboUserInfor) response);
						if (infor != null
								&& getterInfor.getStatue() != 201) {
							setHeadContent(infor);
						} else {
							showAlertDialog(
									ResUtil.getString(context,
											"user_does_not_exist"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									});
						}
						hideProgressDialog();
					}
				});
		getterInfor.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				// 获取到用户资料失败
				LogUtil.error("user infor get error", ex);
				hideProgressDialog();
				showExceptionMessage(ex);
			}
		});
		getterInfor.asyncExecute();
	}

	// 通知监听
	@Override
	protected void processNotifications(String name, Object param) {

		// add user to black
		if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
			// param is the uid as a String. For a match, the fan count drops by 1 if the viewer
			// followed this account (HAS_FOCUS or FOCUS_EACH; only one can apply), so 10 becomes
			// 9. The stored black relation code goes up by 1, the relation becomes NOT_FOCUS, and
			// the header is re-rendered.
			String uid = (String) param;
			LogUtil.debug("uid==" + uid + " infor=" + infor.getServerId()
					+ " current== "
					+ NMApplicationContext.getInstance().getCurrentUser()
							.getServerId() + " relation=="
					+ infor.getUserRelationType());
			if (uid.equals(infor.getServerId() + "")) {
				if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
					infor.setFansCount(infor.getFansCount() - 1);
				}
				if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
					infor.setFansCount(infor.getFansCount() - 1);
				}
				infor.setBlackRelation(infor.getBlackRelation() + 1);
				infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
				setHeadContent(infor);
			}
			// getCurrentUser() must be non-null here, as in the log line above. When the viewed
			// profile is the viewer's own, it is reloaded from the server.
			if (NMApplicationContext.getInstance().getCurrentUser()
					.getServerId().equals(infor.getServerId() + "")) {
				loadDataFromSever();
			}
		}

		// del user to black
		if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
			String uid = (String) param;
			// Unblocking a matching uid lowers the black relation code by 1 and re-renders, which
			// reverses the step above.
			if (uid.equals(infor.getServerId() + "")) {
				infor.setBlackRelation(infor.getBlackRelation() - 1);
				setHeadContent(infor);
			}
		}
		if (name.equals("com.bratania.huashangq.notification.addUserToFocus")) {
			String uid = (String) param;
			if (uid.equals(infor.getServerId() + "")) {
				LogUtil.debug("user here is " + infor.getUserRelationType());
				// A follow from elsewhere moves BE_FOCUS to FOCUS_EACH or NOT_FOCUS to HAS_FOCUS.
				// The fan count then rises by 1 whatever the previous type was, so 10 becomes 11.
				if (infor.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
					infor.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
					LogUtil.debug("user 1 here is "
							+ infor.getUserRelationType());
				} else if (infor.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
					infor.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
					LogUtil.debug("user 2 here is "
							+ infor.getUserRelationType());
				}
				infor.setFansCount(infor.getFansCount() + 1);
				LogUtil.debug("user here is " + infor.getUserRelationType());
				setHeadContent(infor);
			}
		}
		// del user to Focus
		if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
			String uid = (String) param;
			if (uid.equals(infor.getServerId() + "")) {
				LogUtil.debug("user here is " + infor.getUserRelationType());
				// An unfollow from elsewhere moves FOCUS_EACH to BE_FOCUS or HAS_FOCUS to
				// NOT_FOCUS, and the fan count always drops by 1.
				if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
					infor.setUserRelationType(WeiboUserInfor.BE_FOCUS);
					LogUtil.debug("user 1 here is "
							+ infor.getUserRelationType());
				} else if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
					infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
					LogUtil.debug("user 2 here is "
							+ infor.getUserRelationType());
				}
				infor.setFansCount(infor.getFansCount() - 1);
				LogUtil.debug("user here is " + infor.getUserRelationType());
				setHeadContent(infor);
			}
		}

		// Applies only on the viewer's own profile. The posted object is removed by equality.
		// Button and placeholder state are adjusted only once loading has finished; for example,
		// going from 6 to 5 items hides the button.
		if (name.equals("com.bratania.huashangq.notification.removeNewsOrWeibo")
				&& NMApplicationContext.getInstance().getCurrentUser()
						.getServerId().equals(infor.getServerId() + "")) {
			weiboList.remove(param);
			weiboAdapter.notifyDataSetChanged();
			if (isFinishWeibo) {
				int size = weiboList.size();
				if (size == 0) {
					weiboLayout.setVisibility(View.GONE);
					default_iamge.setVisibility(View.VISIBLE);
				} else if (size <= 5) {
					weiboMoreBtn.setVisibility(View.GONE);
				} else {
					weiboMoreBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		LogUtil.debug("Notification: " + name);
		if (name.equals("com.bratania.huashangq.notification.userChange")) {
			// Waits 500 ms before checking the current user. If the viewer is now this account,
			// the screen switches to the owner layout and turns on the adapter's delete buttons;
			// otherwise it reloads the profile from the server.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NMApplicationContext.getInstance().getCurrentUser() != null
							&& NMApplicationContext.getInstance()
									.getCurrentUser().getServerId()
									.equals(uid)) {
						isMyInfor = true;
						mView.setVisibility(View.VISIBLE);
						
						nameLayout.setVisibility(View.GONE);
						ratingLayout.setVisibility(View.GONE);
						recfocLayout.setVisibility(View.GONE);
						
						weight_view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT,3));
						moreImg.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						
						setHeadContent(infor);
						weiboAdapter.setShowDelteBtn(true);
						weiboAdapter.notifyDataSetChanged();
					} else {
						loadDataFromSever();
					}
				}
			}, 500);
		}
	}

	// 这里定义要观察的通知
	@Override
	protected String[] observeNotifications() {
		// processNotifications compares against these exact literals, so renaming one means
		// changing both places.
		return new String[] { "com.bratania.huashangq.notification.addUserToBlackList",
				"com.bratania.huashangq.notification.deleteUserToBlackList",
				"com.bratania.huashangq.notification.addUserToFocus",
				"com.bratania.huashangq.notification.deleteUserToFocus",
				"com.bratania.huashangq.notification.removeNewsOrWeibo",
				"com.bratania.huashangq.notification.update_introduction",
				"com.bratania.huashangq.notification.userChange" };
	}

	private void extractUidFromUri() {
		// Only the scheme of the data URI is checked. Its uid query parameter is used as a key
		// into the private preferences file, and uid becomes null when that key is absent.
		Uri uri = getIntent().getData();
		if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
			String uidParam = uri.getQueryParameter("uid");
			uid = getSharedPreferences("hsq_weibo_like", Context.MODE_PRIVATE)
					.getString(uidParam, null);
			LogUtil.debug("uid from url: " + uid);
			LogUtil.debug("from url: " + uri.getScheme());
		}
	}

	/**
	 * This field is initialised when the instance is constructed, before onCreateMainView runs, so
	 * it already exists when initEvent attaches it to the back image.
	 */
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			backEvent();
		}
	};
	
	
}
