/*
 * Shows the detail page of one goods post fetched by its server id, and lets the viewer like it,
 * favourite it, share it, comment on it, message the seller, call a listed phone number, open a
 * buy link or report it. onCreateMainView reads the intent extras and binds every view, then
 * initDataFromServer starts three asynchronous loads: the detail, the recommended goods (skipped
 * when only the detail is shown) and the first page of comments. A successful detail load fills
 * the shared model fields; the other handlers and the click listener read those fields, so most
 * actions assume that load has already succeeded. Once it has, a user-information request sets the
 * message-button visibility and writes a browsing record. Login-gated actions run through
 * NeedLoginDialog, and changes made elsewhere in the app arrive as PureMVC notifications in
 * processNotifications.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.HtmlUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.WeiboVideo;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddFavor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelete;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetComment;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSLikeWeibo;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRemoveFavor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboGoodsDetailBS;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboGoodsRecommBS;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.QuestionsActivity;
import com.bratania.newmedia.phone.view.activity.ReportActivity;
import com.bratania.newmedia.phone.view.activity.SessionDetailTemporaryActivity;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.WriteNewsCommentActivity;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.HsqLinkedTextView;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdSelectPhone;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;
import com.mivolia.androidrecording.AudioPlaybackActivity;
import com.mivolia.androidrecording.VideoPlaybackActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Layout and data are driven by the BaseActivity hooks onCreateMainView, processNotifications and
 * observeNotifications, and by the shared fields below, which the asynchronous handlers write and
 * the click listener reads.
 */
public class WeiboDetailGoodsActivity extends BaseActivity {
	/**
	 * Request code passed to startActivityForResult when opening the comment editor;
	 * onActivityResult only reloads comments for this code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_WRITE_COMMENT = 1;
	/**
	 * Intent extra key for the post's server id; it is read into wId here and also used when a
	 * recommended item opens a new instance of this activity.
	 */
	public static final String WEIBOID = "weiboId";
	/**
	 * Intent extra key; when true the recommendation request is skipped, setComponentVisible hides
	 * the seller, map and recommendation sections, and the browsing record is saved with type 6
	 * instead of 4.
	 */
	public static final String PARAM_ONLY_SHOW_DETAIL = "param_only_show_detail";
	/**
	 * Number dialled by the call button of the dialog built in showAlertDialog().
	 */
	public static final String CUSTOMER_SERVICE = "000-00000000";
	/**
	 * Intent extra key for a source label; when present it takes priority over every other source
	 * written to the browsing record.
	 */
	public static final String PARAM_SOURCE = "params_weibo_source";

	private LinearLayout backLayout;
	private LinearLayout favorLayout;
	private ImageView btnFavor;
	private LinearLayout shareLayout;
	private RelativeLayout commentLayout;
	private LinearLayout moreLayout;
	private Button btnMess;

	private LinearLayout commentMoreBtn;
	private ImageView commentMoreArrow;
	private TextView commentMoreTV;
	private TextView commentMoreDivider;
	private TextView commentMoreDividertool;

	/**
	 * Read from the "nodisplay" extra; when true the publisher-info row is hidden, and because
	 * initData only ever sets that row to GONE it stays hidden after the load.
	 */
	boolean nodisplay;
	private boolean onlyShowDetail;
	private boolean isUserSelfweibo;
	private boolean isOtherWeibo;
	/**
	 * Mirrors the favourite mode of the loaded post (1 means collected); collectEvent reads it to
	 * choose between adding and removing the favourite.
	 */
	private boolean isCollect;
	private LinearLayout detaillView;
	private WeiboUserInfor userInfor;
	private User currentUser;
	private Dialog dialog;

	private PullToRefreshScrollView pullToRefreshScrollView;
	private MyListView commentListView; // 评论列表
	private GridView mediaGridView;
	private TextView goodsName;

	private ImageView thumbUp;
	private TextView thumbUpCount;

	private TextView scanCount;
	private TextView goodsUploadTime;
	private TextView sellerPrice;
	private TextView goodsPropsText;
	private HsqLinkedTextView goodsDetailInfo;
	private TextView address;
	private View mapAddress;
	private ImageView mapImg;
	private View publishInfo;
	private TextView publishCount;
	private View weiboGoodsRecomm;
	private GridView recommGridview;
	private View tip_repot;
	private View reportBtn;
	private ImageView businessHeadImg;
	private TextView businessName;
	private ImageView businessArrow;

	private Button call;
	private Button buyGoods;
	private View deleteWeibo;
	private View refreshWeibo;
	private View weiboInforToolBar;
	private View buyInforToolBar;
	private View lineBuy;
	private View goodsPopsLine;
	private LinearLayout sellLayout;
	private View sellDivider;
	private View addrDivider;

	private View recommLine;
	private View recommDivider;

	private View contactService;

	private Location location;
	/**
	 * Built by getGoodsProps as a run of HTML fragments, each ending in "<br/>"; initData strips
	 * the final break before rendering it.
	 */
	private String goodsProps = "";
	/**
	 * Filled from the phone rich text; it decides whether the call button shows and is the number
	 * passed to callBtn.
	 */
	private String callPhone;
	/**
	 * Filled from the pay-URL rich text; it decides whether the buy button shows and is the
	 * address opened by turnBuyGoods.
	 */
	private String buyGoodsUrl;

	private ArrayList<WeiboRichText> weiboRichText;
	private WeiboInfor weiboBusgoodsInfo;
	private WeiboUserInfor weiboUserInfor;

	private MediaGridAdapter mediaGridAdapter;
	/**
	 * The image, video and audio lists start empty so that MediaGridAdapter and the share code can
	 * count them before any data has loaded.
	 */
	private List<WeiboImage> weiboImages = new ArrayList<WeiboImage>();
	private List<WeiboVideo> weiboVideos = new ArrayList<WeiboVideo>();
	private List<String> weiboAudios = new ArrayList<String>();
	/**
	 * One album picture per entry of weiboImages, in the same order, so a grid position can be
	 * passed straight through as the album index.
	 */
	private ArrayList<NetEaseNewsPicture> galleryImageList = new ArrayList<NetEaseNewsPicture>();
	protected DisplayImageOptions galleryImageDisplayOptions;
	/**
	 * Server id of the post shown; every detail, recommendation, comment, report and
	 * browsing-record request uses it.
	 */
	private String wId = "";
	private ArrayList<WeiboInfor> weiboBusgoodsRecommInfo = new ArrayList<WeiboInfor>();
	private GridItemAdapter gridItemAdapter;
	/**
	 * Image URLs of the recommended goods collected by getRecommListImg; the caller clears it
	 * before each refill.
	 */
	ArrayList<String> weiboRecommImg = new ArrayList<String>();
	private CommentListAdapter commentListAdapter;
	private List<Comment> commentList = new ArrayList<Comment>();

	LayoutInflater lInflater;
	/**
	 * Set once a comment page comes back with fewer than 5 items, meaning the server has no more;
	 * the more-button then toggles between collapsed and expanded instead of loading.
	 */
	private boolean isFinishComment;
	/**
	 * Server id of the last loaded comment, used as the paging cursor; 0 asks for the first page.
	 */
	private int commentEndItem = 0;
	private LinearLayout commentlistlayout;
	/**
	 * True when the next comment response must replace the list instead of being appended to it.
	 */
	private boolean isRefreshComment;
	/**
	 * Whether the finished comment list is currently shown in full (true) or cut to its first 5
	 * rows (false).
	 */
	private boolean isOpenComment;

	AdView2 weiboAd;// 广告

	private PopWdSelectPhone popWdSelectPhone;

	private PopupWindow popMenu;

