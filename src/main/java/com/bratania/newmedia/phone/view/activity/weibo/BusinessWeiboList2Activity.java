/*
 * Shows a filterable, paged product list for one app item, with an auto-scrolling banner for the
 * optional recommend tab. onCreateMainView reads the AppItem from the intent, builds the
 * navigation bar, search box, filter bar and banner, and then fetches the search conditions
 * asynchronously. doSearchCondition splits those conditions into an order item, an optional
 * recommend tab, hot categories and other filters. getRequestSearchParams turns the current
 * selections into the request that refreshData and loadMore send, and the rows land in
 * listWeiboInfo, which weiboAdapter and processNotifications share. currentMenuPosition and
 * isloading are state shared by the click handlers; several handlers check isloading before they
 * act, and currentMenuPosition decides which menu a click applies to.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hsb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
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
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.AppItemUtil;
import com.bratania.newmedia.phone.view.ImageLoaderFactory;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.MyListView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.WeiBoItem2Widget;
import com.bratania.newmedia.phone.view.widget.tabletop.childwidget.SingleGallery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全部商品界面
 */
public class BusinessWeiboList2Activity extends BaseActivity {

    /**
     * Rebuilt by getRequestSearchParams each time a filter changes; refreshData and loadMore only
     * change its maxId, so paging keeps the filters last chosen. It stays null until the search
     * conditions have loaded.
     */
    private RequestSearchParams requestSearchParams; // 查询条件参数

    /**
     * Sent as the page size. A response with fewer items than this is treated as the last page,
     * and pull-up loading is then turned off.
     */
    private static int                 WEIBO_COUNT = 10;

    private String                     appId;           // 应用ID
    /**
     * The condition flagged isOrder. Its getSelectionPosition indexes its own value list to pick
     * the order entry used in requests. It is assigned in doSearchCondition and stays null if the
     * response has no order condition.
     */
    private SearchConditionMenuItem    orderItem;       // 排序选项
    /**
     * Set in doSearchCondition, which removes the first entry of its value list. Its propValue
     * holds the category text chosen from the tabs or from the sub-menu.
     */
    private SearchConditionMenuItem    hotCategoryItem; // 热门分类选项
    /**
     * Conditions that are neither order, recommend nor hot category. They are edited in the bottom
     * dialog, and each one adds a key/value to the request once its propValue is set.
     */
    private List<SearchConditionMenuItem> otherSearchItems = new ArrayList<SearchConditionMenuItem>();// 其它查询条件集合
    private PullToRefreshScrollView    pullToRefreshView;
    private MyListView                 weiboListView;   // 微博列表

    /**
     * Holds only the most recent page response. It is used to test for an empty result and for the
     * last page.
     */
    private BusinessWeiboInfoList      childInfors     = new BusinessWeiboInfoList();
    /**
     * Accumulated rows behind weiboAdapter. A refresh replaces them and load-more appends to them;
     * the server id of the last row is the paging cursor.
     */
    private List<WeiboInfor>           listWeiboInfo   = new ArrayList<WeiboInfor>();
    /**
     * Banner entries (target type 1) from the recommend call. GalleryAdapter presents them as an
     * endless loop.
     */
    private List<WeiboInfor>           gallaryInfo     = new ArrayList<WeiboInfor>();

    private weiboAdapter               adapter;
    private GalleryAdapter             galleryAdapter;

    // 是否下拉刷新
    private boolean                    isRefresh       = true;

    /**
     * 查询条件（排序选项、热门分类、其它查询条件）相关变量
     */
    private LinearLayout               orderLayout;     // 排序布局
    private TextView                   orderName;
    private ImageView                  arrowView;
    /**
     * Made visible only when a recommend tab or hot categories exist, together with the order
     * button.
     */
    private ImageView                  searchBarLeft;
    private ImageView                  orderArrow;
    private LinearLayout               searchBarLayout; // 查询条件布局
    private SearchBarGridAdapter       searchBarGridAdapter;
    /**
     * Drop-down panel under the filter bar that holds the two menu lists. It opens for the order
     * menu or for a category tab that has a sub-list.
     */
    private View                       sortPopupWindowView; // 排序弹出窗口
    private ListView                   searchItemMenuListView1; // 菜单选项对应的listview
    private ListView                   searchItemMenuListView2; // 菜单选项对应的listview

    private SearchListViewAdapter        searchItemMenuAdapter1;         // 菜单adapter
    private SearchListViewAdapter        searchItemMenuAdapter2; // 子菜单adapter
    private View                       searchPopupWindowView;         // 搜索弹出窗口
    private EditText                   searchEditText;        // 搜索内容
    /**
     * In order-only mode the positions index the order entries that were copied into
     * searchMenuList, and 0 is the default order.
     */
    private int                        currentMenuPosition = -2; // 当前查询条件所在位置（-2 - 未初始化；-1 - 排序选项；0 - 热门分类选项 ；1...n-1 其它）

    /**
     * The order of entries here fixes each tab's index, view tag and divider. When present,
     * recommend is at 0, followed by the synthetic all tab and then the hot categories; in
     * order-only mode it holds the order entries.
     */
    private List<Object>                searchMenuList = new LinkedList<Object>(); // 选项卡集合（SearchConditionMenuItemInfor和orderItem和hotCategoryItem）

    /**
     * Overlay shown while a panel is open. It takes the touches, so the list underneath cannot be
     * scrolled, and a tap on it closes the panel.
     */
    private View                       lockListView;    // 排序弹出窗口下面的透明区域
    
    /**
     * Both start as "0" and are replaced only after a successful fix in doLocation. They are sent
     * only when the default order with id "3" is selected.
     */
    private String                     lat = "0";         // 定位信息
    private String                     lon = "0";

    private PageControlView       pageView;

    /* BEGIN - 套装 */

    // 头部广告集合
    private SingleGallery         singleGallery;
    private TextView              descTextView;

    /**
     * Divisor that maps virtual gallery positions to real entries. It is set together with
     * gallaryInfo in loadRecommendFromServer.
     */
    private int                         gallarySize;

    /* END - 套装 */

    private boolean                    isSwitchRequestParams = true; // 是否切换查询条件
    /**
     * True from construction until the condition request succeeds, so taps show the is_loading
     * toast until then. Each list request sets it again.
     */
    private boolean                    isloading          = true; // 是否正在加载数据
    private View                       headView;
    
    private ImageView moreOptionButton; // 更多操作按钮
    private PopupWindow               popMenu;         // 更多操作弹出框按钮集合
    private ViewGroup                       searchButton;
    private ViewGroup                       addAppButton;
    private ImageView                      addAppIcon;
    private AppItem         appItem;
    
    /**
     * Set when tabs are the order entries themselves: there is a single order condition, or there
     * is neither a recommend nor a hot category condition. searchBarListener then changes the
     * order selection directly.
     */
    private boolean onlyHasOrder;// 只有排序操作
    /**
     * When true, tab 0 is the recommend tab, which loads the banner and recommended rows instead
     * of running a condition search.
     */
    private boolean hasRecommend;//有推荐操作
    
    /**
     * 其它查询条件窗口变量
     */
    private Dialog otherSearchDialog;
    private OtherSearchListAdapter otherSearchListAdapter;
    private ListView otherSearchListView;
    private ImageView otherSearchSubmitBtn;
    private ImageView openOtherSearchBtn;// 打开其它查询条件按钮
    
    /**
     * Name and default name of the synthetic first category tab. Its isAll flag makes a tap send
     * an empty category value.
     */
    private final String allCategory = "全部";
    /**
     * Starting gallery position, set to gallarySize * 10 so the user can also scroll backwards
     * from the start.
     */
    private int currentItem = -1;
    /**
     * Delay and period in milliseconds for the banner auto-advance: 5 * 1000 gives 5000 ms.
     */
    private long duration = 5 * 1000;
    private Timer timer;    
    /**
     * Keeps recommend data that arrives while the activity is paused from starting the timer;
     * onResume starts it instead.
     */
    private boolean isActivityResumed;

    @Override
    protected void onCreateMainView() {
        // If the AppItem extra is missing, an alert is shown that finishes the activity, and no
        // views, adapters or requests are created.
        setMainView(ResUtil.getLayoutId(context, "business_weibo_dynamic_list_activity"));
        // Runs before the AppItem is checked, so a forwarded detail intent is started even when
        // the list itself cannot load.
        hideAndGotoDetail();
        appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app", null);
        if (appItem == null) {
            showAlertDialog(getString(ResUtil.getStringId(context, "loading_fault")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });

        } else {
            // appId comes from getAppValue and is sent with every request. initComponet must run
            // before initData, because the condition callback uses the views and adapters it
            // creates.
            appId = appItem.getAppValue();
            initComponet();
            initData();

        }
    }

