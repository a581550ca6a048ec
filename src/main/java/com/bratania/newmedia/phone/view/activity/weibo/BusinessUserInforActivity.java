/*
 * Shows the profile page of a business account: a header with name, avatar, rating, summary,
 * website and addresses, then the account's posts and its customer comments, each fetched five at
 * a time. initData either takes a WeiboUserInfor passed through IntentObjectPool or requests one
 * by uid. setHeadContent then fills the header, and loadComment and loadWeibo append pages to
 * commentList and weiboList, while afterLoadData uses the isNoWeibo and isNoComment flags to
 * choose which sections or the placeholder image show. Follow, recommend, blacklist, report,
 * share, message and comment actions start server calls or other screens, mostly only for a
 * logged-in user. The shared infor object is the page model: processNotifications edits its counts
 * and relation values and redraws the header, and isMyInfor switches between the main header views
 * and the inflated ViewStub used on the viewer's own page.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.news.service.biz.SubscribeNewsBSGetter;
import com.bratania.newmedia.core.model.shop.service.biz.ShopCommentBSGetList;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.LocationAndPhone;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddBlack;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSDelUserFocus;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetBusinessUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboUserBSRemoveBlack;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.MyToast;
import com.bratania.newmedia.phone.view.SHARE_PLATFORM;
import com.bratania.newmedia.phone.view.ShareManager;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MapViewActivity;
import com.bratania.newmedia.phone.view.activity.NetEaseNewsAlbumActivity;
import com.bratania.newmedia.phone.view.activity.ReportActivity;
import com.bratania.newmedia.phone.view.activity.SessionDetailTemporaryActivity;
import com.bratania.newmedia.phone.view.activity.ShareItem;
import com.bratania.newmedia.phone.view.activity.UserPhotoActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.WriteBusinessUserCommentActivity;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.PopWdSelectPhone;
import com.bratania.newmedia.phone.view.widget.WeiboImageGallery.SharePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 商家用户信息页
 */
public class BusinessUserInforActivity extends BaseActivity {

    /**
     * Extra key for a WeiboUserInfor handed over through IntentObjectPool; when it is present,
     * initData skips the profile request and uses the object directly.
     */
    public static final String PARAM_USER_OBJECT = "param_user_infor";

    /**
     * Extra key for a boolean read in initData with a default of true; when true, opening the
     * media section also passes the business id and an isHasAd flag.
     */
    public static final String PARAM_IS_CERTIFIED = "param_is_certified";

    /**
     * Extra key for the shown account's server id as a string; initData uses it as uid when no
     * object is passed.
     */
    public static final String PARAM_USER_ID = "param_user_id";

    /**
     * Only the scheme of this URI is used, compared in extractUidFromUri against the scheme of the
     * launching intent's data URI.
     */
    private static final Uri PROFILE_URI = Uri.parse("hsq://hsq_weibo_profile");
	/**
	 * 1 means the summary is collapsed to two lines and 2 means it is expanded. Each instance of
	 * this page has its own value.
	 */
	private int mState = SHRINK_UP_STATE;//state 1 为正常状态，2 为展开状态
	private static final int SHRINK_UP_STATE = 1; //收缩起来的状态
	private static final int SPREAD_STATE = 2; //展开状态

	/**
	 * The launching intent, kept so initData can read its extras and backEvent can return it as
	 * the result data.
	 */
	private Intent it;
    /**
     * Model of the account being shown. Each profile response replaces it outright, and the
     * follow, blacklist and recommend handlers edit it in place, so every handler reads the latest
     * copy through this field.
     */
    private WeiboUserInfor infor = new WeiboUserInfor();
    /**
     * Comments loaded so far, in reply order; created only once the profile is known, because the
     * comment request needs the business id taken from infor.
     */
    private List<Comment> commentList;
    /**
     * Posts loaded so far; it holds mixed item types, and the paging code reads an order id only
     * from the two item classes it checks.
     */
    private ArrayList<Object> weiboList;
    private CommentAdapter commentAdapter;
    private NeteaseNewsAdapter weiboAdapter;
    /**
     * Cursor sent as the end item of the next post request; "0" starts from the top, and later
     * values are the order id of the last loaded post.
     */
    private String weiboEndItem = "0";
    /**
     * Cursor for the next comment request; "0" starts from the top, and later values are the
     * server id of the last loaded comment.
     */
    private String commentEndItem = "0";
    /**
     * True while the next post reply counts as a first page; only such a reply decides isNoWeibo.
     */
    private boolean isRefreshWeibo = true;
    /**
     * True while the next non-empty comment reply should replace commentList instead of being
     * appended to it.
     */
    private boolean isRefreshComment = true;
    /**
     * Set once a post reply returns fewer than five items; after that the more button toggles the
     * adapter count instead of requesting another page.
     */
    private boolean isFinishWeibo;
    /**
     * Set once a comment reply returns fewer than five items; after that the more button toggles
     * between the first five comments and the whole list.
     */
    private boolean isFinishComment;
    /**
     * Records which way the post toggle last went once every post is loaded, so the next click
     * goes the other way.
     */
    private boolean isOpenWeibo;
    private boolean isOpenComment;
    /**
     * Whether the viewer follows this account. setHeadContent sets it from the relation type and
     * focusEvent flips it; it picks add or remove and the follow button image.
     */
    private boolean isFocus;
    /**
     * True when the logged-in user is the account shown; it selects the own-page header and hides
     * the follow, comment and more actions.
     */
    private boolean isMyInfor;
    /**
     * Server id of the shown account as a string; the post and profile requests are built from it.
     */
    private String uid = null;
    private TextView commentMoreDivider;// 咨询之上的分割线
    private TextView reportDivider;// 举报之上的分割线
	private TextView posSwitchDivider;
    /**
     * Number of summary lines shown while the summary is collapsed.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2; // 默认微博简介行数
    /**
     * Request code that onActivityResult matches to reload comments after the write-comment screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_WRITE_COMMENT = 1; // 写评论
    private TextView commentMoreDividerTool;// 咨询之上的分割线
    /**
     * 判断是否显示无微博
     */
    private boolean isNoWeibo;
    /**
     * 判断是否显示无评论
     */
    private boolean isNoComment;

    private LinearLayout nameLayout;
    private LinearLayout ratingLayout;
    private LinearLayout recfocLayout;
    private LinearLayout weiboLayout;
    private LinearLayout commentLayout;
    private LinearLayout btnShareImg;
    private LinearLayout btnCommentImg;
    private LinearLayout moreImg;
    private View default_iamge; // 默认图片显示
    private MyListView commentListView;
    private ImageView businessUserIcon;
    private ImageView backImage;
    private ImageView businessUserFocusBtn; // 关注图标
    private ImageView busine_private_mess; // 私信图标
    private TextView businessUserName;
    private TextView businessUserEnglishName;
    private LinearLayout recommendLayout;
    private TextView commentMoreTV;
    private TextView weiboMoreTV;
    private ImageView commentMoreArrow;
    private ImageView weiboMoreArrow;
    private LinearLayout commentMoreBtn;
    private RelativeLayout weiboMoreBtn;
    private TextView locSwitchBtn;

	private LinearLayout common_more;

    private ImageView businessVipIcon;
    private TextView common_user_fans;
    private RatingBar ratingBar;
    private TextView common_user_website;
    private TextView pullBlackBtn;
    private ImageView pullBlackIcon;
    private TextView reportBtn;
    private ImageView reportIcon;
    private ImageView mImageSpread;
    private ImageView mImageShrinkUp;
    private PopupWindow popMenu, copyMenu;
    private LinearLayout reportLayout;
    /**
     * Stub that holds the own-page header; mView keeps its inflated view, because a ViewStub can
     * be inflated only once.
     */
    private ViewStub mViewStub;
    private View mView;
    
    private TextView common_user_summary;
    private RelativeLayout official_summary_layout;
    private RelativeLayout official_media_layout;
    
    private RelativeLayout webLayout;

    /**
     * Display name chosen in setUserName: the business name, or the English name when the business
     * name is empty. It becomes the report title and stays null until the header is filled.
     */
    private String cName;
    private TextView recommendCount;
    private ScrollView scrollView;
    private LinearLayout headView;
    private View view;
    private View weight_view;

    private MyListView locPhoneListView;

    private View address_phone_layout;

    /**
     * Address and phone rows shown by LocationAdapter; setLocPhoneInfo swaps in a fresh list, and
     * the adapter reads it through this field each time it binds a row.
     */
    private List<LocationAndPhone> locationList = new ArrayList<>();

    private LocationAdapter locPhoneAdapter;

    private PopWdSelectPhone popWdSelectPhone;

    private ImageView locSwitchArrow;

    private LinearLayout locSwitchLayout;
    /**
     * Defaults to true until initData reads PARAM_IS_CERTIFIED.
     */
    private boolean isCertified = true;

