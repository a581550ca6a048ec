/*
 * Shows a user's profile page: a header with nickname, avatar and a summary that can be expanded,
 * a paged list of that user's posts, and a popup menu for blacklisting and reporting the user. The
 * profile object arrives through IntentObjectPool under PARAM_USER_OBJECT, and its server id
 * becomes uid. uid drives the own-page check, post paging and the delayed login check. Setup must
 * follow the order in onCreateMainView, because the popup views are rebuilt during setup and
 * setHeadContent writes into them. Server requests are started with asyncExecute and update views
 * from their success and fault handlers. processNotifications adjusts the cached profile and post
 * list when blacklist, recommend, removal or login notifications arrive.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.SubscribeNewsBSGetter;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSAddBlack;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserInformation;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRecommend;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboUserBSRemoveBlack;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;

import java.util.ArrayList;

/**
 * 个人用户信息页
 */
public class NaturalPersonUserInforActivity extends BaseActivity {
    /** 私有数据类型 */
    private static final String PROFILE_SCHEME = "hsq";

    /**
     * Built once at class load by joining PROFILE_SCHEME with a fixed remainder and parsing the
     * result.
     */
    private static final Uri PROFILE_URI = Uri.parse(PROFILE_SCHEME
            + "://hsq_weibo_profile");
    /** 用户信息资源参数 */
    public static final String PARAM_USER_OBJECT = "param_user_infor";
    /**
     * Line limit the summary is cut to when it is collapsed; the first pre-draw pass and the
     * collapse click both use it.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;

    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Tracks whether the summary is collapsed (SHRINK_UP_STATE) or expanded (SPREAD_STATE). It
     * starts collapsed, matching the two-line cut applied on first draw, and the common_more click
     * flips it.
     */
    private int mState = SHRINK_UP_STATE;

    private TextView businessUserName, common_user_summary;
    private ImageView businessUserIcon;

    private ScrollView scrollView;
    private LinearLayout headView;

    private ImageView busine_private_mess;
    private LinearLayout recfocLayout, common_more;

    private ImageView mImageSpread;
    private ImageView mImageShrinkUp;

    /** 用户信息 **/
    private WeiboUserInfor infor = new WeiboUserInfor();
    /**
     * Server id of the viewed user as a string, or null when no profile object was passed. It is
     * used by loadWeibo, loadDataFromSever and the delayed check after a userChange notification.
     */
    private String uid = null;

    /**
     * Holds every loaded post in load order. It is the list the adapter was built with, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Object> weiboList;
    private NeteaseNewsAdapter weiboAdapter;

    /**
     * True when the logged-in user is the viewed user. It is set in initData before setHeadContent
     * runs and the adapter is built, and again after a matching userChange notification.
     */
    private boolean isMyInfor;
    /**
     * Set once a page returns fewer than five posts. From then on the more button toggles the list
     * instead of requesting another page.
     */
    private boolean isFinishWeibo;
    /**
     * Only read while isFinishWeibo is true. It is true while the more button shows the close text
     * and the up arrow.
     */
    private boolean isOpenWeibo;
    /**
     * Nickname from the last setHeadContent call, sent as the report title. It stays null until a
     * profile has been rendered.
     */
    private String cName;

    /**
     * Recreated by every initPopupMenu call. The more button reads this field at click time, so it
     * always opens the latest popup.
     */
    private PopupWindow popMenu;

    private LinearLayout weiboLayout;
    /**
     * 黑名单移除按钮
     */
    private TextView pullBlackBtn;
    /**
     * 举报
     */
    private TextView reportBtn;
    private MyListView weiboListView;
    private RelativeLayout weiboMoreBtn;
    private ImageView weiboMoreArrow;
    private TextView weiboMoreTV;
    private ImageView pullBlackIcon;
    private ImageView reportIcon;
    private TextView reportDivider;
    private LinearLayout reportLayout;
    private RelativeLayout user_summary, official_media_layout;
    private View default_iamge;