	@Override
	protected void onCreateMainView() {
		// The layout is looked up by name through ResUtil, while most views below are bound
		// through generated R ids; both must exist in the layout.
		setMainView(ResUtil.getLayoutId(context, "weibo_detail_googs_activity"));

		hideToolBar(false);

		galleryImageDisplayOptions = ImageLoaderFactory
				.generateDefaultDisplayImageOptionsWithStubImage(ResUtil
						.getDrawableId(context, "weibo_image_gallery_default"));
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The extras are read before initDataFromServer runs, because it needs wId and
		// onlyShowDetail to build its requests.
		nodisplay = IntentObjectPool.getBooleanExtra(getIntent(), "nodisplay",
				false);

		onlyShowDetail = IntentObjectPool.getBooleanExtra(getIntent(),
				PARAM_ONLY_SHOW_DETAIL, false);

		wId = IntentObjectPool.getStringExtra(getIntent(), WEIBOID);

		currentUser = NMApplicationContext.getInstance().getCurrentUser();

		initCommen();

		initDataFromServer();

		// Placed after the loads are started: the publisher row is hidden at once, and initData
		// never makes it visible again.
		if (nodisplay) {
			publishInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取详情.
	 */
	private void initDataFromServer() {
		// The three requests run in parallel and their responses may arrive in any order; only the
		// detail response fills the model fields that the other screens and actions read.
		getWeiboGoodsDetailFromServe();

		// In detail-only mode no recommendations are requested, so the recommendation grid stays
		// empty.
		if (!onlyShowDetail) {
			getWeiboGoodsRecommFromServe();
		}
		// Resetting the cursor and setting the refresh flag makes the first comment page replace
		// whatever list is already held, which lets the refresh button reuse this method.
		isRefreshComment = true;
		commentEndItem = 0;
		loadWeiboComment();
	}

	/**
	 * 初始化分享、评论、点赞等公共布局.
	 */
	private void initCommen() {
		backLayout = (LinearLayout) findViewById(R.id.backLine);
		favorLayout = (LinearLayout) findViewById(R.id.favorLayout);
		btnFavor = (ImageView) findViewById(R.id.btnFavor);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		btnMess = (Button) findViewById(R.id.btnMess);

		commentMoreBtn = (LinearLayout) findViewById(ResUtil.getViewId(context,
				"commentMoreBtn"));
		commentMoreArrow = (ImageView) findViewById(ResUtil.getViewId(context,
				"commentMoreArrow"));
		commentMoreTV = (TextView) findViewById(ResUtil.getViewId(context,
				"commentMoreTV"));
		commentMoreDivider = (TextView) findViewById(ResUtil.getViewId(context,
				"commentMoreDivider"));
		commentMoreDividertool = (TextView) findViewById(ResUtil.getViewId(
				context, "commentMoreDividertool"));

		detaillView = (LinearLayout) findViewById(R.id.weibo_goods_detail);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		// Pull-to-refresh is disabled, so the scroll view acts as a plain scroll container and
		// reloading only happens through the refresh button.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		mediaGridView = (GridView) findViewById(R.id.mediaGridView);
		// Asks the scroll view to treat the media grid as its focused child when the page first
		// lays out.
		pullToRefreshScrollView.requestChildFocus(mediaGridView, null);
		goodsName = (TextView) findViewById(R.id.goods_name);
		thumbUp = (ImageView) findViewById(R.id.thumb_up);
		thumbUpCount = (TextView) findViewById(R.id.thumb_up_count);

		scanCount = (TextView) findViewById(R.id.scan_count);
		goodsUploadTime = (TextView) findViewById(R.id.goods_upload_time);
		sellerPrice = (TextView) findViewById(R.id.seller_price);

		goodsPropsText = (TextView) findViewById(R.id.goodsProps);
		goodsDetailInfo = (HsqLinkedTextView) findViewById(R.id.goods_detail_info);
		address = (TextView) findViewById(R.id.address);

		lineBuy = findViewById(R.id.lineBuy);
		goodsPopsLine = findViewById(R.id.goodsPopsLine);

		mapAddress = findViewById(R.id.mapAddress);
		mapImg = (ImageView) findViewById(R.id.map_img);

		publishInfo = findViewById(R.id.publish_info);
		publishCount = (TextView) findViewById(R.id.publish_count);
		recommDivider = findViewById(R.id.recommDivider);
		weiboGoodsRecomm = findViewById(R.id.weiboGoodsRecomm);
		recommGridview = (GridView) findViewById(R.id.recomm_gridview);
		tip_repot = findViewById(R.id.tip_repot);
		reportBtn = findViewById(R.id.repot_btn);

		businessHeadImg = (ImageView) findViewById(R.id.business_head_img);
		businessName = (TextView) findViewById(R.id.business_name);
		businessArrow = (ImageView) findViewById(R.id.business_arrow);
		call = (Button) findViewById(R.id.call);
		buyGoods = (Button) findViewById(R.id.buy_goods);
		weiboInforToolBar = findViewById(R.id.weibo_info_toolbar);
		buyInforToolBar = findViewById(R.id.buy_info_toolbar);

		recommLine = findViewById(R.id.recommLine);
		refreshWeibo = findViewById(R.id.refreshWeibo);
		deleteWeibo = findViewById(R.id.deleteWeibo);

		contactService = findViewById(R.id.contact_service);

		// The recommendation adapter reads weiboBusgoodsRecommInfo directly, so refilling that
		// list and calling notifyDataSetChanged is enough to redraw the grid.
		gridItemAdapter = new GridItemAdapter(context);
		recommGridview.setAdapter(gridItemAdapter);// 推荐商品适配器

		commentListView = (MyListView) findViewById(R.id.commentListView);
		commentlistlayout = (LinearLayout) findViewById(R.id.commentlistlayout);
		// The comment adapter's count starts at 0 and is set explicitly, so no rows show until
		// loadWeiboComment or the more-button gives it a count.
		commentListAdapter = new CommentListAdapter();
		commentListView.setAdapter(commentListAdapter);

		sellLayout = (LinearLayout) findViewById(R.id.sellLayout);
		sellDivider = findViewById(R.id.sellDivider);
		addrDivider = findViewById(R.id.addrDivider);

		initPopupMenu();

		weiboAd = (AdView2) findViewById(R.id.weiboAd);

		backLayout.setOnClickListener(toolBarLinstener);
		favorLayout.setOnClickListener(toolBarLinstener);
		shareLayout.setOnClickListener(toolBarLinstener);
		thumbUp.setOnClickListener(toolBarLinstener);
		moreLayout.setOnClickListener(toolBarLinstener);
		btnMess.setOnClickListener(toolBarLinstener);
		commentLayout.setOnClickListener(toolBarLinstener);
		mapImg.setOnClickListener(toolBarLinstener);
		publishInfo.setOnClickListener(toolBarLinstener);
		reportBtn.setOnClickListener(toolBarLinstener);
		businessHeadImg.setOnClickListener(toolBarLinstener);
		businessName.setOnClickListener(toolBarLinstener);
		call.setOnClickListener(toolBarLinstener);
		buyGoods.setOnClickListener(toolBarLinstener);
		refreshWeibo.setOnClickListener(toolBarLinstener);
		deleteWeibo.setOnClickListener(toolBarLinstener);
		contactService.setOnClickListener(toolBarLinstener);
		commentMoreBtn.setOnClickListener(toolBarLinstener);

		// Tapping a recommended item starts a fresh instance of this activity for that item's
		// server id, stacked on top of the current one.
		recommGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inten = new Intent(context,
						WeiboDetailGoodsActivity.class);
				IntentObjectPool
						.putStringExtra(
								inten,
								WeiboDetailGoodsActivity.WEIBOID,
								weiboBusgoodsRecommInfo.get(position)
										.getServerId());
				context.startActivity(inten);
			}

		});
	}

	/**
	 * 隐藏不需要布局.
	 */
	private void setComponentVisible() {
		// Used only in detail-only mode and called after initData, so these GONE settings override
		// whatever visibility initData chose; the head image and name are disabled so they no
		// longer open the publisher page, and only the buy toolbar is left showing.
		sellDivider.setVisibility(View.GONE);
		sellLayout.setVisibility(View.GONE);
		goodsPopsLine.setVisibility(View.GONE);
		addrDivider.setVisibility(View.GONE);
		mapAddress.setVisibility(View.GONE);
		recommDivider.setVisibility(View.GONE);
		publishInfo.setVisibility(View.GONE);
		weiboGoodsRecomm.setVisibility(View.GONE);
		tip_repot.setVisibility(View.GONE);
		businessHeadImg.setEnabled(false);
		businessName.setEnabled(false);
		businessArrow.setVisibility(View.GONE);
		call.setVisibility(View.GONE);
		btnMess.setVisibility(View.GONE);
		weiboInforToolBar.setVisibility(View.GONE);
		buyInforToolBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 判断是否为当前用户发布的微博.
	 * 
	 * @param userInfor
	 */
	public void isCurrentUser(WeiboUserInfor userInfor) {
		// With nobody logged in the post is always treated as someone else's, which shows the buy
		// toolbar.
		if (currentUser != null) {
			// The writer's server id is turned into a string with + "" so it can be compared with
			// the current user's string id; for an own post the thumbs-up button gets a different
			// background.
			if (currentUser.getServerId().equals(userInfor.getServerId() + "")) {
				this.isUserSelfweibo = true;
				this.isOtherWeibo = false;
				thumbUp.setBackgroundResource(ResUtil.getDrawableId(context,
						"circusee_thumbup"));
			} else {
				this.isUserSelfweibo = false;
				this.isOtherWeibo = true;
			}
		} else {
			this.isUserSelfweibo = false;
			this.isOtherWeibo = true;
		}
		// Runs while callPhone still holds its value from any earlier load (null on the first
		// one); initData, called next, sets the call button again from the freshly parsed phone
		// number.
		setbuyInforToolBar();
	}

	private void setFavorState() {
		// Reads the favour mode from the model; only the value 1 counts as collected.
		setFavorState(weiboBusgoodsInfo.getFavorMode() == 1);
	}

	private void setFavorState(boolean isCollected) {
		if (isCollected) {
			// Writes the mode back into the model as well as the icon, so the model, isCollect and
			// the button image always agree after any add, remove or notification.
			weiboBusgoodsInfo.setFavorMode(1);// 改变收藏状态
			isCollect = true;
			btnFavor.setBackgroundResource(R.drawable.tool_bar_favor_button_news_like);
		} else {
			weiboBusgoodsInfo.setFavorMode(0);// 改变收藏状态
			isCollect = false;
			btnFavor.setBackgroundResource(R.drawable.tool_bar_favor_button_news);
		}
	}

	/**
	 * 初始化微博图文信息.
	 */
	private void initData() {
		// Media must be set up before the rest, since the share action and the album both read the
		// lists it fills.
		initGallaryData();// 显示图文

		setFavorState();// 是否收藏
		// A like mode of 1 shows the button as selected with a blue count; any other value shows
		// it unselected with a grey count.
		if (weiboBusgoodsInfo.getLikeMode() == 1) {
			thumbUp.setSelected(true);
			thumbUpCount.setTextColor(getResources().getColor(R.color.thin_blue));
		} else {
			thumbUp.setSelected(false);
			thumbUpCount.setTextColor(getResources().getColor(R.color.gray));
		}
		// getGoodsProps must run before the checks below, because it fills sellerPrice,
		// buyGoodsUrl, callPhone and goodsProps, which they read.
		getGoodsProps(weiboRichText);
		// The whole sell block is hidden only when there is neither a price nor a buy link. For
		// example, an empty price with a buy URL keeps the block, hides the price line and shows
		// the buy button.
		if (StringUtil.isNullOrEmpty(sellerPrice.getText().toString())
				&& StringUtil.isNullOrEmpty(buyGoodsUrl)) {
			sellDivider.setVisibility(View.GONE);
			sellLayout.setVisibility(View.GONE);
		} else {
			if (StringUtil.isNullOrEmpty(sellerPrice.getText().toString())) {
				lineBuy.setVisibility(View.GONE);
			}
			// A buy URL made only of spaces counts as missing, so the buy button hides.
			if (buyGoodsUrl != null && buyGoodsUrl.trim().length() > 0) {
				buyGoods.setVisibility(View.VISIBLE);
			} else {
				buyGoods.setVisibility(View.GONE);
			}
		}

		// The call button shows only for a number with at least one non-space character.
		if (callPhone != null && callPhone.trim().length() > 0) {
			call.setVisibility(View.VISIBLE);
		} else {
			call.setVisibility(View.GONE);
		}

		// 设置微博信息
		thumbUpCount.setText(String.valueOf(weiboBusgoodsInfo.getLikeCount()));
		scanCount.setText(weiboBusgoodsInfo.getScanCount());
		goodsUploadTime.setText(weiboBusgoodsInfo.getPubTime());

		// Props text made only of spaces hides the props row.
		if (goodsProps.trim().length() <= 0) {
			goodsPopsLine.setVisibility(View.GONE);
		} else {
			goodsPopsLine.setVisibility(View.VISIBLE);
			// Drops the trailing "<br/>" that getGoodsProps puts after every entry. For example,
			// two entries give "A<br/>B<br/>", which becomes "A<br/>B" before Html.fromHtml
			// renders it.
			goodsProps = goodsProps.substring(0, goodsProps.length() - "<br/>".length());
			goodsPropsText.setText(Html.fromHtml(goodsProps));
		}

		// 商家信息和推荐信息
		String pubCount = weiboBusgoodsInfo.getPublishCount();
		String categoryName = weiboBusgoodsInfo.getCategoryName();
		// The publisher line needs a category name and a publish count that parses as an integer
		// greater than 0; with "0", an empty string or no category the row is hidden.
		if (!StringUtil.isNullOrEmpty(categoryName) && pubCount != null
				&& pubCount.length() > 0 && Tool.getInt(pubCount) > 0) {

			// Both values are wrapped in blue font tags and inserted into the format string; the
			// count gets the unit string from tiao_mes appended, so a count of "12" shows as "12"
			// followed by that unit.
			publishCount.setText(Html.fromHtml(String.format(
					getString(R.string.goods_user_publish_tip_mes),
					"<font color='#0078ff'>" + categoryName + "</font>",
					"<font color='#0078ff'>" + pubCount
							+ getString(R.string.tiao_mes) + "</font>")));
		} else {
			publishInfo.setVisibility(View.GONE);
		}

		// An address that trims to empty hides the address divider, the map row and the
		// recommendation divider together; otherwise all three show and the address text is set.
		String addresStr = location.getAddress();
		if (addresStr.trim().length() <= 0) { // 地址
			addrDivider.setVisibility(View.GONE);
			mapAddress.setVisibility(View.GONE);
			recommDivider.setVisibility(View.GONE);
		} else {
			addrDivider.setVisibility(View.VISIBLE);
			mapAddress.setVisibility(View.VISIBLE);
			recommDivider.setVisibility(View.VISIBLE);
			address.setText(addresStr);
		}
		// The seller's head image and nickname come from the writer object of the loaded post, not
		// from the later user-information request.
		onlyCacheImageLoader.displayImage(weiboUserInfor.getFaceImage(),
				businessHeadImg, headImageDisplayOptions);
		businessName.setText(weiboUserInfor.getNickName());

	}

	/**
	 * 获取商品属性信息.
	 * 
	 * @param weiboRichTextList
	 */
	private void getGoodsProps(ArrayList<WeiboRichText> weiboRichTextList) {
		// goodsProps is rebuilt from scratch on every call, while buyGoodsUrl and callPhone are
		// only overwritten when a matching rich-text entry exists.
		goodsProps = "";
		// Each entry is checked against every link type in turn, so the title, description, price,
		// phone and buy link are each taken from whichever matching entry comes last.
		for (WeiboRichText weiboRichText : weiboRichTextList) {
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_TITLE) {
				String name = weiboRichText.getContent();
				if (!StringUtil.isNullOrEmpty(name)) {
					goodsName.setVisibility(View.VISIBLE);
					goodsName.setText(name);
				}
			}
			// The pay-URL entry is only stored here; initData decides from it whether the buy
			// button shows.
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_PAY_URL) {
				buyGoodsUrl = weiboRichText.getContent();
			}
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_DESC) {
				goodsDetailInfo.setDetailText(weiboRichText.getContent());
			}
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_VIEWPRICE) {
				sellerPrice.setText(weiboRichText.getContent());
			}
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_PHONE) {
				callPhone = weiboRichText.getContent();
			}

			// Address, URL, email and default entries all become rows of the props block, labelled
			// with their prop title.
			if (weiboRichText.getLinkType() == WeiboRichText.LINK_ADDRESS
					|| weiboRichText.getLinkType() == WeiboRichText.LINK_URL
					|| weiboRichText.getLinkType() == WeiboRichText.LINK_EMAIL
					|| weiboRichText.getLinkType() == WeiboRichText.LINK_DEFAULT) {
				// Entries whose content is blank are skipped, so they produce no label without a
				// value.
				if (weiboRichText.getContent().trim().length() <= 0) {
					continue;
				}
				// Each row is the prop title in grey followed by a full-width colon, then the
				// content in dark grey, ending in a line break that initData later trims from the
				// last row.
				String propsStr = "<font color='#828282'>"
						+ weiboRichText.getProp_title()
						+ "：</font>"
						+ "<font color='#323232'>"
						+ weiboRichText.getContent() + "</font><br/>";
				goodsProps += propsStr;
			}

		}

	}

	/**
	 * 初始化图文信息(图片、视频、音频).
	 */
	private void initGallaryData() {
		// When the post has no images, its default image is added instead, but only if at least
		// one of its small, middle or big URLs is non-empty.
		weiboImages = weiboBusgoodsInfo.getWeiboImages();
		// The default image is added to the list returned by the model's getter.
		if (weiboImages.size() == 0) {
			WeiboImage weiBoimage = weiboBusgoodsInfo.getDefaultImage();
			String url = weiBoimage.getSmallImage().getUrl();
			if (!StringUtil.isNullOrEmpty(url)) {
				weiboImages.add(weiboBusgoodsInfo.getDefaultImage());
			} else if (!StringUtil.isNullOrEmpty(weiBoimage.getMiddleImage()
					.getUrl())) {
				weiboImages.add(weiboBusgoodsInfo.getDefaultImage());
			} else if (!StringUtil
					.isNullOrEmpty(weiBoimage.getBigIamge().getUrl())) {
				weiboImages.add(weiboBusgoodsInfo.getDefaultImage());
			}
		}

		// 视频
		if (weiboBusgoodsInfo.getVideos() != null) {
			weiboVideos = weiboBusgoodsInfo.getVideos();
		}
		// 音频
		if (weiboBusgoodsInfo.getAudios() != null) {
			weiboAudios = weiboBusgoodsInfo.getAudios();
		}

		// All media share one horizontal row: each cell is 105 dp wide and 95 dp tall, with one
		// column per item. For example, 2 images and 1 video give 3 columns and a grid 315 dp
		// wide.
		int size = weiboImages.size() + weiboVideos.size() + weiboAudios.size();
		if (size > 0) {
			mediaGridView.setVisibility(View.VISIBLE);

			// The width is set on the grid itself so that the grid is as wide as all its cells,
			// rather than wrapping them onto further rows.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					SizeUtil.dip2px(context, 105) * size,
					SizeUtil.dip2px(context, 95));
			mediaGridView.setLayoutParams(params);
			mediaGridView.setNumColumns(size);
			mediaGridAdapter = new MediaGridAdapter();
			mediaGridView.setAdapter(mediaGridAdapter);
		} else {
			mediaGridView.setVisibility(View.GONE);
		}

		// The album viewer gets one picture per image, using the small-size URL, else the middle,
		// else the big one. A grid position below the image count is passed as the album index.
		galleryImageList.clear();
		for (int i = 0; i < weiboImages.size(); i++) {
			WeiboImage weiboImage = weiboImages.get(i);
			NetEaseNewsPicture item = new NetEaseNewsPicture();
			String url = weiboImage.getSmallImage().getUrl();
			if (StringUtil.isNullOrEmpty(url)) {
				url = weiboImage.getMiddleImage().getUrl();
			}
			if (StringUtil.isNullOrEmpty(url)) {
				url = weiboImage.getBigIamge().getUrl();
			}
			item.setUrl(url);
			galleryImageList.add(item);
		}
	}

	/**
	 * 显示图片.
	 * 
	 * @param position
	 */
	private void displayGalleryImg(int position) {
		// The album opens at the tapped position, using the picture list built in initGallaryData.
		Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
		IntentObjectPool.putIntExtra(intent, "news_album_current_no", position);
		IntentObjectPool.putObjectExtra(intent, "news_album_images",
				galleryImageList);
		context.startActivity(intent);
	}

	/**
	 * 播放视频.
	 * 
	 * @param url
	 */
	private void playVideo(String url) {
		// The player gets the URL under the "arg_filename" key with its delete button turned off.
		Intent intent = new Intent(context, VideoPlaybackActivity.class);
		intent.putExtra("arg_filename", url);
		intent.putExtra("showDeleteBtn", false);
		startActivity(intent);
	}

	/**
	 * 播放音频.
	 * 
	 * @param url
	 */
	private void playAudio(String url) {
		// The audio player is opened the same way as the video one, with its done button turned
		// off.
		Intent intent = new Intent(context, AudioPlaybackActivity.class);
		intent.putExtra("arg_filename", url);
		intent.putExtra("showDoneButton", false);
		startActivity(intent);
	}

	/**
	 * 查看地图.
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	private void getPositionOnMap(float lat, float lon) {
		// The map screen gets the displayed address text as its name, with the coordinates the
		// caller has narrowed to float.
		Intent mapIt = new Intent(context, MapViewActivity.class);
		IntentObjectPool.putStringExtra(mapIt, "name", address.getText()
				.toString());
		IntentObjectPool.putFloatExtra(mapIt, "lat", lat);
		IntentObjectPool.putFloatExtra(mapIt, "lon", lon);
		context.startActivity(mapIt);
	}

	/**
	 * 拨打电话电话.
	 * 
	 * @param callPhoneNum
	 *            电话号码
	 */
	private void callBtn(String callPhoneNum) {
		LogUtil.debug("weibodetailgoodsactivity cb phone :" + callPhoneNum);
		Intent intent = new Intent();
		// ACTION_CALL with a tel: URI asks the system to dial the number directly; any failure to
		// start it is logged and shown as an invalid-number toast.
		Uri uri = Uri.parse("tel:" + callPhoneNum);
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.error("Can't call", e);
			showToastMessage(getString(ResUtil.getStringId(context,
					"call_phone_invalid")));
		}
	}

	/**
	 * 购买商品跳转.
	 */
	private void turnBuyGoods() {
		if (!buyGoodsUrl.startsWith("http://")
				&& !buyGoodsUrl.startsWith("https://")) {
			buyGoodsUrl = "http://" + buyGoodsUrl;
		}
		Intent linkIntent = new Intent(context, WebBrowserActivity.class);
		IntentObjectPool.putStringExtra(linkIntent, "url", buyGoodsUrl);
		startActivity(linkIntent);
	}

	/**
	 * 举报信息.
	 * 
	 * @param reportTitle
	 *            ：title
	 */
	private void reportMess(String reportTitle) {
		// Opens the report screen with type 1 and the post id as its reference, titled with the
		// goods name.
		Intent reportIntent = new Intent(context, ReportActivity.class);
		IntentObjectPool.putStringExtra(reportIntent, "title", reportTitle);
		IntentObjectPool.putIntExtra(reportIntent, "type", 1);
		IntentObjectPool.putStringExtra(reportIntent, "ref_id", wId);
		context.startActivity(reportIntent);
	}

	/**
	 * 联系客服.
	 * 
	 * @param reportTitle
	 *            ：标题
	 */
	private void contactService(String reportTitle) {
		// Reuses the question screen with type 4 and the "contact_customer" open mode, referring
		// to this post.
		Intent contactIntent = new Intent(context, QuestionsActivity.class);
		IntentObjectPool.putStringExtra(contactIntent, "title", reportTitle);
		IntentObjectPool.putIntExtra(contactIntent, "type", 4);
		IntentObjectPool.putStringExtra(contactIntent, "ref_id", wId);
		IntentObjectPool.putStringExtra(contactIntent, "open_mode",
				"contact_customer");
		context.startActivity(contactIntent);
	}

	/**
	 * 发送私信给商家.
	 */
	private void sendMess() {
		// The message screen is given the seller's id, avatar and nickname, the whole post model
		// and the goods name, so the chat can show which post it is about.
		Intent messageIt = new Intent(context,
				SessionDetailTemporaryActivity.class);
		// 发送私信传递参数
		// 聊天用户id
		IntentObjectPool.putStringExtra(messageIt, "contactId",
				weiboUserInfor.getServerId() + "");
		// 聊天用户图像地址
		IntentObjectPool.putStringExtra(messageIt, "faceUrl",
				weiboUserInfor.getFaceImage());

		// 聊天用户昵称
		IntentObjectPool.putStringExtra(messageIt, "nickName",
				weiboUserInfor.getNickName());

		IntentObjectPool.putObjectExtra(messageIt, "withWeibo",
				weiboBusgoodsInfo);

		IntentObjectPool.putStringExtra(messageIt, "weiboTitle", goodsName
				.getText().toString());
		context.startActivity(messageIt);
	}

	/**
	 * 分享.
	 */
	private void shareWeibo() {
		// The getter below is called per chosen platform and fills the shared ShareItem; returning
		// true lets the share go ahead.
		SharePopWindow shareWeibo = new SharePopWindow(context);
		shareWeibo.show(new ShareManager.ShareContentGetter() {
			public boolean getContent(SHARE_PLATFORM platform, ShareItem content) {
				// Every platform gets the post's web URL as its target, type "2" and the post's
				// server id as its reference.
				String finalUrl = weiboBusgoodsInfo.getWeiBoUrl();
				content.targetUrl = finalUrl;
				content.type = "2";
				content.refid = weiboBusgoodsInfo.getServerId();
				// 分享图片的地址
				if (weiboImages.size() > 0) {
					content.imageUrl = weiboImages.get(0).getSmallImage()
							.getUrl();
				} else if (weiboVideos.size() > 0) {
					content.imageUrl = weiboVideos.get(0).getUrl();
				} else if (weiboAudios.size() > 0) {
					content.imageUrl = weiboAudios.get(0);
				} else {
					content.imageResId = R.drawable.icon_s;
				}

				// Tencent and Sina use the goods name, or the post content turned from HTML into
				// plain text when the name is empty, and get the platform suffix plus the link
				// appended.
				if (platform == SHARE_PLATFORM.TENCENT
						|| platform == SHARE_PLATFORM.SINA) {
					String goodName = goodsName.getText().toString();
					if (StringUtil.isNullOrEmpty(goodName)) {
						goodName = HtmlUtil.html2Text(weiboBusgoodsInfo
								.getContent());
					}
					content.summary = getString(R.string.app_share_weibo_text,
							goodName);
					content.suffix = ShareManager.getSuffix(context, platform)
							+ " " + getString(R.string.share_weibo) + finalUrl;
				} else if (platform == SHARE_PLATFORM.SMS) {
					content.summary = getString(R.string.share_weibo_sms,
							goodsName.getText().toString(), content.targetUrl);
				} else if (platform == SHARE_PLATFORM.EMAIL) {
					content.imageUrl = null;
					content.imagePath = null;
					content.imageResId = 0;
					content.title = getString(R.string.share_hsq_weibo);
					content.summary = "我在华商播报客户端发现一条绝世好信息：["
							+ goodsName.getText().toString() + "]，与你分享。\n "
							+ weiboBusgoodsInfo.getContent() + " " + "链接"
							+ finalUrl;
				} else if (platform == SHARE_PLATFORM.WEIXIN_CIRCLE) {
					// For the WeChat timeline an empty goods name falls back to the rich text of
					// type 5, or to the post content when the post has none.
					String goodName = goodsName.getText().toString();
					if (StringUtil.isNullOrEmpty(goodName)) {

						WeiboRichText titleRichText = weiboBusgoodsInfo
								.getRichTextsForType(5);
						if (titleRichText == null) {
							goodName = weiboBusgoodsInfo.getContent();
						} else
							goodName = titleRichText.getContent();
					}
					content.title = getString(
							R.string.app_share_weixin_circle_text, goodName);
					content.summary = weiboBusgoodsInfo.getContent();
				} else {
					// Any other platform gets the raw content as summary and the goods name as
					// title.
					content.summary = weiboBusgoodsInfo.getContent();
					content.title = goodsName.getText().toString();
				}
				return true;
			}
		});
	}

	/**
	 * 设置评论事件.
	 */
	private void setCommentListener() {
		// The comment editor only opens after a successful login, and it opens for the post held
		// by the detail load.
		NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
			@Override
			public void onSuccess() {
				// 截图
				BitmapUtil.blurViewBitmap(getRootView(),
						new BitmapUtil.BlurViewListener() {
							@Override
							public void onBlured(Bitmap srcBitmap) {
								final Bitmap bitmap = srcBitmap;
								// The blurred screenshot may arrive off the main thread, so it is
								// posted to the handler before it is set on the mask view that
								// covers the page behind the editor.
								handler.post(new Runnable() {
									@Override
									public void run() {
										// 设置图片
										lockMainViewMask
												.setVisibility(View.VISIBLE);
										lockMainViewMask
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
									}
								});
							}
						});
				// The editor is given the post id and a goods flag, and is started for a result so
				// that a new comment can trigger a reload.
				Intent intent = new Intent(context,
						WriteNewsCommentActivity.class);
				IntentObjectPool.putStringExtra(intent, "newsId",
						weiboBusgoodsInfo.getServerId() + "");
				IntentObjectPool.putBooleanExtra(intent, "goods", true);
				// The qualified this is needed because this code runs inside anonymous callback
				// classes.
				WeiboDetailGoodsActivity.this.startActivityForResult(intent,
						REQUEST_CODE_WRITE_COMMENT);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed comment from the editor triggers a reload; a cancelled editor leaves
		// the list as it is.
		if (requestCode == REQUEST_CODE_WRITE_COMMENT
				&& resultCode == Activity.RESULT_OK) {
			// Reload from the first page and reset the paging flags and the more-button text and
			// arrow to the collapsed state before the request goes out.
			isRefreshComment = true;
			commentEndItem = 0;
			isFinishComment = false;
			isOpenComment = false;
			commentMoreTV.setText(ResUtil.getString(WeiboDetailGoodsActivity.this.context,
					"open_to_load_more"));
			commentMoreArrow.setImageResource(ResUtil.getDrawableId(
					WeiboDetailGoodsActivity.this.context,
					"user_location_arrow_down"));
			loadWeiboComment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removes the blurred mask set up before opening the comment editor and releases its
		// bitmap whenever the page comes back to the front.
		lockMainViewMask.setVisibility(View.GONE);
		lockMainViewMask.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		BitmapUtil.releaseViewBlurBitmap();
	}

	private View.OnClickListener toolBarLinstener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each id check is an independent if, so a click runs every branch whose id matches;
			// distinct view ids mean one branch per click.
			int viewId = v.getId();
			if (viewId == R.id.backLine) {
				finish();
			}
			if (viewId == R.id.favorLayout) {
				// Favouriting needs a login; a post without a server id, meaning the detail has
				// not loaded, only gets a failure toast.
				NeedLoginDialog.doMethodAfterLogin(context,
						new LoginCallback() {
							public void onSuccess() {
								String serverid = weiboBusgoodsInfo
										.getServerId();
								if (serverid == null) {
									showToastMessage(getString(R.string.init_data_fail_tip));
								} else {
									collectEvent(serverid);
								}
							}
						});
			} // 收藏
			if (viewId == R.id.shareLayout) {// 分享
				if (weiboBusgoodsInfo.getServerId() == null) {
					showToastMessage(getString(R.string.init_data_fail_tip));
				} else {
					shareWeibo();
				}
			}
			if (viewId == R.id.moreLayout) {// 更多
				// The more menu drops down from the more button, shifted 50 pixels to the left.
				popMenu.showAsDropDown(moreLayout, -50, 0);
			}
			if (viewId == R.id.thumb_up) {// 赞
				NeedLoginDialog.doMethodAfterLogin(context,
						new LoginCallback() {
							public void onSuccess() {
								User user = NMApplicationContext.getInstance()
										.getCurrentUser();
								// The check reads the current user straight after login, because
								// the field may be stale. Liking an own post, or one already
								// liked, only shows a toast and sends no request.
								if (user.getServerId().equals(
										weiboUserInfor.getServerId() + "")) {
									showToastMessage(getString(ResUtil
											.getStringId(context,
													"can_not_thumb_up_owner_wei_bo")));
								} else if (weiboBusgoodsInfo.getLikeMode() == 1) {
									showToastMessage(getString(ResUtil
											.getStringId(context,
													"has_thumb_up")));
								} else {
									thumbUpAction();
								}
							}
						});
			}
			if (viewId == R.id.btnMess) {// 私信
				NeedLoginDialog.doMethodAfterLogin(context,
						new LoginCallback() {
							public void onSuccess() {
								// userInfor is set by the user-information request, so this branch
								// expects that request to have finished.
								if (userInfor.getBlackRelation() == WeiboUserInfor.BE_BLACK) {
									showToastMessage(ResUtil.getString(
											WeiboDetailGoodsActivity.this.context,
											"user_fault"));
								} else {
									sendMess();
								}
							}
						});
			}
			if (viewId == R.id.commentLayout) {// 评论
				if (weiboBusgoodsInfo.getServerId() == null) {
					showToastMessage(getString(R.string.init_data_fail_tip));
				} else {
					setCommentListener();
				}
			}
			// The location's coordinates are narrowed to float for the map screen.
			if (viewId == R.id.map_img) {// 地图查看
				getPositionOnMap((float) location.getLatitude(),
						(float) location.getLongitude());
			}
			if (viewId == R.id.publish_info) {// 查看商家发布的信息
				publishOtherInfo();// 查看其他
			}
			if (viewId == R.id.repot_btn) {// 举报
				reportMess(goodsName.getText().toString());
			}
			if (viewId == R.id.business_head_img) { // 查看发布者信息
				turnWriterActivity();
			}
			if (viewId == R.id.business_name) { // 查看发布者信息
				turnWriterActivity();
			}
			if (viewId == R.id.call) { // 找他
				callBtn(callPhone);
			}
			if (viewId == R.id.buy_goods) { // 购买
				turnBuyGoods();
			}
			if (viewId == R.id.refreshWeibo) { // 刷新
				initDataFromServer();
			}
			if (viewId == R.id.deleteWeibo) { // 删除
				deleteEvent();
			}
			if (viewId == R.id.contact_service) { // 联系客服
				contactService(goodsName.getText().toString());
			}
			if (viewId == R.id.commentMoreBtn) { // 评论更多
				// Once every comment is loaded the button only folds the list to 5 rows or unfolds
				// it to all, without a server request.
				if (isFinishComment) {
					if (isOpenComment) { // 关闭
						isOpenComment = false;
						commentMoreTV.setText(ResUtil.getString(
								WeiboDetailGoodsActivity.this.context,
								"open_to_load_more_comment"));
						commentMoreArrow.setImageResource(ResUtil
								.getDrawableId(
										WeiboDetailGoodsActivity.this.context,
										"user_location_arrow_down"));
						// Collapsing keeps the loaded comments but makes the adapter report only 5
						// rows.
						commentListAdapter.setCount(5);
						commentListAdapter.notifyDataSetChanged();
					} else { // 打开
						isOpenComment = true;
						commentMoreTV.setText(ResUtil.getString(
								WeiboDetailGoodsActivity.this.context,
								"close_to_load_more"));
						commentMoreArrow.setImageResource(ResUtil
								.getDrawableId(
										WeiboDetailGoodsActivity.this.context,
										"user_location_arrow_up"));
						// Expanding shows every comment already held.
						commentListAdapter.setCount(commentList.size());
						commentListAdapter.notifyDataSetChanged();
					}
				} else {
					// While more comments may exist, the server id of the last loaded comment
					// becomes the cursor and the next page is appended.
					isRefreshComment = false;
					Comment comment = commentList.get(commentList.size() - 1);
					commentEndItem = comment.getServerId();
					loadWeiboComment();
				}
			}
		}
	};

	/**
	 * 查看发布者发布的其他信息.
	 */
	private void publishOtherInfo() {
		// The list of the seller's other goods posts is opened with the current post id, a goods
		// flag and the writer's id.
		Intent intent = new Intent(context,
				BusinessWeiboRelativeListActivity.class);
		IntentObjectPool.putStringExtra(intent, "param_weibo_id",
				weiboBusgoodsInfo.getServerId());
		IntentObjectPool.putBooleanExtra(intent, "isWeiboGoods", true);

		IntentObjectPool.putStringExtra(intent, "param_user_id",
				"" + weiboUserInfor.getServerId());

		startActivity(intent);
	}

	/**
	 * 查看写微博人的中心界面.
	 */
	private void turnWriterActivity() {
		// Both branches open the same user page with the publisher's id; only missing user
		// information gives the error toast.
		if (userInfor != null && userInfor.getUserType() == 3) {
			WeiboUserUtil.gotoUserDetailActivity(this,
					userInfor.getServerId() + "");
		} else if (userInfor != null) {
			WeiboUserUtil.gotoUserDetailActivity(this,
					userInfor.getServerId() + "");
		} else {
			showToastMessage(ResUtil.getString(context, "get_user_infor_error"));
		}
	}

	/**
	 * 点赞.
	 */
	private void thumbUpAction() {
		// The loading tip goes up before the id check, and the handlers below hide it.
		showLoadingNewDataTipMessage();
		String serverid = weiboBusgoodsInfo.getServerId();
		if (serverid == null) {
			showToastMessage(getString(R.string.init_data_fail_tip));
		} else {
			WeiboBSLikeWeibo weiboLike = new WeiboBSLikeWeibo(context, serverid);
			weiboLike.setShareString("");
			weiboLike.setContent("");
			weiboLike.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					hideTipMessage();
					showExceptionMessage(e);
					LogUtil.error("wei bo like error", e);

				}
			});
			weiboLike.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object result) {
					hideTipMessage();
					// The service result is an Integer status code that decides the reaction.
					int stateCodeTag = (Integer) result;
					switch (stateCodeTag) {
					// 100 means the like succeeded. The count shown is the model's like count plus
					// one; the stored count is not changed, only the like mode is set to 1.
					case 100:
						thumbUpCount.invalidate();
						thumbUpCount.setText(String.valueOf(weiboBusgoodsInfo
								.getLikeCount() + 1));
						thumbUpCount.setTextColor(getResources().getColor(
								R.color.thin_blue));
						weiboBusgoodsInfo.setLikeMode(1);
						thumbUp.setSelected(true);
						showToastMessage(ResUtil.getString(
								WeiboDetailGoodsActivity.this.context,
								"like_success"));
						break;
					// 201 means already liked: the model and the button are marked liked without
					// changing the count.
					case 201:
						weiboBusgoodsInfo.setLikeMode(1);
						thumbUp.setSelected(true);
						showToastMessage(getString(ResUtil.getStringId(context,
								"has_thumb_up")));
						break;
					// 300 is treated as an attempt to like one's own post.
					case 300:
						showToastMessage(getString(ResUtil.getStringId(context,
								"can_not_thumb_up_owner_wei_bo")));
						break;
					// 222 is treated as a deleted post.
					case 222:
						showToastMessage(getString(ResUtil.getStringId(context,
								"wei_bo_has_deleted")));
						break;
					// Any other code is reported as a server data error.
					default:
						showToastMessage(getString(ResUtil.getStringId(context,
								"occur_server_data_error")));
					}
				}
			});
			weiboLike.asyncExecute();
		}
	}

	/**
	 * 删除微博事件.
	 */
	private void deleteEvent() {
		// The progress dialog is passed false as its second argument, and every handler below
		// hides it.
		showProgressDialog(
				getString(ResUtil
						.getStringId(context, "deleting_wei_bo_tips")), false);// 删除微博
		WeiboBSDelete delete = new WeiboBSDelete(context);
		delete.setWid(weiboBusgoodsInfo.getServerId());
		delete.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				hideProgressDialog();
				showExceptionMessage(e);
				LogUtil.error("weibo delete error", e);
			}
		});
		delete.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				int stateCodeTag = (Integer) result;
				// Status codes of the delete request. Other codes close the dialog without any
				// message.
				switch (stateCodeTag) {
				case 100:
					showToastMessage(getString(ResUtil.getStringId(context,
							"delete_success")));
					// On success the post id is broadcast so that publish lists can drop it, and
					// then the page closes.
					Facade.getInstance().sendNotification(
							"com.bratania.huashangq.notification.publish_list_delete_weibo",
							weiboBusgoodsInfo.getServerId());
					finish();
					break;
				// 201 means the post was already deleted and 202 means the user may not delete it;
				// the page stays open in both cases.
				case 201:
					showToastMessage(getString(ResUtil.getStringId(context,
							"wei_bo_has_deleted")));
					break;
				case 202:
					showToastMessage(getString(ResUtil.getStringId(context,
							"no_right_to_delete")));
					break;
				}
			}
		});
		delete.asyncExecute();
	}

	/**
	 * 添加弹出菜单.
	 */
	void initPopupMenu() {
		View parentView = layoutInflater.inflate(
				R.layout.business_weibo_more, null);
		TextView reportBtn = (TextView) parentView.findViewById(R.id.reportBtn);

		// The popup is created focusable so that its content view receives key events.
		popMenu = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg_more));
		// 设置属性
		popMenu.setTouchable(true);
		popMenu.setOutsideTouchable(true);

		// Making the content view focusable in touch mode lets the key listener below see the menu
		// key while the popup is open.
		popMenu.getContentView().setFocusableInTouchMode(true);
		popMenu.getContentView().setFocusable(true);

		popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first key-down of the menu key is consumed and closes the popup; every
				// other key event is passed on.
				boolean isKeyDown = false;
				// Key Down 菜单
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (popMenu != null && popMenu.isShowing()) {
						popMenu.dismiss();
					}
					isKeyDown = true;
				}
				return isKeyDown;
			}
		});

		// The menu's report entry files the same report as the report button, then closes the
		// menu.
		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportMess(goodsName.getText().toString());
				popMenu.dismiss();
			}
		});
	}

	/**
	 * 收藏事件.
	 */
	private void collectEvent(final String serverId) {
		// The current favourite state chooses the request: add when not collected, remove when
		// collected.
		if (!isCollect) {
			// The favourite button is disabled while the add request runs so that repeated taps
			// send no duplicate requests; both handlers enable it again.
			btnFavor.setEnabled(false);
			showToastMessage(getString(ResUtil.getStringId(context,
					"being_favorites_tips")));
			WeiboBSAddFavor favor = new WeiboBSAddFavor(context,
					DataUtil.parseInt(serverId));
			favor.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					btnFavor.setEnabled(true);
					showExceptionMessage(e);
					LogUtil.error("add collect error", e);
				}
			});
			favor.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object result) {
					btnFavor.setEnabled(true);
					int stateCodeTag = (Integer) result;
					switch (stateCodeTag) {
					// 100 means added: the state is saved and broadcast with the post id, so other
					// open screens can update their icons.
					case 100:
						showToastMessage(getString(ResUtil.getStringId(context,
								"favorites_success_tips")));
						setFavorState(true);
						Facade.getInstance()
								.sendNotification(
										"com.bratania.huashangq.notification.addWeiBoToCollect",
										serverId);
						break;
					// 201 means it was already collected, so only the local state is corrected to
					// collected, with no broadcast.
					case 201:
						showToastMessage(getString(ResUtil.getStringId(context,
								"has_been_collected")));
						setFavorState(true);
						break;
					}
				}
			});
			favor.asyncExecute();
		} else {
			// The remove branch runs the same flow in reverse: 100 removes and broadcasts, 201
			// corrects the state to not collected.
			showToastMessage(getString(ResUtil.getStringId(context,
					"unsubscribing_collection")));
			WeiboBSRemoveFavor removeFavor = new WeiboBSRemoveFavor(context,
					serverId);
			removeFavor.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object result) {
					// The button is enabled again after the remove response.
					btnFavor.setEnabled(true);
					int stateCodeTag = (Integer) result;
					switch (stateCodeTag) {
					case 100:
						showToastMessage(getString(ResUtil.getStringId(context,
								"remove_favorite_success_tips")));
						setFavorState(false);
						Facade.getInstance()
								.sendNotification(
										"com.bratania.huashangq.notification.delWeiBoToCollect",
										serverId);
						break;
					case 201:
						showToastMessage(getString(ResUtil.getStringId(context,
								"not_collection_tips")));
						setFavorState(false);
						break;
					}
				}
			});
			removeFavor.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Service service, Exception e) {
					btnFavor.setEnabled(true);
					showExceptionMessage(e);
					LogUtil.error("delete weibo favor error", e);
				}
			});
			removeFavor.asyncExecute();
		}
	}

	private void initSendUser(String sendUser) {
		// A send-user value of "1" hides the buy line, the map row, the recommendations, the
		// report tip and both toolbars; any other value changes nothing. sendUser must not be null
		// here.
		if (sendUser.equals("1")) {
			lineBuy.setVisibility(View.GONE);
			mapAddress.setVisibility(View.GONE);
			weiboGoodsRecomm.setVisibility(View.GONE);
			tip_repot.setVisibility(View.GONE);
			buyInforToolBar.setVisibility(View.GONE);
			weiboInforToolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载广告.
	 */
	void setAdData() {
		// Nothing is requested while an ad is already playing, or when the post has no app value
		// to use as the ad category.
		if (!weiboAd.isAdPlaying()) {
			AdQueueCacheBSLoad bsLoad = new AdQueueCacheBSLoad(this);
			if (weiboBusgoodsInfo == null
					|| StringUtil.isNullOrEmpty(weiboBusgoodsInfo
							.getAppValue())) {
				return;
			}
			// The app value string is parsed by Tool.getInt into the numeric ad category id.
			bsLoad.setCategoryId(Tool.getInt(weiboBusgoodsInfo.getAppValue()));
			bsLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Service service, Object result) {
					if (result != null) {
						ArrayList<AdQueue> queues = (ArrayList<AdQueue>) result;
						LogUtil.debug("zyp loadAd : size " + queues.size());
						// Only the first queue of a non-empty result is played; the ad then
						// replaces the recommendation line.
						if (queues.size() > 0) {
							weiboAd.setVisibility(View.VISIBLE);
							recommLine.setVisibility(View.GONE);
							weiboAd.setAdQueue(queues.get(0));
							weiboAd.play(WeiboDetailGoodsActivity.this);

						}
					}

				}
			});
			bsLoad.asyncExecute();
		}

	}

	/**
	 * 获取详情.
	 */
	private void getWeiboGoodsDetailFromServe() {
		// The refreshing dialog is hidden by both handlers below, before the response is used.
		showRefreshingProgressDialog();
		final WeiboGoodsDetailBS getter = new WeiboGoodsDetailBS(context, wId);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				hideProgressDialog();
				// The status comes from the service object, not from the result. Codes other than
				// 100 and 222 only close the dialog.
				switch (getter.getResultStatus()) {
				case 100:
					detaillView.setVisibility(View.VISIBLE);
					// The writer, location and rich texts are copied out of the model before
					// isCurrentUser and initData run, because both read these fields.
					weiboBusgoodsInfo = (WeiboInfor) result;
					weiboUserInfor = weiboBusgoodsInfo.getWriter();
					location = weiboBusgoodsInfo.getLocation();
					weiboRichText = weiboBusgoodsInfo.getRichTexts();

					// 判断是否为当前用户发布的微博
					isCurrentUser(weiboUserInfor);
					// initData has to run before setComponentVisible, so that detail-only mode can
					// hide the sections initData made visible.
					initData();
					setAdData();// 广告
					// In detail-only mode the send-user rule is not applied.
					if (onlyShowDetail) {
						setComponentVisible();
					} else {
						initSendUser(weiboBusgoodsInfo.getSendUser());// sendUser 为 "1" 时隐藏一些布局
					}
					// The writer's id is stringified for the user-information request, whose
					// success writes the browsing record.
					loadUserInforData(weiboUserInfor.getServerId() + "");
					break;
				// 222 means the post has been deleted: an alert is shown and the page closes when
				// it is dismissed.
				case 222:
					showAlertDialog(ResUtil.getString(
							WeiboDetailGoodsActivity.this.context,
							"wei_bo_has_deleted"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					break;
				}
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				hideProgressDialog();
				showAlertDialog(ResUtil.getString(
						WeiboDetailGoodsActivity.this.context,
						"loading_fault"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		});
		getter.asyncExecute();
	}

	/**
	 * 获取推荐图片.
	 * 
	 * @param weiboBusgoodsRecommImg
	 */
	private void getRecommListImg(ArrayList<WeiboInfor> weiboBusgoodsRecommImg) {
		// An empty recommendation list hides the section that the success handler has just made
		// visible.
		if (weiboBusgoodsRecommImg.size() <= 0) {
			weiboGoodsRecomm.setVisibility(View.GONE);
		}
		// Each recommended item adds its image URL to weiboRecommImg, null values included, so the
		// section is hidden by the second check only when the input list is empty.
		for (WeiboInfor weiboIn : weiboBusgoodsRecommImg) {
			String weiboRcommUrl = weiboIn.getRecommGoodsImgUrl();
			weiboRecommImg.add(weiboRcommUrl);
		}
		if (weiboRecommImg.size() <= 0) {
			weiboGoodsRecomm.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取商品推荐信息.
	 */
	private void getWeiboGoodsRecommFromServe() {
		final WeiboGoodsRecommBS getter = new WeiboGoodsRecommBS(context, wId);
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				// The section is shown first and then hidden again in getRecommListImg when
				// nothing came back.
				weiboGoodsRecomm.setVisibility(View.VISIBLE);
				weiboBusgoodsRecommInfo.clear();
				// The result is cast to a list of WeiboInfor; the list object bound to the adapter
				// is refilled rather than replaced.
				weiboBusgoodsRecommInfo.addAll((ArrayList<WeiboInfor>) result);
				weiboRecommImg.clear();
				getRecommListImg(weiboBusgoodsRecommInfo);
				gridItemAdapter.notifyDataSetChanged();
			}
		});
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception ex) {
				showExceptionMessage(ex);
			}
		});
		getter.asyncExecute();
	}

	/**
	 * 加载用户信息.
	 * 
	 * @param user
	 */
	private void loadUserInforData(String user) {
		final WeiboBSGetUserInformation getterInfor = new WeiboBSGetUserInformation(
				context, user);
		getterInfor.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				// userInfor is filled only here, and the message button, the publisher links and
				// the browsing record all read it.
				userInfor = (WeiboUserInfor) result;
				LogUtil.debug("fenlei isOtherWeibo ==" + isOtherWeibo);
				LogUtil.debug("fenlei isUserSelfweibo ==" + isUserSelfweibo);
				// The message button is updated after the user information arrives, because its
				// visibility depends on the black-list relation.
				setMessVisible();
				hideProgressDialog();
				// The browsing record is written on every successful user-information load,
				// including the reloads made after black-list notifications.
				addScanRecord();
			}
		});
		getterInfor.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				hideProgressDialog();
				LogUtil.error("user infor get error", e);
			}

		});
		getterInfor.asyncExecute();
	}

	/**
	 * 添加浏览记录.
	 */
	private void addScanRecord() {
		// Like and comment counts are copied from the detail model, and the title is the goods
		// name, or the post content when the name is empty.
		ScanRecord record = new ScanRecord();
		record.setRefId(wId);
		record.setLikeCount(weiboBusgoodsInfo.getLikeCount());
		record.setCommentCount(weiboBusgoodsInfo.getReplayCount());
		String title = goodsName.getText().toString();
		if (StringUtil.isNullOrEmpty(title)) {
			title = weiboBusgoodsInfo.getContent();
		}
		record.setTitle(title);
		// Type 6 marks a detail-only view and type 4 a normal goods view.
		if (onlyShowDetail) {
			record.setType(6);
		} else {
			record.setType(4);
		}
		record.setTime(Tool.timeStampDate(System.currentTimeMillis()));
		// The source is the PARAM_SOURCE extra; else the writer's nickname when the writer's user
		// type is 3; else the app name of the first usage model from the analysis map.
		String source = IntentObjectPool.getStringExtra(getIntent(),
				WeiboDetailGoodsActivity.PARAM_SOURCE);
		if (!StringUtil.isNullOrEmpty(source)) {
			record.setSource(source);
		} else if (userInfor.getUserType() == 3) {
			record.setSource(userInfor.getNickName());
		} else {
			// Which model counts as first depends on the iteration order of the map's values.
			Collection<AppUseModel> appUseModels = AnalysisMethod.appUsedModelHashMap
					.values();
			int size = appUseModels.size();
			LogUtil.debug("appUseModels.size====" + size);
			if (size > 0) {
				Iterator<AppUseModel> iterator = appUseModels.iterator();
				// The size check above makes next() safe here, but the model may still be null, in
				// which case no source is set.
				AppUseModel model = iterator.next();
				if (model != null) {
					record.setSource(model.getAppName());
				}
			}
		}
		// The record is saved in the local database asynchronously; its handlers only log.
		ScanRecordDBAdd add = new ScanRecordDBAdd(record);
		add.asyncExecute();
		add.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				LogUtil.debug("add scanrecord success======");
			}
		});
		add.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("add scanrecord error", e);
			}
		});

	}

	/**
	 * 设置购物工具条.
	 */
	private void setbuyInforToolBar() {
		// For someone else's post the buy toolbar replaces the post toolbar, and the call button
		// follows whether a phone number is currently known.
		if (this.isOtherWeibo) {
			buyInforToolBar.setVisibility(View.VISIBLE);
			weiboInforToolBar.setVisibility(View.GONE);
			if (StringUtil.isNullOrEmpty(callPhone)) {
				call.setVisibility(View.GONE);
			} else {
				call.setVisibility(View.VISIBLE);
			}
		}
		// For an own post the post toolbar, with refresh and delete, replaces the buy toolbar.
		if (this.isUserSelfweibo) {
			buyInforToolBar.setVisibility(View.GONE);
			weiboInforToolBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置私信按钮显示.
	 */
	private void setMessVisible() {
		// The message button is only changed for someone else's post; for an own post its
		// visibility is left as it is.
		if (this.isOtherWeibo) {
			// It is hidden when the relation is neither NO_BLACK nor BE_BLACK; for BE_BLACK it
			// stays visible, and tapping it then shows an error toast instead of opening the chat.
			if (userInfor.getBlackRelation() != WeiboUserInfor.NO_BLACK
					&& userInfor.getBlackRelation() != WeiboUserInfor.BE_BLACK) {
				btnMess.setVisibility(View.GONE);
			} else {
				btnMess.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Holds the four views of a comment row, looked up once by name and kept as the row's tag.
	 */
	private class ViewHolder {
		private TextView mContent;
		private ImageView mAvatar;
		private TextView mDateline;
		private TextView mUserName;

		private void initView(View v) {
			mAvatar = (ImageView) v.findViewById(ResUtil.getViewId(context,
					"follow_up_image"));
			mUserName = (TextView) v.findViewById(ResUtil.getViewId(context,
					"follow_up_name"));
			mDateline = (TextView) v.findViewById(ResUtil.getViewId(context,
					"follow_up_date"));
			mContent = (TextView) v.findViewById(ResUtil.getViewId(context,
					"follow_up_content"));
		}

		/**
		 * Name and avatar are hidden when null; the date shows only when it is non-null and
		 * hasDate is true, formatted by Tool.formatDateTime.
		 */
		private void setViewData(Comment comment, boolean hasDate) {
			mContent.setText(comment.getWeibo().getContent());

			WeiboUserInfor userInfo = comment.getWriter();

			String userName = userInfo.getNickName();

			if (userName == null) {
				mUserName.setVisibility(View.GONE);
			} else {
				mUserName.setVisibility(View.VISIBLE);
				mUserName.setText(userName);
			}
			String avatarUrl = userInfo.getFaceImage();

			if (avatarUrl == null) {
				mAvatar.setVisibility(View.GONE);
			} else {
				mAvatar.setVisibility(View.VISIBLE);
				onlyCacheImageLoader.displayImage(avatarUrl, mAvatar,
						headImageDisplayOptions);
			}
			String dateline = comment.getPubTime();
			if (dateline != null && hasDate) {
				mDateline.setVisibility(View.VISIBLE);
				mDateline.setText(Tool.formatDateTime(dateline, context));
			} else {
				mDateline.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The shown row count is set separately from commentList so that the list can be folded to its
	 * first 5 rows without dropping any loaded comments.
	 */
	private class CommentListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = LayoutInflater.from(context);
		/**
		 * The count must never exceed commentList.size(), because getView reads commentList at
		 * every position up to it.
		 */
		private int count;

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, final View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Recycled rows reuse the holder stored in their tag, so the four lookups only happen
			// when a row is first inflated.
			View view = convertView;
			if (view == null) {
				view = layoutInflater.inflate(ResUtil.getLayoutId(context, "netease_follow_up_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.initView(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			final Comment comment = commentList.get(position);
			viewHolder.setViewData(comment, true);

			// Tapping a row opens the comment writer's user page; the listener is replaced on each
			// bind, so a recycled row follows its current comment.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转至用户中心。
					WeiboUserUtil.gotoUserDetailActivity(
							WeiboDetailGoodsActivity.this, comment.getWriter()
									.getServerId() + "");
				}
			});

			return view;
		}
	}

	/**
	 * 获取评论.
	 */
	private void loadWeiboComment() {
		// Requests up to 5 comments after the cursor commentEndItem, where 0 means from the start.
		WeiboBSGetComment getter = new WeiboBSGetComment(context, wId,
				commentEndItem, 5);
		getter.asyncExecute();
		getter.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {
				LogUtil.error("get weibo comment error", e);
			}
		});
		getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				List<Comment> commentsList = (List<Comment>) result;
				LogUtil.debug("editor commentList : "
						+ commentsList.isEmpty());

				// An empty page changes nothing in the list, even when a refresh was asked for.
				if (!commentsList.isEmpty()) {
					if (isRefreshComment) {
						commentList.clear();
					}
					commentList.addAll(commentsList);
					commentListAdapter.notifyDataSetChanged();
					// The adapter is set to show every loaded comment, which makes each new page
					// expand the list.
					commentListAdapter.setCount(commentList.size());
				}
				// A page shorter than 5 marks the end of the comments and switches the more-button
				// to its expanded state, so the next tap folds the list. For example, 12 comments
				// load as 5, 5 and then 2, and the 2 ends the paging.
				if (commentsList.size() < 5) {
					isFinishComment = true;
					isOpenComment = true;
					commentMoreTV.setText(ResUtil.getString(
							WeiboDetailGoodsActivity.this.context,
							"close_to_load_more"));
					commentMoreArrow.setImageResource(ResUtil.getDrawableId(
							WeiboDetailGoodsActivity.this.context,
							"user_location_arrow_up"));
				}
				// The more-button and its dividers show only when at least 5 comments are held;
				// fewer means everything already fits without folding.
				if (commentList.size() < 5) {
					commentMoreDividertool.setVisibility(View.GONE);
					commentMoreDivider.setVisibility(View.GONE);
					commentMoreBtn.setVisibility(View.GONE);
				} else {
					commentMoreDividertool.setVisibility(View.VISIBLE);
					commentMoreDivider.setVisibility(View.VISIBLE);
					commentMoreBtn.setVisibility(View.VISIBLE);
				}
				// With no comments the whole comment block is hidden.
				if (commentList.isEmpty()) {
					commentlistlayout.setVisibility(View.GONE);
					commentListAdapter.notifyDataSetChanged();
				} else {
					commentlistlayout.setVisibility(View.VISIBLE);

				}
			}
		});
	}

	@Override
	protected void processNotifications(String name, Object param) {
		// A user change refreshes the current user and reloads the detail, the recommendations and
		// the comments.
		if (name.equals("com.bratania.huashangq.notification.userChange")) {
			showLoadingNewDataProgresssDialog();// 用户信息改变要刷新数据
			currentUser = NMApplicationContext.getInstance().getCurrentUser();
			initDataFromServer();
		}
		// Black-list changes set the message button at once and then reload the user information,
		// which sets it again from the new relation.
		if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
			btnMess.setVisibility(View.GONE);
			loadUserInforData(weiboUserInfor.getServerId() + "");
		}
		// The delete-black-list test heads an if/else chain with the two favourite notifications,
		// while the add-black-list test before it stands alone.
		if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
			btnMess.setVisibility(View.VISIBLE);
			loadUserInforData(weiboUserInfor.getServerId() + "");
		} else if ("com.bratania.huashangq.notification.addWeiBoToCollect"
				.equalsIgnoreCase(name)) {
			setFavorState(true);
		} else if ("com.bratania.huashangq.notification.delWeiBoToCollect"
				.equalsIgnoreCase(name)) {
			setFavorState(false);
		}

		// The market popup opens once for this notification; clearing openMarket keeps later
		// notifications from opening it again.
		if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")
				&& openMarket) {
			openMarket = false;
			showMarkPopWd("open_write_comment");
		}
	}

	@Override
	protected String[] observeNotifications() {
		// The names registered here decide which notifications processNotifications receives.
		return new String[] {
				"com.bratania.huashangq.notification.likeWeiBo",
				"com.bratania.huashangq.notification.userChange",
				"com.bratania.huashangq.notification.addUserToBlackList",
				"com.bratania.huashangq.notification.deleteUserToBlackList",
				"com.bratania.huashangq.notification.addWeiBoToCollect",
				"com.bratania.huashangq.notification.delWeiBoToCollect",
				"com.bratania.huashangq.notification.OPEN_MARKET_WINDOW" };
	}

	/**
	 * 推荐商品适配器.
	 * 
	 */
	private class GridItemAdapter extends BaseAdapter {
		/**
		 * The context passed in at construction is kept in this field.
		 */
		private Context context;
		private ImageView imageView;
		private TextView recomm_goods_name;
		private TextView recomm_goods_price;

		public GridItemAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return weiboBusgoodsRecommInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return weiboBusgoodsRecommInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so no row carries
			// state from an earlier item.
			View layout = lInflater.inflate(R.layout.recomment_googs_girdview_item, null);
			// A position past the end of the list returns the empty inflated row.
			if (position < weiboBusgoodsRecommInfo.size()) {
				WeiboInfor weiboInfor = weiboBusgoodsRecommInfo.get(position);
				imageView = (ImageView) layout.findViewById(R.id.recomm_goods_img);
				recomm_goods_name = (TextView) layout.findViewById(R.id.recomm_goods_name);
				recomm_goods_price = (TextView) layout.findViewById(R.id.recomm_goods_price);

				onlyCacheImageLoader.displayImage(weiboInfor.getRecommGoodsImgUrl(), imageView, galleryImageDisplayOptions);
				recomm_goods_name.setText(weiboInfor.getRecommGoodsName());
				String name = weiboInfor.getRecommGoodsName();
				if (StringUtil.isNullOrEmpty(name)) {
					recomm_goods_name.setVisibility(View.GONE);
				} else {
					recomm_goods_name.setVisibility(View.VISIBLE);
					recomm_goods_name.setText(name);
				}

				String price = weiboInfor.getRecommGoodsPrice();
				if (StringUtil.isNullOrEmpty(price)) {
					recomm_goods_price.setVisibility(View.GONE);
				} else {
					recomm_goods_price.setVisibility(View.VISIBLE);
					recomm_goods_price.setText(price);
				}
			}
			return layout;
		}
	}

	private class MediaGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The media are laid out in this order: all images first, then the videos, then the
			// audios.
			return weiboImages.size() + weiboVideos.size() + weiboAudios.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(ResUtil.getLayoutId(context, "weibo_media_item"),null);
				holder = new ViewHolder();
				holder.mediaImage = (ImageView) v.findViewById(ResUtil.getViewId(context,"mediaImage"));
				holder.mediaType = (ImageView) v.findViewById(ResUtil.getViewId(context,"mediaType"));
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Positions are split by type. For example, with 2 images, 1 video and 1 audio,
			// positions 0 and 1 are images, 2 maps to video 0 and 3 maps to audio 0.
			if (position < weiboImages.size()) { // 图片

				final WeiboImage weiboImage = weiboImages.get(position);
				String url = weiboImage.getSmallImage().getUrl();
				if (StringUtil.isNullOrEmpty(url)) {
					url = weiboImage.getMiddleImage().getUrl();
				}

				if (StringUtil.isNullOrEmpty(url)) {
					url = weiboImage.getBigIamge().getUrl();
				}
				LogUtil.debug("url---weiboDetail :" + url);
				onlyCacheImageLoader.displayImage(url, holder.mediaImage,
						galleryImageDisplayOptions);
				holder.mediaType.setImageResource(ResUtil.getDrawableId(context,"my_image_tag"));
				holder.mediaType.setVisibility(View.GONE);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						displayGalleryImg(position);
					}
				});
			} else if (position < weiboImages.size() + weiboVideos.size()) { // 视频

				// The image count is subtracted to turn the grid position into an index within the
				// video list.
				final WeiboVideo weiboVideo = weiboVideos.get(position
						- weiboImages.size());

				holder.mediaImage.setImageResource(R.drawable.my_video_default);
				holder.mediaType.setImageResource(ResUtil.getDrawableId(context, "weibo_video_tag"));
				holder.mediaType.setVisibility(View.VISIBLE);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = weiboVideo.getUrl();
						if (StringUtil.isNullOrEmpty(url)) {
							LogUtil.debug("get video url is null");
						} else {
							playVideo(url);
						}
					}
				});
			} else { // 音频
				// The image and video counts are both subtracted to get the audio index; the audio
				// cell shows the video tag icon as its type mark.
				final String url = weiboAudios.get(position - weiboImages.size() - weiboVideos.size());
				
				holder.mediaImage.setImageResource(ResUtil.getDrawableId(context, "my_sound_default"));
				holder.mediaType.setImageResource(ResUtil.getDrawableId(context, "weibo_video_tag"));
				holder.mediaType.setVisibility(View.VISIBLE);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isNullOrEmpty(url)) {
							LogUtil.debug("get audio url is null");
						} else {
							playAudio(url);
						}
					}
				});
			}
			return v;
		}

		/**
		 * Within MediaGridAdapter this nested holder hides the activity's comment-row ViewHolder,
		 * so both getView methods use the holder of their own adapter.
		 */
		class ViewHolder {
			public ImageView mediaImage;
			public ImageView mediaType;
		}
	}

	/**
	 * 添加拨打电话提醒.
	 */
	public void showAlertDialog() {
		// Builds a centred dialog, closed only by its buttons since touches outside are ignored;
		// the call button closes it and dials CUSTOMER_SERVICE through callBtn.
		dialog = new Dialog(this,R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		View v = getLayoutInflater().inflate(R.layout.call_dialog, null);
		TextView cancel_btu = (TextView) v.findViewById(R.id.cancel_btu);
		TextView call_btu = (TextView) v.findViewById(R.id.call_btu);

		cancel_btu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is dismissed before dialling, so it is not left open behind the call screen.
		call_btu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				callBtn(CUSTOMER_SERVICE);
			}
		});
		dialog.setContentView(v);
		dialog.show();

	}

}
