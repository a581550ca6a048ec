/*
 * Shows a business app's posts in a ViewPager whose pages match the entries of a search bar built
 * from server-sent search conditions: an optional recommend page (banner gallery plus list) and
 * one pull-to-refresh list per category or order entry. onCreateMainView builds the fixed views,
 * then initData fetches the conditions and the ad queues; the conditions callback sorts items into
 * order, recommend, hot-category and filter roles, builds the pages and starts the first load.
 * Per-page state lives in maps keyed by page index (raw posts, merged post-and-ad lists, adapters,
 * pull views, ad helpers), and notifyAdOrWeiboChanged merges ads into the posts. Shared fields
 * such as requestSearchParams, isRefresh, isSwitchRequestParams and isloading link taps, page
 * switches and load callbacks. A Timer advances the banner gallery through a Handler while the
 * activity is resumed.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboListCacheResult;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.model.SearchCondition;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItemInfor;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetRecommend;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetSearchCondition;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboListSyncBS;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.activity.tabletop.CateAds;
import com.bratania.newmedia.phone.view.widget.DynamicStyleWeiboAdapter;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills its pages from server data, so the per-page maps stay empty until initSearchCondition
 * succeeds. It relies on members inherited from BaseActivity, such as context, layoutInflater,
 * imageLoader, onlyCacheImageLoader, navigationBar and screenHeight, and on the tip, toast and
 * dialog helpers.
 */
public class BusinessDynamicViewPagerActivity extends BaseActivity {

    /**
     * Queue type passed to AdQueueCacheBSLoad.setType in initAD for the ads kept in normalAds,
     * which loadDataFromServer merges into the ordinary list pages.
     */
    private static final int AD_TYPE_NORMAL = 2;

    /**
     * Queue type passed to AdQueueCacheBSLoad.setType in initAD for the ads kept in recommandAds,
     * which onGetRecommendWeibo merges into the recommend page.
     */
    private static final int AD_TYPE_RECOMMEND = 1;

    /**
     * Cache key given to WeiboListSyncBS when the recommend result is written after a server load
     * and when loadRecommendFromCache reads it back.
     */
    private static final String RECOMMEND = "recommend";

    private static final String DEFAULT = "default";

    private static final int RECOMMEND_KEY_OFFSET = 10000;

    /**
     * Page size. getRequestSearchParams sends it as the pageItem string "10", and
     * setRefreshViewBackground treats a page with fewer posts as complete and turns pull-up off.
     * With 7 posts only pull-down stays; with 10 or more both directions are enabled.
     */
    private static int WEIBO_COUNT = 10;

    /**
     * Read from the intent extra "app". When it is missing the activity only shows a failure alert
     * and finishes, so every other method may assume it is set.
     */
    private AppItem appItem;

    /**
     * App value of appItem, sent with every request: search conditions, recommend list, filtered
     * list and the recommend cache.
     */
    private String appId;

    // popup menu item: search button
    private ViewGroup searchButton;

    /**
     * Its second child (index 1) is cast to TextView in initPopupMenu, so the popup layout must
     * keep a text view at that position.
     */
    private ViewGroup addAppButton;

    private ImageView addAppIcon;

    // navigation bar right component: more button
    private ImageView moreOptionButton;

    // popup menu
    private PopupWindow popMenu;

    /**
     * Its current item decides which page the tips, errors, filter reloads and incoming
     * notifications apply to; page indexes equal indexes into searchMenuList.
     */
    private ViewPager viewPager;

    // page view adapter
    private MyPagerAdapter myPagerAdapter;

    // save layout in viewPage
    private List<View> listViews;

    /**
     * Banner items of the recommend page. onGetRecommendWeibo fills it with results whose target
     * type is 1, and the gallery, the page dots and the caption all index it modulo gallarySize.
     */
    private ArrayList<WeiboInfor> gallaryInfo = new ArrayList<WeiboInfor>();

    private GalleryAdapter galleryAdapter;

    /**
     * Set only when the server sends a hot-category item. Its values, minus the first, become
     * search-bar entries, and its propValue carries the category filter that
     * getRequestSearchParams puts into searchList.
     */
    private SearchConditionMenuItem hotCategoryItem;

    /**
     * Order menu from the server. Its selection position indexes getValue(), and
     * getRequestSearchParams reads that entry to choose between a default order id and an extra
     * order key.
     */
    private SearchConditionMenuItem orderItem;

    /**
     * Filters shown in the bottom dialog. Each keeps two positions: selectionPosition is the
     * pending choice tapped in the grid, and preSelectionPosition is the committed one that the
     * dialog shows when reopened and that submit turns into a propValue.
     */
    private List<SearchConditionMenuItem> otherSearchItems = new ArrayList<SearchConditionMenuItem>();

    private HorizontalScrollView horizontalScrollView;

    /**
     * Order position captured when the search activity is opened and written back into orderItem
     * in onActivityResult.
     */
    private int orderSelectPosition;

    /**
     * Committed filter positions captured together with orderSelectPosition. Entry i belongs to
     * otherSearchItems.get(i), so both must have the same length when onActivityResult reads it.
     */
    private int[] otherSearchPosition;

    private LinearLayout searchBarLayout;

    private ImageView searchBarLeft;

    private LinearLayout orderLayout;

    private TextView orderName;

    private ImageView orderArrow;

    private ImageView arrowView;

    private TextView descTextView;

    private ImageView openOtherSearchBtn;

    private PageControlView pageView;

    private SearchBarGridAdapter searchBarGridAdapter;

    /**
     * Gallery on the recommend page; the timer advances it and its selection drives show().
     */
    private SingleGallery singleGallery;

    private View searchPopupWindowView;

    private View sortPopupWindowView;

    private ListView searchItemMenuListView1;

    private ListView searchItemMenuListView2;

    /**
     * Search-bar entries, one per pager page at the same index. It holds a SearchConditionMenuItem
     * for the recommend entry and SearchConditionMenuItemInfor objects for category or order
     * entries, so readers either check instanceof or rely on the recommend entry sitting at index
     * 0.
     */
    private List<Object> searchMenuList = new LinkedList<Object>();

    private SearchListViewAdapter searchItemMenuAdapter1;

    private SearchListViewAdapter searchItemMenuAdapter2;

    private ImageView otherSearchSubmitBtn;

    private ListView otherSearchListView;

    /**
     * Last result returned by the filtered-list service; only loadDataFromServer's success handler
     * reads it.
     */
    private BusinessWeiboInfoList childInfors = new BusinessWeiboInfoList();

    /**
     * Read when a load completes: true means the result replaces the page's posts, false means it
     * is appended by loadMore. The flag is shared by all pages and by the recommend load, so the
     * value it holds when the callback runs is what counts.
     */
    private boolean isRefresh = true;

    /**
     * Set when the server sends a recommend item. That item then sits at index 0 of searchMenuList
     * and of the pager, and the order button is disabled while it is shown.
     */
    private boolean hasRecommend;

    /**
     * Held by each instance of this activity. Each search path rebuilds it with
     * getRequestSearchParams. setRefreshPager and loadMore then change its maxId in place.
     */
    private RequestSearchParams requestSearchParams;

    private ArrayList<RequestSearchParams> reqSearchParamses = new ArrayList<RequestSearchParams>();

    /**
     * Index of the active search-bar entry, or -1 while the order button owns the dropdown. It
     * starts at -2, which matches no entry, so the first tap on any entry counts as a change.
     */
    private int currentMenuPosition = -2;

    /**
     * Latitude and longitude as strings, "0" until a location fix arrives. getRequestSearchParams
     * copies them, so only params built after the fix carry the real position.
     */
    private String lat = "0";

    private String lon = "0";

    /**
     * Set when the server sends neither a recommend nor a hot-category item, or only an order
     * item. The bar then lists the order values, one page each, and switching pages switches the
     * order.
     */
    private boolean onlyHasOrder;

    /**
     * Blocks the more menu, order button, filter button and dropdown taps while a load runs. It
     * starts true, so those taps are refused until the first load completes and clears it.
     */
    private boolean isloading = true;

    private Timer timer;

    /**
     * Tracks onResume and onPause, so a recommend result that arrives in the background does not
     * start the banner timer.
     */
    private boolean isActivityResumed;

    /**
     * Transparent overlay shown with the sort dropdown, so a tap on the list behind it closes the
     * dropdown instead of reaching the list.
     */
    private View lockListView;

    private static int REQUEST_SEARCH_CODE = 0;

    /**
     * Number of banners, used to take positions modulo it in the adapter and handlers; 0 means
     * there is no gallery.
     */
    private int gallarySize;

    private OtherSearchListAdapter otherSearchListAdapter;

    private Dialog otherSearchDialog;

    private boolean isFirst = true;

    /**
     * Banner timer delay and period in milliseconds: the first step comes 5 s after start, then
     * one every 5 s.
     */
    private long duration = 5000;

    /**
     * Initial gallery selection, set to gallarySize * 10 so the endless gallery can be swiped left
     * as well as right from the start.
     */
    private int currentItem = -1;

    /**
     * Pull view of the recommend page; the recommend load callbacks complete its refresh through
     * this field rather than through refreshViewList.
     */
    private PullToRefreshScrollView pullToRefreshScrollView;

    private View gallery;

    /**
     * Set after an order or filter search on a page. The next page change reloads showPagerIndex,
     * the page that search ran on, and then clears the flag.
     */
    private boolean clicksearch;

    private int showPagerIndex;

    private final String allCategory = "全部";

    /**
     * Recommend-page ad queue. It stays empty until initAD's cache load succeeds, and each result
     * replaces the list rather than adding to it.
     */
    ArrayList<AdQueue> recommandAds = new ArrayList<AdQueue>();

    /**
     * Ad queue for the list pages, filled the same way. A list that loads before it arrives
     * initialises its CateAds with the empty list.
     */
    ArrayList<AdQueue> normalAds = new ArrayList<AdQueue>();