    /**
     * Sent as the end item of each page request. After a page has loaded, a more click sets it to
     * the order id of the last post in weiboList, so the next request continues after that post.
     */
    private TextView recommendCount;
    /**
     * 第一条微博的ItemId
     */
    private String weiboEndItem = "";

    /**
     * setMainView must come before any view lookup. initEvent runs after the second initPopupMenu
     * so its listeners attach to the popup views held in the fields. initData runs last because
     * setHeadContent sets texts on those same popup views and on header views looked up in
     * initComponent.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context,
                "naturalperson_user_infor_activity"));
        initComponent();
        initPopupMenu();
        initEvent();
        initData();
    }

    /**
     * Called from initComponent. It adds the more button to the navigation bar and builds a first
     * popup, which onCreateMainView replaces right afterwards by calling initPopupMenu again.
     */
    private void initNavBar() {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.setWhiteMode();
        setAddAppItemView();
        initPopupMenu();
    }

    /**
     * Creates the more button in code; a click drops popMenu down 130 pixels left of the button's
     * left edge. On the user's own page, setHeadContent removes the button again through
     * clearRightViews.
     */
    private void setAddAppItemView() {
        ImageView moreOptionButton = new ImageView(context);
        moreOptionButton.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        moreOptionButton.setImageResource(ResUtil.getDrawableId(context,
                "more_btn_black"));
        moreOptionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only the left padding is set, converting 10 dp to pixels through SizeUtil.
        moreOptionButton.setPadding(SizeUtil.dip2px(context, 10), 0, 0, 0);
        moreOptionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(moreOptionButton, -130, 0);
            }
        });
        navigationBar.addRightView(moreOptionButton);
    }

    /**
     * Looks up only the header and post-list views; popup views come from initPopupMenu. Nothing
     * here reads profile data, so it can run before initData.
     */
    private void initComponent() {
        initNavBar();
        hideToolBar(false);
        scrollView = (ScrollView) findViewById(ResUtil.getViewId(context,
                "businessUserInfo"));
        headView = (LinearLayout) findViewById(ResUtil.getViewId(context,
                "headView"));
        scrollView.requestChildFocus(headView, null);
        businessUserName = (TextView) findViewById(ResUtil.getViewId(context,
                "businessUserName"));
        businessUserIcon = (ImageView) findViewById(ResUtil.getViewId(context,
                "businessUserIcon"));
        busine_private_mess = (ImageView) findViewById(ResUtil.getViewId(
                context, "busine_private_mess"));
        recfocLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
                "recfocLayout"));
        common_more = (LinearLayout) findViewById(ResUtil.getViewId(context,
                "common_more"));
        weiboLayout = (LinearLayout) findViewById(ResUtil.getViewId(context,
                "weiboLayout"));
        default_iamge = findViewById(ResUtil.getViewId(context,
                "default_iamge"));
        recommendCount = (TextView) findViewById(ResUtil.getViewId(context,
                "businessUserRecommendCount"));
        common_user_summary = (TextView) findViewById(ResUtil.getViewId(
                context, "common_user_summary"));
        mImageSpread = (ImageView) findViewById(ResUtil.getViewId(context,
                "mImageSpread"));
        mImageShrinkUp = (ImageView) findViewById(ResUtil.getViewId(context,
                "mImageShrinkUp"));
        weiboListView = (MyListView) findViewById(ResUtil.getViewId(context,
                "weiboListView"));
        weiboMoreBtn = (RelativeLayout) findViewById(ResUtil.getViewId(context,
                "weiboMoreBtn"));
        weiboMoreArrow = (ImageView) findViewById(ResUtil.getViewId(context,
                "weiboMoreArrow"));
        weiboMoreTV = (TextView) findViewById(ResUtil.getViewId(context,
                "weiboMoreTV"));
        user_summary = (RelativeLayout) findViewById(ResUtil.getViewId(context,
                "user_summary"));
        official_media_layout = (RelativeLayout) findViewById(ResUtil
                .getViewId(context,
                        "official_media_layout"));
        // The message button's background comes from a compiled resource id, while the lookups
        // above resolve ids by name through ResUtil.
        busine_private_mess
                .setBackgroundResource(R.drawable.user_infor_send_mess_btn);
    }

    /**
     * Inflates the menu layout and stores its views in fields, replacing any earlier popup. Texts
     * or listeners set on the previous views are lost, so it must run before initEvent and
     * setHeadContent.
     */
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
        // Width is fixed at 150 dp. The last argument makes the window focusable, which lets its
        // content view receive the key events handled below.
        popMenu = new PopupWindow(popupMenuView,
                SizeUtil.dip2px(context, 150),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_bg_more));
        popMenu.setTouchable(true);
        popMenu.setOutsideTouchable(true);
        // Only the first key-down of the menu key is consumed; repeats and key-up events fall
        // through with false. The press is consumed even when the popup is not showing.
        popMenu.getContentView().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 按菜单键收起弹出菜单
                    if (popMenu != null && popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Reads the profile from the intent. When it is absent, uid stays null, the header stays empty
     * and loadWeibo still requests posts with a null uid.
     */
    private void initData() {
        WeiboUserInfor userInfo = (WeiboUserInfor) IntentObjectPool
                .getObjectExtra(getIntent(), PARAM_USER_OBJECT, null);
        // Example: a profile with server id 42 gives uid "42", which is compared with the
        // logged-in user's server id to decide isMyInfor.
        uid = userInfo != null ? String.valueOf(userInfo.getServerId()) : null;
        if (NMApplicationContext.getInstance().getCurrentUser() != null
                && NMApplicationContext.getInstance().getCurrentUser()
                .getServerId().equals(uid)) {
            isMyInfor = true;
        }

        if (null != userInfo) {
            infor = userInfo;
            setHeadContent(infor);
        }
        weiboList = new ArrayList<Object>();
        // isMyInfor is passed at construction, so it must already be decided for this user here. A
        // later login reaches the adapter only through setShowDelteBtn.
        weiboAdapter = new NeteaseNewsAdapter(weiboList, context, isMyInfor, onlyCacheImageLoader);
        weiboListView.setDivider(null);
        weiboListView.setAdapter(weiboAdapter);
        // Requests the first page of five posts using the initial weiboEndItem.
        loadWeibo();
    }

    private void initEvent() {
        pullBlackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an inactive user only a toast appears, and the popup stays open because the
                // dismiss call comes after this check.
                if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) context).showToastMessage(ResUtil
                            .getString(context, "business_user_inactive"));
                    return;
                }
                popMenu.dismiss();
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    blackListEvent();
                } else { // 登陆提示
                    new NeedLoginDialog(context).show();
                }
            }
        });
        // Report dismisses the popup whether or not anyone is logged in. It passes type 2, the
        // cached nickname and the server id to ReportActivity.
        reportBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    Intent reportIntent = new Intent(context, ReportActivity.class);
                    IntentObjectPool.putIntExtra(reportIntent, "type", 2);
                    IntentObjectPool.putStringExtra(reportIntent, "title", cName);
                    IntentObjectPool.putStringExtra(reportIntent, "ref_id", infor.getServerId() + "");
                    startActivity(reportIntent);
                } else {
                    new NeedLoginDialog(context).show();
                }
                popMenu.dismiss();
            }
        });
        busine_private_mess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infor.getUserStatus() == WeiboUserInfor.USER_STATUS_INACTIVE) {
                    ((BaseActivity) context).showToastMessage(ResUtil
                            .getString(context, "business_user_inactive"));
                    return;
                }
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    // Only BE_BLACK blocks messaging here. For IN_BLACK and BOTH_BLACK,
                    // setHeadContent sets this button to GONE, so it cannot be clicked.
                    if (infor.getBlackRelation() == WeiboUserInfor.BE_BLACK) {
                        ((BaseActivity) context).showToastMessage(ResUtil
                                .getString(context, "user_fault"));
                        return;
                    }
                    // The chat screen receives the contact id, avatar url and nickname, all read
                    // from the cached profile.
                    Intent messageIt = new Intent(context,
                            SessionDetailTemporaryActivity.class);
                    IntentObjectPool.putStringExtra(messageIt, "contactId", ""
                            + infor.getServerId());
                    IntentObjectPool.putStringExtra(messageIt, "faceUrl",
                            infor.getFaceImage());
                    IntentObjectPool.putStringExtra(messageIt, "nickName",
                            infor.getNickName());
                    startActivity(messageIt);
                } else { // 登陆提示
                    new NeedLoginDialog(context).show();
                }
            }
        });
        // Counting lines needs a laid-out TextView, so the check runs in the first pre-draw pass
        // instead of where the text is set. A summary set after that pass is not checked again,
        // because isFirst is already false.
        ViewTreeObserver viewTreeObserver = common_user_summary
                .getViewTreeObserver();
        viewTreeObserver
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    boolean isFirst = true;

                    @Override
                    public boolean onPreDraw() {
                        if (isFirst) {
                            isFirst = false;
                            int textcount = common_user_summary.getLineCount();
                            LogUtil.debug("textcount :" + textcount);
                            // Example: a summary wrapping to 4 lines shows common_more and is cut
                            // to 2 lines, while one wrapping to 2 lines hides common_more.
                            // Returning true lets the frame draw either way.
                            if (textcount > VIDEO_CONTENT_DESC_MAX_LINE) {
                                common_more.setVisibility(View.VISIBLE);
                                // setLines fixes both the minimum and the maximum at 2 lines, so
                                // expanding later through setMaxLines still leaves a minimum of
                                // two lines.
                                common_user_summary.setLines(2);
                            } else {
                                common_more.setVisibility(View.GONE);
                            }
                        }

                        return true;
                    }
                });
        common_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both branches call requestLayout so the new maximum takes effect, and they swap
                // the two arrow icons to match the new state.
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
        // Once all pages are loaded, a click only toggles the adapter between setCount(5) and
        // setCount(0), with matching text and arrow. Before that, each click loads the next page.
        weiboMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFinishWeibo) {
                    if (isOpenWeibo) {
                        isOpenWeibo = false;
                        weiboMoreTV.setText(ResUtil.getString(context,
                                "open_to_load_more"));
                        weiboMoreArrow.setImageResource(ResUtil.getDrawableId(
                                context, "user_location_arrow_down"));
                        // Passes 5 when switching back to the open text and down arrow; the
                        // adapter decides how it applies the count.
                        weiboAdapter.setCount(5);
                        weiboAdapter.notifyDataSetChanged();
                    } else {
                        isOpenWeibo = true;
                        weiboMoreTV.setText(ResUtil.getString(context,
                                "close_to_load_more"));
                        weiboMoreArrow.setImageResource(ResUtil.getDrawableId(
                                context, "user_location_arrow_up"));
                        weiboAdapter.setCount(0);
                        weiboAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On the user's own page with no posts in the list, paging restarts from end
                    // item "0" with both flags cleared.
                    int size = weiboList.size();
                    if (isMyInfor && size == 0) {
                        weiboEndItem = "0";
                        isFinishWeibo = false;
                        isOpenWeibo = false;
                        loadWeibo();
                    } else {
                        // Takes the order id of the last loaded post as the next end item. A last
                        // element of any other type leaves weiboEndItem unchanged.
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
    }

    /**
     * Renders the cached profile into the header and the popup menu. It runs on first load, after
     * a server refresh and after each notification that changes the cached profile, so each branch
     * sets both visibility and texts.
     */
    private void setHeadContent(WeiboUserInfor userInfo) {
        cName = userInfo.getNickName();
        businessUserName.setText(cName);
        businessUserIcon.setClickable(false);
        onlyCacheImageLoader.displayImage(userInfo.getFaceImage(),
                businessUserIcon, headImageDisplayOptions);
        //用户简介
        String summary = userInfo.getMediaBrand();
        if (!StringUtil.isNullOrEmpty(summary)) {
            common_user_summary.setVisibility(View.VISIBLE);
            // The summary comes from the media brand field and is shown with a fixed prefix. An
            // empty or null brand hides the summary view.
            common_user_summary.setText("简介：" + summary);
        } else {
            common_user_summary.setVisibility(View.GONE);
        }
        // On the user's own page the message button is hidden and the more button is removed, so
        // the blacklist and report menu cannot be opened.
        if (isMyInfor) {
            busine_private_mess.setVisibility(View.GONE);
            navigationBar.clearRightViews();
        } else {
            // NO_BLACK and BE_BLACK offer messaging and the add-to-blacklist action, while
            // IN_BLACK and BOTH_BLACK hide messaging and offer removal. Any other value leaves
            // these views as they were.
            switch (userInfo.getBlackRelation()) {
                case WeiboUserInfor.NO_BLACK:
                    LogUtil.debug("userInfo.getUserRelationType()=="
                            + userInfo.getUserRelationType());
                    busine_private_mess.setEnabled(true);
                    busine_private_mess.setVisibility(View.VISIBLE);
                    pullBlackBtn.setText(getString(R.string.add_black_name));
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.user_info_pull_black);
                    break;
                case WeiboUserInfor.IN_BLACK:
                case WeiboUserInfor.BOTH_BLACK:
                    busine_private_mess.setVisibility(View.GONE);
                    pullBlackBtn.setText(getString(R.string.dismiss_black_name));
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.remove_from_blacklist);
                    break;
                case WeiboUserInfor.BE_BLACK:
                    busine_private_mess.setEnabled(true);
                    busine_private_mess.setVisibility(View.VISIBLE);
                    pullBlackBtn.setText(getString(R.string.add_black_name));
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.user_info_pull_black);
                    break;
            }
        }
    }

    /**
     * Requests one page of five posts for uid after weiboEndItem, appends it to weiboList and
     * refreshes the adapter. The progress dialog is hidden on both success and fault.
     */
    private void loadWeibo() {
        showLoadingNewDataProgresssDialog();
        SubscribeNewsBSGetter getList = new SubscribeNewsBSGetter(context, uid);
        getList.setEndItem(weiboEndItem);
        getList.setPageItem(5 + "");
        getList.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object obj) {
                hideProgressDialog();
                ArrayList<Object> result = (ArrayList<Object>) obj;
                int size = result.size();
                // A short page ends paging. Example: pages of 5 then 3 leave 8 posts, mark the
                // list finished and switch the more button to its close state. A first page of 3
                // does the same, but the button is then hidden below.
                if (size < 5) {
                    isFinishWeibo = true;
                    isOpenWeibo = true;
                    weiboMoreTV.setText(ResUtil.getString(context,
                            "close_to_load_more"));
                    weiboMoreArrow.setImageResource(ResUtil.getDrawableId(
                            context, "user_location_arrow_up"));
                }

                weiboList.addAll(result);
                // Visibility depends on the total, not on the page: the button shows once at least
                // five posts are loaded.
                if (weiboList.size() < 5) {
                    weiboMoreBtn.setVisibility(View.GONE);
                } else {
                    weiboMoreBtn.setVisibility(View.VISIBLE);
                }
                // With no posts at all, the default image takes the place of the list area.
                if (weiboList.isEmpty()) {
                    weiboLayout.setVisibility(View.GONE);
                    default_iamge.setVisibility(View.VISIBLE);
                } else {
                    weiboLayout.setVisibility(View.VISIBLE);
                    default_iamge.setVisibility(View.GONE);
                }
                LogUtil.debug("loadWeibo size===" + weiboList.size());
                weiboAdapter.notifyDataSetChanged();
            }
        });
        // On fault nothing is appended and the paging flags keep their values, so the next more
        // click requests again from the last post.
        getList.setOnFaultHandler(new OnFaultHandler() {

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
     * 个人信息处调用，设置或移除黑名单
     *
     * @category Update data to server
     */
    private void blackListEvent() {
        // The branch follows the cached black relation: IN_BLACK or BOTH_BLACK removes the user
        // from the blacklist, and every other value adds them. The success handlers update the
        // menu and the message button but not infor. The relation changes only when
        // processNotifications receives the matching add or delete notification.
        if (infor.getBlackRelation() == WeiboUserInfor.IN_BLACK || infor.getBlackRelation() == WeiboUserInfor.BOTH_BLACK) { // 移除黑名单
            showProgressDialog(getString(ResUtil.getStringId(context,
                    "removing_black_list")));
            WeiboUserBSRemoveBlack weiboUserBSRemoveBlack = new WeiboUserBSRemoveBlack(
                    context);
            weiboUserBSRemoveBlack.setUserId("" + infor.getServerId());
            weiboUserBSRemoveBlack
                    .setOnSuccessHandler(new OnSuccessHandler() {
                        @Override
                        public void onSuccess(Service service, Object obj) {
                            hideProgressDialog();
                            // Code 100 shows the black_list_remove_success toast and 201 shows
                            // not_exist_black_list; any other code shows no toast. In every case,
                            // the views below are reset to the add-to-blacklist state.
                            int result = (Integer) obj;
                            if (result == 100) {
                                showToastMessage(getString(ResUtil
                                        .getStringId(context,
                                                "black_list_remove_success")));
                            } else if (result == 201) {
                                showToastMessage(getString(ResUtil
                                        .getStringId(context,
                                                "not_exist_black_list")));
                            }
                            pullBlackBtn.setText(getString(R.string.add_black_name));
                            pullBlackIcon
                                    .setBackgroundResource(R.drawable.user_info_pull_black);
                            busine_private_mess.setEnabled(true);
                            busine_private_mess.setVisibility(View.VISIBLE);
                        }
                    });
            weiboUserBSRemoveBlack.setOnFaultHandler(new OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception errorMsg) {
                    LogUtil.error("Remove from black list fault", errorMsg);
                    hideProgressDialog();
                    showExceptionMessage(errorMsg);
                }
            });
            weiboUserBSRemoveBlack.asyncExecute();
        } else { // 添加黑名单
            showProgressDialog(getString(ResUtil.getStringId(context,
                    "adding_black_list")));
            WeiboBSAddBlack add = new WeiboBSAddBlack(context, infor
                    .getServerId() + "");
            add.setOnSuccessHandler(new OnSuccessHandler() {
                @Override
                public void onSuccess(Service service, Object obj) {
                    ((BaseActivity) context).hideProgressDialog();
                    // As with removal, codes 100 and 201 choose the toast, and the views switch to
                    // the remove-from-blacklist state whatever the code.
                    int result = (Integer) obj;
                    switch (result) {
                        case 100:
                            ((BaseActivity) context)
                                    .showToastMessage(context
                                            .getString(ResUtil
                                                    .getStringId(
                                                            context,
                                                            "add_user_to_blacklist_success")));
                            break;
                        case 201:
                            ((BaseActivity) context)
                                    .showToastMessage(context
                                            .getString(ResUtil
                                                    .getStringId(context,
                                                            "user_is_in_blacklist")));
                            break;
                    }
                    // Messaging is disabled and hidden at once, matching what setHeadContent shows
                    // for IN_BLACK.
                    busine_private_mess.setEnabled(false);
                    busine_private_mess.setVisibility(View.GONE);
                    pullBlackBtn.setText(getString(R.string.dismiss_black_name));
                    pullBlackIcon
                            .setBackgroundResource(R.drawable.remove_from_blacklist);
                }
            });
            add.setOnFaultHandler(new OnFaultHandler() {
                @Override
                public void onFault(Service service, Exception errorMsg) {
                    ((BaseActivity) context).hideProgressDialog();
                    ((BaseActivity) context).showExceptionMessage(errorMsg);
                    LogUtil.error("black list add error ", errorMsg);
                }
            });
            add.asyncExecute();
        }
    }

    // 推荐
    private void recommendEvent() {
        ((BaseActivity) context).showProgressDialog(context.getString(ResUtil
                .getStringId(context, "submitting_request_tips")));
        // Sends a recommendation for the viewed user with type 1, the user's id and the IMEI
        // status from AnalysisUtils. Codes 100, 201, 202 and 203 each select a different toast,
        // and any other code shows none.
        WeiboBSRecommend recommend = new WeiboBSRecommend(context);
        recommend.setType(1); // 商家用户
        recommend.setId(String.valueOf(infor.getServerId()));// 用户ID
        recommend.setImei(AnalysisUtils.getImeiStatus(context));

        recommend.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object obj) {
                int result = (Integer) obj;
                ((BaseActivity) context).hideProgressDialog();
                // The progress dialog is hidden before the switch, so it closes for every result
                // code.
                switch (result) {
                    case 100:
                        ((BaseActivity) context)
                                .showToastMessage(context
                                        .getString(ResUtil.getStringId(context,
                                                "recommend_success_tips")));
                        break;
                    case 201:
                        ((BaseActivity) context)
                                .showToastMessage(context.getString(ResUtil
                                        .getStringId(context,
                                                "phone_has_recommend_tips")));
                        break;
                    case 202:
                        ((BaseActivity) context)
                                .showToastMessage(context.getString(ResUtil
                                        .getStringId(context,
                                                "user_has_recommend_tips")));
                        break;
                    case 203:
                        ((BaseActivity) context)
                                .showToastMessage(context.getString(ResUtil
                                        .getStringId(context,
                                                "user_is_not_merchant")));
                        break;
                    default:
                        break;
                }
            }
        });
        recommend.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception errorMsg) {
                ((BaseActivity) context).hideProgressDialog();
                ((BaseActivity) context).showExceptionMessage(errorMsg);
                LogUtil.error("recommend error ", errorMsg);
            }
        });
        recommend.asyncExecute();
    }

    /**
     * Fetches the profile for uid again and re-renders the header. processNotifications triggers
     * it when the viewed user is the logged-in user.
     */
    private void loadDataFromSever() {
        showProgressDialog(ResUtil.getString(context, "getting_user_info_text"));
        final WeiboBSGetUserInformation getterInfor = new WeiboBSGetUserInformation(
                context, uid);
        getterInfor.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object arg0) {
                infor = (WeiboUserInfor) arg0;
                // A null result or service status 201 shows an alert whose button closes the page;
                // otherwise the new profile is rendered. infor is assigned before this check, so
                // it holds the returned value in both cases.
                if (null == infor
                        || getterInfor.getStatue() == 201) {
                    showAlertDialog(ResUtil.getString(context,
                            "user_does_not_exist"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            });
                } else {
                    setHeadContent(infor);
                }
                // The progress dialog is hidden in both branches, after the alert is shown.
                hideProgressDialog();
            }
        });
        getterInfor.setOnFaultHandler(new OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("user infor get error", ex);
                hideProgressDialog();
                showExceptionMessage(ex);
            }
        });
        getterInfor.asyncExecute();
    }

    /***************************** 监听通知事件 ******************************************************************************/

    @Override
    protected void processNotifications(String name, Object value) {
        // Each of the first four branches uses the notification value, either a user id string or
        // a post object. A uid declared inside a branch shadows the uid field only within that
        // branch.
        if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
            String uid = (String) value; // add black id
            LogUtil.debug("uid==" + uid + " infor=" + infor.getServerId()
                    + " current== "
                    + NMApplicationContext.getInstance().getCurrentUser().getServerId()
                    + " relation==" + infor.getUserRelationType());
            if (uid.equals("" + infor.getServerId())) {
                // The fan count drops by one when the relation type is FOCUS_EACH or HAS_FOCUS.
                // The type holds a single value, so at most one of the two checks applies.
                if (infor.getUserRelationType() == WeiboUserInfor.FOCUS_EACH) {
                    infor.setFansCount(infor.getFansCount() - 1);
                }
                if (infor.getUserRelationType() == WeiboUserInfor.HAS_FOCUS) {
                    infor.setFansCount(infor.getFansCount() - 1);
                }
                // The relation steps up by one here and down by one in the delete branch, so the
                // two notifications undo each other for the same user.
                infor.setBlackRelation(infor.getBlackRelation() + 1);
                infor.setUserRelationType(WeiboUserInfor.NOT_FOCUS);
                setHeadContent(infor);
            }
            // Whether or not the id matched, the profile is reloaded from the server when the
            // viewed user is the logged-in user.
            if (NMApplicationContext.getInstance().getCurrentUser().getServerId()
                    .equals("" + infor.getServerId())) {
                loadDataFromSever();
            }
        }
        if (name
                .equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
            String uid = (String) value; // delete black id
            if (uid.equals("" + infor.getServerId())) {
                infor.setBlackRelation(infor.getBlackRelation() - 1);
                setHeadContent(infor);
            }
        }
        if (name
                .equals("com.bratania.huashangq.notification.recommendBusinessUser")) {
            String uid = (String) value;
            if (uid.equals("" + infor.getServerId())) {
                // The recommend count rises only when the profile carries business info; otherwise
                // the notification changes nothing.
                if (infor.getBusinessInfo() != null) {
                    infor.getBusinessInfo().setRecommendCount(
                            infor.getBusinessInfo().getRecommendCount() + 1);
                    setHeadContent(infor);
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.removeNewsOrWeibo")) {
            // Posts are removed only when viewing one's own page. Both server ids are turned into
            // strings so they compare as text.
            String currentUserId = NMApplicationContext.getInstance().getCurrentUser()
                    .getServerId()
                    + "";
            String curUserId = infor.getServerId() + "";
            // 判断当前用户和所查看用户是否一致
            if (currentUserId.equals(curUserId)) {
                // value has static type Object, so List.remove(Object) is used and the post is
                // matched by equals, not by index. A value not in the list changes nothing.
                weiboList.remove(value);
                weiboAdapter.notifyDataSetChanged();
                // Visibility is recomputed only when every page is loaded. Example: 6 posts with
                // one removed leave 5 and hide the more button; removing the last post shows the
                // default image instead of the list.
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
        }
        LogUtil.debug("Notification: " + name);
        if (name.equals("com.bratania.huashangq.notification.userChange")) {
            // 自动登录后刷新我的信息
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 500 ms after the notification through handler and compares with the uid
                    // field, not a notification value. A match switches the page into own-page
                    // mode without reloading posts.
                    if (NMApplicationContext.getInstance().getCurrentUser() != null
                            && NMApplicationContext.getInstance().getCurrentUser()
                            .getServerId().equals(uid)) {
                        isMyInfor = true;
                        navigationBar.clearRightViews();
                        busine_private_mess.setVisibility(View.GONE);
                        // The adapter got isMyInfor only at construction, so setShowDelteBtn is
                        // how a later login turns on its delete buttons.
                        weiboAdapter.setShowDelteBtn(true);
                        weiboAdapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected String[] observeNotifications() {
        // Lists the five notification names that processDeleteNotifications-style branches in
        // processNotifications handle. A name added to one list must also be handled in the other.
        return new String[]{"com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToBlackList",
                "com.bratania.huashangq.notification.recommendBusinessUser",
                "com.bratania.huashangq.notification.removeNewsOrWeibo",
                "com.bratania.huashangq.notification.userChange"};
    }
}