    /**
     * Looks up uid only when the intent carries a data URI with the profile scheme: the uid query
     * parameter is used as a key into a private preferences file, and the stored value, or null
     * when absent, replaces uid. Any other intent leaves uid as it was.
     */
    private void extractUidFromUri() {
        Uri uri = getIntent().getData();

        if ((uri != null) && (PROFILE_URI.getScheme().equals(uri.getScheme()))) {
            String nickName = uri.getQueryParameter("uid");
            SharedPreferences sp = getSharedPreferences("hsq_weibo_like", Context.MODE_PRIVATE);
            this.uid = sp.getString(nickName, null);
            LogUtil.debug("uid from url: " + this.uid);
            LogUtil.debug("from url: " + uri.getScheme());
        }
    }

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "business_user_infor_activity"));
        it = getIntent();

        // Order matters: initComponent binds the views, initPopupMenu creates the report and
        // blacklist views, and only then can initEvent attach listeners to them; initData runs
        // last because its callbacks write into all of these views.
        initComponent();

        initPopupMenu(); // 初始化更多的自定义popup弹出窗口
        initEvent();
        initData();
    }

    private void initComponent() {
        hideToolBar(false);
        hideNavigationBar(false);

        navigationBar.setBackgroundColor(Color.parseColor("#ec5331"));
        // The stub is inflated once here; setHeadContent later shows or hides the resulting view
        // depending on isMyInfor.
        mViewStub = (ViewStub) findViewById(R.id.my_viewstub);
        if(mView == null){
        	mView = mViewStub.inflate();
        }

        // 这里开始获取控件
        backImage = (ImageView) findViewById(R.id.backImage); // 返回键
        btnShareImg = (LinearLayout) findViewById(R.id.btnShareImg); // 分享
        btnCommentImg = (LinearLayout) findViewById(R.id.btnCommentImg); // 评论
        moreImg = (LinearLayout) findViewById(R.id.moreImg); // 更多

        // 总粉丝数
        common_user_fans = (TextView) findViewById(ResUtil.getViewId(context, "common_user_fans"));

        recommendCount = (TextView) findViewById(ResUtil.getViewId(context, "businessUserRecommendCount"));
        businessUserIcon = (ImageView) findViewById(ResUtil.getViewId(context, "businessUserIcon"));
        recommendLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "recommendLayout")); // 推荐布局
        businessUserFocusBtn = (ImageView) findViewById(ResUtil.getViewId(context, "businessUserFocusBtn")); // 关注图标
        busine_private_mess = (ImageView) findViewById(ResUtil.getViewId(context, "busine_private_mess")); // 私信图标
        recfocLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "recfocLayout")); // 关注私信布局
        nameLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "nameLayout"));
        ratingLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "ratingLayout"));
        scrollView = (ScrollView) findViewById(ResUtil.getViewId(context, "scrollView"));
        headView = (LinearLayout) findViewById(ResUtil.getViewId(context, "headView"));
        // ScrollView.requestChildFocus scrolls so that the given child is visible, so the page
        // opens at the header instead of further down.
        scrollView.requestChildFocus(headView, null);

        view = findViewById(ResUtil.getViewId(context, "auxiliary")); // 辅助view
        weight_view = findViewById(ResUtil.getViewId(context, "weight_view")); // 权重view

        common_more = (LinearLayout) findViewById(ResUtil.getViewId(context, "common_more"));

        common_user_summary = (TextView) findViewById(ResUtil.getViewId(context, "common_user_summary"));
        mImageSpread = (ImageView) findViewById(ResUtil.getViewId(context, "mImageSpread"));
        mImageShrinkUp = (ImageView) findViewById(ResUtil.getViewId(context, "mImageShrinkUp"));
        common_user_website = (TextView) findViewById(ResUtil.getViewId(context, "common_user_website"));
        weiboLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "weiboLayout")); // 官方布局
        default_iamge = findViewById(ResUtil.getViewId(context, "default_iamge")); // 默认图片显示
        weiboListView = (MyListView) findViewById(ResUtil.getViewId(context, "weiboListView"));
        weiboMoreBtn = (RelativeLayout) findViewById(ResUtil.getViewId(context, "weiboMoreBtn"));
        weiboMoreArrow = (ImageView) findViewById(ResUtil.getViewId(context, "weiboMoreArrow"));
        weiboMoreTV = (TextView) findViewById(ResUtil.getViewId(context, "weiboMoreTV"));
        commentLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "commentLayout"));
        commentListView = (MyListView) findViewById(ResUtil.getViewId(context, "commentListView")); // 评论内容
        commentMoreDivider = (TextView) findViewById(ResUtil.getViewId(context, "commentMoreDivider")); // 咨询之上的分割线
        commentMoreDividerTool = (TextView) findViewById(ResUtil.getViewId(context, "commentMoreDividertool"));
        commentMoreBtn = (LinearLayout) findViewById(ResUtil.getViewId(context, "commentMoreBtn")); // 点击更多的按钮
        commentMoreArrow = (ImageView) findViewById(ResUtil.getViewId(context, "commentMoreArrow")); // 点击更多按钮的图标
        commentMoreTV = (TextView) findViewById(ResUtil.getViewId(context, "commentMoreTV"));
        official_summary_layout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "official_summary_layout"));
        official_media_layout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "official_media_layout"));
        address_phone_layout = findViewById(ResUtil.getViewId(context, "address_phone_layout"));
        posSwitchDivider = (TextView) findViewById(ResUtil.getViewId(context, "posSwitchDivider"));
        locSwitchLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "locSwitchLayout"));
        locSwitchBtn = (TextView) findViewById(ResUtil.getViewId(context, "locSwitchBtn"));
        locSwitchArrow = (ImageView) findViewById(ResUtil.getViewId(context,"locSwitchArrow"));

        locPhoneListView = (MyListView) findViewById(ResUtil.getViewId(context,"locPhoneListView"));

        webLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "webLayout"));

        recommendLayout.setBackgroundResource(R.drawable.user_infor_recommend_bg);
        busine_private_mess.setBackgroundResource(R.drawable.user_infor_send_mess_btn);

        // 简介超过两行时折叠并显示展开按钮
        ViewTreeObserver viewTreeObserver = common_user_summary.getViewTreeObserver();
        // The line count is known only after layout, so it is read in a pre-draw callback. The
        // listener is never removed, and isFirst keeps the check to the first pass. Example: a
        // summary that wraps to 4 lines shows the toggle and is clipped to 2, while one of 2 lines
        // hides the toggle.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean isFirst = true;

            public boolean onPreDraw() {
                if (isFirst) {
                    isFirst = false;
                    int textcount = common_user_summary.getLineCount();
                    LogUtil.debug("textcount :" + textcount);
                    if (textcount > VIDEO_CONTENT_DESC_MAX_LINE) {
                        common_more.setVisibility(View.VISIBLE);
                        common_user_summary.setLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    } else {
                        common_more.setVisibility(View.GONE);
                    }
                }
                // Returning true lets the current draw pass go ahead after the check.
                return true;
            }
        });

    }

    private void initData() {
        // 这里获取传递过来的数据
        infor = (WeiboUserInfor) IntentObjectPool.getObjectExtra(it, PARAM_USER_OBJECT, null);
        // The certified flag defaults to true when the extra is missing.
        isCertified = IntentObjectPool.getBooleanExtra(it, PARAM_IS_CERTIFIED, true);
        uid = IntentObjectPool.getStringExtra(it, PARAM_USER_ID);

        if (infor == null) { // 表示没有从上一个页面传递过来对象，此时应该从服务器请求
            uid = IntentObjectPool.getStringExtra(it, PARAM_USER_ID);
            // Set before the post list's adapter below and the header that the reply fills.
            if ((NMApplicationContext.getInstance().getCurrentUser() != null)
                    && (NMApplicationContext.getInstance().getCurrentUser().getServerId().equals(uid))) {
                isMyInfor = true;
            }
            loadBusinessDataFromSever();
        } else { // 表示从上一个页面传递过来了对象
            // A passed object overrides the PARAM_USER_ID extra, so uid matches the model being
            // shown.
            uid = String.valueOf(infor.getServerId());

            if ((NMApplicationContext.getInstance().getCurrentUser() != null)
                    && (NMApplicationContext.getInstance().getCurrentUser().getServerId().equals(uid))) {
                isMyInfor = true;
            }

            // 设置头部数据
            setHeadContent(infor);
            // The list and adapter are created just before the first loadComment, so its success
            // handler has a list to fill and an adapter to notify.
            commentList = new ArrayList<>();
            commentAdapter = new CommentAdapter();
            commentListView.setAdapter(commentAdapter);
            loadComment();
        }

        weiboList = new ArrayList<>();
        // isMyInfor is given to the adapter once here; processNotifications later turns on delete
        // buttons through setShowDelteBtn when the user changes.
        weiboAdapter = new NeteaseNewsAdapter(weiboList, context, isMyInfor, onlyCacheImageLoader);
        weiboListView.setDivider(null);
        weiboListView.setAdapter(weiboAdapter);
        // Posts need only uid, so this request starts at once and may run alongside the profile
        // request.
        loadWeibo();
    }

    /**
     * 商家用户资料获取
     */
    private void loadBusinessDataFromSever() {
        // Fetches the business profile for uid. A usable reply fills the header and starts the
        // first comment page, while a request failure offers only a dialog whose button closes the
        // page.
        showProgressDialog(ResUtil.getString(context, "getting_user_info_text"));

        final WeiboBSGetBusinessUserInfor getterInfor = new WeiboBSGetBusinessUserInfor(context, uid);

        getterInfor.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                infor = (WeiboUserInfor) object;

                // A null result and request status 201 take the same path: a user_does_not_exist
                // toast, and no comments are loaded.
                if ((infor != null) && (getterInfor.getStatue() != 201)) {
                    // 设置头部数据
                    setHeadContent(infor);
                    commentList = new ArrayList<>();
                    commentAdapter = new CommentAdapter();
                    commentListView.setAdapter(commentAdapter);
                    loadComment();
                } else {
                    showToastMessage(ResUtil.getString(context, "user_does_not_exist"));
                }

                // The progress dialog is hidden on both branches, after the header work is done.
                hideProgressDialog();
            }

        });

        getterInfor.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("user infor get error", ex);
                hideProgressDialog();
                showAlertDialog(ResUtil.getString(context, "loading_fault"), new DialogInterface.OnClickListener() {

                    @Override
					public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        });

        getterInfor.asyncExecute();
    }
    // 创建更多的自定义popupwindow
    void initPopupMenu() {
        // Builds the more menu once per page; its report and blacklist views are kept in fields so
        // that setHeadContent and blackListEvent can change their text and icons later.
        View popupMenuView = layoutInflater.inflate(R.layout.weibo_business_popup,
                null);
        pullBlackIcon = (ImageView) popupMenuView.findViewById(R.id.pullBlackIcon); // 拉黑图标
        reportIcon = (ImageView) popupMenuView.findViewById(R.id.reportIcon); // 举报图标
        reportBtn = (TextView) popupMenuView.findViewById(R.id.reportBtn); // 举报的按钮（文字形式）
        pullBlackBtn = (TextView) popupMenuView // 拉黑的按钮（文字形式）
                .findViewById(R.id.pullBlackBtn);
        reportLayout = (LinearLayout) popupMenuView.findViewById(R.id.reportLayout); // 举报布局
        reportDivider = (TextView) popupMenuView.findViewById(R.id.reportDivider); // 举报分割线
        // The width is 150 dp converted to pixels, and the last argument makes the popup
        // focusable, so its content view receives the key events handled below.
        popMenu = new PopupWindow(popupMenuView, SizeUtil.dip2px(
                context, 150.0F), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_bg_more));
        popMenu.setTouchable(true);
        // With outside touches enabled, a tap outside the menu closes it.
        popMenu.setOutsideTouchable(true);
        // 按菜单键时关闭弹出窗口
        popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the first DOWN event of a menu key press is consumed; repeats and UP events
                // pass through. The key is consumed even when the popup is already closed.
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if ((popMenu != null) && popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });

    }

    private void initEvent() {
        // 点击返回
        backImage.setOnClickListener(backListener);
        // 点击拉黑按钮
        pullBlackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An inactive account gets only a toast. Otherwise the popup closes first, then a
                // guest sees the login dialog and a logged-in user toggles the blacklist.
                if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) context)
                            .showToastMessage(ResUtil.getString(context, "business_user_inactive"));
                } else {
                    popMenu.dismiss();
                    if (NMApplicationContext.getInstance().hasCurrentUser()) {
                        blackListEvent();
                    } else {
                    	new NeedLoginDialog(context).show();
                    }

                }
            }
        });
        // 点击举报
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    // ReportActivity gets type 2, the display name from setUserName and the
                    // account id; cName is still null if the header has not been filled yet.
                    Intent it = new Intent(context, ReportActivity.class);
                    IntentObjectPool.putIntExtra(it, "type", 2);
                    IntentObjectPool.putStringExtra(it, "title",cName);
                    IntentObjectPool.putStringExtra(it, "ref_id", infor.getServerId() + "");
                    startActivity(it);
                } else {
                	new NeedLoginDialog(context).show();
                }
                popMenu.dismiss();
            }
        });
        // 发送私信
        busine_private_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) context)
                            .showToastMessage(ResUtil.getString(context, "business_user_inactive"));
                } else {
                    if (NMApplicationContext.getInstance().hasCurrentUser()) {
                        // Only BE_BLACK blocks messaging here, while the comment button further
                        // down blocks both BE_BLACK and BOTH_BLACK.
                        if (infor.getBlackRelation() == WeiboUserInfor.BE_BLACK) { // 被对方拉黑了
                            ((BaseActivity) context)
                            		.showToastMessage(ResUtil.getString(context, "user_fault"));
                        } else {
                            // The chat screen gets the account id, face image URL and nick name as
                            // string extras.
                            Intent messageIt = new Intent(context,
                                    SessionDetailTemporaryActivity.class);
                            IntentObjectPool.putStringExtra(messageIt,
                                    "contactId", infor.getServerId() + "");
                            IntentObjectPool.putStringExtra(messageIt,
                                    "faceUrl", infor.getFaceImage());
                            IntentObjectPool.putStringExtra(messageIt,
                                    "nickName", infor.getNickName());
                            startActivity(messageIt);
                        }
                    } else {
                        new NeedLoginDialog(context).show();
                    }
                }
            }
        });
        // 推荐
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommending needs a login; the request itself is sent from recommendEvent.
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    recommendEvent();
                } else {
                    new NeedLoginDialog(context).show();
                }
            }
        });
        // 关注
        businessUserFocusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: inactive account, then login, then BE_BLACK; only after
                // all three does focusEvent add or remove the follow.
                if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) context)
                            .showToastMessage(ResUtil.getString(context, "business_user_inactive"));
                } else {
                    if (NMApplicationContext.getInstance().hasCurrentUser()) {
                        if (infor.getBlackRelation() == WeiboUserInfor.BE_BLACK) { // 被对方拉黑了
                        	((BaseActivity) context)
                            		.showToastMessage(ResUtil.getString(context, "user_fault"));
                        } else {
                            focusEvent();
                        }
                    } else {
                        new NeedLoginDialog(context).show();
                    }

                }
            }
        });
        // 分享
        btnShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The getter fills the ShareItem for the platform chosen in the share popup. The
                // target URL is the account URL built from uid, and several of the summaries below
                // embed it.
                SharePopWindow shareDialog = new SharePopWindow(context);
                shareDialog.show(new ShareManager.ShareContentGetter() {

                    @Override
                    public boolean getContent(SHARE_PLATFORM media, ShareItem content) {
                        content.targetUrl = ShareManager.getOfficalAccountUrl(context, uid, media);
                        LogUtil.debug("office targetUrl business: " + content.targetUrl);
                        // Each platform group gets its own summary wording and, for some, a title.
                        // The default case appends the nick name after the format string instead
                        // of passing it in as an argument.
                        switch (media) {
                            case SINA:
                            case TENCENT:
                                content.imageResId = R.drawable.icon_s;
                                content.summary = getString(R.string.share_offical_account_to_sina_tent_profix,
                                        infor.getNickName());
                                // The first two platforms also get a suffix: the platform suffix,
                                // a space, a share string resource, then the target URL.
                                content.suffix = ShareManager.getSuffix(context, media)
                                        + " "
                                        + getString(R.string.share_weibo)
                                        + content.targetUrl;
                                break;
                            case QQ:
                            case QZONE:
                            case WEIXIN:
                                content.imageResId = R.drawable.icon_s;
                                content.summary = getString(R.string.share_offical_account_to_weixin,
                                        infor.getNickName());
                                content.title = getString(R.string.app_name);
                                break;
                            // This platform swaps the roles: the introduction becomes the summary
                            // and the formatted account name becomes the title.
                            case WEIXIN_CIRCLE:
                                content.imageResId = R.drawable.icon_s;
                                content.summary = infor.getIntroduction();
                                content.title = getString(R.string.share_offical_account_to_weixin,
                                        infor.getNickName());
                                break;
                            case EMAIL:
                                content.title = getString(R.string.ConfigurationActivity_intent_Emall);
                                content.summary = getString(R.string.share_offical_account_to_email_profix,
                                        infor.getNickName(), content.targetUrl);
                                break;
                            case SMS:
                                content.summary = getString(R.string.share_offical_account_to_message_profix,
                                        infor.getNickName(), content.targetUrl);
                                break;
                            default:
                                content.summary = getString(R.string.share_offical_account_to_sina_tent_profix)
                                        + infor.getNickName();
                                break;
                        }
                        // This overrides every imageResId set inside the switch: email shares get
                        // 0 and every other platform gets the app icon.
                        if (media == SHARE_PLATFORM.EMAIL) {
                            content.imageResId = 0;
                        } else {
                            content.imageResId = R.drawable.icon_s;
                        }
                        // Type "3" and the account id as refid are set for every platform before
                        // returning true.
                        content.type = "3";
                        content.refid = infor.getServerId() + "";
                        return true;
                    }
                });
            }
        });

        // 评论
        btnCommentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    // Blocked for BE_BLACK and BOTH_BLACK. Otherwise the whole infor object goes
                    // to the writer screen, and a RESULT_OK reply reloads the comments in
                    // onActivityResult.
                    if ((infor.getBlackRelation() == WeiboUserInfor.BE_BLACK)
                            || (infor.getBlackRelation() == WeiboUserInfor.BOTH_BLACK)) {
                        ((BaseActivity) context)
                                .showToastMessage(ResUtil.getString(context, "user_fault"));
                    } else {
                        Intent it = new Intent(context,
                                WriteBusinessUserCommentActivity.class);
                        IntentObjectPool.putObjectExtra(it,
                                "business_user_infor", infor);
                        startActivityForResult(it, REQUEST_CODE_WRITE_COMMENT);
                    }
                } else {
                    new NeedLoginDialog(context).show();
                }
            }
        });
        // 显示更多
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the menu below the more button, shifted 130 pixels to the left.
                popMenu.showAsDropDown(moreImg, -130, 0);
            }
        });

        common_more.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {

				// Expanding lifts the line cap to Integer.MAX_VALUE and collapsing restores two
				// lines. The two arrow images swap visibility so only the one for the next action
				// shows.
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

        // 微博更多
        weiboMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once every post is loaded, a click only toggles the adapter count between 5 and
                // 0 and flips the text and arrow; before that, each click requests the next page.
                if (isFinishWeibo) {
                    if (isOpenWeibo) {
                        isOpenWeibo = false;
                        weiboMoreTV.setText(ResUtil.getString(context, "open_to_load_more"));
                        weiboMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_down"));
                        weiboAdapter.setCount(5);
                        weiboAdapter.notifyDataSetChanged();
                    } else {
                        isOpenWeibo = true;
                        weiboMoreTV.setText(ResUtil.getString(context, "close_to_load_more"));
                        weiboMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_up"));
                        weiboAdapter.setCount(0);
                        weiboAdapter.notifyDataSetChanged();
                    }
                } else {
                    int size = weiboList.size();
                    // On the owner's page with no posts left, a click restarts from the top:
                    // cursor "0", refresh mode on, and both flags cleared.
                    if (isMyInfor && (size == 0)) {
                        isRefreshWeibo = true;
                        weiboEndItem = "0";
                        isFinishWeibo = false;
                        isOpenWeibo = false;
                        loadWeibo();
                    } else {
                        // Otherwise the next page starts after the last loaded item's order id,
                        // and an item of any other type keeps the previous cursor. Example: if the
                        // last item's order id is 812, the request is sent with end item 812.
                        isRefreshWeibo = false;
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
        // 评论更多
        commentMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once every comment is loaded, the button toggles between five rows and
                // commentList.size() rows; loadComment shows the button only when the list holds
                // five or more comments.
                if (isFinishComment) {
                    if (isOpenComment) {
                        isOpenComment = false;
                        commentMoreTV.setText(ResUtil.getString(context, "open_to_load_more_comment"));
                        commentMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_down"));
                        commentAdapter.setCount(5);

                        commentAdapter.notifyDataSetChanged();
                    } else {
                        isOpenComment = true;
                        commentMoreTV.setText(ResUtil.getString(context, "close_to_load_more"));
                        commentMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_up"));
                        commentAdapter.setCount(commentList.size());
                        commentAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Paging appends, so the cursor becomes the server id of the last comment in
                    // the list. Example: if the last loaded comment has id 36, the next request
                    // uses 36 as its end item.
                    isRefreshComment = false;
                    Comment comment = commentList.get(commentList.size() - 1);
                    commentEndItem = comment.getServerId() + "";
                    loadComment();
                }
            }
        });

		webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is whatever text the website view shows, as set by setHeadContent.
				Intent intent = new Intent(context, WebBrowserActivity.class);
				IntentObjectPool.putStringExtra(intent, "url", common_user_website.getText().toString());
				startActivity(intent);
			}
		});

		locSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasMoreLocation is true while rows are hidden. A click then shows every row and
				// clears it, and the next click cuts back to two. Example: 5 entries show 2, then
				// 5, then 2 again.
				if(hasMoreLocation){

					hasMoreLocation = false;

					locPhoneAdapter.setCount(locationList.size());
					locPhoneAdapter.notifyDataSetChanged();
					locSwitchBtn.setText("收起");
					locSwitchArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_up"));
				}else {

					hasMoreLocation = true;
					locPhoneAdapter.setCount(2);
					locPhoneAdapter.notifyDataSetChanged();
					locSwitchBtn.setText("顯示全部地址");
					locSwitchArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_down"));
				}
			}
		});

		official_media_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A login is required. The uid extra is the logged-in user's id, not the shown
				// account's, and the business id and isHasAd go along only when isCertified is
				// true.
				if(NMApplicationContext.getInstance().hasCurrentUser()){

				Intent it = new Intent(context, UserPhotoActivity.class);
                    if(isCertified){
                        IntentObjectPool.putStringExtra(it, "businessid", infor.getBusinessInfo().getBusinessId());
                        IntentObjectPool.putBooleanExtra(it,"isHasAd",true);
                    }
					IntentObjectPool.putStringExtra(it,"uid",NMApplicationContext.getInstance().getCurrentUser().getServerId());
		        	startActivity(it);
				} else {
					new NeedLoginDialog(context).show();
				}
			}
		});

    }

    /**
     * 退出当前页面
     */
	private void backEvent() {
        // 返回详情界面
        Intent it = new Intent(this, WeiboDetailGoodsActivity.class);
        IntentObjectPool.putStringExtra(it, "weiboId", infor.getServerId() + "");

        // Returns the launching intent as the result data with RESULT_OK, then closes the page.
        setResult(Activity.RESULT_OK, this.it);

        finish();
    }

    /**
     * 返回键和点击事件的监听
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        // Used by the back image; backEvent sets the result before finishing.
        public void onClick(View v) {
        	backEvent();
        }
    };

    /**
     * 这里是加载微博的Data
     */
    private void loadWeibo() {
        // Requests one page of five posts for uid, starting after weiboEndItem; the reply is
        // appended to weiboList.
        showLoadingNewDataProgresssDialog();
        SubscribeNewsBSGetter getList = new SubscribeNewsBSGetter(context, uid);
        getList.setEndItem(weiboEndItem);
        getList.setPageItem("5");
        getList.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                hideProgressDialog();

                ArrayList<Object> result = (ArrayList<Object>) object;

                int size = result.size();
                // A short page marks the end. Example: 3 items back means the list is complete, so
                // isOpenWeibo is set and the button shows the collapse text. A full page of 5
                // keeps paging on, so a total that is an exact multiple of 5 needs one more,
                // possibly empty, request to finish.
                if (size < 5) {
                    isFinishWeibo = true;
                    isOpenWeibo = true;
                    weiboMoreTV.setText(ResUtil.getString(context, "close_to_load_more"));
                    weiboMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_up"));
                }

                weiboList.addAll(result);

                // The button hides while fewer than five posts exist in total.
                if (weiboList.size() < 5) {
					weiboMoreBtn.setVisibility(View.GONE);
				} else {
					weiboMoreBtn.setVisibility(View.VISIBLE);
				}

                LogUtil.debug("loadWeibo size===" + weiboList.size());

                // Only a first-page reply decides whether there are no posts; later pages leave
                // isNoWeibo unchanged.
                if (isRefreshWeibo) {
                    if (weiboList.isEmpty()) {
                        isNoWeibo = true;
                    } else {
                        isNoWeibo = false;
                    }
                }

                // afterLoadData combines this flag with the comment flag, so a reply for either
                // list can change the visibility of both sections.
                afterLoadData();
                weiboAdapter.notifyDataSetChanged();
            }

        });

        getList.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                // A failure keeps the cursor and flags as they were, so the next click repeats the
                // same request.
                hideProgressDialog();
                showToastMessage(ResUtil.getString(context, "get_user_publish_error"));
                LogUtil.error("get user weibo error ", e);
            }
        });

        getList.asyncExecute();
    }

    private void loadComment() {
        showLoadingNewDataProgresssDialog();

        // Requests five comments for the business id in infor, starting after commentEndItem.
        ShopCommentBSGetList getCommentList = new ShopCommentBSGetList(context);
        getCommentList.setBussinessId(infor.getBusinessInfo().getBusinessId());
        getCommentList.setEndItem(commentEndItem);
        getCommentList.setPageItem(5);

        getCommentList.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                hideProgressDialog();

                ShopCommentBSGetList.ServiceResult result = (ShopCommentBSGetList.ServiceResult) object;

                // Only status 100 is processed; any other status shows the server's message and
                // leaves the list unchanged.
                if (result.getStatus() == 100) {
                    List<Comment> comments = result.getCommentList();

                    // An empty reply never clears the list, even in refresh mode. A refresh with
                    // new comments clears first, so the reloaded first page is not added twice.
                    if (!comments.isEmpty()) {
                        if (isRefreshComment) {
                            commentList.clear();
                        }
                        commentList.addAll(comments);
                        // After each load the adapter count follows the whole list, which also
                        // re-expands a list that had been collapsed to five.
                        commentAdapter.setCount(commentList.size());
                        commentAdapter.notifyDataSetChanged();
                    }

                    // Fewer than five in a reply ends paging and puts the button in its collapse
                    // state. Example: 7 comments in total arrive as 5 and then 2, and the second
                    // reply finishes paging.
                    if (comments.size() < 5) {
                        isFinishComment = true;
                        isOpenComment = true;
                        commentMoreTV.setText(ResUtil.getString(context, "close_to_load_more"));
                        commentMoreArrow.setImageResource(ResUtil.getDrawableId(context, "user_location_arrow_up"));
                    }

                    // The button and both dividers hide while the whole list holds fewer than five
                    // comments.
                    if (commentList.size() < 5) {
                        commentMoreDivider.setVisibility(View.GONE);
                        commentMoreDividerTool.setVisibility(View.GONE);
                        commentMoreBtn.setVisibility(View.GONE);
                    } else {
                        commentMoreDivider.setVisibility(View.VISIBLE);
                        commentMoreDividerTool.setVisibility(View.VISIBLE);
                        commentMoreBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToastMessage(result.getStatusMessage());
                }

                // isNoComment turns true only for an empty list in refresh mode, and false for any
                // non-empty list.
                if (commentList.isEmpty()) {
                    if (isRefreshComment) {
                        isNoComment = true;
                    }
                } else {
                    isNoComment = false;
                }
                afterLoadData();

            }
        });

        getCommentList.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                showToastMessage(ResUtil.getString(context,
                        "get_user_comment_error"));
            }
        });
        getCommentList.asyncExecute();
    }

    /**
     * 加载数据完成
     */
    private void afterLoadData() {
        // Example: no posts and no comments shows only the default image; posts without comments
        // shows posts and hides comments; comments without posts still shows the post section,
        // because the else branch always shows it.
        if (isNoWeibo && isNoComment) {
            weiboLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            default_iamge.setVisibility(View.VISIBLE);
        } else {
            if (isNoComment) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
            }
            weiboLayout.setVisibility(View.VISIBLE);
            default_iamge.setVisibility(View.GONE);
        }
    }

    /**
     * 这里是处理从其他窗口返回的结果（评论等）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful write resets comment paging to the top in refresh mode, so the reply
        // replaces commentList. The button text and arrow return to their expand state before the
        // reload.
        if ((requestCode == REQUEST_CODE_WRITE_COMMENT)
                && (resultCode == Activity.RESULT_OK)) {
            isRefreshComment = true;
            commentEndItem = "0";
            isFinishComment = false;
            isOpenComment = false;
            commentMoreTV.setText(ResUtil.getString(context,
                    "open_to_load_more_comment"));
            commentMoreArrow.setImageResource(ResUtil.getDrawableId(context,
                    "user_location_arrow_down"));
            // 加载评论内容
            loadComment();
        }
    }

    // 设置头部界面全部数据
	private void setHeadContent(WeiboUserInfor userInfo) {
        // Fills the header views from userInfo. It runs on the first load and again after
        // notifications and user changes, so most views get their visibility set explicitly on
        // both branches.
        businessUserIcon.setClickable(false);
        onlyCacheImageLoader.displayImage(userInfo.getFaceImage(),
                businessUserIcon, headImageDisplayOptions);

        String summary = userInfo.getBusinessInfo().getJobdesc();
        LogUtil.debug("result summary :" + summary);
        // The summary section shows only for a non-empty job description, with a fixed label in
        // front; the pre-draw listener from initComponent decides whether it collapses.
        if (!StringUtil.isNullOrEmpty(summary)) {
            official_summary_layout.setVisibility(View.VISIBLE);
            common_user_summary.setText("简介：" + summary);
        } else {
            official_summary_layout.setVisibility(View.GONE);
        }
        String webSite = userInfo.getBusinessInfo().getWebsite();
        if (!StringUtil.isNullOrEmpty(webSite)) {
            webLayout.setVisibility(View.VISIBLE);
            common_user_website.setText(webSite);
        } else {
            webLayout.setVisibility(View.GONE);
        }

        // Others' pages use the header views in the main layout, while the own page rebinds the
        // name, English name, VIP, fans and rating fields to views inside the inflated stub, so
        // setUserName and the lines after it write into whichever set is current.
        if (!isMyInfor) {
        	mView.setVisibility(View.GONE);
        	businessUserName = (TextView) findViewById(ResUtil.getViewId(context, "businessUserName"));
        	businessUserEnglishName = (TextView) findViewById(ResUtil.getViewId(context, "businessUserEnglishName"));
        	businessVipIcon = (ImageView) findViewById(ResUtil.getViewId(context, "vipIcon"));
            common_user_fans = (TextView) findViewById(ResUtil.getViewId(context, "common_user_fans"));
            ratingBar = (RatingBar) findViewById(ResUtil.getViewId(context, "ratingBar"));

            setUserName(userInfo);
            common_user_fans.setText(userInfo.getFansCount()+"");
            nameLayout.setVisibility(View.VISIBLE);
            moreImg.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);
            recommendCount.setText(userInfo.getBusinessInfo()
                    .getRecommendCount() + "");

            ratingBar.setRating(userInfo.getBusinessInfo().getRecommendLevel());
            view.setVisibility(View.VISIBLE);
        } else {
        	mView.setVisibility(View.VISIBLE);
        	businessUserName = (TextView) mView.findViewById(ResUtil.getViewId(context, "businessUserName_myself"));
        	businessUserEnglishName = (TextView) mView.findViewById(ResUtil.getViewId(context, "businessUserEnglishName_myself"));
        	businessVipIcon = (ImageView) mView.findViewById(ResUtil.getViewId(context, "vipIcon_myself"));
            common_user_fans = (TextView) mView.findViewById(ResUtil.getViewId(context, "common_user_fans_myself"));
            ratingBar = (RatingBar) mView.findViewById(ResUtil.getViewId(context, "ratingBar_myself"));

            setUserName(userInfo);
            common_user_fans.setText(userInfo.getFansCount()+"");
        	ratingBar.setRating(userInfo.getBusinessInfo().getRecommendLevel());

            nameLayout.setVisibility(View.GONE);
            recfocLayout.setVisibility(View.GONE);
            btnCommentImg.setVisibility(View.GONE);
            moreImg.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            // On the own page, weight_view gets zero width and a weight of 3, so its width in the
            // row comes from the weight alone.
            weight_view.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.FILL_PARENT, 3.0f));
            view.setVisibility(View.GONE);
        }
        businessVipIcon.setVisibility(View.VISIBLE);
        if (!isMyInfor) {
            LogUtil.debug("BlackRelation==="+userInfo.getBlackRelation());
            // The blacklist relation sets the follow and message buttons and the menu's blacklist
            // text and icon. Only the NO_BLACK case reads the follow relation, so isFocus and the
            // follow image keep their old values in the other cases.
            switch (userInfo.getBlackRelation()) { // 判断对方把我拉入黑名单了还是我把对方拉入了黑名单

                case WeiboUserInfor.BE_BLACK: // 对方把我拉入黑名单
                    businessUserFocusBtn.setEnabled(true);
                    businessUserFocusBtn.setVisibility(View.VISIBLE);

                    busine_private_mess.setEnabled(true);
                    busine_private_mess.setVisibility(View.VISIBLE);
                    pullBlackBtn.setText(getString(R.string.add_black_name)); // 拉黑按钮改为加入黑名单
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.user_info_pull_black); // 设置拉黑图标为未拉黑状态
                    break;
                case WeiboUserInfor.NO_BLACK: // 未拉黑
                    businessUserFocusBtn.setEnabled(true);
                    businessUserFocusBtn.setVisibility(View.VISIBLE);

				LogUtil.debug("userInfo.getUserRelationType()==" + userInfo.getUserRelationType());
				// NOT_FOCUS and BE_FOCUS count as not following, and HAS_FOCUS and FOCUS_EACH as
				// following; any other value leaves isFocus unchanged.
				if (userInfo.getUserRelationType() == WeiboUserInfor.NOT_FOCUS || userInfo.getUserRelationType() == WeiboUserInfor.BE_FOCUS) { // 未关注
					isFocus = false;
				} else if (userInfo.getUserRelationType() == WeiboUserInfor.HAS_FOCUS || userInfo.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {// 已关注
					isFocus = true;
				}
                    setFocusImg();

                    busine_private_mess.setEnabled(true);
                    busine_private_mess.setVisibility(View.VISIBLE);
                    pullBlackBtn.setText(getString(R.string.add_black_name)); // 拉黑按钮改为加入黑名单
                    pullBlackIcon.setBackgroundResource(R.drawable.user_info_pull_black); // 设置拉黑图标为未拉黑状态

                    break;
                case WeiboUserInfor.IN_BLACK: // 已经拉黑
                case WeiboUserInfor.BOTH_BLACK:
                    businessUserFocusBtn.setVisibility(View.GONE); // 已拉黑，不能关注、私信
                    busine_private_mess.setVisibility(View.GONE);
                    pullBlackBtn.setText(getString(R.string.dismiss_black_name)); // 拉黑按钮改为移除黑名单
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.remove_from_blacklist); // 设置拉黑图标为已拉黑状态
                    break;
            }
        }

        // Addresses and phones are rebuilt from userInfo on every call.
        setLocPhoneInfo(userInfo);

    }

    /**
     * With both names set, the name line and the English line each get one. With only one set,
     * that one goes to the name line and the English line hides. Example: an empty business name
     * with English name "Acme" makes cName "Acme", shown as the name.
     */
    private void setUserName(WeiboUserInfor userInfo){
    	cName = userInfo.getBusinessInfo().getBusinessName();
        String eName = userInfo.getBusinessInfo().getBusinessEnName();
        if(!StringUtil.isNullOrEmpty(cName)&&!StringUtil.isNullOrEmpty(eName)){
        	businessUserName.setText(cName);
        	businessUserEnglishName.setText(eName);
        }else{
        	if(StringUtil.isNullOrEmpty(eName)){
            	businessUserName.setText(cName);
            }
            if(StringUtil.isNullOrEmpty(cName)){
            	cName = eName;
            	businessUserName.setText(eName);
            }
            businessUserEnglishName.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four drawables: subscribe images for media accounts and follow images
     * otherwise, each in the followed or not-followed form chosen by isFocus.
     */
    private void setFocusImg() {
        if(infor.isMedia()) {
            if (isFocus) {
                businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(context, "subscribe_delete"));
            } else {
                businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(context, "subscribe_add"));
            }
        }else {
            if (isFocus) {
                businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(context, "user_infor_focused_btn_enable"));
            } else {
                businessUserFocusBtn.setImageResource(ResUtil.getDrawableId(context, "user_infor_add_focus_btn_enable"));
            }
        }
    }

    /**
     * True while the address list is cut to two rows with more rows hidden.
     */
    private boolean hasMoreLocation = false;
    private void setLocPhoneInfo(WeiboUserInfor userInfo){
        // The location list is copied into a new ArrayList, so inserting the combined entry at
        // index 0 does not alter the list held by userInfo.
        locationList = new ArrayList<>(userInfo.getBusinessInfo().getLocationInfos());
        Location loc = userInfo.getBusinessInfo().getLocation();
        ArrayList<WeiboPhoneInfo> phone = userInfo.getBusinessInfo().getPhoneInfo();
        // The main location and the phone list share one entry, which becomes the first row; it is
        // added when either one exists. Example: a main address plus 2 branch locations gives 3
        // rows.
        if(loc!=null||!phone.isEmpty()){
            LocationAndPhone locationAndPhone = new LocationAndPhone();
                if(loc!=null){
                    locationAndPhone.setLocation(loc);
                }
                if(!phone.isEmpty()){
                    locationAndPhone.setPhoneInfos(phone);
                }
            locationList.add(0,locationAndPhone);
        }

        int locs = locationList.size();
        if( locs > 0 ){
            address_phone_layout.setVisibility(View.VISIBLE);
            locPhoneAdapter = new LocationAdapter();
            // More than two rows shows two of them plus the switch. Example: 3 rows show 2 with
            // the switch, while 2 rows show both and no switch.
            if(locs > 2){
                locPhoneAdapter.setCount(2);
                hasMoreLocation = true;

                posSwitchDivider.setVisibility(View.VISIBLE);
                locSwitchLayout.setVisibility(View.VISIBLE);
            }else {
                locPhoneAdapter.setCount(locs);

                posSwitchDivider.setVisibility(View.GONE);
                locSwitchLayout.setVisibility(View.GONE);
            }
            locPhoneListView.setAdapter(locPhoneAdapter);
        }else {

            address_phone_layout.setVisibility(View.GONE);

            posSwitchDivider.setVisibility(View.GONE);
            locSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 推荐商家
     */
    private void recommendEvent() {
        ((BaseActivity) context).showProgressDialog(context.getString(ResUtil.getStringId(context,
                "submitting_request_tips")));
        // Sends a type-1 recommendation for the shown account, with the device IMEI status from
        // AnalysisUtils.
        WeiboBSRecommend recommend = new WeiboBSRecommend(context);
        recommend.setType(1);
        recommend.setId(String.valueOf(infor.getServerId()));
        recommend.setImei(AnalysisUtils.getImeiStatus(context));
        recommend.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                int result = (Integer) object;
                ((BaseActivity) context).hideProgressDialog();
                // Statuses 100, 201, 202 and 203 each show their own string; any other status
                // closes the dialog with no message.
                switch (result) {
                    case 100: // 推荐成功
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                "recommend_success_tips")));
                        break;
                    case 201:
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                "phone_has_recommend_tips")));
                        break;
                    case 202:
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                "user_has_recommend_tips")));
                        break;
                    case 203:
                        ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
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
     * 关注或取消关注
     */
    private void focusEvent() {
        ((BaseActivity) context).showProgressDialog(ResUtil.getString(context, "submitting_request_tips"));
        // isFocus picks add or remove. On status 100 or 201, either path flips isFocus, redraws
        // the image, moves the relation type one step and sends the account-changed notification
        // through the Facade.
        if (!isFocus) { // 添加关注
            WeiboBSAddUserFocus addFocus = new WeiboBSAddUserFocus(context, infor.getServerId());
            addFocus.asyncExecute();
            addFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object object) {
                    ((BaseActivity) context).hideProgressDialog();
                    switch ((Integer) object) {
                        case 100:
                        case 201:
                            if (infor.isMedia()) {
                                showToastMessage(ResUtil.getString(context, "add_subscribe_success"));
                            } else {
                                showToastMessage(ResUtil.getString(context, "add_focus_success"));
                            }
                            isFocus = true;
                            setFocusImg();
                            // The relation moves from BE_FOCUS to FOCUS_EACH or from NOT_FOCUS to
                            // HAS_FOCUS; any other value stays as it is.
                            if (infor.getUserRelationType() == WeiboUserInfor.BE_FOCUS) {
                                infor.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
                            } else if (infor.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) {
                                infor.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
                            }
                            Facade.getInstance().sendNotification(
                                    "com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
                            break;
                        case 202: // 关注数达到上限
                            // Media accounts get the subscribe wording and break early; other
                            // accounts get the follow wording.
                            if (infor.isMedia()) {
                                showToastMessage(ResUtil.getString(context, "subscribe_upper_limit"));
                                break;
                            }
                            showToastMessage(ResUtil.getString(context, "follow_upper_limit"));
                            break;
                        case 203:
                            ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                    "user_fault")));
                            break;
                        default:
                            ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                    "occur_server_data_error")));
                            break;
                    }
                }
            });

            addFocus.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(e);
                    LogUtil.error("add focus error ", e);
                }
            });
        } else { // 取消关注
            WeiboBSDelUserFocus delFocus = new WeiboBSDelUserFocus(context, infor.getServerId());
            delFocus.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object object) {
                    ((BaseActivity) context).hideProgressDialog();
                    switch ((Integer) object) {
                        case 100:
                        case 201:
                            if (infor.isMedia()) {
                                showToastMessage(ResUtil.getString(context, "remove_subscribe_success"));
                            } else {
                                showToastMessage(ResUtil.getString(context, "remove_focus_success"));
                            }
                            isFocus = false;
                            setFocusImg();
                            // The reverse step: FOCUS_EACH falls back to BE_FOCUS and HAS_FOCUS to
                            // NOT_FOCUS.
                            if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                                infor.setUserRelationType(WeiboUserInfor.BE_FOCUS);
                            } else if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                                infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                            }
                            Facade.getInstance().sendNotification(
                                    "com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
                            break;
                        default:
                            ((BaseActivity) context).showToastMessage(context.getString(ResUtil.getStringId(context,
                                    "occur_server_data_error")));
                            break;
                    }
                }
            });

            delFocus.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(e);
                    LogUtil.error("remove focus error ", e);
                }
            });

            delFocus.asyncExecute();
        }
    }

    /**
     * The row count is kept apart from the list, so the switch can show fewer rows than
     * locationList holds. getView reads the outer locationList by position, so the count must not
     * exceed its size.
     */
    class LocationAdapter extends BaseAdapter{

        private int count;

        @Override
        public int getCount() {
            return count;
        }

        public void setCount(int paramCount){
            count = paramCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the row's data is read from locationList in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder;

            // Recycled rows reuse the Holder stored in the view's tag; new rows are inflated and
            // get a fresh Holder.
            if(convertView!=null){
                holder = (Holder)convertView.getTag();
            }else {
                convertView =  LayoutInflater
                        .from(context).inflate(
                                R.layout.user_location_phone_item, null);
                holder = new Holder();
                holder.positionTV =
                        (TextView)convertView.findViewById(R.id.common_user_address);
                holder.positionLayout =
                        (RelativeLayout)convertView.findViewById(R.id.address_layout);
                holder.divider =
                        convertView.findViewById(R.id.phone_divider);
                holder.callTV =
                        (TextView)convertView.findViewById(R.id.common_user_phone);
                holder.callLayout =
                        (RelativeLayout)convertView.findViewById(R.id.phone_layout);
                convertView.setTag(holder);
            }

            final LocationAndPhone locationAndPhone = locationList.get(position);
            final Location location = locationAndPhone.getLocation();
            // The address block shows only for a non-null location with address text; tapping it
            // opens the map for that location.
            if(location != null && !StringUtil.isNullOrEmpty(location.getAddress())){
                holder.divider.setVisibility(View.VISIBLE);
                holder.positionLayout.setVisibility(View.VISIBLE);
                holder.positionTV.setText(location.getAddress());
                holder.positionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMap(location);
                    }
                });
            }else {

                holder.divider.setVisibility(View.GONE);
                holder.positionLayout.setVisibility(View.GONE);
            }
            LogUtil.debug("holder.divider==="+holder.divider+"   "+holder.callTV);
            final ArrayList<WeiboPhoneInfo> phoneInfo =
                    locationAndPhone.getPhoneInfo();
            // The phone branch runs after the address branch and sets the divider again, so the
            // divider follows the phone list alone. Example: an address with no phones hides the
            // divider.
            if(phoneInfo.isEmpty()){
                holder.divider.setVisibility(View.GONE);
                holder.callLayout.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.callLayout.setVisibility(View.VISIBLE);
                StringBuffer phoneStr = new StringBuffer();
                int phoneSize = phoneInfo.size();
                // Numbers are joined with the 、 separator. Example: numbers a and b become "a、b".
                for(int i = 0; i < phoneSize; i++){
                    if(i > 0){
                        phoneStr.append("、");
                    }
                    phoneStr.append(phoneInfo.get(i).getNumber());
                }
                holder.callTV.setText(phoneStr.toString());

                // A final copy of the holder lets the listener place the popup next to this row's
                // phone text.
                final Holder currentHolder = holder;
                holder.callLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // initphonePopupMenu must run first: it inflates and measures
                        // phonePopupMenuView, whose measured size feeds the offsets below.
                        initphonePopupMenu(currentHolder.callTV, phoneInfo);
                        int popupWidth = phonePopupMenuView.getMeasuredWidth();
                        int popupHeight =phonePopupMenuView.getMeasuredHeight();
                        int[] location = new int[2] ;
                        currentHolder.callTV.getLocationOnScreen(location);

                        LogUtil.debug("officeAccount location[0] : "+(location[0]));
                        LogUtil.debug("officeAccount common_user_phone.getWidth()/2 : "+(currentHolder.callTV.getWidth()/2));
                        LogUtil.debug("officeAccount popupWidth/2 : "+(popupWidth/2));

                        // x is the text's left edge plus a quarter of its width, minus a quarter
                        // of the popup width; y is the popup height above the text's top, plus 15
                        // pixels. Example: left 100, text width 200, popup 80 by 60, top 500 gives
                        // (130, 455).
                        copyMenu.showAtLocation(currentHolder.callTV, Gravity.NO_GRAVITY,
                                (location[0]+currentHolder.callTV.getWidth()/4-popupWidth/4),
                                location[1]-popupHeight+15);

                    }
                });
            }

            return convertView;
        }

        class Holder{
            public RelativeLayout positionLayout;
            public View divider;
            public TextView positionTV;
            public RelativeLayout callLayout;
            public TextView callTV;
        };
    }

    private void gotoMap(Location location){
        Intent mapIt = new Intent(context, MapViewActivity.class);
        // The map title uses the business name, or the English name when that is empty, then a
        // newline and the address.
        String name = infor.getBusinessInfo().getBusinessName();
        if(StringUtil.isNullOrEmpty(name)){
        	name = infor.getBusinessInfo().getBusinessEnName();
        }
        name += "\n"+location.getAddress();
        IntentObjectPool.putStringExtra(mapIt,"name",name);
        // Coordinates are cast to float for the extras, so they lose precision beyond float range.
        IntentObjectPool.putFloatExtra(mapIt,"lat", (float) location.getLatitude());
        IntentObjectPool.putFloatExtra(mapIt,"lon", (float) location.getLongitude());
        context.startActivity(mapIt);
    }

    private void callEvent(ArrayList<WeiboPhoneInfo> phoneList){
        LogUtil.debug("phoneList size=="+phoneList.size());
        // An empty list shows a toast; otherwise a new phone picker is filled with these numbers
        // and shown.
        if(phoneList.isEmpty()){
            MyToast.makeText(context, "電話號碼為空", Toast.LENGTH_SHORT)
                    .show();
        }else {
            popWdSelectPhone = new PopWdSelectPhone(context);
            popWdSelectPhone.bondPhoneData(phoneList);
            popWdSelectPhone.showPopWdByLocation();
        }
    }

    View phonePopupMenuView;
    public void initphonePopupMenu(final TextView phoneView,final ArrayList<WeiboPhoneInfo> phoneList) {
        // A new copy-or-call popup is built on every call and stored in copyMenu and
        // phonePopupMenuView, so the latest row's menu replaces any earlier one.
        phonePopupMenuView = layoutInflater.inflate(
                R.layout.user_phone_popup, null);
        LinearLayout copyphone = (LinearLayout) phonePopupMenuView
                .findViewById(R.id.copyphone);
        LinearLayout callphone = (LinearLayout) phonePopupMenuView
                .findViewById(R.id.callphone);
        copyMenu = new PopupWindow(phonePopupMenuView,
               ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        copyMenu.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.popup_bg_more));
        copyMenu.setTouchable(true);
        copyMenu.setOutsideTouchable(true);
        // 预先测量，用于计算弹出位置
        phonePopupMenuView.measure(0, 0);

        // The transparent ColorDrawable replaces the background set above, so the popup draws no
        // frame of its own.
        ColorDrawable dw = new ColorDrawable(0);
        copyMenu.setBackgroundDrawable(dw);
        copyMenu.update();

        // The content view is made focusable so its key listener receives the menu key.
        copyMenu.getContentView().setFocusableInTouchMode(true);
        copyMenu.getContentView().setFocusable(true);
        copyMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if ((copyMenu != null) && copyMenu.isShowing()) {
                        copyMenu.dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });
        copyphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole displayed text, so several numbers are copied together with
                // their separators.
                clipboard.setText(phoneView.getText().toString().trim());
                showToastMessage(ResUtil
                        .getString(context, "copy_success"));
                copyMenu.dismiss();
            }
        });
        callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling goes through the picker in callEvent, with the full phone list.
                callEvent(phoneList);
                copyMenu.dismiss();
            }
        });
    }

    /**
     * The post list view, bound in initComponent.
     */
    private MyListView weiboListView;// 微博

    @Override
    protected void processNotifications(String name, Object param) {
        // Each handled name has its own block and none of them returns early, so the log line and
        // the userChange check run after any of them.
        if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
            String uid = (String) param;
            LogUtil.debug("uid==" + uid + " infor=" + infor.getServerId() + " current== "
                    + NMApplicationContext.getInstance().getCurrentUser().getServerId() + " relation==" + infor.getUserRelationType());
            // Blacklisting the shown account removes one fan if the viewer was following it
            // (HAS_FOCUS or FOCUS_EACH), adds 1 to the blacklist relation value, resets the
            // relation to NOT_FOCUS and redraws the header.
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
            // When the shown account is the logged-in user, the profile is fetched again.
            if (NMApplicationContext.getInstance().getCurrentUser()
                    .getServerId().equals(infor.getServerId() + "")) {
                loadDataFromSever();
            }
        }
        if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
            String uid = (String) param;
            if (uid.equals(infor.getServerId() + "")) {
                // Removing from the blacklist subtracts 1 from the relation value; setHeadContent
                // then picks its switch branch from the new value.
                infor.setBlackRelation(infor.getBlackRelation() - 1);
                LogUtil.debug("DEL_USER_TO_BLACK_LIST===" + infor.getBlackRelation());
                locationList.clear();
                // 设置头部数据
                setHeadContent(infor);

            }
        }
        if (name.equals("com.bratania.huashangq.notification.addUserToFocus")) {
            String uid = (String) param;
            if (uid.equals(infor.getServerId() + "")) {
                LogUtil.debug("user here is " + infor.getUserRelationType());
                if (infor.getUserRelationType() == WeiboUserInfor.BE_FOCUS) { // 0未关注，我关注你,1已关注,2未关注, 你关注我，3已关注
                    infor.setUserRelationType(WeiboUserInfor.FOCUS_EACH);
                    LogUtil.debug("user 1 here is " + infor.getUserRelationType());
                } else if (infor.getUserRelationType() == WeiboUserInfor.NOT_FOCUS) { // 未关注
                    infor.setUserRelationType(WeiboUserInfor.HAS_FOCUS);
                    LogUtil.debug("user 2 here is " + infor.getUserRelationType());
                }
                // The fan count rises by one for any follow of this account, whatever the previous
                // relation type was.
                infor.setFansCount(infor.getFansCount() + 1);
                LogUtil.debug("user here is " + infor.getUserRelationType());
                locationList.clear();
                setHeadContent(infor);
            }
        }
        if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
            String uid = (String) param;
            if (uid.equals(infor.getServerId() + "")) { // 删除关注
                LogUtil.debug("user here is " + infor.getUserRelationType());
                if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                    infor.setUserRelationType(WeiboUserInfor.BE_FOCUS);
                    LogUtil.debug("user 1 here is " + infor.getUserRelationType());
                } else if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                    infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                    LogUtil.debug("user 2 here is " + infor.getUserRelationType());
                }
                // The fan count drops by one for any unfollow of this account, whatever the
                // previous relation type was.
                infor.setFansCount(infor.getFansCount() - 1);
                LogUtil.debug("user here is " + infor.getUserRelationType());
                locationList.clear();
                setHeadContent(infor);
            }
        }
        if (name.equals("com.bratania.huashangq.notification.recommendBusinessUser")) {
            String uid = (String) param;
            // A recommendation adds one to the business's recommend count; the null check skips
            // accounts that have no business info.
            if (uid.equals(infor.getServerId() + "") && infor.getBusinessInfo() != null) { // 推荐的用户号
                infor.getBusinessInfo().setRecommendCount(
                        infor.getBusinessInfo().getRecommendCount() + 1);
                locationList.clear();
                // 设置头部数据
                setHeadContent(infor);
            }
        }
        // Post removal is handled only on the owner's own page; remove(param) drops the first
        // element equal to the notified object.
        if (name.equals("com.bratania.huashangq.notification.removeNewsOrWeibo") && NMApplicationContext.getInstance().getCurrentUser().getServerId().equals("" + infor.getServerId())) {
            // 删除微博操作
            weiboList.remove(param);

            weiboAdapter.notifyDataSetChanged();

            if (isFinishWeibo) {//在加载更多状态关闭时进行判断，
                int size = weiboList.size();
                // Example: deleting down to 0 posts runs afterLoadData with no posts; leaving 4 or
                // 5 hides the more button; leaving 6 or more keeps it.
                if (size == 0) {//全部删除光时显示默认图
                    isNoWeibo = true;
                    afterLoadData();//显示默认图
                } else if (size <= 5) {//隐藏加载更多按钮
                    weiboMoreBtn.setVisibility(View.GONE);
                } else {
                    weiboMoreBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        LogUtil.debug("Notification: " + name);

        if (name.equals("com.bratania.huashangq.notification.userChange")) {
            // The check runs 500 ms later on the handler. If the new user owns this page, the
            // header switches to own-page mode and delete buttons appear; otherwise the profile is
            // loaded again.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if ((NMApplicationContext.getInstance().getCurrentUser() != null)
                            && NMApplicationContext.getInstance().getCurrentUser().getServerId().equals(uid)) {
                        isMyInfor = true;
                        mView.setVisibility(View.VISIBLE);
                        nameLayout.setVisibility(View.GONE);
                        ratingLayout.setVisibility(View.GONE);
                        recfocLayout.setVisibility(View.GONE);
                        btnCommentImg.setVisibility(View.GONE);
                        weight_view.setLayoutParams(new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.FILL_PARENT, 3.0f));
                        moreImg.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        // 设置头部数据
                        setHeadContent(infor);
                        weiboAdapter.setShowDelteBtn(true);//设置是否显示删除微博按钮or自己
                        weiboAdapter.notifyDataSetChanged();
                    } else {
                        loadDataFromSever();
                    }
                }

            }, 500);

        }
    }

    /**
     * 用户资料获取
     */
    private void loadDataFromSever() {
        // Fetches the profile again through the general user-information request and redraws only
        // the header; comments and posts are left alone. A missing user gets a dialog that closes
        // the page, and a failure only reports the exception.
        showProgressDialog(ResUtil.getString(context, "getting_user_info_text"));

        final WeiboBSGetUserInformation getterInfor = new WeiboBSGetUserInformation(
                context, uid);
        getterInfor.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                infor = (WeiboUserInfor) object;

                if ((infor != null) && (getterInfor.getStatue() != 201)) {
                    // 设置头部数据
                    setHeadContent(infor);
                } else {
                    showAlertDialog(ResUtil.getString(context,
                            "user_does_not_exist"), new DialogInterface.OnClickListener() {

                        @Override
						public void onClick(DialogInterface dialog, int which) {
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
                LogUtil.error("user infor get error", ex);
                hideProgressDialog();
                showExceptionMessage(ex);
            }
        });

        getterInfor.asyncExecute();
    }

    @Override
    protected String[] observeNotifications() {
        // Every name that processNotifications checks appears in this list.
        return new String[]{"com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToBlackList",
                "com.bratania.huashangq.notification.addUserToFocus",
                "com.bratania.huashangq.notification.deleteUserToFocus",
                "com.bratania.huashangq.notification.recommendBusinessUser",
                "com.bratania.huashangq.notification.removeNewsOrWeibo",
                "com.bratania.huashangq.notification.userChange"};
    }

    /**
     * 添加或移除黑名单
     */
    private void blackListEvent() {
        // The current relation picks remove (IN_BLACK or BOTH_BLACK) or add. Both success handlers
        // update the buttons and menu whatever status comes back, then send the account-changed
        // notification; infor's relation value is not changed here.
        if ((infor.getBlackRelation() == WeiboUserInfor.IN_BLACK) || (infor.getBlackRelation() == WeiboUserInfor.BOTH_BLACK)) { // 取消黑名单
            showProgressDialog(getString(ResUtil.getStringId(context,
                    "removing_black_list")));
            WeiboUserBSRemoveBlack weiboUserBSRemoveBlack = new WeiboUserBSRemoveBlack(
                    context);
            weiboUserBSRemoveBlack.setUserId(String.valueOf(infor.getServerId()));
            weiboUserBSRemoveBlack.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object object) {
                    hideProgressDialog();
                    int result = (Integer) object;
                    // Statuses 100 and 201 show different toasts; other statuses show none, but
                    // the view still switches to the not-blacklisted state.
                    if (result == 100) { // 操作成功
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "black_list_remove_success")));
                    } else if (result == 201) { // 用户已不在该用户的黑名单列表中
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "not_exist_black_list")));
                    }

                    pullBlackBtn.setText(getString(R.string.add_black_name)); // 拉黑按钮改为加入黑名单
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.user_info_pull_black); // 设置拉黑图标为未拉黑状态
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
        } else { // 添加黑名单

            showProgressDialog(getString(ResUtil.getStringId(context,
                    "adding_black_list")));

            WeiboBSAddBlack add = new WeiboBSAddBlack(context, infor.getServerId() + "");
            add.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object object) {
                    hideProgressDialog();
                    int result = (Integer) object;
                    // Statuses 100 and 201 share the success toast; other statuses show no toast
                    // but still hide follow and message.
                    switch (result) {
                        case 100:
                        case 201:
                            showToastMessage(context.getString(ResUtil
                                    .getStringId(context,
                                            "add_user_to_blacklist_success")));
                            break;
                        default:
                            break;
                    }

                    businessUserFocusBtn.setVisibility(View.GONE); // 已拉黑，不能关注、私信
                    busine_private_mess.setVisibility(View.GONE);
                    pullBlackBtn.setText(getString(R.string.dismiss_black_name)); // 拉黑按钮改为移除黑名单
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.remove_from_blacklist);
                    Facade.getInstance().sendNotification(
                            "com.bratania.huashangq.notification.OFFICAL_ACCOUNT_CHANGED");
                }
            });

            add.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    hideProgressDialog();
                    showExceptionMessage(e);
                    LogUtil.error("black list add error ", e);
                }
            });

            add.asyncExecute();
        }
    }

	/**
	 * Holds one comment row's views; there are three image slots, so at most three pictures show
	 * per comment.
	 */
	private class ViewHolder {

        private ImageView userHeadImg;
        private TextView userName;
        private ImageView vipIcon;
        private RatingBar ratingBar;
        private TextView commentDate;
        private TextView commentContent;
        private ImageView[] commentImg = new ImageView[3];

        private void initView(View view) {
            userHeadImg = (ImageView) view.findViewById(ResUtil.getViewId(context, "commentUserHeadImage"));
            userName = (TextView) view.findViewById(ResUtil.getViewId(context, "commentUserName"));
            vipIcon = (ImageView) view.findViewById(ResUtil.getViewId(context, "vipIcon"));
            ratingBar = (RatingBar) view.findViewById(ResUtil.getViewId(context, "ratingBar"));
            commentContent = (TextView) view.findViewById(ResUtil.getViewId(context, "commentContent"));
            commentDate = (TextView) view.findViewById(ResUtil.getViewId(context, "commentTime"));
            commentImg[0] = (ImageView) view.findViewById(ResUtil.getViewId(context, "commentImage1"));
            commentImg[1] = (ImageView) view.findViewById(ResUtil.getViewId(context, "commentImage2"));
            commentImg[2] = (ImageView) view.findViewById(ResUtil.getViewId(context, "commentImage3"));
        }

        private void setViewData(Comment comment) {
            // Binds the writer's avatar, name, grade, time and the text of the comment's attached
            // post; tapping the avatar opens the writer's profile.
            final WeiboUserInfor userInfor = comment.getWriter();
            onlyCacheImageLoader.displayImage(userInfor.getFaceImage(), userHeadImg, headImageDisplayOptions);
            userHeadImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context, userInfor.getServerId() + "", false);
                }
            });
            userName.setText(userInfor.getNickName());
            // The VIP icon is hidden in every comment row.
            vipIcon.setVisibility(View.GONE);
            ratingBar.setRating(comment.getGrade());
            commentDate.setText(Tool.formatDateTime(comment.getPubTime(), BusinessUserInforActivity.this.context));
            WeiboInfor weiboInfor = comment.getWeibo();

            String content = weiboInfor.getContent();
            if (StringUtil.isNullOrEmpty(content)) {
                commentContent.setVisibility(View.GONE);
            } else {
                commentContent.setVisibility(View.VISIBLE);
                commentContent.setText(content);
            }

            // 显示图片
            final ArrayList<WeiboImage> images = weiboInfor.getWeiboImages();
            if ((images != null) && !images.isEmpty()) {
                // 先隐藏全部图片位，复用的条目不残留其他评论的图片
                for (int i = 0; i < commentImg.length; i++) {
                    commentImg[i].setVisibility(View.GONE);
                }
                // The gallery list holds every picture's small URL, so the album can page past the
                // third. Example: with 5 pictures, slots 0 to 2 show, and tapping slot 1 opens the
                // album at index 1 of 5.
                final ArrayList<NetEaseNewsPicture> galleryImageList = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {

                    NetEaseNewsPicture netEaseNewsPicture = new NetEaseNewsPicture();
                    netEaseNewsPicture.setUrl(images.get(i).getSmallImage().getUrl());
                    galleryImageList.add(netEaseNewsPicture);
                    // Only the first three pictures have a slot; the gallery still gets them all.
                    if (i >= commentImg.length) {
                        continue;
                    }
                    setWeiboImageToView(commentImg[i], images.get(i));
                    // 点击图片事件
                    final int pos = i;
                    commentImg[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NetEaseNewsAlbumActivity.class);
                            IntentObjectPool.putIntExtra(intent, "news_album_current_no", pos);
                            IntentObjectPool.putObjectExtra(intent, "news_album_images", galleryImageList);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                for (int i = 0; i < commentImg.length; i++) {
                    commentImg[i].setVisibility(View.GONE);
                }
            }
        }

        void setWeiboImageToView(ImageView view, WeiboImage image) {

            // Makes the slot visible, then loads the small image URL, or shows the default
            // drawable when that URL is null or empty.
            view.setVisibility(View.VISIBLE);

            if (!StringUtil.isNullOrEmpty(image.getSmallImage().getUrl())) {
                onlyCacheImageLoader.displayImage(image.getSmallImage().getUrl(), view);
            } else if (!StringUtil.isNullOrEmpty(image.getSmallImage().getUrl())) {
                onlyCacheImageLoader.displayImage(image.getSmallImage().getUrl(), view);
            } else if (!StringUtil.isNullOrEmpty(image.getSmallImage().getUrl())) {
                onlyCacheImageLoader.displayImage(image.getSmallImage().getUrl(), view);
            } else {
                view.setImageResource(ResUtil.getDrawableId(context, "img_default_142x142"));
            }
        }
    }

    /**
     * The count is kept apart from commentList so the more button can show only the first five
     * comments. getView reads commentList by position, so the count must stay within the list
     * size.
     */
    private class CommentAdapter extends BaseAdapter {

    	 private int count;

         @Override
         public int getCount() {
             return count;
         }

         public void setCount(int paramCount){
             count = paramCount;
         }


        @Override
        public Object getItem(int i) {
            return commentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled through the ViewHolder stored in the view's tag; only new rows are
            // inflated and bound by initView.
            if (convertView == null) {
                convertView = layoutInflater.inflate(ResUtil.getLayoutId(context, "business_user_comment_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Comment comment = commentList.get(i);
            viewHolder.setViewData(comment);

            return convertView;
        }

    }
}