    /**
     * Hides this activity's whole window first and, when the caller passed a "target_news_detail"
     * intent, starts that screen at once. The window is hidden whether or not that extra is
     * present.
     */
    private void hideAndGotoDetail() {
        getWindow().getDecorView().setVisibility(View.GONE);
        Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail", null);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * setMainView must run first, since every findViewById in initComponet depends on it.
     * initComponet must finish before initData, because initData's async callbacks build pages
     * into the pager and the search bar that initComponet creates.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.dynmic_viewpager_layout);
        hideAndGotoDetail();
        appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);

        if (appItem == null) {
            showAlertDialog(getString(R.string.loading_fault), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            // 数据为空判断
        } else {
            appId = appItem.getAppValue();
            initComponet();
            initData();
        }

    }

    /**
     * Returns false for every key, so the event is reported as not handled after the back key has
     * either closed the dropdown or finished the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            backButtonOperate();
        }
        return false;
    }

    /**
     * Back handling shared by the hardware key and the navigation back button. An open sort
     * dropdown is closed first, together with its overlay and the bar highlight, and the order
     * button loses its active look if it owned the dropdown. Only when nothing is open does the
     * activity finish.
     */
    private void backButtonOperate() {
        if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
            sortPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
            searchBarGridAdapter.setSelectPosition(-1);
            searchBarGridAdapter.notifyDataSetChanged();
            if (currentMenuPosition == -1) {
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            finish();
        }
    }

    /**
     * Called first from initComponet; initPopupMenu reads appItem, and the more button it adds
     * opens popMenu.
     */
    private void initNavBar() {
        hideToolBar(false);
        showNavigationBar(false);
        navigationBar.getTitleTextView().setMaxEms(10);
        navigationBar.setTitle(appItem);
        navigationBar.setWhiteMode();
        setAddAppItemView();
        initPopupMenu();
    }

    /**
     * Adds the more-options button to the right of the navigation bar.
     */
    private void setAddAppItemView() {
        moreOptionButton = new ImageView(context);
        moreOptionButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        moreOptionButton.setImageResource(R.drawable.more_btn_black);
        moreOptionButton.setScaleType(ScaleType.CENTER_INSIDE);
        moreOptionButton.setPadding(8, 0, 2, 0);
        moreOptionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (isloading) {
                    showToastMessage(getString(R.string.is_loading));
                } else {
                    // Opens the popup below the button, shifted 90 dp left of the button's left
                    // edge; the tap is refused while a load runs.
                    popMenu.showAsDropDown(moreOptionButton, -SizeUtil.dip2px(context, 90), 0);
                }
            }
        });
        navigationBar.addRightView(moreOptionButton);
    }

    /**
     * Init popup menu.
     */
    void initPopupMenu() {
        View popupMenuView = layoutInflater.inflate(R.layout.business_more_popup, null);
        searchButton = (ViewGroup) popupMenuView.findViewById(R.id.searchButton);
        ViewGroup writeButton = (ViewGroup) popupMenuView.findViewById(R.id.editButton);
        addAppButton = (ViewGroup) popupMenuView.findViewById(R.id.addAppButton);
        addAppIcon = (ImageView) popupMenuView.findViewById(R.id.addAppIcon);

        // The last argument makes the popup focusable. Together with the focusable content view
        // below, this lets the key listener receive the Menu key while the popup is shown.
        popMenu = new PopupWindow(popupMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_more));
        popMenu.setTouchable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.getContentView().setFocusableInTouchMode(true);
        popMenu.getContentView().setFocusable(true);
        popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;

                // Only the first ACTION_DOWN of the Menu key is consumed and closes the popup;
                // repeats, key-ups and other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (popMenu != null && popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    handled = true;
                }

                return handled;
            }
        });

        // Returns true for every key, so keys reaching the search row are consumed; Back also
        // hides the search panel and the overlay.
        searchButton.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    searchPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // search button: the listener
        searchButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                popMenu.dismiss();
                // Snapshot of the current order and filter positions, taken before the search
                // activity receives orderItem and otherSearchItems. onActivityResult writes these
                // positions back into the same objects when the search returns OK.
                orderSelectPosition = orderItem.getSelectionPosition();
                if (!otherSearchItems.isEmpty()) {
                    int size = otherSearchItems.size();
                    // Rebuilt on each tap, so its length matches otherSearchItems at launch time;
                    // the result handler indexes it with the same loop bounds.
                    otherSearchPosition = new int[size];
                    for (int i = 0; i < size; i++) {
                        SearchConditionMenuItem menuItem = otherSearchItems.get(i);
                        otherSearchPosition[i] = menuItem.getPreSelectionPosition();
                    }
                }
                Intent intent = new Intent(context, BusinessDynamicWeiboSearchActivity.class);
                IntentObjectPool.putStringExtra(intent, "appid", appId);
                IntentObjectPool.putStringExtra(intent, "lat", lat);
                IntentObjectPool.putStringExtra(intent, "lon", lon);
                IntentObjectPool.putObjectExtra(intent, "orders", orderItem);
                IntentObjectPool.putObjectExtra(intent, "other_search", otherSearchItems);
                startActivityForResult(intent, REQUEST_SEARCH_CODE);
            }
        });

        // write button: the listener
        writeButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                popMenu.dismiss();
                // Opens the editor only from the login callback's onSuccess, so a user who is not
                // logged in is asked to log in first.
                NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

                    public void onSuccess() {
                        WeiboEditorUtil.openWeiboEditorById(BusinessDynamicViewPagerActivity.this,
                                appItem.getRefId());
                    }
                });
            }
        });

        // Evaluated once when the popup is built. The click listener uses this captured value,
        // while a successful add only disables the icon.
        final boolean isAdd = AppItemUtil.isAppItemAdded(context, appItem.getAppId());
        final TextView textView = (TextView) addAppButton.getChildAt(1);
        if (isAdd) {
            addAppIcon.setEnabled(false);
            textView.setText(R.string.weibo_app_is_added);
            textView.setTextColor(getResources().getColor(R.color.app_isadded));
        }
        addAppButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdd) {
                    textView.setText(R.string.weibo_app_is_added);
                    textView.setTextColor(getResources().getColor(R.color.app_isadded));
                    showToastMessage(getString(R.string.app_item_is_added));
                } else {
                    // addAppItemToDesktop reports whether the app was added; only on success is
                    // the icon disabled.
                    if (AppItemUtil.addAppItemToDesktop(context, appItem)) {
                        addAppIcon.setEnabled(false);
                        showToastMessage(getString(R.string.add_app_item_done));

                    } else {
                        showToastMessage(getString(R.string.add_app_item_not_done));
                    }
                }
            }
        });

    }

    /**
     * Applies the order and filter positions saved before the search activity started, and only
     * for an OK result. Position 0 means no value: the order falls back to its default title and
     * the fixed default label, and a filter gets a null propValue. Otherwise an order takes the
     * chosen entry's name and propValue, and a filter takes the entry's propValue when its type is
     * "6" and the entry's name for any other type. For example orderSelectPosition 2 sets the
     * title and label to infors.get(2).getName(). No list is reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_CODE && resultCode == RESULT_OK) {
            orderItem.setSelectionPosition(orderSelectPosition);
            List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
            SearchConditionMenuItemInfor infor = infors.get(orderSelectPosition);
            if (orderSelectPosition == 0) {
                orderItem.setTitle(orderItem.getDefaultTitle());
                orderItem.setPropValue(null);
                orderName.setText("默认排序");
            } else {
                orderItem.setTitle(infor.getName());
                orderItem.setPropValue(infor.getPropValue());
                orderName.setText(infor.getName());
            }
            if (!otherSearchItems.isEmpty()) {
                int size = otherSearchItems.size();
                for (int i = 0; i < size; i++) {
                    SearchConditionMenuItem menuItem = otherSearchItems.get(i);
                    int selectPos = otherSearchPosition[i];
                    menuItem.setPreSelectionPosition(selectPos);
                    if (selectPos == 0) {
                        menuItem.setPropValue(null);
                    } else {
                        SearchConditionMenuItemInfor info = menuItem.getValue().get(selectPos);
                        if ("6".equals(menuItem.getType())) {
                            menuItem.setPropValue(info.getPropValue());
                        } else {
                            menuItem.setPropValue(info.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the order button, creates the bar adapter and builds the sort dropdown. The dropdown
     * is a plain view added to the RelativeLayout below the sort bar and shown or hidden with
     * setVisibility, not a PopupWindow.
     */
    private void initSearchBarComponent() {

        orderLayout = (LinearLayout) findViewById(R.id.orderView);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        arrowView = (ImageView) findViewById(R.id.arrowView);
        searchBarLeft = (ImageView) findViewById(R.id.searchBarLeft);

        orderName = (TextView) findViewById(R.id.orderItemName);
        orderArrow = (ImageView) findViewById(R.id.orderItemArrow);
        orderLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloading) {
                    showToastMessage(getString(R.string.is_loading));
                } else {
                    clickOrderBtn();
                }
            }
        });

        searchBarLayout = (LinearLayout) findViewById(R.id.searchBarLayout);
        searchBarGridAdapter = new SearchBarGridAdapter();

        sortPopupWindowView = LayoutInflater.from(this).inflate(R.layout.sort_popupwindow, null);
        // Consumes every touch on the dropdown's own area, so touches do not fall through to the
        // list underneath.
        sortPopupWindowView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        searchItemMenuListView1 = (ListView) sortPopupWindowView
                .findViewById(R.id.search_item_menu_listview1);
        searchItemMenuListView2 = (ListView) sortPopupWindowView
                .findViewById(R.id.search_item_menu_listview2);
        // The second list starts hidden and is hidden again whenever a menu opens; the shared item
        // listener acts only on taps from the first list.
        searchItemMenuListView2.setVisibility(View.GONE);
        searchItemMenuAdapter1 = new SearchListViewAdapter(1);
        searchItemMenuAdapter2 = new SearchListViewAdapter(2);
        searchItemMenuListView1.setAdapter(searchItemMenuAdapter1);
        searchItemMenuListView2.setAdapter(searchItemMenuAdapter2);
        searchItemMenuListView1.setOnItemClickListener(onItemClickListener);
        searchItemMenuListView2.setOnItemClickListener(onItemClickListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.ll_sortBar);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        rl.addView(sortPopupWindowView, params);
        sortPopupWindowView.setVisibility(View.GONE);

        // On ACTION_UP the overlay closes whatever is open: the sort dropdown, resetting the bar
        // and, if the order button owned it, the order button's look; or else the search panel
        // together with the keyboard. Every touch is consumed.
        lockListView = findViewById(R.id.view_lockListView);
        lockListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.GONE);
                            if (currentMenuPosition == -1) {
                                orderName.setTextColor(getResources().getColor(R.color.black));
                                orderArrow
                                        .setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
                                orderLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else if (searchPopupWindowView.getVisibility() == View.VISIBLE) {
                            searchPopupWindowView.setVisibility(View.GONE);
                            closeKeyboard();
                        }
                        lockListView.setVisibility(View.GONE);
                        break;
                    default:
                }
                return true;
            }
        });

    }

    /**
     * Creates one page per search-bar entry in index order, so page i belongs to searchMenuList
     * entry i. The recommend entry gets the gallery page and records recommPagerIndex; every other
     * entry gets a plain list page. The first load goes through doLocation: once for the recommend
     * entry when there is one, otherwise once when index 0 is built. In both cases doLocation
     * loads page 0.
     */
    private void initViewPager(int size) {
        searchBarGridAdapter.setSelectPosition(-1);
        searchBarGridAdapter.setBottomLinePosition(0);
        searchBarGridAdapter.notifyDataSetChanged();

        for (int i = 0; i < size; i++) {
            if (searchMenuList.get(i) instanceof SearchConditionMenuItem) {
                if (((SearchConditionMenuItem) searchMenuList.get(i)).isRecommend()) {
                    recommPagerIndex = i;
                    if (!otherSearchItems.isEmpty()) {
                        openOtherSearchBtn.setVisibility(View.GONE);
                    }
                    getRecommedList(i);
                    doLocation();
                }
            } else {
                genNormalListView(i);

                if (!hasRecommend && i == 0) {
                    doLocation();
                }

            }
        }

    }

    /**
     * Pages are the prebuilt views in listViews. instantiateItem adds the view at that position to
     * the pager and returns the view itself as the key, so isViewFromObject only needs an identity
     * check. The views are re-attached, not rebuilt, and no state is saved.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        public void finishUpdate(View arg0) {
        }

        public int getCount() {
            return mListViews.size();
        }

        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View arg0) {
        }
    }

    /**
     * Raw posts of each page, keyed by page index. Paging in loadMore and the empty checks read
     * this list, not the merged one.
     */
    private HashMap<Integer, ArrayList<WeiboInfor>> dataSourceList = new HashMap<Integer, ArrayList<WeiboInfor>>();

    /**
     * List backing each page's adapter: the posts from dataSourceList interleaved with ads,
     * cleared and refilled by notifyAdOrWeiboChanged.
     */
    private HashMap<Integer, ArrayList> weiboAndAdObjList = new HashMap<Integer, ArrayList>();
    /**
     * Ad helper per page index. Entry 0 is created early for the recommend page with a listener
     * that does nothing. List pages get theirs on their first successful load, with a listener
     * that asks for a rebuild when an ad arrives.
     */
    HashMap<Integer, CateAds> cateAdsHashMap = new HashMap<Integer, CateAds>();

    /**
     * Time in ms of the last merged-list rebuild, used to throttle rebuilds triggered by ad loads.
     */
    long lastUpdateNewsTime = 0;
    /**
     * Receives the deferred rebuilds. The message's what field carries the page index, and the
     * rebuild runs with isFromAd false so it is not throttled again.
     */
    Handler adUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            notifyAdOrWeiboChanged(position, -1, false);

        }
    };

    CateAds.CateAdLoadListener recommendAdLoadListener = new CateAds.CateAdLoadListener() {
        @Override
        public void onAdLoaded(String key, int position) {
        }
    };
    ArrayList<AdQueue> Ads = new ArrayList<AdQueue>();

    /**
     * Adapter of each page, keyed by page index; notifications and rebuilds look it up here.
     */
    private HashMap<Integer, DynamicStyleWeiboAdapter> newsAdapterList = new HashMap<Integer, DynamicStyleWeiboAdapter>();

    private HashMap<Integer, View> moreTipViews = new HashMap<Integer, View>();

    /**
     * Pull view of each page: a PullToRefreshScrollView for the recommend page and a
     * PullToRefreshListView for the others, so callers cast to PullToRefreshBase.
     */
    private HashMap<Integer, View> refreshViewList = new HashMap<Integer, View>();

    /**
     * Sub-choice last picked in each category dropdown, keyed by page index;
     * changeInfoWithPagerSelect replays it when that page is selected again.
     */
    private HashMap<Integer, Integer> searchListPosit = new HashMap<Integer, Integer>();

    // 1 while a page's data is being loaded, 0 once the load has finished
    HashMap<Integer, Integer> pageRefresedData = new HashMap<Integer, Integer>();

    /**
     * Builds the recommend page: the banner gallery and a list inside a pull-to-refresh scroll
     * view, with its data lists, adapter and pull view registered under index. A pull reloads the
     * recommend list from the server.
     */
    private View getRecommedList(final int index) {
        View root = layoutInflater.inflate(R.layout.business_weibo_recommend_list, null);
        pullToRefreshScrollView = (PullToRefreshScrollView) root.findViewById(R.id.pullToRefreshView);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gallery = root.findViewById(R.id.main_singleGallery);
        initGallery(gallery);

        MyListView listView = (MyListView) root.findViewById(R.id.lv);

        ArrayList<WeiboInfor> newsList = new ArrayList<WeiboInfor>();
        ArrayList objList = new ArrayList();

        dataSourceList.put(index, newsList);
        weiboAndAdObjList.put(index, objList);

        // doSearchCondition inserts the recommend entry at index 0, so key 0 is this page's key.
        // onGetRecommendWeibo then finds it present and keeps this helper with its no-op listener.
        if (!cateAdsHashMap.containsKey(0)) {
            CateAds recAds = new CateAds(imageLoader, new CateAds.CateAdLoadListener() {
                @Override
                public void onAdLoaded(String key, int position) {
                }
            });
            cateAdsHashMap.put(0, recAds);
        }

        DynamicStyleWeiboAdapter weiboAdapter = new DynamicStyleWeiboAdapter(context,
                onlyCacheImageLoader, objList);
        listView.setDivider(null);
        listView.setAdapter(weiboAdapter);

        newsAdapterList.put(index, weiboAdapter);
        refreshViewList.put(index, pullToRefreshScrollView);

        listViews.add(root);

        // Called before the refresh listener is attached, so it cannot start a load; the first
        // recommend load comes from doLocation.
        pullToRefreshScrollView.setRefreshing(false);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadRecommendFromServer(index);
            }
        });
        return root;
    }

    /**
     * Builds an ordinary list page and registers its lists, adapter and pull view under index.
     * Pull-down reloads the first page and pull-up appends the next, both through the shared
     * requestSearchParams. Both clear isSwitchRequestParams, so no loading tip is shown and an
     * empty result leaves the current posts in place.
     */
    private View genNormalListView(final int index) {
        final PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(context);
        final ListView listView = pullToRefreshListView.getRefreshableView();

        // Starts with pull-down only; setRefreshViewBackground enables pull-up once the page holds
        // at least WEIBO_COUNT posts.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollbarFadingEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isSwitchRequestParams = false;
                setRefreshPager(index);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isSwitchRequestParams = false;
                loadMore(index);

            }
        });

        ArrayList<WeiboInfor> newsList = new ArrayList<WeiboInfor>();
        ArrayList weiboAndAdList = new ArrayList();

        dataSourceList.put(index, newsList);
        weiboAndAdObjList.put(index, weiboAndAdList);

        DynamicStyleWeiboAdapter weiboAdapter = new DynamicStyleWeiboAdapter(context,
                onlyCacheImageLoader, weiboAndAdList);
        listView.setDivider(null);
        listView.setAdapter(weiboAdapter);

        newsAdapterList.put(index, weiboAdapter);
        refreshViewList.put(index, pullToRefreshListView);

        listViews.add(pullToRefreshListView);
        return pullToRefreshListView;
    }

    /**
     * Sizes the banner area to 30% of the screen height (a 1280 px screen gives 384 px) and hides
     * it until banners arrive. It then wires the gallery: selection updates the caption and the
     * dots, a click opens the item, and touches pause the auto-advance timer.
     */
    private void initGallery(View view) {
        View headView = view.findViewById(R.id.main_singleGallery);

        LinearLayout.LayoutParams relatHeadview = (LinearLayout.LayoutParams) headView
                .getLayoutParams();
        relatHeadview.height = (int) (screenHeight * 0.3);
        headView.setLayoutParams(relatHeadview);

        singleGallery = (SingleGallery) view.findViewById(R.id.singleGallery);
        descTextView = (TextView) view.findViewById(R.id.descText);
        pageView = (PageControlView) view.findViewById(R.id.pageView);
        pageView.setCircleMode();

        // init gallery
        gallery.setVisibility(View.GONE);
        // The gallery field hidden just above was assigned by getRecommedList before it called
        // this method, so that order must be kept.
        galleryAdapter = new GalleryAdapter();
        singleGallery.setAdapter(galleryAdapter);
        singleGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BusinessDynamicViewPagerActivity.this.show(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        singleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports a huge count, so position is reduced modulo gallarySize:
                // with 3 banners, position 31 opens banner 1. Link items open in
                // WebBrowserActivity and are passed to ScanRecordUtil.addWeiboUrl; all others open
                // WeiboDetailGoodsActivity by server id.
                WeiboInfor item = gallaryInfo.get(position % gallarySize);
                Intent intent = new Intent();
                if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
                    intent.setClass(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(intent, "url", item.getUrl());
                    ScanRecordUtil.addWeiboUrl(item.getServerId(), item.getTitle(), item.getUrl(),
                            item.getLikeCount(), item.getReplayCount(), item.getSource());
                } else {
                    intent.setClass(context, WeiboDetailGoodsActivity.class);
                    IntentObjectPool.putStringExtra(intent, "weiboId", item.getServerId());
                }
                context.startActivity(intent);
            }
        });

        // ACTION_DOWN stops the timer and ACTION_UP or ACTION_CANCEL restarts it, so the gallery
        // does not advance while it is touched. Returning false lets the gallery still handle the
        // touch.
        singleGallery.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopTimer();
                }
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                }
                return false;
            }
        });

    }

    /**
     * Builds the navigation bar, the sort dropdown and an empty pager. initViewPager appends the
     * pages to listViews later, which is why the adapter is given that same list.
     */
    private void initComponet() {

        initNavBar();
        hideToolBar(false);

        // Inflated here without being attached to any layout; the overlay and key handlers only
        // toggle its visibility.
        searchPopupWindowView = LayoutInflater.from(this).inflate(R.layout.search_popupwindow, null);

        initSearchBarComponent();

        listViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.vPager);
        myPagerAdapter = new MyPagerAdapter(listViews);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        setBackButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                backButtonOperate();
            }
        });

    }

    /**
     * Called only when the server sent filter items, and openOtherSearchBtn is looked up only
     * here, so every other use of that button is guarded by !otherSearchItems.isEmpty(). It builds
     * the bottom dialog whose grid taps change the pending positions.
     */
    private void initOtherSearchDialog() {
        openOtherSearchBtn = (ImageView) findViewById(R.id.openOtherSearchBtn);
        openOtherSearchBtn.setVisibility(View.VISIBLE);
        openOtherSearchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloading) {
                    showToastMessage(getString(R.string.is_loading));
                } else {
                    otherSearchDialog.show();
                    otherSearchListAdapter.notifyDataSetChanged();
                }
            }
        });

        View mMenuView = layoutInflater.inflate(R.layout.weibo_other_search_dialog, null);
        otherSearchSubmitBtn = (ImageView) mMenuView.findViewById(R.id.submitBtn);
        otherSearchListView = (ListView) mMenuView.findViewById(R.id.listview);
        otherSearchListAdapter = new OtherSearchListAdapter();
        otherSearchListView.setAdapter(otherSearchListAdapter);

        otherSearchSubmitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits each pending choice before dismiss(): preSelectionPosition takes the
                // pending position, and propValue is derived from it (null for 0, the entry's
                // propValue for type "6", its name otherwise). Because this runs first, the
                // dismiss listener, which restores pending positions from committed ones, keeps
                // the new choices.
                for (SearchConditionMenuItem searchItem : otherSearchItems) {
                    int selectPos = searchItem.getSelectionPosition();
                    searchItem.setPreSelectionPosition(selectPos);
                    if (selectPos == 0) {
                        searchItem.setPropValue(null);
                    } else {
                        SearchConditionMenuItemInfor infor = searchItem.getValue().get(selectPos);
                        if ("6".equals(searchItem.getType())) {
                            searchItem.setPropValue(infor.getPropValue());
                        } else {
                            searchItem.setPropValue(infor.getName());
                        }
                    }
                }
                otherSearchDialog.dismiss();
                // Rebuilds the params with the new filters and reloads the current page from its
                // first post. With isSwitchRequestParams true the tip is shown and an empty result
                // clears the list.
                isSwitchRequestParams = true;
                requestSearchParams = getRequestSearchParams();
                setRefreshPager(viewPager.getCurrentItem());

                showPagerIndex = viewPager.getCurrentItem();
                clicksearch = true;

            }
        });

        otherSearchDialog = new Dialog(context, R.style.myDialogStyle);
        otherSearchDialog.setContentView(mMenuView);
        otherSearchDialog.setCanceledOnTouchOutside(true);

        Window window = otherSearchDialog.getWindow();
        // Full width, 240 dp high, anchored to the bottom with the bottom animation style.
        window.getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;
        window.getAttributes().height = SizeUtil
                .dip2px(BusinessDynamicViewPagerActivity.this, 240);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Runs on every dismiss, including a cancel by an outside touch; resetting the pending
        // positions to the committed ones discards choices that were not submitted.
        otherSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                for (SearchConditionMenuItem searchItem : otherSearchItems) {
                    int preSelectionPos = searchItem.getPreSelectionPosition();
                    searchItem.setSelectionPosition(preSelectionPos);
                }
            }
        });

    }

    /**
     * Starts two independent async loads: the search conditions, whose success builds the pages
     * and the first loads, and the two ad queues. Nothing orders them, so the first posts may be
     * merged before any ads are available.
     */
    private void initData() {

        initSearchCondition();
        initAD();

    }

    /**
     * Loads the normal and the recommend ad queues from cache in parallel. A null result leaves
     * the previous list in place; a non-null result replaces it and takes effect on the next page
     * load or recommend result.
     */
    void initAD() {
        LogUtil.debug("zyp initAD ");
        AdQueueCacheBSLoad norAdCache = new AdQueueCacheBSLoad(context);
        norAdCache.setAppValue(Tool.getInt(appItem.getAppValue()));
        norAdCache.setType(AD_TYPE_NORMAL);
        norAdCache.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                if (result != null) {
                    ArrayList<AdQueue> adQueueArrayList = (ArrayList<AdQueue>) result;
                    normalAds = adQueueArrayList;
                }
            }
        });
        norAdCache.asyncExecute();

        AdQueueCacheBSLoad cacheBSLoad = new AdQueueCacheBSLoad(context);
        cacheBSLoad.setAppValue(Tool.getInt(appItem.getAppValue()));
        cacheBSLoad.setType(AD_TYPE_RECOMMEND);
        cacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                if (result != null) {
                    ArrayList<AdQueue> adQueueArrayList = (ArrayList<AdQueue>) result;
                    recommandAds = adQueueArrayList;
                }
            }
        });
        cacheBSLoad.asyncExecute();
    }

    /**
     * Clears every filter's value and committed position, then rebuilds the params. It runs on
     * each page change, so filters chosen on one page do not carry over to the next.
     */
    private void initOtherserchInfo() {
        for (SearchConditionMenuItem searchItem : otherSearchItems) {
            searchItem.setPropValue(null);
            searchItem.setPreSelectionPosition(0);
        }
        isSwitchRequestParams = true;
        requestSearchParams = getRequestSearchParams();
        if (otherSearchListAdapter != null) {
            otherSearchListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh request from the current selections: the first page (maxId and minId "0"),
     * WEIBO_COUNT items and the stored coordinates. The selected order entry becomes either the
     * default order id or, if it has a propValue, an entry of otherOrderList. The hot-category
     * value and each filter with a non-empty propValue become KeyValue pairs in searchList; a
     * category value plus one set filter gives two pairs.
     */
    private RequestSearchParams getRequestSearchParams() {
        RequestSearchParams requstSearchParams = new RequestSearchParams();
        requstSearchParams.setAppId(appId);
        requstSearchParams.setMaxId("0");
        requstSearchParams.setMinId("0");
        requstSearchParams.setLat(lat);
        requstSearchParams.setLon(lon);
        requstSearchParams.setPageItem("" + WEIBO_COUNT);
        if (null != searchMenuList) {
            List<KeyValue> searchList = new ArrayList<KeyValue>();
            List<KeyValue> otherOrderList = new ArrayList<KeyValue>();
            // orderItem stays null when the server sent no order item; the request then carries no
            // order.
            if (null != orderItem) {
                List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
                int selectPosition = orderItem.getSelectionPosition();
                SearchConditionMenuItemInfor infor = infors.get(selectPosition);
                if (infor.isDefaultOrder()) {
                    requstSearchParams.setDefultOrder(infor.getId());
                } else {
                    if (infor.getPropValue() != null) {
                        KeyValue keyValue = new KeyValue();
                        keyValue.setPropId(infor.getId());
                        keyValue.setPropValue(infor.getPropValue());
                        otherOrderList.add(keyValue);
                    }
                }
            }

            // StringUtil.isNullOrEmpty treats null and the empty string alike, so the category can
            // be cleared with "" and the filters with null.
            if (hotCategoryItem != null && !StringUtil.isNullOrEmpty(hotCategoryItem.getPropValue())) {
                KeyValue keyValue = new KeyValue();
                keyValue.setPropId(hotCategoryItem.getPropid());
                keyValue.setPropValue(hotCategoryItem.getPropValue());
                searchList.add(keyValue);

            }

            for (SearchConditionMenuItem menuItem : otherSearchItems) {
                if (!StringUtil.isNullOrEmpty(menuItem.getPropValue())) {
                    KeyValue keyValue = new KeyValue();
                    keyValue.setPropId(menuItem.getPropid());
                    keyValue.setPropValue(menuItem.getPropValue());
                    searchList.add(keyValue);
                }
            }

            requstSearchParams.setSearchList(searchList);
            requstSearchParams.setOtherOrderList(otherOrderList);
        }

        return requstSearchParams;
    }

    /**
     * Restarts paging: maxId "0" asks for the first page, and isRefresh true makes the result
     * replace the page's posts.
     */
    private void setRefreshPager(final int index) {
        isRefresh = true;
        requestSearchParams.setMaxId("0");
        loadDataFromServer(requestSearchParams, index);

    }

    /**
     * Pages on from the last raw post: its server id becomes maxId, so ads in the merged list do
     * not affect paging. The page must hold at least one post; pull-up is enabled only once it
     * holds WEIBO_COUNT.
     */
    private void loadMore(final int index) {
        isRefresh = false;
        final ArrayList<WeiboInfor> list = dataSourceList.get(index);
        String startItem = list.get(list.size() - 1).getServerId();
        requestSearchParams.setMaxId(startItem);
        loadDataFromServer(requestSearchParams, index);

    }

    /**
     * Requests one page of posts for index with the given params. Callers set isRefresh and
     * isSwitchRequestParams before calling, and the callbacks read those shared flags when the
     * response arrives. Both callbacks clear the page's pending flag and isloading and finish the
     * pull animation.
     */
    private void loadDataFromServer(RequestSearchParams requstSearchParams, final int index) {
        isloading = true;
        if (isSwitchRequestParams) {
            showLoadingNewDataTipMessage();
        }
        BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = new BusinessWeiboBSGetWeiboInfoByCondition(
                context);
        businessWeiboBSGetWeiboInfoByCondition.setRequestParams(requstSearchParams);
        businessWeiboBSGetWeiboInfoByCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Service service, Object result) {

                // The tip belongs to the visible page, so it is hidden only if the user has not
                // swiped to another page in the meantime.
                if (index == viewPager.getCurrentItem()) {
                    hideTipMessage();
                }
                pageRefresedData.put(index, 0);
                isloading = false;
                ((PullToRefreshBase) refreshViewList.get(index)).onRefreshComplete();

                ArrayList<WeiboInfor> listWeiboInfo = dataSourceList.get(index);
                childInfors = (BusinessWeiboInfoList) result;
                // An empty result clears the page only after a filter or order change, so a search
                // with no matches shows the empty state, while an empty pull leaves the existing
                // posts.
                if (childInfors.getBusinessWeiboInfo().isEmpty()) {
                    if (isSwitchRequestParams) {
                        listWeiboInfo.clear();
                    }
                } else {
                    // A first-page load replaces the list; a loadMore result is appended to it.
                    if (isRefresh) {
                        listWeiboInfo.clear();
                    }

                    LogUtil.debug("businessweiboInfo : "
                            + childInfors.getBusinessWeiboInfo().size());
                    listWeiboInfo.addAll(childInfors.getBusinessWeiboInfo());

                }

                setRefreshViewBackground(index);
                // Each page gets its own CateAds, keyed by index, whose listener asks for a
                // throttled rebuild when an ad loads. initAds runs again on every successful load
                // with the current normal queue, the page index as a string key and 20.
                if (null != normalAds) {
                    CateAds cateAds;
                    if (cateAdsHashMap.containsKey(index)) {
                        cateAds = cateAdsHashMap.get(index);
                    } else {
                        cateAds = new CateAds(imageLoader, new CateAds.CateAdLoadListener() {
                            @Override
                            public void onAdLoaded(String key, int position) {
                                notifyAdOrWeiboChanged(index, position, true);
                            }
                        });
                        cateAdsHashMap.put(index, cateAds);
                    }
                    cateAds.initAds(normalAds, "" + index, 20);
                }

                notifyAdOrWeiboChanged(index, -1, false);
            }
        });

        // On failure the page is cleared only after a filter or order change. The error is shown
        // only on the visible page, and an empty page shows the no-data image.
        businessWeiboBSGetWeiboInfoByCondition.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception ex) {

                pageRefresedData.put(index, 0);
                LogUtil.error("Get business weibo list error", ex);

                isloading = false;

                ((PullToRefreshBase) refreshViewList.get(index)).onRefreshComplete();
                ArrayList<WeiboInfor> listWeiboInfo = dataSourceList.get(index);
                if (isSwitchRequestParams) {
                    listWeiboInfo.clear();
                    setRefreshViewBackground(index);
                }
                if (index == viewPager.getCurrentItem()) {
                    hideTipMessage();
                    showExceptionMessage(ex);
                }

                if (dataSourceList.get(index).size() <= 0) {
                    ((PullToRefreshBase) refreshViewList.get(index)).getRefreshableView()
                            .setBackgroundResource(R.drawable.no_data_img);
                }

            }
        });
        businessWeiboBSGetWeiboInfoByCondition.asyncExecute();

    }

    /**
     * Sets the pull mode and background from the page's raw post count against WEIBO_COUNT. With 0
     * posts it shows the no-data image with pull-down only, with 1 to 9 a transparent background
     * with pull-down only, and with 10 or more a transparent background with pull-down and
     * pull-up.
     */
    void setRefreshViewBackground(int index) {
        if (dataSourceList.get(index).size() < WEIBO_COUNT) {
            ((PullToRefreshBase) refreshViewList.get(index))
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (dataSourceList.get(index).size() <= 0) {
                ((PullToRefreshBase) refreshViewList.get(index)).getRefreshableView()
                        .setBackgroundResource(R.drawable.no_data_img);
            } else {
                ((PullToRefreshBase) refreshViewList.get(index)).getRefreshableView()
                        .setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            ((PullToRefreshBase) refreshViewList.get(index))
                    .setMode(PullToRefreshBase.Mode.BOTH);
            ((PullToRefreshBase) refreshViewList.get(index)).getRefreshableView()
                    .setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * True when the request params were just rebuilt for a new order, category or filter, and
     * false for pulls. It controls the loading tip and whether an empty or failed result clears
     * the page.
     */
    private boolean isSwitchRequestParams = true;

    /**
     * Reads the cached recommend list (WeiboListSyncBS with 2 and the RECOMMEND key) and applies
     * it only if no recommend result has been applied yet, so a server result that arrived first
     * is not replaced by the cached one.
     */
    private void loadRecommendFromCache(final int index) {
        LogUtil.debug("loadRecommendFromCache " + isRecommendRefreshed);
        WeiboListSyncBS syncBS = new WeiboListSyncBS(context, 2, appId, RECOMMEND);
        syncBS.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Service service, Object result) {
                if (!isRecommendRefreshed
                        && ((WeiboListCacheResult) result).getConditionItems() != null) {
                    LogUtil.debug("loadRecommendFromCache ==== enter ");
                    onGetRecommendWeibo(index,
                            ((WeiboListCacheResult) result).getConditionItems());
                }

            }
        });

        syncBS.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                e.printStackTrace();
            }
        });

        syncBS.asyncExecute();

    }

    /**
     * Set by the first applied recommend result, whether from cache or from the server; only
     * loadRecommendFromCache checks it.
     */
    boolean isRecommendRefreshed = false;

    /**
     * Splits a recommend result into list posts (target type 2) and banners (target type 1); other
     * target types are dropped. An empty result keeps the old posts, hides the gallery and shows a
     * no-data toast when isRefresh is true. The method is synchronized, so two results cannot run
     * through it at the same time.
     */
    synchronized void onGetRecommendWeibo(final int index, List<WeiboInfor> resultList) {

        isRecommendRefreshed = true;
        if (resultList != null)
            LogUtil.debug("onGetRecommendWeibo ;; " + resultList.size());
        else
            LogUtil.debug("onGetRecommendWeibo ;; " + "NULL ");
        if (resultList.isEmpty()) {
            if (isRefresh) {
                showToastMessage(getString(R.string.no_data));
            }
            gallery.setVisibility(View.GONE);
        } else {
            ArrayList<WeiboInfor> listWeiboInfo = dataSourceList.get(index);
            listWeiboInfo.clear();
            gallaryInfo.clear();
            for (WeiboInfor infor : resultList) {
                if (infor.getTargetType() == 2) {
                    listWeiboInfo.add(infor);
                }
                if (infor.getTargetType() == 1) {
                    gallaryInfo.add(infor);
                }

            }
            gallarySize = gallaryInfo.size();
            pageView.addPage(gallarySize);

            // With 4 banners the gallery starts at position 40, which shows banner 0 (40 % 4) and
            // leaves room to swipe both ways.
            currentItem = gallarySize * 10;
            singleGallery.setSelection(currentItem);
            // The timer is restarted for the new banner count only while the activity is in the
            // foreground; otherwise onResume starts it.
            if (isActivityResumed) {
                startTimer();
            }

            CateAds cateAds;
            if (cateAdsHashMap.containsKey(index)) {
                cateAds = cateAdsHashMap.get(index);
            } else {
                cateAds = new CateAds(imageLoader, new CateAds.CateAdLoadListener() {
                    @Override
                    public void onAdLoaded(String key, int position) {
                        notifyAdOrWeiboChanged(index, position, true);
                    }
                });
                cateAdsHashMap.put(index, cateAds);
            }
            // Recommend ads use the same key scheme as the list pages: the page index as a string,
            // and 20.
            cateAds.initAds(recommandAds, "" + index, 20);
            notifyAdOrWeiboChanged(index, -1, false);

            galleryAdapter.notifyDataSetChanged();
            if (gallarySize > 0) {
                gallery.setVisibility(View.VISIBLE);
            } else {
                gallery.setVisibility(View.GONE);
            }

            LogUtil.debug("loadRecommendFromServer : " + "gallaryInfo." + gallaryInfo.size()
                    + ", " + listWeiboInfo.size());
        }

    }

    /**
     * Fetches the recommend list from the server, applies it through onGetRecommendWeibo, then
     * writes the same list to the cache (WeiboListSyncBS with 1 and the RECOMMEND key). Both
     * outcomes clear isloading, hide the tip and complete the recommend pull view; a failure also
     * shows the error.
     */
    private void loadRecommendFromServer(final int index) {
        isloading = true;
        showLoadingNewDataTipMessage();
        BusinessWeiboBSGetRecommend getGalleryFromServer = new BusinessWeiboBSGetRecommend(context,
                appId);
        getGalleryFromServer.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Service service, Object result) {
                finishUpdate();
                pullToRefreshScrollView.onRefreshComplete();
                onGetRecommendWeibo(
                        index,
                        ((BusinessWeiboInfoList) result).getBusinessWeiboInfo());

                LogUtil.debug("loadRecommendFromServer");

                WeiboListSyncBS syncBS = new WeiboListSyncBS(context, 1, appId, RECOMMEND);
                syncBS.setList(((BusinessWeiboInfoList) result).getBusinessWeiboInfo());

                syncBS.setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                    }
                });

                syncBS.setOnFaultHandler(new Service.OnFaultHandler() {
                    @Override
                    public void onFault(Service service, Exception e) {
                        e.printStackTrace();
                    }
                });
                syncBS.asyncExecute();

            }

        });
        getGalleryFromServer.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception e) {
                LogUtil.error("get gallery server data error", e);
                finishUpdate();
                pullToRefreshScrollView.onRefreshComplete();
                showExceptionMessage(e);
            }
        });
        getGalleryFromServer.asyncExecute();

    }

    /**
     * Ends a loading state begun with the tip: clears isloading and hides the tip.
     */
    public void finishUpdate() {
        isloading = false;
        hideTipMessage();
    }

    /**
     * Fetches the search conditions for appId. With a non-empty list, success builds the bar
     * entries and pages, starts the first loads and returns while the tip and isloading stay set,
     * since the first page load clears them. With a null or empty list it only ends the loading
     * state and builds no pages.
     */
    private void initSearchCondition() {
        showLoadingNewDataTipMessage();
        BusinessWeiboBSGetSearchCondition businessWeiboBSGetSearchCondition = new BusinessWeiboBSGetSearchCondition(
                context, appId);

        businessWeiboBSGetSearchCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Service service, Object result) {

                SearchCondition searchCondition = (SearchCondition) result;
                if (searchCondition != null) {
                    List<SearchConditionMenuItem> searchConditionMenuItems = searchCondition
                            .getSearchList();
                    if (searchConditionMenuItems != null && !searchConditionMenuItems.isEmpty()) {
                        doSearchCondition(searchConditionMenuItems);
                        int size = searchMenuList.size();
                        LogUtil.debug("searchMenuList===" + size);
                        // Pages are appended before notifyDataSetChanged, so the pager picks them
                        // all up at once.
                        initViewPager(size);
                        myPagerAdapter.notifyDataSetChanged();
                        if (onlyHasOrder) {
                            searchBarGridAdapter.setBottomLinePosition(0);
                        }

                        setArrowVisible();
                        searchBarGridAdapter.setSelectPosition(-1);
                        searchBarGridAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                finishUpdate();
            }
        });

        businessWeiboBSGetSearchCondition.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Service service, Exception e) {

                LogUtil.error("get search condition an error", e);
                hideTipMessage();
                showExceptionMessage(e);

            }
        });

        businessWeiboBSGetSearchCondition.asyncExecute();

    }

    /**
     * Shows the scroll-hint arrow only when the estimated bar width reaches the screen width.
     * Order-only bars count 86 dp per entry plus 1 px per divider; others count 88 dp, plus 86 dp
     * per further entry, plus 58 dp, plus the dividers. At a density of 1, four entries give 88 +
     * 258 + 58 + 3 = 407 px, so a 480 px screen hides the arrow.
     */
    private void setArrowVisible() {

        int size = searchMenuList.size();
        int barWidth;
        if (onlyHasOrder) {
            barWidth = SizeUtil.dip2px(context, 86) * size + (size - 1);
        } else {
            barWidth = SizeUtil.dip2px(context, 88) + (size - 1) * SizeUtil.dip2px(context, 86)
                    + SizeUtil.dip2px(context, 58) + (size - 1);
        }
        int screenWidth = getScreenWidth();
        if (screenWidth > barWidth) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the order button. If it already owns the dropdown, the tap toggles the dropdown and
     * the button's look. Otherwise it takes over: currentMenuPosition becomes -1, the bar loses
     * its highlight, and the dropdown lists orderItem's values with the current order marked.
     */
    private void clickOrderBtn() {
        // The recommend page hides the filter button; the order button shows it again whenever
        // filters exist.
        if (!otherSearchItems.isEmpty()) {
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }
        if (currentMenuPosition == -1) {
            if (sortPopupWindowView.getVisibility() == View.GONE) {
                sortPopupWindowView.setVisibility(View.VISIBLE);
                lockListView.setVisibility(View.VISIBLE);
                orderArrow.setImageResource(R.drawable.business_weibo_menu_item_up_gray_arrow);
                orderLayout.setBackgroundResource(R.drawable.search_selected_bg);
            } else {
                sortPopupWindowView.setVisibility(View.GONE);
                lockListView.setVisibility(View.GONE);
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }

        } else {
            currentMenuPosition = -1;
            sortPopupWindowView.setVisibility(View.VISIBLE);
            lockListView.setVisibility(View.VISIBLE);
            orderArrow.setImageResource(R.drawable.business_weibo_menu_item_up_gray_arrow);
            orderLayout.setBackgroundResource(R.drawable.search_selected_bg);
            searchBarGridAdapter.setSelectPosition(-1);
            searchBarGridAdapter.notifyDataSetChanged();
            searchItemMenuListView2.setVisibility(View.GONE);

            List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
            searchItemMenuAdapter1.setItemInforList(infors);
            searchItemMenuAdapter1.setCurrentPosition(orderItem.getSelectionPosition());
            searchItemMenuAdapter1.notifyDataSetChanged();

        }
    }

    /**
     * Sorts the server's condition items into the bar layout. A single item is used only if it is
     * an order, and its values become the entries. With several items the order item is kept, a
     * recommend item goes to index 0, hot-category values follow after their first value is
     * removed, and every other item becomes a filter. Recommend plus a hot category [X, A, B]
     * gives: recommend, the synthetic all entry, A, B.
     */
    private void doSearchCondition(List<SearchConditionMenuItem> searchConditionMenuItems) {
        int size = searchConditionMenuItems.size();
        if (size == 1) {
            SearchConditionMenuItem menuItem = searchConditionMenuItems.get(0);
            if (menuItem.isOrder()) {
                orderItem = menuItem;
                onlyHasOrder = true;
                searchMenuList.addAll(orderItem.getValue());
            }
        } else {
            for (SearchConditionMenuItem menuItem : searchConditionMenuItems) {
                if (menuItem.isOrder()) {
                    orderItem = menuItem;
                } else if (menuItem.isRecommend()) {
                    hasRecommend = true;
                    orderLayout.setEnabled(false);
                    searchMenuList.add(0, menuItem);
                } else if (menuItem.isHasHotCategory()) {
                    hotCategoryItem = menuItem;
                    // The first value is removed in place from hotCategoryItem's own list before
                    // its values become bar entries.
                    hotCategoryItem.getValue().remove(0);
                    searchMenuList.addAll(hotCategoryItem.getValue());
                } else {
                    otherSearchItems.add(menuItem);
                }
            }

            // Without recommend and hot category the bar lists the order values, so an order item
            // must have been sent in this case.
            if (!hasRecommend && null == hotCategoryItem) {
                onlyHasOrder = true;
                searchMenuList.addAll(orderItem.getValue());
            } else {
                searchBarLeft.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                // Synthetic entry flagged with setAll(true) and an empty sub-list; tapping it
                // clears the category filter. It goes right after the recommend entry, or first
                // when there is none, which is also the position whose name SearchBarGridAdapter
                // narrows to 30 dp.
                SearchConditionMenuItemInfor menuItemAll = new SearchConditionMenuItemInfor();
                List<SearchConditionMenuItemInfor> searchConrList = new ArrayList<SearchConditionMenuItemInfor>();
                menuItemAll.setAll(true);
                menuItemAll.setName("全部");
                menuItemAll.setDefaultName("全部");
                menuItemAll.setList(searchConrList);
                if (hasRecommend) {
                    searchMenuList.add(1, menuItemAll);
                } else {
                    searchMenuList.add(0, menuItemAll);
                }

            }

            // The filter dialog and its button are built only when filters exist.
            if (!otherSearchItems.isEmpty()) {
                initOtherSearchDialog();
            }

        }
    }

    /**
     * Handles taps in the dropdown's first list, refused while loading. With the order button
     * active, the chosen order applies to the current page. Otherwise the choice is a sub-category
     * of the active entry, which is applied, remembered for that page and loaded.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug("onClick searchBarGridView currentMenuPosition=" + currentMenuPosition
                    + "  " + position);
            if (isloading) {
                showToastMessage(getString(R.string.is_loading));
            } else {
                if (parent == searchItemMenuListView1) {
                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);
                    if (currentMenuPosition == -1) {
                        SearchConditionMenuItemInfor infor = resetItemOrder(position);
                        // A default order whose id is "3" first fetches the location and reloads
                        // only once a fix arrives; any other order reloads at once.
                        if (infor.isDefaultOrder() && "3".equals(infor.getId())) {
                            doLocation(viewPager.getCurrentItem());
                        } else {
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            setRefreshPager(viewPager.getCurrentItem());
                        }

                        // clicksearch makes the next page change reload this page.
                        showPagerIndex = viewPager.getCurrentItem();
                        clicksearch = true;
                    } else {
                        hideGallary();
                        changeSerchInfor(position);

                        // Stored before setCurrentItem, because page selection replays
                        // searchListPosit for the selected page and would otherwise apply an older
                        // choice or 0.
                        searchListPosit.put(currentMenuPosition, position);
                        setRefreshPager(currentMenuPosition);

                        // Marks the page as loading, so onPageSelected shows the tip instead of
                        // starting a second load.
                        pageRefresedData.put(currentMenuPosition, 1);
                        viewPager.setCurrentItem(currentMenuPosition);

                    }

                }
            }
        }
    };

    /**
     * Used when the bar lists order values: the entry at position is also orderItem's value at
     * position, since the bar was filled from orderItem.getValue(). It marks the entry, stores the
     * selection and reloads the current page, going through the location fetch for a default order
     * with id "3".
     */
    private void switchOrder(int position) {

        searchItemMenuListView2.setVisibility(View.GONE);
        SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList
                .get(position);

        searchBarGridAdapter.setSelectPosition(-1);
        searchBarGridAdapter.setBottomLinePosition(position);
        searchBarGridAdapter.notifyDataSetChanged();

        orderItem.setSelectionPosition(position);
        if (infor.isAll()) {
            orderItem.setPropValue(null);
        } else {
            orderItem.setPropValue(infor.getPropValue());
        }

        if (infor.isDefaultOrder() && "3".equals(infor.getId())) {
            doLocation(viewPager.getCurrentItem());
        } else {
            isSwitchRequestParams = true;
            requestSearchParams = getRequestSearchParams();
            setRefreshPager(viewPager.getCurrentItem());
        }

    }

    /**
     * Restores the order button's idle look and selects the order at position. Position 0 is the
     * default order: the title reverts to the default title, the value is cleared and the fixed
     * default label is shown. The chosen entry is returned so the caller can check for the
     * location order.
     */
    private SearchConditionMenuItemInfor resetItemOrder(int position) {
        orderName.setTextColor(getResources().getColor(R.color.black));
        orderArrow.setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
        orderLayout.setBackgroundColor(Color.TRANSPARENT);

        orderItem.setSelectionPosition(position);
        List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
        SearchConditionMenuItemInfor infor = infors.get(position);
        if (position == 0) {
            orderItem.setTitle(orderItem.getDefaultTitle());
            orderItem.setPropValue(null);
            orderName.setText("默认排序");
        } else {
            orderItem.setTitle(infor.getName());
            orderItem.setPropValue(infor.getPropValue());
            orderName.setText(infor.getName());
        }
        searchBarGridAdapter.setSelectPosition(-1);
        searchBarGridAdapter.notifyDataSetChanged();

        searchItemMenuAdapter1.setCurrentPosition(position);
        searchItemMenuAdapter1.notifyDataSetChanged();
        return infor;
    }

    /**
     * Resets a category entry to its first sub-choice, clears the category filter and builds fresh
     * params for the first page.
     */
    private void getAllInfor(SearchConditionMenuItemInfor infor) {
        infor.setSelectPosition(0);
        hotCategoryItem.setPropValue("");
        isSwitchRequestParams = true;
        requestSearchParams = getRequestSearchParams();
        requestSearchParams.setMaxId("0");
    }

    /**
     * Applies sub-choice position to the active category entry. Position 0 restores the entry's
     * default name: the all entry clears the category filter, and any other entry filters by its
     * default name. Any other position shows the sub-choice name and filters by default name plus
     * sub-choice name joined, so "P" and "Q" give "PQ". It then marks the entry, updates the
     * dropdown and rebuilds the params without loading.
     */
    private void changeSerchInfor(int position) {

        SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList
                .get(currentMenuPosition);
        infor.setSelectPosition(position);
        List<SearchConditionMenuItemInfor> infors = infor.getList();
        if (position == 0) {
            infor.setName(infor.getDefaultName());
            if (infor.isAll()) {
                if (null != hotCategoryItem) {
                    hotCategoryItem.setPropValue("");
                }
            } else {
                hotCategoryItem.setPropValue(infor.getDefaultName());
            }
        } else {
            infor.setName(infors.get(position).getName());
            hotCategoryItem.setPropValue(
                    infor.getDefaultName() + infors.get(position).getName());
        }

        searchBarGridAdapter.setSelectPosition(-1);
        searchBarGridAdapter.setBottomLinePosition(currentMenuPosition);
        searchBarGridAdapter.notifyDataSetChanged();

        searchItemMenuAdapter1.setCurrentPosition(position);
        searchItemMenuAdapter1.notifyDataSetChanged();

        isSwitchRequestParams = true;
        requestSearchParams = getRequestSearchParams();
    }

    /**
     * Re-enables the order button and, when filters exist, shows the filter button, undoing what
     * the recommend page sets.
     */
    private void hideGallary() {
        orderLayout.setEnabled(true);
        if (!otherSearchItems.isEmpty()) {
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the location for an order that needs it, showing a progress dialog. A fix updates
     * lat and lon, rebuilds the params and reloads pageIndex from the first post; a null fix or an
     * error only shows a toast, so the page keeps its posts.
     */
    private void doLocation(final int pageIndex) {
        showProgressDialog(getString(R.string.location_loading_tips));
        LocationUtil.getLocationInfo(getApplicationContext(),
                new LocationUtil.LocationFinishListener() {

                    public void success(Location location) {
                        hideProgressDialog();
                        if (null != location) {
                            lat = location.getLatitude() + "";
                            lon = location.getLongitude() + "";
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            setRefreshPager(pageIndex);
                        } else {
                            showToastMessage(getString(R.string.locate_failure_to_sequence_tips));
                        }
                    }

                    public void fault(Exception e) {
                        hideProgressDialog();
                        LogUtil.error("Get location fault ", e);
                        showToastMessage(getString(R.string.locate_failure_to_sequence_tips));
                    }
                });
    }

    /**
     * First load of page 0, started before the location request so the page does not wait for it:
     * the recommend list when there is one, otherwise the list with params built from the
     * coordinates known now ("0" on the first run). A later fix only updates lat and lon for
     * params built afterwards and does not reload.
     */
    private void doLocation() {

        if (hasRecommend) {
            loadRecommendFromServer(0);
        } else {
            requestSearchParams = getRequestSearchParams();
            setRefreshPager(0);
        }

        LocationUtil.getLocationInfo(getApplicationContext(),
                new LocationUtil.LocationFinishListener() {

                    public void success(Location location) {
                        hideProgressDialog();
                        if (null != location) {
                            LogUtil.debug("location success!!!");
                            lat = location.getLatitude() + "";
                            lon = location.getLongitude() + "";
                        } else {
                            showToastMessage(getString(R.string.locate_failure_to_sequence_tips));
                        }
                    }

                    public void fault(Exception e) {
                        hideProgressDialog();
                        LogUtil.error("Get location fault ", e);
                        showToastMessage(getString(R.string.locate_failure_to_sequence_tips));
                    }
                });
    }

    /**
     * Makes the banner gallery endless: with banners the count is Integer.MAX_VALUE, and every
     * position maps to banner position % gallarySize.
     */
    private class GalleryAdapter extends BaseAdapter {

        private DisplayImageOptions galleryImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(R.drawable.net_ease_top_gallery_bg);

        public GalleryAdapter() {

        }

        public int getCount() {
            return gallaryInfo.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        /**
         * Returns the Integer 0 rather than null when there are no banners.
         */
        public Object getItem(int i) {

            return gallaryInfo.size() == 0 ? 0 : gallaryInfo.get(i % gallarySize);
        }

        public long getItemId(int i) {
            return gallarySize == 0 ? 0 : i % gallarySize;
        }

        /**
         * Reuses the given ImageView when there is one; banners load through the cache-only loader
         * with a stub image.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ImageView image;
            if (view == null) {
                image = new ImageView(context);
                image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                image = (ImageView) view;
            }
            WeiboInfor item;
            if (0 == gallarySize) {
                item = gallaryInfo.get(0);
            } else {
                item = gallaryInfo.get(position % gallarySize);
            }

            onlyCacheImageLoader.displayImage(item.getBanner(), image,
                    galleryImageDisplayOptions);
            return image;
        }
    }

    /**
     * Keeps the search bar, the filters and the loading state in step with the visible page.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Syncs the bar and filters for the new page first, then decides whether to load. A page
         * marked as pending in pageRefresedData only shows the tip, since its load is already
         * running.
         */
        public void onPageSelected(int position) {

            changeInfoWithPagerSelect(position);
            PullToRefreshBase.State state = ((PullToRefreshBase) refreshViewList
                    .get(position)).getState();

            if (position >= 0) {
                if (pageRefresedData.containsKey(position)
                        && pageRefresedData.get(position) == 1) {
                    showLoadingNewDataTipMessage();
                    isloading = true;
                } else {
                    // An empty page other than the recommend page loads as soon as it is selected,
                    // unless its pull-to-refresh view is already refreshing. Any other page just
                    // mirrors its refresh state into isloading.
                    if (dataSourceList.get(position).size() <= 0
                            && position != recommPagerIndex
                            && state != PullToRefreshBase.State.MANUAL_REFRESHING
                            && state != PullToRefreshBase.State.REFRESHING) {
                        setRefreshPager(position);
                        showLoadingNewDataTipMessage();
                        isloading = true;
                    } else {
                        hideTipMessage();

                        if (state == PullToRefreshBase.State.MANUAL_REFRESHING
                                || PullToRefreshBase.State.REFRESHING == state) {
                            isloading = true;
                        } else {
                            isloading = false;
                        }
                    }
                }
            } else {

                if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    showLoadingNewDataTipMessage();
                    isloading = true;
                } else {
                    hideTipMessage();
                    isloading = false;
                }

            }

        }

        /**
         * In order-only mode, selecting page i applies order i and reloads. Otherwise it resets
         * the order to its default, scrolls the bar to the entry, sets the order and filter
         * buttons for the recommend page or a category page, clears the filters, reloads the page
         * of an earlier search if there was one, and replays this page's remembered sub-choice,
         * which rebuilds the params for it.
         */
        private void changeInfoWithPagerSelect(int position) {

            if (onlyHasOrder) {
                switchOrder(position);
            } else {
                resetItemOrder(0);
                searchBarGridAdapter.scroll(position);

                if (recommPagerIndex == position) {
                    if (!otherSearchItems.isEmpty()) {
                        openOtherSearchBtn.setVisibility(View.GONE);
                    }
                    orderLayout.setEnabled(false);
                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);

                } else {
                    if (!otherSearchItems.isEmpty()) {
                        openOtherSearchBtn.setVisibility(View.VISIBLE);
                    }
                    orderLayout.setEnabled(true);
                }

                searchBarGridAdapter.setSelectPosition(-1);
                searchBarGridAdapter.setBottomLinePosition(position);
                searchBarGridAdapter.notifyDataSetChanged();

                initOtherserchInfo();
                // Runs after initOtherserchInfo, so the page that was searched is reloaded with
                // the filters and order just reset.
                if (clicksearch) {
                    isSwitchRequestParams = false;
                    setRefreshPager(showPagerIndex);
                    clicksearch = false;
                }

                // Set before changeSerchInfor, which reads the entry at currentMenuPosition.
                currentMenuPosition = position;
                // The recommend page 0 holds a SearchConditionMenuItem rather than a category
                // entry, so it is skipped.
                if (!hasRecommend || (hasRecommend && position != 0)) {
                    if (searchListPosit.containsKey(currentMenuPosition)) {
                        changeSerchInfor(searchListPosit.get(currentMenuPosition));
                    } else {
                        changeSerchInfor(0);
                    }

                }

            }

        }
    }

    /**
     * Page index of the recommend page; -10 until initViewPager finds one, so no real page
     * matches.
     */
    private int recommPagerIndex = -10;

    /**
     * Updates the caption and the page dot for the selected gallery position reduced modulo
     * gallarySize; with no banners it does nothing.
     */
    private void show(int position) {

        if (0 < gallarySize) {
            WeiboInfor weiboInfor = gallaryInfo.get(position % gallarySize);
            descTextView.setText(weiboInfor.getTitle());

            pageView.selectPageAt(position % gallarySize);
        }
    }

    /**
     * Hand-built search bar, not an Android adapter. It keeps one holder per searchMenuList entry
     * inside searchBarLayout, with divider images between them, and restyles all of them on each
     * notifyDataSetChanged.
     */
    private class SearchBarGridAdapter {
        private LayoutInflater inflater;

        /**
         * Entry whose dropdown is open, drawn with the selected background and an up arrow; -1 for
         * none.
         */
        private int selectPosition;

        /**
         * Active entry, drawn with red text and a red arrow.
         */
        private int bottomLinePosition;

        /**
         * Index i holds the views of entry i, because setView creates holders in position order.
         */
        private List<ViewHolder> itemViews = new ArrayList<ViewHolder>();

        public SearchBarGridAdapter() {
            inflater = LayoutInflater.from(BusinessDynamicViewPagerActivity.this.context);
        }

        /**
         * Scrolls the bar so the entry at selectPosition is fully visible, ignoring positions
         * without a view. rightEdge is how far the entry's right side sticks out past the visible
         * area, leftEdge how far its left side lies before it. Right 520, scrollX 0 and width 480
         * give 40 and a 40 px scroll right; left 100 with scrollX 150 gives -50 and a 50 px scroll
         * left.
         */
        public void scroll(int selectPosition) {
            LogUtil.debug("zyp: selectPosition = " + selectPosition + ", " + itemViews.size());
            if (selectPosition >= itemViews.size() || selectPosition < 0) {
                return;
            }
            View current = itemViews.get(selectPosition).itemLayout;
            // For the first two pages the bar is also smoothly scrolled back to its start.
            if (viewPager.getCurrentItem() <= 1) {
                horizontalScrollView.smoothScrollTo(0, 0);
            }

            float rightEdge = (current.getRight() - horizontalScrollView.getScrollX()
                    - horizontalScrollView.getMeasuredWidth());

            float leftEdge = (current.getLeft() - horizontalScrollView.getScrollX());
            LogUtil.debug("zyp : " + current.getRight() + ","
                    + horizontalScrollView.getScrollX() + ",,"
                    + horizontalScrollView.getMeasuredWidth());
            if (rightEdge > 0) {
                horizontalScrollView.scrollBy((int) rightEdge, 0);
            }
            if (leftEdge < 0) {
                horizontalScrollView.scrollBy((int) leftEdge, 0);
            }

        }

        public void notifyDataSetChanged() {
            int size = searchMenuList.size();
            for (int i = 0; i < size; i++) {
                setView(i);
            }
        }

        public void setView(int position) {
            Object object = searchMenuList.get(position);
            ViewHolder holder;
            // A holder is created while searchMenuList is longer than itemViews. Since
            // notifyDataSetChanged visits positions from 0 upward, the new holder lands at index
            // position, and a divider precedes every entry but the first.
            if (searchMenuList.size() > itemViews.size()) {
                if (position > 0) {
                    addDivider();
                }
                holder = new ViewHolder();
                holder.itemLayout = inflater.inflate(R.layout.business_weibo_search_bar_item, null);
                holder.name = (TextView) holder.itemLayout.findViewById(R.id.searchItemName);
                // The all entry's name view is narrowed to 30 dp.
                if (!onlyHasOrder) {
                    if ((!hasRecommend && position == 0)
                            || (hasRecommend && position == 1)) {

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name
                                .getLayoutParams();
                        params.width = SizeUtil
                                .dip2px(BusinessDynamicViewPagerActivity.this.context, 30);
                    }
                }
                holder.arrow = (ImageView) holder.itemLayout.findViewById(R.id.searchItemArrow);
                // searchBarListener reads this tag back as the entry's position.
                holder.itemLayout.setTag(position);
                holder.itemLayout.setOnClickListener(searchBarListener);
                itemViews.add(holder);
                searchBarLayout.addView(holder.itemLayout);
            } else {
                holder = itemViews.get(position);
            }
            // The recommend entry shows its title without an arrow; other entries show an arrow
            // only when they have sub-choices.
            if (object instanceof SearchConditionMenuItem) {
                holder.name.setText(((SearchConditionMenuItem) object).getTitle());
                holder.arrow.setVisibility(View.GONE);
            } else {
                SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) object;
                holder.name.setText(infor.getName());
                if (null != infor.getList() && !infor.getList().isEmpty()) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.GONE);
                }
            }

            // selectPosition picks the background and the up or down arrow; bottomLinePosition
            // picks gray or red for the text and the arrow.
            if (selectPosition == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.search_selected_bg);
            } else {
                holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (bottomLinePosition != position) {
                holder.name.setTextColor(getResources().getColor(R.color.gray));

                if (selectPosition == position) {
                    holder.arrow.setImageResource(R.drawable.business_weibo_menu_item_up_gray_arrow);
                } else {
                    holder.arrow.setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
                }

            } else {
                holder.name.setTextColor(getResources().getColor(R.color.category_red));
                if (selectPosition == position) {
                    holder.arrow.setImageResource(R.drawable.business_weibo_menu_item_up_red_arrow);
                } else {
                    holder.arrow.setImageResource(R.drawable.business_weibo_menu_item_down_red_arrow);
                }
            }
        }

        private void addDivider() {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT));
            view.setImageResource(R.drawable.search_item_divider);
            view.setScaleType(ScaleType.CENTER_INSIDE);
            searchBarLayout.addView(view);
        }

        private void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public void setBottomLinePosition(int bottomLinePosition) {
            this.bottomLinePosition = bottomLinePosition;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        class ViewHolder {
            public View itemLayout;

            public TextView name;

            public ImageView arrow;
        }

    }

    /**
     * Handles taps on bar entries. In order-only mode a new entry switches order and page. The
     * recommend entry hides the order and filter controls and, if newly chosen, underlines itself,
     * reloads the recommend list and shows page 0. A second tap on the active category entry
     * toggles its dropdown; a tap on another entry either applies it at once when it has no
     * sub-choices or opens its dropdown.
     */
    private OnClickListener searchBarListener = new OnClickListener() {

        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (onlyHasOrder) {
                if (currentMenuPosition != position) {
                    currentMenuPosition = position;
                    switchOrder(position);
                    viewPager.setCurrentItem(currentMenuPosition);
                }
            } else {
                if (hasRecommend && position == 0) {

                    orderLayout.setEnabled(false);
                    if (!otherSearchItems.isEmpty()) {
                        openOtherSearchBtn.setVisibility(View.GONE);
                    }

                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);

                    if (currentMenuPosition != position) {
                        currentMenuPosition = position;
                        searchBarGridAdapter.setSelectPosition(-1);
                        searchBarGridAdapter.setBottomLinePosition(position);
                        searchBarGridAdapter.notifyDataSetChanged();
                        ((PullToRefreshBase) refreshViewList.get(currentMenuPosition)).setMode(
                                PullToRefreshBase.Mode.PULL_FROM_START);
                        loadRecommendFromServer(currentMenuPosition);
                        viewPager.setCurrentItem(currentMenuPosition);

                    }

                } else {

                    SearchConditionMenuItemInfor menuItemInfor = (SearchConditionMenuItemInfor) searchMenuList
                            .get(position);
                    // The dropdown opens only for entries with sub-choices; closing works for any
                    // entry.
                    if (currentMenuPosition == position) {
                        if (sortPopupWindowView.getVisibility() == View.GONE) {
                            if (!menuItemInfor.getList().isEmpty()) {
                                sortPopupWindowView.setVisibility(View.VISIBLE);
                                lockListView.setVisibility(View.VISIBLE);

                                searchBarGridAdapter.setSelectPosition(position);
                                searchItemMenuAdapter1
                                        .setItemInforList(menuItemInfor.getList());
                                searchItemMenuAdapter1.setCurrentPosition(menuItemInfor
                                        .getSelectPosition());
                                searchItemMenuAdapter1.notifyDataSetChanged();
                            }

                        } else {
                            sortPopupWindowView.setVisibility(View.GONE);
                            lockListView.setVisibility(View.GONE);
                            searchBarGridAdapter.setSelectPosition(-1);
                        }
                        searchBarGridAdapter.notifyDataSetChanged();
                    } else {
                        // Leaving the order button removes its active look.
                        if (currentMenuPosition == -1) {
                            orderName.setTextColor(getResources().getColor(R.color.black));
                            orderArrow
                                    .setImageResource(R.drawable.business_weibo_menu_item_down_gray_arrow);
                            orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        currentMenuPosition = position;
                        searchItemMenuListView2.setVisibility(View.GONE);

                        SearchConditionMenuItemInfor infors = (SearchConditionMenuItemInfor) searchMenuList
                                .get(position);
                        // An entry without sub-choices: the all entry clears the category filter
                        // and switches page without starting a request here; any other entry sets
                        // the filter to its name and reloads its page.
                        if (infors.getList().isEmpty()) {
                            hideGallary();
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.setBottomLinePosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.GONE);
                            lockListView.setVisibility(View.GONE);

                            searchItemMenuAdapter1.setItemInforList(infors.getList());
                            searchItemMenuAdapter1.notifyDataSetChanged();

                            if (infors.isAll()) {

                                if (null != hotCategoryItem) {
                                    hotCategoryItem.setPropValue("");
                                }

                            } else {
                                hotCategoryItem.setPropValue(infors.getName());
                                isSwitchRequestParams = true;
                                requestSearchParams = getRequestSearchParams();
                                setRefreshPager(currentMenuPosition);
                            }

                            viewPager.setCurrentItem(currentMenuPosition);
                        } else {
                            // An entry with sub-choices: the dropdown opens with the entry's
                            // current sub-choice marked, and nothing loads until a sub-choice is
                            // tapped.
                            searchBarGridAdapter.setSelectPosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();

                            sortPopupWindowView.setVisibility(View.VISIBLE);
                            lockListView.setVisibility(View.VISIBLE);

                            searchItemMenuAdapter1.setItemInforList(infors.getList());
                            searchItemMenuAdapter1.setCurrentPosition(infors
                                    .getSelectPosition());

                            searchItemMenuAdapter1.notifyDataSetChanged();

                        }

                    }
                }

            }
        }
    };

    /**
     * Rows of the sort dropdown. Default-order entries show their name inside fixed text before
     * and after it; others show only the name. Layer 1 marks the current row with red text and a
     * red divider, layer 2 with a darker background.
     */
    private class SearchListViewAdapter extends BaseAdapter {

        public List<SearchConditionMenuItemInfor> itemInforList;

        public int currentPosition;

        public int layer;

        private SearchListViewAdapter(int layer) {
            itemInforList = new ArrayList<SearchConditionMenuItemInfor>();
            this.layer = layer;
        }

        public int getCount() {
            return itemInforList.size();
        }

        public Object getItem(int position) {
            return itemInforList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.sort_popupwindow_item, null);
                convertView.setTag(holder);

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.divider = (TextView) convertView.findViewById(R.id.divider);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SearchConditionMenuItemInfor infor = itemInforList.get(position);
            if (infor.isDefaultOrder()) {
                holder.title.setText("按" + infor.getName() + "排序");
            } else {
                holder.title.setText(infor.getName());
            }

            if (layer == 1) {
                if (currentPosition == position) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.red));
                    holder.divider.setBackgroundColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.title.setTextColor(Color.parseColor("#656565"));
                    holder.divider.setBackgroundColor(Color.parseColor("#dadada"));
                }
            } else if (layer == 2) {
                if (currentPosition == position) {
                    holder.title.setBackgroundColor(Color.parseColor("#dfdfdf"));
                } else {
                    holder.title.setBackgroundColor(Color.parseColor("#f1f1f1"));
                }
            }

            return convertView;
        }

        class ViewHolder {
            public TextView title;

            public TextView divider;
        }

        /**
         * Stores the given list itself, not a copy, so later changes to it show after
         * notifyDataSetChanged.
         */
        private void setItemInforList(List<SearchConditionMenuItemInfor> itemInforList) {
            this.itemInforList = itemInforList;
        }

        private void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

    }

    /**
     * Starts the banner auto-advance while visible; onPause stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        stopTimer();
    }

    /**
     * Cancels any running timer first, so at most one runs, and starts a new one only with at
     * least two banners. The first step comes after duration ms, then one every duration ms.
     */
    public synchronized void startTimer() {
        stopTimer();
        if (gallarySize > 1) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
                    // hand the gallery step over to the UI thread
                    handler.sendEmptyMessage(0);
                }
            }, duration, duration);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Moves the gallery one banner to the right by feeding it a scroll and a right D-pad key; with
     * no banners it clears the banner list and refreshes the adapter instead.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (gallaryInfo.size() > 0) {
                singleGallery.onScroll(null, null, 1, 0);
                singleGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            } else {
                gallaryInfo.clear();
                galleryAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Notification names this activity receives in processNotifications.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.likeWeiBo",
                "com.bratania.huashangq.notification.commentWeiBo",
                "com.bratania.huashangq.notification.removeWeiBo",
                "com.bratania.huashangq.notification.update_nickname" };
    }

    /**
     * Applies a notification to the visible page's raw posts only. Like and comment notifications
     * add 1 to the first post with the given server id; remove deletes every matching post and
     * rebuilds the merged list; a nickname change renames the writer of each post whose writer id
     * equals the current user's id parsed as an int. The page's mode, background and adapter are
     * then refreshed before the base class handles the notification.
     */
    protected void processNotifications(String name, Object param) {
        final ArrayList<WeiboInfor> listWeiboInfo = dataSourceList.get(viewPager.getCurrentItem());
        if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    int count = listWeiboInfo.get(i).getLikeCount() + 1;
                    listWeiboInfo.get(i).setLikeCount(count);
                    break;
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    // The reply count is parsed with DataUtil.parseInt before it is incremented.
                    int count = DataUtil.parseInt(listWeiboInfo.get(i).getReplayCount()) + 1;
                    listWeiboInfo.get(i).setReplayCount(count);
                    break;
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {
            String wid = (String) param;
            // Removal goes through the iterator, so the list can shrink during the scan.
            Iterator<WeiboInfor> iterator = listWeiboInfo.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getServerId().equals(wid)) {
                    iterator.remove();
                    notifyAdOrWeiboChanged(viewPager.getCurrentItem(), -1, false);
                }
            }
        }

        if ("com.bratania.huashangq.notification.update_nickname".equals(name)) {
            for (WeiboInfor infor : listWeiboInfo) {
                WeiboUserInfor userInfor = infor.getWriter();
                if(NMApplicationContext.getInstance().getCurrentUser() != null && DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId()){
                    userInfor.setNickName((String) param);
                }
            }
        }
        setRefreshViewBackground(viewPager.getCurrentItem());
        newsAdapterList.get(viewPager.getCurrentItem()).notifyDataSetChanged();

        super.processNotifications(name, param);

    }

    /**
     * Rebuilds a page's merged list from its raw posts through its CateAds. A rebuild caused by an
     * ad load within 3000 ms of the previous rebuild is postponed, with at most one delayed
     * message per page for the remaining time. An ad loading 1200 ms after a rebuild queues a
     * message for 1800 ms later; further ad loads in that window add nothing.
     */
    void notifyAdOrWeiboChanged(int pageIndex, int position, boolean isFromAd) {
        ArrayList<WeiboInfor> weiboList = dataSourceList.get(pageIndex);

        // A position of -1, used by every call not caused by an ad, passes this check.
        if (weiboList == null || position > weiboList.size()) {
            return;
        }

        final int MAX_FRESH_ADS_FREQ = 3000;// ms
        LogUtil.debug("weiboList not null " + pageIndex);

        long d = System.currentTimeMillis() - lastUpdateNewsTime;
        if (isFromAd && d < MAX_FRESH_ADS_FREQ) {
            if (!adUpdateHandler.hasMessages(pageIndex))
                adUpdateHandler.sendEmptyMessageDelayed(pageIndex, MAX_FRESH_ADS_FREQ - d);

            return;
        }


        // Only rebuilds that actually run update the time.
        lastUpdateNewsTime = System.currentTimeMillis();
        final ArrayList<Object> objectList = weiboAndAdObjList.get(pageIndex);
        final DynamicStyleWeiboAdapter adapter = newsAdapterList.get(pageIndex);
        final CateAds cateAds = cateAdsHashMap.get(pageIndex);
        if (objectList == null || weiboList == null || adapter == null) {
            return;
        }
        // objectList is the list given to the page's adapter when the page was built; it is
        // cleared and refilled in place rather than replaced.
        objectList.clear();

        LogUtil.debug("newsList start to find");
        cateAds.print();
        cateAds.syncAdAndNews(objectList, weiboList);

        if (adapter != null) {
            LogUtil.debug("after sync ad and news : " + objectList.size());
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * One row per filter in the dialog. Each getView builds a new grid adapter that shows the
     * committed position; grid taps move only the pending selectionPosition, which submit commits
     * and a dismiss without submit reverts.
     */
    private class OtherSearchListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public OtherSearchListAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return otherSearchItems.size();
        }

        @Override
        public Object getItem(int position) {
            return otherSearchItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.weibo_other_search_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTV = (TextView) convertView.findViewById(R.id.search_title);
                viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SearchConditionMenuItem searchItem = otherSearchItems.get(position);
            viewHolder.titleTV.setText(searchItem.getTitle());
            List<SearchConditionMenuItemInfor> searchInfors = searchItem.getValue();
            final OtherSearchGridAdapter gridAdapter = new OtherSearchGridAdapter();
            gridAdapter.setInfors(searchInfors);
            gridAdapter.setSelectPosition(searchItem.getPreSelectionPosition());
            viewHolder.gridView.setAdapter(gridAdapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridAdapter.setSelectPosition(position);
                    gridAdapter.notifyDataSetChanged();
                    searchItem.setSelectionPosition(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView titleTV;

            public MyGridView gridView;
        }

    }

    /**
     * Grid cells of one filter: centred single-line text 30 dp high at 15 dp, with the selected
     * cell drawn in red on the selected background.
     */
    private class OtherSearchGridAdapter extends BaseAdapter {
        private List<SearchConditionMenuItemInfor> infors;
        private int selectPosition;

        public OtherSearchGridAdapter() {
            infors = new ArrayList<SearchConditionMenuItemInfor>();
        }

        @Override
        public int getCount() {
            return infors.size();
        }

        @Override
        public Object getItem(int position) {
            return infors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (null == convertView) {
                tv = new TextView(context);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT,
                        SizeUtil.dip2px(context, 30));
                tv.setLayoutParams(params);
            } else {
                tv = (TextView) convertView;
            }

            SearchConditionMenuItemInfor infor = infors.get(position);
            tv.setText(infor.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            if (selectPosition == position) {
                tv.setBackgroundResource(R.drawable.other_search_selected);
                tv.setTextColor(getResources().getColor(R.color.category_red));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.gray));
                tv.setBackgroundResource(R.drawable.other_search_unselected);
            }

            return tv;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        private void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public void setInfors(List<SearchConditionMenuItemInfor> infors) {
            this.infors = infors;
        }

    }
}