    /**
     * 如果有通知消息（点击推送消息）-->直接去详情页，不显示全部商品列表界面
     */
    private void hideAndGotoDetail() {
        // Sets the whole window content to GONE before a possible forwarded detail activity is
        // started.
        getWindow().getDecorView().setVisibility(View.GONE);
        // The forwarded intent is read from IntentObjectPool under "target_news_detail". When it
        // is present it is started on top, and this activity still goes on to build its own views.
        Intent intent = (Intent) IntentObjectPool.getObjectExtra(getIntent(), "target_news_detail",null);
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backButtonOperate. The method returns false for every key, so
        // this handler never marks a key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            backButtonOperate();
        }
        return false;
    }

    /**
     * 返回按钮操作
     */
    private void backButtonOperate() {
        // Closes one layer per back press in a fixed order: the search box first, then the sort
        // panel, and it finishes the activity only when neither is visible.
        if (searchPopupWindowView.getVisibility() == View.VISIBLE) {
            searchPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
        } else if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
            sortPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
            // setSelectPosition(-1) clears the highlighted tab. notifyDataSetChanged then restyles
            // every tab view, because SearchBarGridAdapter redraws its views by hand rather than
            // being a list adapter.
            searchBarGridAdapter.setSelectPosition(-1);
            searchBarGridAdapter.notifyDataSetChanged();
            // 当前为排序选项
            if (currentMenuPosition == -1) {
                // The order button is reset to black text, a gray down arrow and a transparent
                // background. The same reset appears in several handlers, so keep them consistent
                // when changing the style.
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            finish();
        }
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        hideToolBar(false);
        showNavigationBar(false);
        // Limits the title to 10 ems so the more button on the right keeps its space.
        navigationBar.getTitleTextView().setMaxEms(10);
        navigationBar.setTitle(appItem);

        navigationBar.setWhiteMode(); // 使用白色模式

        // The more button's click listener reads popMenu, which initPopupMenu assigns next;
        // popMenu is read only on click, after both calls have run.
        setAddAppItemView(); // 设置更多操作按钮
        initPopupMenu();    // 初始化弹出窗口

    }
    
    /**
     * 设置更多操作按钮
     */
    private void setAddAppItemView() {
        moreOptionButton = new ImageView(context);
        moreOptionButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        moreOptionButton.setImageResource(ResUtil.getDrawableId(context, "more_btn_black"));
        moreOptionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreOptionButton.setPadding(SizeUtil.dip2px(context, 10), 0, 0, 0);
        moreOptionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While a request is running, the tap only shows a toast and the menu stays
                // closed.
                if (isloading) {
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                } else {
                    // The menu is anchored under the more button and shifted 90dp to the left.
                    popMenu.showAsDropDown(moreOptionButton, -SizeUtil.dip2px(context, 90), 0);
                }
            }
        });
        navigationBar.addRightView(moreOptionButton);
    }

    /**
     * 初始化弹出窗口
     */
    @SuppressWarnings("deprecation")
    void initPopupMenu() {
        View popupMenuView = layoutInflater.inflate(R.layout.business_more_popup, null);
        searchButton = (ViewGroup) popupMenuView.findViewById(R.id.searchButton);
        ViewGroup writeButton = (ViewGroup) popupMenuView.findViewById(R.id.editButton);
        addAppButton = (ViewGroup) popupMenuView.findViewById(R.id.addAppButton);
        addAppIcon = (ImageView) popupMenuView.findViewById(R.id.addAppIcon);
        
        // The final true makes the popup focusable, so its content view receives the key events
        // handled below. Outside touches dismiss it, which relies on the background drawable set
        // on the next line.
        popMenu = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_more));
        popMenu.setTouchable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.getContentView().setFocusableInTouchMode(true);
        popMenu.getContentView().setFocusable(true);
        popMenu.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the first down event of the Menu key (repeat count 0) closes the popup, and
                // that event is consumed; other keys return false.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (popMenu != null && popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    flag = true;
                }
                return flag;
            }
        });

        // While the search entry has focus, back hides the search box and the overlay. The
        // listener returns true for every key, so all keys are consumed there.
        searchButton.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					searchPopupWindowView.setVisibility(View.GONE);
					lockListView.setVisibility(View.GONE);
				}
				return true;
			}
		});
        
        searchButton.setClickable(false);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu is dismissed first, so the toast or the search box appears with the
                // menu already closed.
                popMenu.dismiss();
                if (isloading) {
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                } else {
                    // 搜索窗口是隐藏的
                    if (searchPopupWindowView.getVisibility() == View.GONE) {
                        // Only one panel is open at a time: if the sort panel is showing, it is
                        // closed and the tab and order styles are reset before the search box
                        // opens.
                        if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.GONE);
                            lockListView.setVisibility(View.GONE);

                            if (currentMenuPosition == -1) {
                                orderName.setTextColor(getResources().getColor(R.color.black));
                                orderArrow.setImageResource(ResUtil.getDrawableId(context,
                                        "business_weibo_menu_item_down_gray_arrow"));
                                orderLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        // Focus is requested before showSoftInput, because the input method
                        // attaches to the focused view.
                        searchEditText.requestFocus();
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
                                searchEditText, 0);
                        searchPopupWindowView.setVisibility(View.VISIBLE);
                        lockListView.setVisibility(View.VISIBLE);
                    } else {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        searchPopupWindowView.setVisibility(View.GONE);
                        lockListView.setVisibility(View.GONE);
                    }
                }
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popMenu.dismiss();
                // The callback runs once the user is logged in and opens the editor for
                // appItem.getRefId().
                NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        WeiboEditorUtil.openWeiboEditorById(BusinessWeiboList2Activity.this, appItem.getRefId());
                    }
                });

            }
        });
        // 判断APP是添加
        final boolean isAdd = AppItemUtil.isAppItemAdded(context, appItem.getAppId());
        // Assumes that child 1 of addAppButton is its label TextView, so the layout must keep that
        // child order.
        final TextView textView = (TextView) addAppButton.getChildAt(1);
        // If the app was already added when the menu was built, the icon is disabled and the label
        // says it is added.
        if(isAdd){
            addAppIcon.setEnabled(false);
            textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
            textView.setTextColor(getResources().getColor(ResUtil.getColorId(context, "app_isadded")));
        }
        addAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isAdd is the value read when the menu was built. After a successful add in the
                // else branch, only the icon state changes.
                if (isAdd) {
                    textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
                    textView.setTextColor(getResources().getColor(ResUtil.getColorId(context, "app_isadded")));
                    showToastMessage(getString(R.string.app_item_is_added));
                } else {
                    // The boolean result of addAppItemToDesktop chooses between the success and
                    // failure toasts.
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
     * 初始化搜索窗口（搜索框）
     */
    private void initSearchWindow() {
        // The search box is inflated once, added to rootRelativeLayout with a 45dp top margin, and
        // kept hidden until it is toggled.
        searchPopupWindowView = LayoutInflater.from(this).inflate(
                ResUtil.getLayoutId(context, "search_popupwindow"), null);
        searchEditText = (EditText) searchPopupWindowView.findViewById(ResUtil.getViewId(context,
                "et_search"));
        final Button startSearchButton = (Button) searchPopupWindowView.findViewById(ResUtil.getViewId(context,
                "btn_startSearch"));
        startSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // Setting the switch flag makes loadDataFromServer show the loading tip, disable
                // pull, clear rows on an empty result and scroll to the top on success.
                isSwitchRequestParams = true;
                // The params are rebuilt from the current order, category and filter selections,
                // and then the typed keyword is added. getRequestSearchParams never sets keywords,
                // so any later rebuild starts without one.
                requestSearchParams = getRequestSearchParams();
                requestSearchParams.setKeyWords(searchEditText.getText().toString().trim());
                refreshData();
                searchPopupWindowView.setVisibility(View.GONE);
                lockListView.setVisibility(View.GONE);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtil.dip2px(context, 45);
        rootRelativeLayout.addView(searchPopupWindowView, params);
        searchPopupWindowView.setVisibility(View.GONE);
        
        // Returning true keeps touches on the search box from reaching the list below.
        searchPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
    }

    /**
     * 初始化查询条件部分的控件（排序、热门分类、其它查询条件）
     */
    private void initSearchBarComponent() {

        // 排序
        orderLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "orderView"));
        arrowView = (ImageView) findViewById(ResUtil.getViewId(context, "arrowView"));
        searchBarLeft = (ImageView) findViewById(ResUtil.getViewId(context, "searchBarLeft"));
        orderName = (TextView) findViewById(ResUtil.getViewId(context, "orderItemName"));
        orderArrow = (ImageView) findViewById(ResUtil.getViewId(context, "orderItemArrow"));
        // The order button does nothing but toast while loading; otherwise clickOrderBtn toggles
        // or switches to the order menu.
        orderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloading) {
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                } else {
                    clickOrderBtn();
                }
            }
        });

        searchBarLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "searchBarLayout"));
        // The tab views are created later, on the first notifyDataSetChanged call after the
        // conditions arrive.
        searchBarGridAdapter = new SearchBarGridAdapter();

        sortPopupWindowView = LayoutInflater.from(this).inflate(ResUtil.getLayoutId(context, "sort_popupwindow"), null);
        
        sortPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
        
        searchItemMenuListView1 = (ListView) sortPopupWindowView.findViewById(ResUtil.getViewId(context,
                "search_item_menu_listview1"));
        searchItemMenuListView2 = (ListView) sortPopupWindowView.findViewById(ResUtil.getViewId(context,
                "search_item_menu_listview2"));
        // Layer 1 marks the current row with red text and a red divider; layer 2 uses a darker
        // gray background.
        searchItemMenuAdapter1 = new SearchListViewAdapter(1);
        searchItemMenuAdapter2 = new SearchListViewAdapter(2);
        searchItemMenuListView1.setAdapter(searchItemMenuAdapter1);
        searchItemMenuListView2.setAdapter(searchItemMenuAdapter2);
        // Both lists share one listener, which tells them apart by comparing parent with
        // searchItemMenuListView1.
        searchItemMenuListView1.setOnItemClickListener(onItemClickListener);
        searchItemMenuListView2.setOnItemClickListener(onItemClickListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The sort panel is placed below the view "ll_sortBar" inside the layout "rl".
        params.addRule(RelativeLayout.BELOW, ResUtil.getViewId(context, "ll_sortBar"));
        RelativeLayout rl = (RelativeLayout) findViewById(ResUtil.getViewId(context, "rl"));
        rl.addView(sortPopupWindowView, params);
        sortPopupWindowView.setVisibility(View.GONE);
        
       
        lockListView = findViewById(ResUtil.getViewId(context, "view_lockListView"));
        // Acts only on ACTION_UP and always returns true, so no touch reaches the list while the
        // overlay is shown.
        lockListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						// If both panels were visible, the sort panel is closed first. In either
						// case the overlay is hidden afterwards.
						if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
							searchBarGridAdapter.setSelectPosition(-1);
							searchBarGridAdapter.notifyDataSetChanged();
							sortPopupWindowView.setVisibility(View.GONE);
							
							// 当前为排序选项
							if (currentMenuPosition == -1) {
								orderName.setTextColor(getResources().getColor(R.color.black));
								orderArrow.setImageResource(ResUtil.getDrawableId(context,
										"business_weibo_menu_item_down_gray_arrow"));
								orderLayout.setBackgroundColor(Color.TRANSPARENT);
							}
						} else if (searchPopupWindowView.getVisibility() == View.VISIBLE) {
							searchPopupWindowView.setVisibility(View.GONE);
							closeKeyboard();
						}
						lockListView.setVisibility(View.GONE);
						break;
					default:
						break;
				}
				return true;
			}
		});
    }

    /**
     * 初始它headview(广告部分的布局)
     */
    private void initHeadViewComponet() {
        // The banner container stays hidden until recommend data with banner entries arrives.
        headView = findViewById(ResUtil.getViewId(context, "main_singleGallery"));
        headView.setFocusableInTouchMode(true);
        headView.requestLayout();
        headView.setVisibility(View.GONE);
        LinearLayout.LayoutParams relatHeadview = (LinearLayout.LayoutParams) headView.getLayoutParams();
        // The height is 30% of screenHeight; for example, 1920px gives (int) 576.0 = 576px.
        relatHeadview.height = (int) (screenHeight * 0.3);
        headView.setLayoutParams(relatHeadview);
        singleGallery = (SingleGallery) headView.findViewById(ResUtil.getViewId(context, "singleGallery"));
        descTextView = (TextView) headView.findViewById(ResUtil.getViewId(context, "descText"));
        pageView = (PageControlView) headView.findViewById(ResUtil.getViewId(context, "pageView"));
        pageView.setCircleMode();
        galleryAdapter = new GalleryAdapter();
        singleGallery.setAdapter(galleryAdapter);
        // Every selection change updates the caption and the page indicator through show.
        singleGallery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                show(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        singleGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery positions are large virtual indexes, and the modulo maps them to a real
                // entry: with gallarySize 3, position 31 gives entry 1.
                WeiboInfor item = gallaryInfo.get(position % gallarySize);
                Intent intent = new Intent();
                LogUtil.debug("openType===" + item.getOpenType());
                // Link entries open WebBrowserActivity with the url and record the visit through
                // ScanRecordUtil. Any other type opens WeiboDetailGoodsActivity with the server id
                // as a string.
                if (item.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
                    intent.setClass(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(intent,"url", item.getUrl());
                    ScanRecordUtil.addWeiboUrl(item.getServerId(), item.getTitle(), item.getUrl(), item.getLikeCount(), item.getReplayCount(), item.getSource());
                } else {
                    intent = new Intent(context, WeiboDetailGoodsActivity.class);
                    IntentObjectPool.putStringExtra(intent,"weiboId", "" + item.getServerId());
                }
                context.startActivity(intent);
            }
        });

        // A touch down pauses the auto-advance, and up or cancel restarts it. Returning false lets
        // the gallery still handle the gesture itself.
        singleGallery.setOnTouchListener(new View.OnTouchListener() {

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
     * The search box is built before the filter bar because the overlay and panel listeners refer
     * to each other's views. The list and pull view come last, since the condition callback needs
     * all of them.
     */
    private void initComponet() {

        initNavBar();
        hideToolBar(false);

        // 搜索框
        initSearchWindow();
        // 查询条件部分的控件
        initSearchBarComponent();
        // 广告例表
        initHeadViewComponet();

        /** 商品列表(非全部) */

        pullToRefreshView = (PullToRefreshScrollView) findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
        // On the recommend tab, pull-down reloads the recommend data. Otherwise it refreshes the
        // first page without the switch flag, so the current rows stay visible and the scroll
        // position is kept.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 存在神推荐，并选择了第一个tab（神推荐）
                if (hasRecommend && currentMenuPosition == 0) {
                    loadRecommendFromServer();
                } else {
                    // Only pull-down is allowed while the refresh runs; the success handler sets
                    // the final mode.
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    isSwitchRequestParams = false; // 切换查询条件标志位,false-不切换
                    refreshData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up keeps the existing rows and appends the next page through loadMore.
                isSwitchRequestParams = false;
                loadMore();
            }
        });
        // Pull is disabled until the first page arrives; the list callbacks enable it again.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        weiboListView = (MyListView) findViewById(ResUtil.getViewId(context, "lv"));
        adapter = new weiboAdapter(context);
        weiboListView.setAdapter(adapter);
        
        // The navigation back button uses the same layered close as the hardware back key.
        setBackButtonOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                backButtonOperate();
                
            }
        });
    }
    
    /**
     * 初始化其它查询条件Dialog
     */
    private void initOtherSearchDialog() {
        // Called only when otherSearchItems is not empty, so the filter button is shown only when
        // there is something to filter.
        openOtherSearchBtn = (ImageView) findViewById(ResUtil.getViewId(context,"openOtherSearchBtn"));
        openOtherSearchBtn.setVisibility(View.VISIBLE);
        openOtherSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isloading) {
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                } else {
                    // The dialog is shown and then its adapter is refreshed, so every grid reads
                    // the item's committed preSelectionPosition again.
                    otherSearchDialog.show();
                    otherSearchListAdapter.notifyDataSetChanged();
                }
            }
        });

        View mMenuView = layoutInflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_dialog"), null);
        otherSearchSubmitBtn = (ImageView)mMenuView.findViewById(ResUtil.getViewId(context, "submitBtn"));
        otherSearchListView = (ListView)mMenuView.findViewById(ResUtil.getViewId(context, "listview"));
        otherSearchListAdapter = new OtherSearchListAdapter();
        otherSearchListView.setAdapter(otherSearchListAdapter);
        otherSearchSubmitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 遍历alertdialog中所有的查询条件项，保存对应的值
                for(SearchConditionMenuItem searchItem:otherSearchItems){
                    // Submit commits each item's temporary selection into preSelectionPosition and
                    // propValue. Position 0 means no filter: propValue becomes null, and
                    // getRequestSearchParams then skips the item. For position 2, a type "6" item
                    // takes entry 2's propValue and other items take entry 2's name.
                    int selectPos = searchItem.getSelectionPosition();
                    searchItem.setPreSelectionPosition(selectPos);
                    if(selectPos==0){// 临时选中‘普通’
                        searchItem.setPropValue(null);
                    }else{
                        SearchConditionMenuItemInfor infor = searchItem.getValue().get(selectPos);
                        if("6".equals(searchItem.getType())){
                            searchItem.setPropValue(infor.getPropValue());// 级联查询项的值
                        }else{
                            searchItem.setPropValue(infor.getName());
                        }
                    }
                }
                
                // Dismissing runs the onDismiss rollback, but pre and current positions were just
                // made equal, so the committed choices stay.
                otherSearchDialog.dismiss();
                isSwitchRequestParams = true;
                requestSearchParams = getRequestSearchParams();
                refreshData();
            }
        });
        // Full-width dialog anchored at the bottom, 240dp tall, that closes when the user touches
        // outside it.
        otherSearchDialog = new Dialog(context, ResUtil.getStyleId(context, "myDialogStyle"));
        otherSearchDialog.setContentView(mMenuView);
        otherSearchDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        otherSearchDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.FILL_PARENT;
        otherSearchDialog.getWindow().getAttributes().height = SizeUtil.dip2px(context, 240);
        otherSearchDialog.getWindow().setGravity(Gravity.BOTTOM);
        otherSearchDialog.getWindow().setWindowAnimations(ResUtil.getStyleId(context, "AnimBottom"));
        
        // When the dialog closes without a submit, each selectionPosition is rolled back to
        // preSelectionPosition, which discards any grid taps.
        otherSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for(SearchConditionMenuItem searchItem:otherSearchItems){
                    int preSelectionPos = searchItem.getPreSelectionPosition();// 取临时选中项
                    searchItem.setSelectionPosition(preSelectionPos);// 恢复原来选中的项
                }
            }
        });
    }

    private void initData() {
        // 初始化查询条件
        initSearchCondition();
    }

    /**
     * 根据应用id、排序选项、热门分类选项、其它查询条件选项获得查询参数对象
     * 
     * @return
     */
    private RequestSearchParams getRequestSearchParams() {
        // Builds a new params object on every call. Min and max ids are "0", so the request asks
        // for the first page, with WEIBO_COUNT as page size.
        RequestSearchParams requstSearchParams = new RequestSearchParams();
        requstSearchParams.setAppId(appId);
        requstSearchParams.setMaxId("0");
        requstSearchParams.setMinId("0");
        requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));

        if (searchMenuList != null) {
            List<KeyValue> searchList = new ArrayList<KeyValue>();
            List<KeyValue> otherOrderList = new ArrayList<KeyValue>();
            // A default order entry is sent as defultOrder with its id. A non-default entry that
            // has a propValue goes into otherOrderList as a key/value pair instead.
            if (orderItem != null) {
                List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
                int selectPosition = orderItem.getSelectionPosition();
                // selectPosition must be a valid index into the order value list; 0 is the first
                // (default) entry.
                SearchConditionMenuItemInfor infor = infors.get(selectPosition);
                if (infor.isDefaultOrder()) {
                    requstSearchParams.setDefultOrder(infor.getId());
                    // Only the default order with id "3" adds coordinates, and these stay "0"
                    // until doLocation succeeds.
                    if("3".equals(infor.getId())){// 离我最近
                        requstSearchParams.setLat(lat);
                        requstSearchParams.setLon(lon);
                    }
                } else {
                    if (infor.getPropValue() != null) {
                        KeyValue keyValue = new KeyValue();
                        keyValue.setPropId(infor.getId());
                        keyValue.setPropValue(infor.getPropValue());
                        otherOrderList.add(keyValue);
                    }
                }
            }
            // 处理热门分类
            if (hotCategoryItem != null && hotCategoryItem.getPropValue() != null) {
                // Included whenever propValue is non-null. The empty string set by the all tab is
                // non-null, so it is still sent, as an empty value.
                KeyValue keyValue = new KeyValue();
                keyValue.setPropId(hotCategoryItem.getPropid());
                keyValue.setPropValue(hotCategoryItem.getPropValue());
                searchList.add(keyValue);
            }
            // 处理其它查询条件
            for(SearchConditionMenuItem menuItem:otherSearchItems){
                // Items with a null propValue are skipped, so a filter left at position 0 adds
                // nothing to searchList.
                if(menuItem.getPropValue()!=null){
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
     * 刷新数据(第一页)
     */
    private void refreshData() {
        // isRefresh makes the success handler replace the rows and show the no-data toast on an
        // empty result.
        isRefresh = true;
        // maxId "0" requests the first page; loadMore overwrites it with the last row's id.
        requestSearchParams.setMaxId("0");
        loadDataFromServer(requestSearchParams);
    }

    /**
     * 加载神推荐数据（滚动广告及推荐列表）
     */
    private void loadRecommendFromServer() {
        // isloading blocks the menu and filter clicks until finishUpdate clears it.
        isloading = true;
        showLoadingNewDataTipMessage();

        BusinessWeiboBSGetRecommend getGalleryFromServer = new BusinessWeiboBSGetRecommend(context, appId);
        getGalleryFromServer.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service reader, Object work) {
                finishUpdate();
                List<WeiboInfor> resultList = ((BusinessWeiboInfoList) work).getBusinessWeiboInfo();
                // An empty result only shows a toast; the previous rows and banner are kept.
                if (resultList.isEmpty()) {
                    showToastMessage(ResUtil.getString(context, "no_data"));
                } else {
                    // The timer is stopped before the banner data is replaced, so the handler does
                    // not advance the gallery during the swap.
                    stopTimer();// 先停止定时

                    listWeiboInfo.clear();
                    gallaryInfo.clear();

                    // Entries are split by target type: 2 goes to the list and 1 to the banner.
                    // Entries of any other type are dropped.
                    for (WeiboInfor infor : resultList) {
                        // 普通推荐
                        if (infor.getTargetType() == 2) {
                            listWeiboInfo.add(infor);
                        }
                        // 滚动图片
                        if (infor.getTargetType() == 1) {
                            gallaryInfo.add(infor);
                        }
                    }

                    if (gallaryInfo.isEmpty()) {
                        headView.setVisibility(View.GONE);
                    } else {
                        headView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                    gallarySize = gallaryInfo.size();
                    // 滚动广告信息刷新
                    galleryAdapter.notifyDataSetChanged();
                    // 设置page
                    pageView.addPage(gallarySize);

                    // With 4 banners the start is 40, which maps to entry 0 and leaves 40
                    // positions to scroll backwards.
                    currentItem = gallarySize * 10; // 无限循环
                    singleGallery.setSelection(currentItem);
                    // The timer starts only while the activity is resumed; otherwise onResume
                    // starts it later.
                    if (isActivityResumed) {
                        startTimer();
                    }
                }
            }
        });
        getGalleryFromServer.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service reader, Exception e) {
                LogUtil.error("get gallery server data error", e);
                finishUpdate();
                showExceptionMessage(e);
            }
        });
        getGalleryFromServer.asyncExecute();
    }

    /**
     * Clears the loading flag, the tip and the pull indicator. It is used by both outcomes of the
     * recommend request.
     */
    public void finishUpdate() {
        isloading = false;
        hideTipMessage();
        pullToRefreshView.onRefreshComplete();
    }

    /**
     * 加载下一页数据
     */
    private void loadMore() {
        // With no rows there is no cursor, so a pull-up falls back to loading the first page.
        if (listWeiboInfo.isEmpty()) {
            refreshData();
            return;
        }
        isRefresh = false;
        // The server id of the last row is sent as maxId for the next page.
        String startItem = listWeiboInfo.get(listWeiboInfo.size() - 1).getServerId();
        requestSearchParams.setMaxId(startItem);
        loadDataFromServer(requestSearchParams);
    }

    /**
     * 初始化查询条件，加载查询条件数据（热门分类集合，排序集合）
     */
    private void initSearchCondition() {
        // isloading is still true from its initializer at this point, so taps are blocked until
        // this request succeeds.
        showLoadingNewDataTipMessage();
        BusinessWeiboBSGetSearchCondition businessWeiboBSGetSearchCondition = new BusinessWeiboBSGetSearchCondition(context, appId);

        businessWeiboBSGetSearchCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service reader, Object work) {
                SearchCondition searchCondition = (SearchCondition) work;
                hideTipMessage();
                isloading = false;
                // A null or empty condition list ends here: no list request is sent and no tabs
                // are built.
                if (searchCondition != null) {
                    List<SearchConditionMenuItem> searchConditionMenuItems = searchCondition.getSearchList();
                    if (searchConditionMenuItems != null && !searchConditionMenuItems.isEmpty()) {
                        // 查询条件处理
                        doSearchCondition(searchConditionMenuItems);

                        if (onlyHasOrder) {// 只有排序条件
                            // In order-only mode, tab 0 (the default order) becomes current and
                            // underlined.
                            currentMenuPosition = 0;
                            searchBarGridAdapter.setBottomLinePosition(0);
                        } else {
                            searchBarGridAdapter.setBottomLinePosition(-1);
                        }
                        // 判断箭头按钮显示或隐藏
                        setArrowVisible();

                        searchBarGridAdapter.setSelectPosition(-1);
                        searchBarGridAdapter.notifyDataSetChanged();

                        // The keywords string from the server becomes the hint of the search box.
                        searchEditText.setHint(searchCondition.getKeywords());

                        // The first params come from the initial selections, and then the first
                        // page is fetched.
                        requestSearchParams = getRequestSearchParams();
                        refreshData(); // 加载首页数据
                    }
                }
            }
        });
        businessWeiboBSGetSearchCondition.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service reader, Exception e) {
                LogUtil.error("get search condition an error", e);
                hideTipMessage();
                showExceptionMessage(e);
            }
        });
        businessWeiboBSGetSearchCondition.asyncExecute();
    }
    
    /**
     * 设置箭头显示或隐藏
     */
    private void setArrowVisible(){
        // Estimates the total tab width in pixels and shows the scroll arrow when the screen is
        // not wider. For example, order-only with 4 tabs at density 2 gives 172 * 4 + 3 = 691px.
        int size = searchMenuList.size();
        int barWidth ;
        if (onlyHasOrder) {
            barWidth = SizeUtil.dip2px(context,86 ) * size + (size - 1); // 宽度+分隔符
        } else {
            barWidth = SizeUtil.dip2px(context,88);
            // Otherwise the first tab counts 88dp, each other tab 86dp, plus 58dp and 1px per
            // divider: at density 2 with 5 tabs, 4 * 172 + 176 + 116 + 4 = 984px.
            barWidth = (size-1)*SizeUtil.dip2px(context,86)+barWidth+SizeUtil.dip2px(context,58)+(size-1);
        }
        int screenWidth = getScreenWidth();
        if (screenWidth > barWidth) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 排序按钮点击
     */
    private void clickOrderBtn() {
        // Choosing the order menu leaves banner mode: the timer stops, the banner hides, and the
        // filter button reappears if filters exist.
        stopTimer();
        headView.setVisibility(View.GONE);// 先隐藏广告信息
        if(!otherSearchItems.isEmpty()){
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }
        // 默认菜单
        if (currentMenuPosition == -1) {
            // A repeated tap on an already selected order menu toggles its panel open or closed.
            if (sortPopupWindowView.getVisibility() == View.GONE) {// 显示默认菜单
                sortPopupWindowView.setVisibility(View.VISIBLE);
                lockListView.setVisibility(View.VISIBLE);
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
                orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));

            } else {// 隐藏默认菜单
                sortPopupWindowView.setVisibility(View.GONE);
                lockListView.setVisibility(View.GONE);
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {// 当前位置为其它菜单--->点击事件切换到默认排序列表项目
            // Coming from another tab, the panel opens at once with the order entries and the
            // current order selection, and the second-level list is hidden. This path reads
            // orderItem, so it must be set.
            currentMenuPosition = -1;
            sortPopupWindowView.setVisibility(View.VISIBLE);
            lockListView.setVisibility(View.VISIBLE);
            orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
            orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));

            searchBarGridAdapter.setSelectPosition(-1);
            searchBarGridAdapter.notifyDataSetChanged();
            searchItemMenuListView2.setVisibility(View.GONE);// 选择子项listview

            List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
            searchItemMenuAdapter1.setItemInforList(infors);
            searchItemMenuAdapter1.setCurrentPosition(orderItem.getSelectionPosition());
            searchItemMenuAdapter1.notifyDataSetChanged();

        }
    }
    
    /**
     * 处理查询条件
     * @param searchConditionMenuItems
     */
    private void doSearchCondition(List<SearchConditionMenuItem> searchConditionMenuItems) {
        // 查询条件数量
        int size = searchConditionMenuItems.size();
        // A single condition is used only if it is an order item; it then becomes order-only mode
        // with its entries as tabs. A single non-order condition leaves searchMenuList empty.
        if (size == 1) {
            SearchConditionMenuItem menuItem = searchConditionMenuItems.get(0);
            if (menuItem.isOrder()) {
                orderItem = menuItem;
                onlyHasOrder = true;
                searchMenuList.addAll(orderItem.getValue());
            }
        } else {
            // Each condition takes the first flag that matches, in this order: order, recommend,
            // hot category; anything else becomes an other filter.
            for (SearchConditionMenuItem menuItem : searchConditionMenuItems) {
                if (menuItem.isOrder()) {// 排序条件项
                    orderItem = menuItem;
                } else if(menuItem.isRecommend()){// 神推荐
                    hasRecommend = true;
                    orderLayout.setEnabled(false);// 神推荐模式排序不可用
                    
                    // The recommend item always goes to index 0, wherever it appears in the
                    // response.
                    searchMenuList.add(0, menuItem);
                } else if (menuItem.isHasHotCategory()) {// 热门分类条件项
                    hotCategoryItem = menuItem;// 热门分类条件项
                    // Drops the server's first hot category entry, since a synthetic all tab is
                    // added below. This changes the item's own value list, so its indexes move
                    // down by one.
                    hotCategoryItem.getValue().remove(0);// 删除热门分类条件项的第一项---全部
                    searchMenuList.addAll(hotCategoryItem.getValue());
                } else {
                    otherSearchItems.add(menuItem);
                }
            }

            // 没有神推荐，也没有热门分类
            if (!hasRecommend && hotCategoryItem == null) {
                // Without recommend or hot categories, the order entries become the tabs; this
                // requires an order condition in the response.
                onlyHasOrder = true;
                searchMenuList.addAll(orderItem.getValue());
            } else {
                searchBarLeft.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);

                // The synthetic all tab has an empty sub-list, so a tap on it takes the
                // direct-filter branch, and isAll there sets an empty category value.
                SearchConditionMenuItemInfor menuItemAll = new SearchConditionMenuItemInfor();
                List<SearchConditionMenuItemInfor> searchConrList = new ArrayList<SearchConditionMenuItemInfor>();
                menuItemAll.setAll(true);
                menuItemAll.setName(allCategory);
                menuItemAll.setDefaultName(allCategory);
                menuItemAll.setList(searchConrList);
                // Placed right after recommend (index 1) or first (index 0); SearchBarGridAdapter
                // narrows exactly that position to 30dp.
                if (hasRecommend) {
                    searchMenuList.add(1, menuItemAll);
                } else {
                    searchMenuList.add(0, menuItemAll);
                }
            }
            // 处理其它查询条件
            if (!otherSearchItems.isEmpty()) {
                initOtherSearchDialog();// 初始化其它查询条件显示界面
            }
        }
    }

    /**
     * 加载数据，用于第一次加载、条件切换、下拉刷新、上拉刷新
     * 
     */
    private void loadDataFromServer(RequestSearchParams requstSearchParams) {
        // Set before the request so taps are blocked until one of the callbacks clears it.
        isloading = true;
        // Only filter switches show the blocking tip and disable pull; refresh and load-more rely
        // on the pull indicator instead.
        if (isSwitchRequestParams) {
            showLoadingNewDataTipMessage();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = 
                new BusinessWeiboBSGetWeiboInfoByCondition(context);
        businessWeiboBSGetWeiboInfoByCondition.setRequestParams(requstSearchParams);
        businessWeiboBSGetWeiboInfoByCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service reader, Object arg0) {
                hideTipMessage();
                isloading = false;
                pullToRefreshView.onRefreshComplete();
                // Both directions are enabled first; the last-page check below may narrow this to
                // pull-down only.
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                childInfors = (BusinessWeiboInfoList) arg0;
                // On an empty response the toast appears only for a first page, and rows are
                // cleared only on a filter switch, so an empty pull-down or load-more keeps the
                // rows already shown.
                if (childInfors.getBusinessWeiboInfo().isEmpty()) {// 没有商品数据
                    if (isRefresh) {
                        showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                    }
                    // 切换查询条件 并 返回数据为空时刷新列表
                    if (isSwitchRequestParams) {
                        listWeiboInfo.clear();
                    }
                } else {
                    // A refresh replaces the rows with the new page; load-more appends it.
                    if (isRefresh) {
                        listWeiboInfo.clear();
                    }
                    listWeiboInfo.addAll(childInfors.getBusinessWeiboInfo());
                }

                // 判断是否为最后一页
                if (childInfors.getBusinessWeiboInfo().size() < WEIBO_COUNT) {
                    // A short page means the end: for example, 7 items with a page size of 10
                    // leaves only pull-down enabled.
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();
                if (isSwitchRequestParams) {
                    // After a filter switch the scroll view returns to the top to show the new
                    // first rows.
                    pullToRefreshView.getRefreshableView().scrollTo(0, 0);// 回到顶端
                }
            }
        });
        businessWeiboBSGetWeiboInfoByCondition.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service reader, Exception ex) {
                LogUtil.error("Get business weibo list error", ex);
                hideTipMessage();
                isloading = false;
                // A failure re-enables both pull directions. On a filter switch it also empties
                // the list, so rows from the previous filters do not stay on screen.
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                pullToRefreshView.onRefreshComplete();
                if (isSwitchRequestParams) {
                    listWeiboInfo.clear();
                    adapter.notifyDataSetChanged();
                }
                showExceptionMessage(ex);
            }
        });
        businessWeiboBSGetWeiboInfoByCondition.asyncExecute();
    }

    /**
     * 隐藏广告(排序恢复可用)
     */
    private void hideGallary() {
        // Leaves recommend mode: stops the timer, hides the banner, re-enables the order button
        // and restores the filter button if filters exist.
        stopTimer();
        headView.setVisibility(View.GONE);
        orderLayout.setEnabled(true);
        if(!otherSearchItems.isEmpty()){
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 开始定位操作
     */
    private void doLocation() {
        // A progress dialog shows until the callback. On success the coordinates are stored as
        // strings and the first page is reloaded with them; a null location or a failure shows a
        // toast and keeps the old list and coordinates.
        showProgressDialog(getString(ResUtil.getStringId(context, "location_loading_tips")));
        LocationUtil.getLocationInfo(context, new LocationUtil.LocationFinishListener() {
            
            @Override
            public void success(Location location) {
                hideProgressDialog();
                if (location != null) {
                    lat = location.getLatitude() + "";
                    lon = location.getLongitude() + "";
                    isSwitchRequestParams = true;
                    requestSearchParams = getRequestSearchParams();
                    refreshData();
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "locate_failure_to_sequence_tips")));
                }
            }
            
            @Override
            public void fault(Exception e) {
                hideProgressDialog();
                LogUtil.error("Get location fault ", e);
                showToastMessage(getString(ResUtil.getStringId(context, "locate_failure_to_sequence_tips")));
            }
        }); 
    }
    
    /***** BEGIN - 广告条相关 *****/
    private void show(int position) {
        // Maps the virtual position to the real entry for the caption and the page indicator.
        WeiboInfor weiboInfor = gallaryInfo.get(position % gallarySize);
        descTextView.setText(weiboInfor.getTitle());
        pageView.selectPageAt(position % gallarySize);
    }
    
    /**
     * Created on the main thread, so messages posted from the Timer thread are handled on the main
     * thread, where the gallery can be touched safely.
     */
    private Handler handler       = new Handler() {
                                      @Override
                                      public void handleMessage(Message msg) {
                                          if (gallaryInfo.size() > 0) {
                                              // 参数没有有意义
                                              singleGallery.onScroll(null, null, 1.0f, 0);
                                              // A simulated right-key press moves the gallery to
                                              // the next item; the event argument is null.
                                              singleGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                                          } else {
                                        	  gallaryInfo.clear();
                                              galleryAdapter.notifyDataSetChanged();
                                          }
                                      }
                                  };

    /**
     * Cancels any running timer first, so only one runs. Nothing is scheduled for one banner or
     * none; the first tick comes after duration and then repeats every duration.
     */
    public void startTimer() {
        stopTimer();
        if (gallarySize > 1) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, duration, duration);
        }
    }

    /**
     * With no timer this does nothing; cancelling and setting the field to null lets startTimer
     * create a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /***** END - 广告条相关 *****/
    
    /**
     * 微博列表展示
     */
    private class weiboAdapter extends BaseAdapter {

        private Context context;

        private weiboAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return listWeiboInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listWeiboInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WeiBoItem2Widget viewItem ;
            // Recycled rows are cast back, which assumes every row view here is a
            // WeiBoItem2Widget.
            if (convertView == null) {
                viewItem = new WeiBoItem2Widget(context);
            } else {
                viewItem = (WeiBoItem2Widget) convertView;
            }
            WeiboInfor item = listWeiboInfo.get(position);
            // Binds the row to its data with the inherited imageLoader.
            viewItem.setWeiboInfo(item, imageLoader);

            return viewItem;
        }
    }

    /**
     * 广告条展示
     */
    private class GalleryAdapter extends BaseAdapter {

        private DisplayImageOptions galleryImageDisplayOptions;

        public GalleryAdapter() {
            // The stub drawable is shown while a banner image loads.
            galleryImageDisplayOptions = ImageLoaderFactory.generateDefaultDisplayImageOptionsWithStubImage(ResUtil.getDrawableId(context, "net_ease_top_gallery_bg"));
        }

        public int getCount() {
            // Reports Integer.MAX_VALUE items so the gallery scrolls without end. It reports 0
            // when there are no banners, so getView never runs a modulo by zero.
            return gallaryInfo.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        public Object getItem(int i) {
            // Returns the Integer 0 instead of an entry when there are no banners.
            return gallaryInfo.size() == 0 ? 0 : gallaryInfo.get(i % gallarySize);
        }

        public long getItemId(int i) {
            return gallaryInfo.size() == 0 ? 0 : i % gallarySize;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {

            ImageView image ;
            if (view == null) {
                image = new ImageView(context);
            } else {
                image = (ImageView) view;
            }
            WeiboInfor item = gallaryInfo.get(position % gallarySize);
            image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(item.getBanner(), image,galleryImageDisplayOptions);
            return image;
        }
    }

    /**
     * 排序选项，分类等内部的listview的adapter
     *
     */
    private class SearchListViewAdapter extends BaseAdapter {
        /**
         * Replaced by reference in setItemInforList, so the adapter shows the entry's own list and
         * sees later changes made to it.
         */
        public List<SearchConditionMenuItemInfor> itemInforList = new ArrayList<SearchConditionMenuItemInfor>();
        /**
         * Index of the highlighted row; callers set it from the stored selection before they
         * notify.
         */
        public int currentPosition;
        public int layer; //菜单层级，1为一级菜单 2为二级菜单

        private SearchListViewAdapter(int layer) {
            this.layer = layer;
        }

        @Override
        public int getCount() {
            return itemInforList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemInforList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(ResUtil.getLayoutId(context, "sort_popupwindow_item"),
                        null);
                convertView.setTag(holder);
                holder.title = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "title"));
                holder.divider = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "divider"));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SearchConditionMenuItemInfor infor = itemInforList.get(position);

            // While the order menu is open, rows after the first are wrapped in the 按…排序 ("sort
            // by") text; row 0 and all category rows show the plain name.
            if (position > 0 && currentMenuPosition == -1) {
                holder.title.setText("按" + infor.getName() + "排序");
            } else {
                holder.title.setText(infor.getName());
            }
            
            if (layer == 1) {
                // item选中效果
                if (currentPosition == position) {
                    // Fixed colors mark the current row on layer 1; layer 2 only changes the
                    // background.
                    holder.title.setTextColor(Color.parseColor("#e4312c"));
                    holder.divider.setBackgroundColor(Color.parseColor("#e4312c"));
                } else {
                    holder.title.setTextColor(Color.parseColor("#656565"));
                    holder.divider.setBackgroundColor(Color.parseColor("#dadada"));
                }
            } else if (layer == 2) {
                // item选中效果
                if (currentPosition == position) {
                    holder.title.setBackgroundColor(Color.parseColor("#dfdfdf"));
                } else {
                    holder.title.setBackgroundColor(Color.parseColor("#f1f1f1"));
                }
            }

            return convertView;
        }

        /**
         * 设置数据集合
         * 
         * @param itemInforList
         */
        private void setItemInforList(List<SearchConditionMenuItemInfor> itemInforList) {
            this.itemInforList = itemInforList;
        }

        /**
         * 设置当前位置
         * 
         * @param currentPosition
         */
        private void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        class ViewHolder {
            TextView title;
            TextView divider;
        }
    }

    /**
     * 顶部查询条件的adapter(排序、热门分类/)
     * 
     */
    private class SearchBarGridAdapter {
        /**
         * selectPosition is the tab whose panel is open (highlighted background, up arrow).
         * bottomLinePosition is the tab whose filter is active (red text). Both start at 0 until
         * they are set.
         */
        private int selectPosition;
        private int bottomLinePosition;

        /**
         * Tab views cached by position; the cache grows once to the size of searchMenuList, which
         * is not expected to change after the conditions are set up.
         */
        private List<ViewHolder> itemViews = new ArrayList<ViewHolder>();
        private LayoutInflater inflater = LayoutInflater.from(context);

        public SearchBarGridAdapter() {
        }

        /**
         * Restyles every tab; the first call also inflates them and adds them to searchBarLayout.
         */
        public void notifyDataSetChanged() {
            int size = searchMenuList.size();
            for (int i = 0; i < size; i++) {
                setView(i);
            }
        }

        class ViewHolder {
            public View itemLayout;
            public TextView name;
            public ImageView arrow;
        }

        public void setView(int position) {
            Object object = searchMenuList.get(position); // SearchConditionMenuItem/SearchConditionMenuItemInfor

            ViewHolder holder;
            // Whether to create a view is decided by comparing sizes, which relies on positions
            // being visited in order from 0, as notifyDataSetChanged does.
            if (searchMenuList.size() > itemViews.size()) {// 没有缓存
                if (position > 0) {
                    // A divider goes before every tab but the first, so n tabs get n - 1 dividers,
                    // matching the (size - 1) in setArrowVisible.
                    addDivider();// 先添加分隔
                }
                holder = new ViewHolder();
                holder.itemLayout = inflater.inflate(
                        ResUtil.getLayoutId(context, "business_weibo_search_bar_item"), null);
                holder.name = (TextView) holder.itemLayout.findViewById(ResUtil.getViewId(context,
                        "searchItemName"));
                // Narrows the synthetic all tab: index 0 without recommend, index 1 with it.
                if (!onlyHasOrder && ((!hasRecommend && position == 0) || (hasRecommend && position == 1))) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                    params.width = SizeUtil.dip2px(context,30); // “全部”选项宽度设为30
                }
                
                holder.arrow = (ImageView) holder.itemLayout.findViewById(ResUtil.getViewId(context,
                        "searchItemArrow"));
                // The tag stores the position that searchBarListener reads back.
                holder.itemLayout.setTag(position);
                holder.itemLayout.setOnClickListener(searchBarListener);
                itemViews.add(holder);
                searchBarLayout.addView(holder.itemLayout);
            } else {
                holder = itemViews.get(position); // 从缓存里面取--重新设置值
            }

            // The recommend item shows its title and no arrow. Condition entries show their name
            // and show an arrow only when they have a sub-list.
            if (object instanceof SearchConditionMenuItem) {
                holder.name.setText(((SearchConditionMenuItem) object).getTitle());
                holder.arrow.setVisibility(View.GONE);
            } else {
                SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) object;
                holder.name.setText(infor.getName());
                if(infor.getList()==null||infor.getList().isEmpty()){
                    holder.arrow.setVisibility(View.GONE);
                }else{
                    holder.arrow.setVisibility(View.VISIBLE);
                }
            }

            if (selectPosition == position) {
                holder.itemLayout.setBackgroundResource(ResUtil.getDrawableId(context,
                        "search_selected_bg"));
            } else {
                holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // The two flags combine into four looks: for example, an active tab with an open panel
            // gets red text and a red up arrow, and an inactive closed tab gets gray text and a
            // gray down arrow.
            if (bottomLinePosition != position) {// 与上次选择的项不同
                holder.name.setTextColor(getResources().getColor(R.color.gray));
                if (selectPosition == position) {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
                } else {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_down_gray_arrow"));
                }
            } else {//相同-----红色
                holder.name.setTextColor(getResources().getColor(R.color.category_red));
                if (selectPosition == position) {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_up_red_arrow"));
                } else {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context,"business_weibo_menu_item_down_red_arrow"));
                }
            }
        }

        private void addDivider() {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
            view.setImageResource(R.drawable.search_item_divider);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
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
    }
    
    /**
     * 查询条件open点击事件
     */
    private View.OnClickListener searchBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in setView.
            int position = (Integer) v.getTag();
            // In order-only mode the tabs are order entries: a repeated tap is ignored, and a new
            // tap changes the order selection and reloads.
            if (onlyHasOrder) {// 只有排序操作
                if (currentMenuPosition == position) {// 重复点击排序菜单，不响应点击事件

                } else {
                    currentMenuPosition = position; // 默认排序选项
                    searchItemMenuListView2.setVisibility(View.GONE); // 隐藏第二层菜单列表

                    SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList.get(position);
                    searchBarGridAdapter.setSelectPosition(-1); // 恢复默认字体色，背景色
                    searchBarGridAdapter.setBottomLinePosition(position);
                    searchBarGridAdapter.notifyDataSetChanged();

                    orderItem.setSelectionPosition(position);
                    // Position 0 is the default order and sends no propValue.
                    if (position == 0) {// 默认排序
                        orderItem.setPropValue(null);
                    } else {
                        orderItem.setPropValue(infor.getPropValue());
                    }
                    // The default order with id "3" first needs a location; doLocation reloads
                    // once coordinates arrive.
                    if (infor.isDefaultOrder() && "3".equals(infor.getId())){// 离我最近
                        doLocation();
                    }else{
                        isSwitchRequestParams = true;
                        requestSearchParams = getRequestSearchParams();
                        refreshData();
                    }
                }
            } else {
                // 点击事件(点击神推荐即可触发)
                if (hasRecommend && position == 0) {// 神推荐项目
                    // Every tap on recommend, even a repeated one, disables the order button and
                    // closes the filter button, the panel and the overlay.
                    orderLayout.setEnabled(false);
                    openOtherSearchBtn.setVisibility(View.GONE);
                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);

                    if (currentMenuPosition == position) {// 重复点击
                        
                    } else {
                        currentMenuPosition = position;
                        
                        searchBarGridAdapter.setSelectPosition(-1); // 恢复默认字体色，背景色
                        searchBarGridAdapter.setBottomLinePosition(position);
                        searchBarGridAdapter.notifyDataSetChanged();

                        // Switching to recommend clears the rows and allows only pull-down, which
                        // reloads the recommend data.
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        listWeiboInfo.clear();
                        adapter.notifyDataSetChanged();

                        loadRecommendFromServer(); // 加载神推荐数据
                    }
                } else {// 普通制定菜单，排序
                    // 当前查询点击项对应的对象
                    SearchConditionMenuItemInfor menuItemInfor = (SearchConditionMenuItemInfor) searchMenuList.get(position);
                    // A repeated tap on the same category toggles its sub-panel; a tab without a
                    // sub-list does nothing on a repeated tap.
                    if (currentMenuPosition == position) {// 重复点击查询条件

                        //判断排序选项是否有展开
                        if (sortPopupWindowView.getVisibility() == View.GONE) { // 排序选项组是隐藏的
                            if (menuItemInfor.getList().isEmpty()) {
                            } else {
                                sortPopupWindowView.setVisibility(View.VISIBLE);
                                lockListView.setVisibility(View.VISIBLE);
                                searchBarGridAdapter.setSelectPosition(position);
                            }
                        } else {
                            sortPopupWindowView.setVisibility(View.GONE);
                            lockListView.setVisibility(View.GONE);
                            searchBarGridAdapter.setSelectPosition(-1);
                        }
                        searchBarGridAdapter.notifyDataSetChanged();
                    } else {
                        // 排序选项恢复默认
                        if (currentMenuPosition == -1) {
                            // Leaving the order menu resets the order button's look.
                            orderName.setTextColor(getResources().getColor(R.color.black));
                            orderArrow.setImageResource(ResUtil.getDrawableId(context,
                                    "business_weibo_menu_item_down_gray_arrow"));
                            orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        currentMenuPosition = position;
                        searchItemMenuListView2.setVisibility(View.GONE); //隐藏第二层菜单列表

                        SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList.get(position);
                        // 点击的infor没有查询条件数据
                        if (infor.getList().isEmpty()) {// 非神推荐
                            // A tab without a sub-list filters immediately, which also leaves
                            // recommend mode.
                            hideGallary();
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.setBottomLinePosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();

                            sortPopupWindowView.setVisibility(View.GONE);
                            lockListView.setVisibility(View.GONE);

                            // The hidden first-level list is given this tab's empty list, so it
                            // shows nothing left over from before.
                            searchItemMenuAdapter1.setItemInforList(infor.getList());
                            searchItemMenuAdapter1.notifyDataSetChanged();
                            // 总的选择菜单
                            if (infor.isAll()) {
                                // The all tab sets an empty string, which is still sent; other
                                // tabs send their name. Non-all category tabs exist only when
                                // hotCategoryItem was found, so it is set in the else branch.
                                if(hotCategoryItem!=null){
                                    hotCategoryItem.setPropValue("");
                                }
                            } else {
                                hotCategoryItem.setPropValue(infor.getName());
                            }
                            // 设置查询条件该变标志为true
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            refreshData();

                        } else {
                            // A tab with a sub-list opens the panel at its stored selection; no
                            // request is sent until a row is picked.
                            searchBarGridAdapter.setSelectPosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.VISIBLE);
                            lockListView.setVisibility(View.VISIBLE);

                            searchItemMenuAdapter1.setItemInforList(infor.getList());
                            searchItemMenuAdapter1.setCurrentPosition(infor.getSelectPosition());
                            searchItemMenuAdapter1.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * 排序及分类菜单列表项点击
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug("onClick searchBarGridView currentMenuPosition=" + currentMenuPosition
                    + "  " + position);
            // Row taps are ignored while a request is running.
            if (isloading) {
                showToastMessage(ResUtil.getString(context, "is_loading"));
            } else {
                // 一级菜单列表点击
                if (parent == searchItemMenuListView1) {
                    // 恢复默认
                    sortPopupWindowView.setVisibility(View.GONE);
                    // The panel and the overlay close before the selection is applied.
                    lockListView.setVisibility(View.GONE);

                    if (currentMenuPosition == -1) {// 当前排序选项
                        orderName.setTextColor(getResources().getColor(R.color.black));
                        orderArrow.setImageResource(ResUtil.getDrawableId(context,
                                "business_weibo_menu_item_down_gray_arrow"));
                        orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        // The order selection is stored before the entry is read, so
                        // getRequestSearchParams picks up this row.
                        orderItem.setSelectionPosition(position);
                        List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
                        SearchConditionMenuItemInfor infor = infors.get(position);
                        // 默认排序选项
                        if (position == 0) {
                            // Row 0 restores the default title and the 默认排序 ("default sort")
                            // label; other rows use the entry's name.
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
                        // 修改选中项的背景色
                        searchItemMenuAdapter1.setCurrentPosition(position);
                        searchItemMenuAdapter1.notifyDataSetChanged();
                        
                        if(infor.isDefaultOrder() && "3".equals(infor.getId())){//离我最近
                            doLocation();
                        }else{
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            refreshData();
                        }

                    } else {// 当前非排序查询条件
                    		// Category path: currentMenuPosition is the index in searchMenuList of
                    		// the tab that opened the panel.
                    		hideGallary(); // 隐藏广告
                        SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList.get(currentMenuPosition);
                        infor.setSelectPosition(position);
                        
                        List<SearchConditionMenuItemInfor> infors = infor.getList();
                        // 设置选中项的名称
                        if (position == 0) {// 选择的全部
                            // Row 0 resets the tab name to its default name, and the category
                            // value becomes that default name. Any other row shows the sub-entry's
                            // name and sends default name plus sub name: "A" with "B" gives "AB".
                            infor.setName(infor.getDefaultName());
                            hotCategoryItem.setPropValue(infor.getDefaultName());//商品分类TAB全为全局条件
                        } else {
                            infor.setName(infors.get(position).getName());//自身的中的分类列表集合（第二级目录）
                            hotCategoryItem.setPropValue(infor.getDefaultName() + infors.get(position).getName());
                        }
                        searchBarGridAdapter.setSelectPosition(-1);
                        // The underline moves to the tab whose filter was just changed.
                        searchBarGridAdapter.setBottomLinePosition(currentMenuPosition);
                        searchBarGridAdapter.notifyDataSetChanged();
                        // 修改选中项的背景色
                        searchItemMenuAdapter1.setCurrentPosition(position); // 修改item背景色为选中效果
                        searchItemMenuAdapter1.notifyDataSetChanged();

                        isSwitchRequestParams = true;
                        requestSearchParams = getRequestSearchParams();
                        refreshData();

                    }
                }
            }
        }
    };
    
    /**
     * 其它查询条件的listview的adapter
     *
     */
    private class OtherSearchListAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        public OtherSearchListAdapter() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_list_item"), null);
                holder = new ViewHolder();
                holder.titleTV = (TextView)convertView.findViewById(ResUtil.getViewId(context, "search_title"));
                holder.gridView = (MyGridView)convertView.findViewById(ResUtil.getViewId(context, "gridView"));
                convertView.setTag(holder);   
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row builds a new grid adapter that starts from the committed
            // preSelectionPosition; taps change only selectionPosition, which is committed on
            // submit or rolled back on dismiss.
            final SearchConditionMenuItem searchItem = otherSearchItems.get(position);
            holder.titleTV.setText(searchItem.getTitle());
            List<SearchConditionMenuItemInfor> searchInfors = searchItem.getValue();
            final OtherSearchGridAdapter gridAdapter = new OtherSearchGridAdapter();
            gridAdapter.setInfors(searchInfors);
            gridAdapter.setSelectPosition(searchItem.getPreSelectionPosition());
            holder.gridView.setAdapter(gridAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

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
     * 其它查询条件grid的adapter
     *
     */
    private class OtherSearchGridAdapter extends BaseAdapter {
        private int selectPosition;

        private List<SearchConditionMenuItemInfor> infors = new ArrayList<SearchConditionMenuItemInfor>();

        public OtherSearchGridAdapter() {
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

            TextView tv ;
            if (convertView == null) {
                tv = new TextView(context);
                // Grid cells are created in code, full width and 30dp tall.
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, SizeUtil.dip2px(context, 30)));
            } else {
                tv = (TextView) convertView;
            }
            SearchConditionMenuItemInfor infor = infors.get(position);
            tv.setText(infor.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);

            // The selected cell gets the selected background and red text; the others get gray
            // text.
            if (selectPosition == position) {// 选中项
                tv.setBackgroundResource(ResUtil.getDrawableId(context, "other_search_selected"));
                tv.setTextColor(getResources().getColor(R.color.category_red));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.gray));
                tv.setBackgroundResource(ResUtil.getDrawableId(context, "other_search_unselected"));
            }

            return tv;
        }

        private void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public void setInfors(List<SearchConditionMenuItemInfor> infors) {
            this.infors = infors;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

    }

    
    /**
     * 响应推送消息-监听---点赞和评论
     */
    @Override
    protected String[] observeNotifications() {
        // The notification names that processNotifications handles.
        return new String[] { "com.bratania.huashangq.notification.likeWeiBo",//点赞微博     
        		"com.bratania.huashangq.notification.commentWeiBo",//评论微博
                "com.bratania.huashangq.notification.removeWeiBo",//删除微博
                "com.bratania.huashangq.notification.update_nickname",//修改用户昵称
                "com.bratania.huashangq.notification.update_user_image"//修改用户头像
                };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        // The param is a server id; the first matching row gets its like count raised by one.
        if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {//点赞微博     
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    int count = listWeiboInfo.get(i).getLikeCount() + 1;
                    listWeiboInfo.get(i).setLikeCount(count);
                    break;
                }

            }
        }

        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {//评论微博
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    // The reply count is parsed with DataUtil.parseInt and then raised by one
                    // before it is stored back.
                    int count =DataUtil.parseInt(listWeiboInfo.get(i).getReplayCount()) + 1;
                    listWeiboInfo.get(i).setReplayCount(count);
                    break;
                }

            }
        }
        if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {//删除微博
            String wid = (String) param;
            // The iterator removes every matching row without a concurrent-modification error.
            Iterator<WeiboInfor> iterator = listWeiboInfo.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getServerId().equals(wid)) {
                    iterator.remove();
                }
            }
        }
        // 修改用户头像
        if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            for (WeiboInfor infor : listWeiboInfo) {
                WeiboUserInfor userInfor = infor.getWriter();
                // Rows written by the current user get the new avatar; the user's string id is
                // parsed so it can be compared with the writer's numeric id.
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor
                                .getServerId()) {
                    userInfor.setFaceImage((String)param);
                }
            }
        }
        // 修改用户昵称
        if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            for (WeiboInfor infor : listWeiboInfo) {
                WeiboUserInfor userInfor = infor.getWriter();
                // The same match as for the avatar, applied to the nickname.
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor
                                .getServerId()) {
                    userInfor.setNickName((String)param);
                }
            }
        }
        
        // adapter is null when the activity ended early without an AppItem, so the list is
        // refreshed only if it was built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The base class handles the notification after the rows are updated.
        super.processNotifications(name, param);
    }
    
    // 暂停
    @Override 
    protected void onPause() { 
    	super.onPause();
    	isActivityResumed = false;
    	// The banner timer runs only on the recommend tab: pausing stops it, and onResume starts
    	// it again.
    	if (hasRecommend && currentMenuPosition == 0) {
    		stopTimer(); 
    	}
    } 
    
    // 继续
    @Override 
    protected void onResume() { 
    	super.onResume();
    	isActivityResumed = true;
    	if (hasRecommend && currentMenuPosition == 0) {
    		startTimer(); 
    	}
    	
    }
    
}
