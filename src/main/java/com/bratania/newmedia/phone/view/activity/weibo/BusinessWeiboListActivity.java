/*
 * Shows a filterable, paged list of posts for the AppItem passed in the intent, with a bar of
 * category tabs, a sort panel, a keyword panel and a bottom dialog of extra filters. Startup
 * fetches the search conditions and sorts them into the order item, an optional recommend tab, the
 * hot category and other filters, then builds a RequestSearchParams from their current selections.
 * refreshData and loadMore both send that shared object through loadDataFromServer, whose handlers
 * fill listWeiboInfo and set the pull modes. currentMenuPosition tracks the current menu, with -1
 * for the order panel, and isloading blocks most controls until a request ends.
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
import android.view.WindowManager;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.bratania.newmedia.phone.view.WeiboEditorUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.widget.MyGridView;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;
import com.bratania.newmedia.phone.view.widget.PageControlView;
import com.bratania.newmedia.phone.view.widget.WeiBoItemWidget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusinessWeiboListActivity extends BaseActivity {

    /**
     * Page size sent as pageItem, and also the test for more data: a reply with fewer items than
     * this turns pull-up off, so 7 of 10 leaves only pull-down.
     */
    private static int WEIBO_COUNT = 10;

    /**
     * Held by each instance of this activity. refreshData and loadMore change its maxId in place,
     * and each condition change replaces it.
     */
    private RequestSearchParams requestSearchParams;

    /**
     * Last reply from the condition query, replaced on each successful list load.
     */
    private BusinessWeiboInfoList childInfors = new BusinessWeiboInfoList();

    private AppItem appItem;

    private PullToRefreshListView pullToRefreshView;

    private ListView weiboListView;

    private weiboAdapter adapter;

    /**
     * Rows shown by weiboAdapter. First pages replace its contents, later pages are appended, and
     * notifications edit or remove items in place.
     */
    private List<WeiboInfor> listWeiboInfo = new ArrayList<WeiboInfor>();

    private PageControlView pageView;

    private TextView descTextView;

    /**
     * Banner items (targetType 1) from the recommend reply, read by GalleryAdapter and show()
     * through index modulo gallarySize.
     */
    private List<WeiboInfor> gallaryInfo = new ArrayList<WeiboInfor>();

    private GalleryAdapter galleryAdapter;

    /**
     * True for a first page (maxId "0") and false for load-more. The success handler reads it when
     * the reply arrives, to choose between replacing and appending.
     */
    private boolean isRefresh = true;

    private String appId;

    /**
     * -2 until a menu is chosen, -1 while the order panel is the current menu, otherwise the index
     * of the current entry in searchMenuList. With a recommend tab, 0 is that tab.
     */
    private int currentMenuPosition = -2;
    private ViewGroup addAppButton;


    /**
     * Set to gallaryInfo.size() after a recommend load; the gallery index math divides by it.
     */
    private int gallarySize;

    /**
     * Search bar entries in display order: a SearchConditionMenuItem for the recommend tab and
     * SearchConditionMenuItemInfor objects for the rest. SearchBarGridAdapter builds one view per
     * entry.
     */
    private List<Object> searchMenuList = new LinkedList<Object>();

    private LinearLayout searchBarLayout;

    /**
     * Coordinates sent with the default order whose id is "3". They stay "0" until doLocation gets
     * a location.
     */
    private String lat = "0";
    private String lon = "0";

    /**
     * True when a request follows a condition or keyword change, and false when it comes from a
     * pull gesture. It decides whether the loading tip shows, whether the list is cleared on empty
     * or failed replies, and whether the list scrolls to the top.
     */
    private boolean isSwitchRequestParams = true;
    /**
     * Starts true, so gated buttons show the is_loading toast until the first request finishes.
     * Every request start sets it again.
     */
    private boolean isloading = true;
    private ImageView arrowView;
    private ImageView searchBarLeft;
    private View sortPopupWindowView;
    private View searchPopupWindowView;

    private ListView searchItemMenuListView1;

    private ListView searchItemMenuListView2;

    private SearchListViewAdapter searchItemMenuAdapter1;

    private SearchListViewAdapter searchItemMenuAdapter2;

    private SearchBarGridAdapter searchBarGridAdapter;

    /**
     * Gallery start position, set to gallarySize * 10. That is a multiple of the size, so modulo
     * indexing lands on the first banner and leaves room to scroll back.
     */
    private int currentItem = -1;
    /**
     * Banner timer period and first delay, in milliseconds.
     */
    private long duration = 5000;
    private EditText searchEditText;

    private ImageView openOtherSearchBtn;

    /**
     * Filter conditions that are neither order, recommend nor hot category. They appear in the
     * bottom dialog, not on the bar.
     */
    private List<SearchConditionMenuItem> otherSearchItems = new ArrayList<SearchConditionMenuItem>();
    private Dialog otherSearchDialog;
    private OtherSearchListAdapter otherSearchListAdapter;
    private ListView otherSearchListView;
    private ImageView otherSearchSubmitBtn;
    /**
     * Condition whose values are the sort choices. Its selection position picks the sort that
     * getRequestSearchParams sends.
     */
    private SearchConditionMenuItem orderItem;

    /**
     * Set when the order values themselves fill the bar, with no recommend tab and no hot
     * category. searchBarListener then treats bar taps as sort picks.
     */
    private boolean onlyHasOrder;
    /**
     * Category condition whose values fill the bar. Its propValue carries the chosen category into
     * the search list.
     */
    private SearchConditionMenuItem hotCategoryItem;

    /**
     * Label of the synthetic all-categories entry, also used as its default name.
     */
    private final String allCategory = "全部";
    /**
     * Overlay shown under open panels. It consumes touches so the list below does not react, and a
     * finger lift on it closes the panel.
     */
    private View lockListView;

    /**
     * Set when a recommend condition exists. Its tab then sits at bar index 0 and loads through
     * loadRecommendFromServer.
     */
    private boolean hasRecommend;
    private LinearLayout orderLayout;
    private TextView orderName;
    private ImageView orderArrow;
    private ImageView moreOptionButton;
    private PopupWindow popMenu;
    private ViewGroup searchButton;
    private ImageView addAppIcon;

    @Override
    protected void onCreateMainView() {
        // The app item comes through IntentObjectPool, and every later step reads appItem or
        // appId. When it is absent, the activity shows a loading_fault alert, finishes on OK and
        // builds nothing. Otherwise appId is stored before the views are built, and initData then
        // starts the condition query.
        setMainView(ResUtil.getLayoutId(context,
                "business_weibo_list_activity"));
        hideAndGotoDetail();
        appItem = (AppItem) IntentObjectPool.getObjectExtra(getIntent(), "app",
                null);
        if (appItem == null) {
            showAlertDialog(getString(ResUtil.getStringId(context,
                    "loading_fault")), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            });
            return;
        }
        appId = appItem.getAppValue();
        initComponet();
        initData();
    }

    /**
     * Hides the whole window content. When a target_news_detail intent was passed, it opens that
     * intent right away.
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
     * Back runs backButtonOperate, which closes the topmost panel before finishing. Every key,
     * back included, is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonOperate();
        }

        return false;
    }

    /**
     * Closes one layer per press: the keyword panel first, then the sort panel, and only then the
     * activity. Closing the sort panel also clears the bar highlight. When the order panel was the
     * current menu, it restores the order header to black text, a gray down arrow and a clear
     * background.
     */
    private void backButtonOperate() {
        if (searchPopupWindowView.getVisibility() == View.VISIBLE) {
            searchPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
        } else if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
            sortPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
            searchBarGridAdapter.setSelectPosition(-1);
            searchBarGridAdapter.notifyDataSetChanged();
            if (currentMenuPosition == -1) {
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the navigation bar in white mode with the title limited to 10 ems, then the more
     * button and its popup menu. Both read appItem, so this runs only after the intent check.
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
     * Adds a more button at the right of the bar. While a request runs, a tap only shows a toast;
     * otherwise popMenu drops down 90 dip to the left of the button.
     */
    private void setAddAppItemView() {

        moreOptionButton = new ImageView(context);
        moreOptionButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        moreOptionButton.setImageResource(ResUtil.getDrawableId(context,
                "more_btn_black"));
        moreOptionButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreOptionButton.setPadding(SizeUtil.dip2px(context, 10), 0, 0, 0);
        moreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isloading){
                    showToastMessage(ResUtil.getString(context,"is_loading"));
                }else {
                    popMenu.showAsDropDown(moreOptionButton, -SizeUtil.dip2px(
                            context,  90), 0);
                }
            }
        });

        navigationBar.addRightView(moreOptionButton);
    }
    /**
     * Builds the more menu with search, write and add-app rows. The popup is focusable and
     * touchable outside, so a tap outside dismisses it. Its content view takes focus so that the
     * menu key listener below can close it.
     */
    void initPopupMenu() {
        View popupMenuView = layoutInflater
                .inflate(R.layout.business_more_popup, null);
        searchButton = (ViewGroup) popupMenuView.findViewById(R.id.searchButton);// 搜索
        ViewGroup writeButton = (ViewGroup) popupMenuView.findViewById(R.id.editButton);// 写微博
        addAppButton = (ViewGroup) popupMenuView.findViewById(R.id.addAppButton);// 添加应用



        addAppIcon = (ImageView) popupMenuView.findViewById(R.id.addAppIcon);


        popMenu = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_more));
        popMenu.setTouchable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.getContentView().setFocusableInTouchMode(true);
        popMenu.getContentView().setFocusable(true);

        // The menu key closes the popup on its first down event; repeats and other actions fall
        // through.
        popMenu.getContentView().setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (popMenu != null && popMenu.isShowing()){
                        popMenu.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        // Back on the search row hides the keyword panel and its overlay. Every key is consumed
        // here, not only back.
        searchButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    searchPopupWindowView.setVisibility(View.GONE);//隐藏搜索框
                    lockListView.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Toggles the keyword panel. Opening it first closes the sort panel with the same reset as
        // backButtonOperate, so only one panel shows; it then focuses the edit text and raises the
        // keyboard. Closing hides the keyboard using the focused view's window token.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
                if(isloading){
                    showToastMessage(ResUtil.getString(context,"is_loading"));
                }else {
                    if (searchPopupWindowView.getVisibility() == View.GONE) {
                        if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.GONE);//隐藏排序面板
                            lockListView.setVisibility(View.GONE);
                            if (currentMenuPosition == -1) {
                                orderName.setTextColor(getResources().getColor(R.color.black));
                                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                                orderLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        searchEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEditText, 0);
                        searchPopupWindowView.setVisibility(View.VISIBLE);//显示搜索框
                        lockListView.setVisibility(View.VISIBLE);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        searchPopupWindowView.setVisibility(View.GONE);//隐藏搜索框
                        lockListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The editor for appItem's ref id is opened from the LoginCallback handed to
        // NeedLoginDialog.doMethodAfterLogin, not directly.
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.dismiss();
                NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

                    @Override
                    public void onSuccess() {
                        WeiboEditorUtil.openWeiboEditorById(BusinessWeiboListActivity.this, appItem.getRefId());
                    }
                });
            }
        });

        // Whether the app is on the desktop is read once, here. The click handler below uses this
        // captured value, not a fresh check.
        final boolean isAdd = AppItemUtil.isAppItemAdded(context,
                appItem.getAppId());

        // The label is taken as the second child of the add-app row, so the layout must keep a
        // TextView at index 1.
        final TextView textView = (TextView) addAppButton.getChildAt(1);

        if (isAdd) {
            addAppIcon.setEnabled(false);
            textView.setText(ResUtil.getString(context, "weibo_app_is_added"));
            textView.setTextColor(getResources().getColor(ResUtil.getColorId(context, "app_isadded")));
        }


        // An app already added only shows a toast. Otherwise a successful add disables the icon,
        // and a failed add changes nothing but shows a not-done toast.
        addAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAdd) {
                    textView.setText(ResUtil.getString(context,
                            "weibo_app_is_added"));
                    textView.setTextColor(getResources().getColor(ResUtil.getColorId(context, "app_isadded")));
                    showToastMessage(getString(R.string.app_item_is_added));
                } else {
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
     * Creates the keyword panel and lays it over the root layout 45 dip from the top, hidden until
     * the search row opens it.
     */
    private void initSearchWindow() {
        searchPopupWindowView = LayoutInflater.from(this).inflate(
                ResUtil.getLayoutId(context, "search_popupwindow"), null);
        searchEditText = (EditText) searchPopupWindowView.findViewById(ResUtil
                .getViewId(context, "et_search"));
        Button startSearchButton = (Button) searchPopupWindowView.findViewById(ResUtil
                .getViewId(context, "btn_startSearch"));
        // Starting a search builds fresh params and then sets the keywords, because
        // getRequestSearchParams never copies them. Any later condition change rebuilds the params
        // without the keywords. Text that is empty after trim is sent as an empty keyword.
        startSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                isSwitchRequestParams = true;
                requestSearchParams = getRequestSearchParams();
                requestSearchParams.setKeyWords(searchEditText.getText()
                        .toString().trim());
                refreshData();
                searchPopupWindowView.setVisibility(View.GONE);
                lockListView.setVisibility(View.GONE);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtil.dip2px(context, 45);

        rootRelativeLayout.addView(searchPopupWindowView, params);
        searchPopupWindowView.setVisibility(View.GONE);
        // The panel consumes every touch, so taps on it never reach the list beneath.
        searchPopupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Finds the bar and order header views and creates the sort panel below the view with id
     * ll_sortBar inside the layout rl. It also wires the overlay. Both sort lists share
     * onItemClickListener, which acts only on the first list.
     */
    private void initSearchBarComponent() {
        openOtherSearchBtn = (ImageView) findViewById(ResUtil.getViewId(context, "openOtherSearchBtn"));
        orderLayout = (LinearLayout) findViewById(ResUtil.getViewId(context, "orderView"));
        arrowView = (ImageView) findViewById(ResUtil.getViewId(context, "arrowView"));
        searchBarLeft = (ImageView) findViewById(ResUtil.getViewId(context, "searchBarLeft"));
        orderName = (TextView) findViewById(ResUtil.getViewId(context, "orderItemName"));
        orderArrow = (ImageView) findViewById(ResUtil.getViewId(context, "orderItemArrow"));
        // Order header taps are refused with a toast while loading. clickOrderBtn assumes
        // orderItem is already set.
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
        searchBarGridAdapter = new SearchBarGridAdapter();
        sortPopupWindowView = LayoutInflater.from(this).inflate(
                ResUtil.getLayoutId(context, "sort_popupwindow"), null);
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

        // Layer 1 marks its current row with red text and a red divider; layer 2 marks it with a
        // darker background.
        searchItemMenuAdapter1 = new SearchListViewAdapter(1);

        searchItemMenuAdapter2 = new SearchListViewAdapter(2);

        searchItemMenuListView1.setAdapter(searchItemMenuAdapter1);

        searchItemMenuListView2.setAdapter(searchItemMenuAdapter2);

        searchItemMenuListView1.setOnItemClickListener(onItemClickListener);
        searchItemMenuListView2.setOnItemClickListener(onItemClickListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ResUtil.getViewId(context,
                "ll_sortBar"));

        RelativeLayout rl = (RelativeLayout) findViewById(ResUtil.getViewId(context, "rl"));
        rl.addView(sortPopupWindowView, params);
        sortPopupWindowView.setVisibility(View.GONE);

        lockListView = findViewById(ResUtil.getViewId(context, "view_lockListView"));
        // A finger lift on the overlay closes whichever panel is open, sort panel first. Closing
        // the sort panel resets the bar and order header as backButtonOperate does; closing the
        // keyword panel closes the keyboard. The overlay then hides. Returning true for every
        // event keeps scrolls and taps off the list while a panel is open.
        lockListView.setOnTouchListener(new View.OnTouchListener() {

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
                                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                                orderLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else if (searchPopupWindowView.getVisibility() == View.VISIBLE) {
                            searchPopupWindowView.setVisibility(View.GONE);
                            closeKeyboard();
                        }
                        lockListView.setVisibility(View.GONE);
                        break;
                }

                return true;
            }
        });

    }

    /**
     * Order matters here. The nav bar and popup menu are built before the panels they toggle, and
     * the search bar adapter must exist before initSearchCondition's callback uses it.
     */
    private void initComponet() {

        initNavBar();
        hideToolBar(false);
        initSearchWindow();
        initSearchBarComponent();
        pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil
                .getViewId(context, "pullToRefreshView"));
        // Pull down on the recommend tab reloads recommendations. Elsewhere it reloads the first
        // page with the current params and isSwitchRequestParams false, so the shown list is kept
        // if the reply is empty or fails. Pull up always asks for the next page.
        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if(hasRecommend && currentMenuPosition == 0){
                            loadRecommendFromServer();
                        }else {
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            isSwitchRequestParams = false;
                            refreshData();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isSwitchRequestParams = false;
                        loadMore();
                    }
                });

        // Pull gestures stay off until a list load succeeds and picks the mode.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setScrollingWhileRefreshingEnabled(true);
        weiboListView = pullToRefreshView.getRefreshableView();

        adapter = new weiboAdapter(context);

        weiboListView.setAdapter(adapter);
        galleryAdapter = new GalleryAdapter();
        pageView = (PageControlView) findViewById(ResUtil.getViewId(context, "pageView"));

        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonOperate();
            }
        });

    }

    /**
     * Builds the bottom filter dialog for otherSearchItems and shows the button that opens it.
     * Each item keeps a pending selectionPosition, changed by grid taps, and a committed
     * preSelectionPosition from which the grids are drawn.
     */
    private void initOtherSearchDialog() {
        openOtherSearchBtn.setVisibility(View.VISIBLE);
        // Refreshing the list on open redraws each grid from the committed selections.
        openOtherSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isloading){
                    showToastMessage(ResUtil.getString(context,"is_loading"));
                }else {
                    otherSearchDialog.show();
                    otherSearchListAdapter.notifyDataSetChanged();
                }
            }
        });

        View mMenuView = layoutInflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_dialog"), null);
        otherSearchSubmitBtn = (ImageView) mMenuView.findViewById(ResUtil.getViewId(context, "submitBtn"));
        otherSearchListView = (ListView) mMenuView.findViewById(ResUtil.getViewId(context, "listview"));
        otherSearchListAdapter = new OtherSearchListAdapter();
        otherSearchListView.setAdapter(otherSearchListAdapter);

        // Submit commits each pending pick and turns it into the value to send. Position 0 means
        // no filter: the value is null and is left out of the search list. Type "6" sends the
        // option's propValue, and other types send its name. The list then reloads with freshly
        // built params.
        otherSearchSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SearchConditionMenuItem searchItem : otherSearchItems) {
                    int selectPos = searchItem.getSelectionPosition();
                    searchItem.setPreSelectionPosition(selectPos);//记下之前选择的position
                    if (selectPos == 0) {
                        searchItem.setPropValue(null);
                    } else {
                        List<SearchConditionMenuItemInfor> infors = searchItem.getValue();
                        SearchConditionMenuItemInfor infor = infors.get(selectPos);
                        if ("6".equals(searchItem.getType())) {
                            searchItem.setPropValue(infor.getPropValue());
                        } else {
                            searchItem.setPropValue(infor.getName());
                        }
                    }
                }
                otherSearchDialog.dismiss();
                isSwitchRequestParams = true;
                requestSearchParams = getRequestSearchParams();
                refreshData();
            }
        });

        // The dialog is full width and 240 dip tall, anchored to the bottom with the AnimBottom
        // window animation. A tap outside cancels it.
        otherSearchDialog = new Dialog(context, ResUtil.getStyleId(context, "myDialogStyle"));
        otherSearchDialog.setContentView(mMenuView);
        otherSearchDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = otherSearchDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = SizeUtil.dip2px(context, 240);
        otherSearchDialog.getWindow().setGravity(Gravity.BOTTOM);
        otherSearchDialog.getWindow().setWindowAnimations(ResUtil.getStyleId(context, "AnimBottom"));
        // On any dismiss, pending picks fall back to the committed ones. After a submit the two
        // already match, so nothing changes. After a cancel the pick reverts: committed 2 and
        // tapped 4 returns the item to 2.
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
     * Only the condition query runs here; the first list request is made from its callback.
     */
    private void initData() {
        initSearchCondition();
    }

    /**
     * Builds new first-page params from the current selections: page size WEIBO_COUNT, max and min
     * id "0". The order pick with a default order sets its id, plus lat and lon when the id is
     * "3"; otherwise a set propValue goes into otherOrderList. The hot category and every other
     * filter with a non-null propValue go into the search list, and an empty string counts as set.
     * Keywords are not included.
     */
    private RequestSearchParams getRequestSearchParams() {
        RequestSearchParams requstSearchParams = new RequestSearchParams();
        requstSearchParams.setAppId(appId);
        requstSearchParams.setMaxId("0");
        requstSearchParams.setMinId("0");
        requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));

        if (searchMenuList != null) {
            List<KeyValue> searchList = new ArrayList<KeyValue>();
            List<KeyValue> otherOrderList = new ArrayList<KeyValue>();

            if (orderItem != null) {
                List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
                int selectPosition = orderItem.getSelectionPosition();
                // Assumes the order item's selection position lies within its values.
                SearchConditionMenuItemInfor infor = infors.get(selectPosition);
                if (infor.isDefaultOrder()) {
                    requstSearchParams.setDefultOrder(infor.getId());
                    if ("3".equals(infor.getId())) {
                        requstSearchParams.setLat(lat);
                        requstSearchParams.setLon(lon);
                    }
                } else if(infor.getPropValue() != null){
                    KeyValue keyValue = new KeyValue();
                    keyValue.setPropId(infor.getId());
                    keyValue.setPropValue(infor.getPropValue());
                    otherOrderList.add(keyValue);
                }
            }
            if (hotCategoryItem != null) {
                if (hotCategoryItem.getPropValue() != null) {
                    KeyValue keyValue = new KeyValue();
                    keyValue.setPropId(hotCategoryItem.getPropid());
                    keyValue.setPropValue(hotCategoryItem.getPropValue());
                    searchList.add(keyValue);
                }
            }
            for(SearchConditionMenuItem menuItem:otherSearchItems){
                if(menuItem.getPropValue() != null){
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
     * Reloads the first page by resetting maxId on the shared params object, so
     * requestSearchParams must already be built.
     */
    private void refreshData() {
        isRefresh = true;
        requestSearchParams.setMaxId("0");
        loadDataFromServer(requestSearchParams);
    }

    /**
     * Fetches the recommend tab's content. A non-empty reply replaces both lists: targetType 2
     * items go to the list, targetType 1 items to the banner gallery, and any other type is
     * dropped. An empty reply only shows no_data and keeps both lists.
     */
    private void loadRecommendFromServer() {
        isloading = true;
        showLoadingNewDataTipMessage();
        BusinessWeiboBSGetRecommend getGalleryFromServer = new BusinessWeiboBSGetRecommend(
                context, appId);
        getGalleryFromServer
                .setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                        finishUpdate();
                        BusinessWeiboInfoList businessWeiboList = (BusinessWeiboInfoList) result;
                        List<WeiboInfor> resultList = businessWeiboList.getBusinessWeiboInfo();
                        if (resultList.isEmpty()) {
                            showToastMessage(ResUtil.getString(context,"no_data"));
                        } else {
                            stopTimer();
                            listWeiboInfo.clear();
                            gallaryInfo.clear();
                            for (WeiboInfor infor : resultList) {
                               if(infor.getTargetType() == 2){
                                   listWeiboInfo.add(infor);
                               }
                                if(infor.getTargetType() == 1){
                                    gallaryInfo.add(infor);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            galleryAdapter.notifyDataSetChanged();
                            // With 3 banners, gallarySize is 3 and currentItem becomes 30, which
                            // is index 0 under GalleryAdapter's modulo.
                            gallarySize = gallaryInfo.size();
                            pageView.addPage(gallarySize);
                            currentItem = gallarySize * 10;
                            // The banner timer starts only while the activity is resumed;
                            // otherwise onResume starts it later.
                            if (isActivityResumed) {
                                startTimer();
                            }
                        }
                    }
                });
        getGalleryFromServer.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("get gallery server data error", e);
                finishUpdate();
                showExceptionMessage(e);
            }
        });
        getGalleryFromServer.asyncExecute();
    }

    /**
     * Ends a loading state: clears the gate, removes the tip and stops the pull spinner. The
     * recommend and condition paths use it, while loadDataFromServer's handlers do the same steps
     * inline.
     */
    public void finishUpdate() {
        isloading = false;
        hideTipMessage();
        pullToRefreshView.onRefreshComplete();
    }

    /**
     * Asks for items after the last shown one by putting its server id into maxId on the shared
     * params. The list must not be empty, since get(size - 1) would throw. Pull-up is switched on
     * only while the list holds items at that moment.
     */
    private void loadMore() {
        isRefresh = false;
        String startItem = listWeiboInfo.get(listWeiboInfo.size() - 1)
                .getServerId();
        requestSearchParams.setMaxId(startItem);
        loadDataFromServer(requestSearchParams);
    }

    /**
     * Loads the conditions, builds the bar and sort data from them, then starts the first list
     * request.
     */
    private void initSearchCondition() {
        showLoadingNewDataTipMessage();
        BusinessWeiboBSGetSearchCondition businessWeiboBSGetSearchCondition = new BusinessWeiboBSGetSearchCondition(
                context, appId);
        businessWeiboBSGetSearchCondition
                .setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                        SearchCondition searchCondition = (SearchCondition) result;
                        if (searchCondition != null) {
                            List<SearchConditionMenuItem> searchConditionMenuItems = searchCondition.getSearchList();
                            // If there are no conditions, no list request is made and the
                            // loading tip goes.
                            if (searchConditionMenuItems != null && !searchConditionMenuItems.isEmpty()) {
                                doSearchCondition(searchConditionMenuItems);
                                int size = searchMenuList.size();
                                if (onlyHasOrder) {//只有排序的适合
                                    // When order values fill the bar, the first one starts as
                                    // current and underlined. Otherwise no entry is underlined
                                    // until the user picks one.
                                    currentMenuPosition = 0;
                                    searchBarGridAdapter.setBottomLinePosition(0);
                                } else {
                                    searchBarGridAdapter.setBottomLinePosition(-1);
                                }
                                setArrowVisible();
                                searchBarGridAdapter.setSelectPosition(-1);
                                searchBarGridAdapter.notifyDataSetChanged();
                                // The server's keywords become the search field's hint.
                                searchEditText.setHint(searchCondition.getKeywords());
                                requestSearchParams = getRequestSearchParams();
                                refreshData();
                                return;
                            }
                        }
                        finishUpdate();
                    }
                });
        businessWeiboBSGetSearchCondition.setOnFaultHandler(new Service.OnFaultHandler() {

            // On failure the tip is hidden and the error shown; no list request follows.
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("get search condition an error", e);
                hideTipMessage();
                showExceptionMessage(e);
            }
        });

        businessWeiboBSGetSearchCondition.asyncExecute();
    }

    /**
     * Estimates the bar width in pixels and shows the scroll hint arrow only when that width
     * reaches the screen width. Order-only bars count 86 dip per entry. Others count 88 dip, plus
     * 86 dip for each entry after the first, plus 58 dip. Both add a 1 px divider between entries.
     * At density 2 with 4 mixed entries: 176 + 516 + 116 + 3 = 811 px, so a 720 px screen shows
     * the arrow.
     */
    private void setArrowVisible() {
        int size = searchMenuList.size();
        int barWidth = 0;
        if (onlyHasOrder) {
            barWidth = SizeUtil.dip2px(context, 86) * size + (size - 1);//分割线的宽度是1
        } else {
            barWidth = SizeUtil.dip2px(context, 88);
            barWidth += ((size - 1) * SizeUtil.dip2px(context, 86)) + SizeUtil.dip2px(context, 58) + (size - 1);//分割线的宽度是1

        }
        int screenWidth = getScreenWidth();
        if (screenWidth > barWidth) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the order panel. If the order panel is already the current menu, the panel opens or
     * closes with the header styled to match. From any other menu it becomes current (-1) and
     * opens; the bar highlight is dropped, the second list is hidden and orderItem's values load
     * with the current pick marked. Both paths stop the banner timer.
     */
    private void clickOrderBtn() {
        stopTimer();
        if (!otherSearchItems.isEmpty()) {
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }
        if (currentMenuPosition == -1) {
            if (sortPopupWindowView.getVisibility() == View.GONE) {
                sortPopupWindowView.setVisibility(View.VISIBLE);
                lockListView.setVisibility(View.VISIBLE);
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
                orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
            } else {
                sortPopupWindowView.setVisibility(View.GONE);
                lockListView.setVisibility(View.GONE);
                orderName.setTextColor(getResources().getColor(R.color.black));
                orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                orderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            currentMenuPosition = -1;

            sortPopupWindowView.setVisibility(View.VISIBLE);
            lockListView.setVisibility(View.VISIBLE);
            orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
            orderLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));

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
     * Sorts the conditions and fills searchMenuList. That list is only appended to, so this runs
     * once. A lone condition is used only if it is the order, and its values then fill the bar.
     * With several, the order, recommend, hot category and other conditions are split out. The
     * recommend tab goes to index 0 whatever its place in the reply.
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
                    // The hot category's first value is removed from the model's own list, not
                    // just from the bar, before the rest are appended.
                    hotCategoryItem.getValue().remove(0);
                    searchMenuList.addAll(hotCategoryItem.getValue());
                } else {
                    otherSearchItems.add(menuItem);
                }
            }
            if (!hasRecommend && hotCategoryItem == null) {//只有排序的是否情况
                // Without recommend or hot category, the order values fill the bar; this needs an
                // order condition in the reply.
                onlyHasOrder = true;
                searchMenuList.addAll(orderItem.getValue());
            } else {
                // Otherwise the order gets its own header, and a synthetic all entry with an empty
                // sub-list is inserted after the recommend tab when there is one. Example bar:
                // recommend, all, hot value 1, hot value 2.
                searchBarLeft.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.VISIBLE);
                SearchConditionMenuItemInfor menuItemAll = new SearchConditionMenuItemInfor();
                List<SearchConditionMenuItemInfor> searchConrList = new ArrayList<SearchConditionMenuItemInfor>();
                menuItemAll.setAll(true);
                menuItemAll.setName(allCategory);
                menuItemAll.setDefaultName(allCategory);
                menuItemAll.setList(searchConrList);
                if (hasRecommend) {
                    searchMenuList.add(1, menuItemAll);
                } else {
                    searchMenuList.add(0, menuItemAll);
                }
            }


            // The bottom dialog and its button are set up only when other filters exist.
            if (!otherSearchItems.isEmpty()) {
                initOtherSearchDialog();
            }
        }
    }

    /**
     * Sends one list request with the given params. A condition change shows the loading tip and
     * turns pull gestures off, while a pull keeps the spinner it already shows. The handlers read
     * isRefresh and isSwitchRequestParams when the reply arrives, so a request sent before an
     * earlier one returns changes how the earlier reply is handled.
     */
    private void loadDataFromServer(RequestSearchParams requstSearchParams) {
        isloading = true;
        if(isSwitchRequestParams) {
            showLoadingNewDataTipMessage();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition =
                new BusinessWeiboBSGetWeiboInfoByCondition(context);
        businessWeiboBSGetWeiboInfoByCondition
                .setRequestParams(requstSearchParams);

        businessWeiboBSGetWeiboInfoByCondition
                .setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                        hideTipMessage();
                        // Only pull-triggered loads get the success tip.
                        if (!isSwitchRequestParams) {
                            showSuccessTipMessageAndHide(getResources()
                                    .getString(R.string.refreshing_success));
                        }
                        isloading = false;
                        pullToRefreshView.onRefreshComplete();
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        childInfors = (BusinessWeiboInfoList) result;
                        // An empty page keeps the list, except after a condition change, when old
                        // results are cleared. no_data shows only for first pages.
                        if (childInfors.getBusinessWeiboInfo().isEmpty()) {
                            if (isRefresh) {
                                showToastMessage(getString(ResUtil.getStringId(
                                        context, "no_data")));
                            }
                            if (isSwitchRequestParams) {
                                listWeiboInfo.clear();
                            }
                        } else {
                            // A first page replaces the list; a later page is appended.
                            if (isRefresh) {
                                listWeiboInfo.clear();
                            }
                            listWeiboInfo.addAll(childInfors
                                    .getBusinessWeiboInfo());
                        }
                        // A short page means no more data, so pull-up goes off: 7 of 10 items
                        // gives PULL_FROM_START, and 10 gives BOTH.
                        if(childInfors.getBusinessWeiboInfo()
                                .size() < WEIBO_COUNT){
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                        // After a condition change the list jumps back to its top.
                        if (isSwitchRequestParams){
                            pullToRefreshView
                                    .getRefreshableView().setSelection(0);
                        }
                    }
                });
        businessWeiboBSGetWeiboInfoByCondition
                .setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Service service, Exception ex) {
                        LogUtil.error("Get business weibo list error", ex);
                        hideTipMessage();
                        isloading = false;
                        // A failure after a condition change, or with an empty list, allows only
                        // pull-down. A failed pull with items shown keeps both directions, so the
                        // user can retry.
                        pullToRefreshView.setMode(isSwitchRequestParams || listWeiboInfo.isEmpty()
                                ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        pullToRefreshView.onRefreshComplete();
                        // When a condition change fails, results for the old conditions are
                        // cleared.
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
     * Rows for the sort panel lists. setItemInforList stores the model's own list, not a copy.
     * currentPosition, 0 until set, is the row drawn as chosen.
     */
    private class SearchListViewAdapter extends BaseAdapter {
        public int layer;
        public List<SearchConditionMenuItemInfor> itemInforList = new ArrayList<SearchConditionMenuItemInfor>();

        public int currentPosition;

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder in the view tag. Colours are set in both
            // branches, so a recycled row never keeps another row's highlight.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater
                        .inflate(ResUtil.getLayoutId(context, "sort_popupwindow_item"), null);
                convertView.setTag(holder);
                holder.title = (TextView) convertView.findViewById(ResUtil.getViewId(context, "title"));
                holder.divider = (TextView) convertView.findViewById(ResUtil.getViewId(context, "divider"));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchConditionMenuItemInfor infor = itemInforList.get(position);
            holder.title.setText(infor.getName());
            if (layer == 1) {
                if (currentPosition == position) {
                    holder.title.setTextColor(Color.parseColor("#e4312c"));
                    holder.divider.setBackgroundColor(Color.parseColor("#e4312c"));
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

        private void setItemInforList(List<SearchConditionMenuItemInfor> itemInforList) {
            this.itemInforList = itemInforList;
        }

        private void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        class ViewHolder {
            TextView title;
            TextView divider;
        }


    }

    /**
     * Leaves the recommend tab state: stops the banner timer, re-enables the order header that the
     * recommend tab disabled, and shows the filter button when filters exist.
     */
    private void hideGallary() {
        stopTimer();
        orderLayout.setEnabled(true);
        if (!otherSearchItems.isEmpty()) {
            openOtherSearchBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not a list adapter: it adds item views and dividers straight into searchBarLayout and
     * restyles them from searchMenuList. selectPosition marks the entry whose sort panel is open,
     * with a background and an up arrow. bottomLinePosition marks the applied entry, with red text
     * and arrow. -1 marks none.
     */
    private class SearchBarGridAdapter {

        private List<ViewHolder> itemViews = new ArrayList<ViewHolder>();
        private LayoutInflater inflater = LayoutInflater.from(context);
        private int selectPosition;
        private int bottomLinePosition;

        public SearchBarGridAdapter() {
        }

        /**
         * Restyles every entry in order from 0; the first call creates all the views.
         */
        public void notifyDataSetChanged() {
            int size = searchMenuList.size();
            for (int i = 0; i < size; i++) {
                setView(i);
            }

        }

        /**
         * A view is created only while searchMenuList holds more entries than views exist, so
         * positions must arrive in ascending order from 0, as notifyDataSetChanged sends them.
         * Views are never removed. The view's tag holds the position that searchBarListener reads.
         */
        public void setView(int position) {
            Object object = searchMenuList.get(position);
            ViewHolder holder = null;

            if (searchMenuList.size() > itemViews.size()) {
                // Dividers go between entries, so none precedes the first.
                if (position > 0) {
                    addDivider();
                }
                holder = new ViewHolder();
                holder.itemLayout = inflater.inflate(ResUtil
                                .getLayoutId(context, "business_weibo_search_bar_item"),
                        null);
                holder.name = (TextView) holder.itemLayout.findViewById(ResUtil
                        .getViewId(context, "searchItemName"));

                // On mixed bars, the all entry (index 0, or 1 after the recommend tab) gets a name
                // 30 dip wide.
                if (!onlyHasOrder) {
                    if ((!hasRecommend && position == 0) || (hasRecommend && position == 1)) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                        params.width = SizeUtil.dip2px(context, 30);
                    }
                }
                holder.arrow = (ImageView) holder.itemLayout
                        .findViewById(ResUtil.getViewId(context, "searchItemArrow"));

                holder.itemLayout.setTag(position);
                holder.itemLayout.setOnClickListener(searchBarListener);

                itemViews.add(holder);

                searchBarLayout.addView(holder.itemLayout);
            } else {
                holder = itemViews.get(position);
            }

            // The recommend tab is the only SearchConditionMenuItem on the bar and never has an
            // arrow. Other entries show one only when they have a sub-list.
            if (object instanceof SearchConditionMenuItem) {
                holder.name.setText(((SearchConditionMenuItem) object).getTitle());
                holder.arrow.setVisibility(View.GONE);

            } else {
                SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) object;
                holder.name.setText(infor.getName());
                if (infor.getList() == null || infor.getList().isEmpty()) {
                    holder.arrow.setVisibility(View.GONE);
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                }

            }
            if (selectPosition == position) {
                holder.itemLayout.setBackgroundResource(ResUtil.getDrawableId(context, "search_selected_bg"));
            } else {
                holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // Arrow direction follows selectPosition and colour follows bottomLinePosition, giving
            // four combinations.
            if (bottomLinePosition != position) {
                holder.name.setTextColor(getResources().getColor(R.color.gray));
                if (selectPosition == position) {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_gray_arrow"));
                } else {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                }
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.category_red));
                if (selectPosition == position) {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_up_red_arrow"));
                } else {
                    holder.arrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_red_arrow"));
                }
            }

        }

        class ViewHolder {
            public View itemLayout;
            public TextView name;
            public ImageView arrow;

        }

        /**
         * Adds a divider image stretched to the bar's height.
         */
        private void addDivider() {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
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
     * Handles taps on bar entries using the position stored in the view tag. On an order-only bar,
     * a tap on a new entry applies that sort at once. Otherwise the recommend tab loads
     * recommendations. A category entry either applies at once, when it has no sub-list, or opens
     * the sort panel with its sub-options.
     */
    private View.OnClickListener searchBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (onlyHasOrder) {
                if (currentMenuPosition != position) {
                    currentMenuPosition = position;
                    searchItemMenuListView2.setVisibility(View.GONE);
                    SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList.get(position);
                    searchBarGridAdapter.setSelectPosition(-1);
                    searchBarGridAdapter.setBottomLinePosition(position);
                    searchBarGridAdapter.notifyDataSetChanged();

                    // The tapped index becomes the order pick read by getRequestSearchParams, and
                    // position 0 clears the value. The default order with id "3" needs
                    // coordinates, so doLocation reloads once it has them.
                    orderItem.setSelectionPosition(position);
                    if (position == 0) {
                        orderItem.setPropValue(null);
                    } else {
                        orderItem.setPropValue(infor.getPropValue());
                    }

                    if (infor.isDefaultOrder() && "3".equals(infor.getId())) {
                        doLocation();
                    } else {
                        isSwitchRequestParams = true;
                        requestSearchParams = getRequestSearchParams();
                        refreshData();
                    }
                }
            } else {
                // Choosing the recommend tab disables the order header and filter button, closes
                // the sort panel and clears the list before recommendations arrive. Tapping it
                // again only repeats the closing steps.
                if (hasRecommend && position == 0) {
                    orderLayout.setEnabled(false);
                    openOtherSearchBtn.setVisibility(View.GONE);
                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);
                    if (currentMenuPosition != position) {
                        currentMenuPosition = position;
                        searchBarGridAdapter.setSelectPosition(-1);
                        searchBarGridAdapter.setBottomLinePosition(position);
                        searchBarGridAdapter.notifyDataSetChanged();

                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        listWeiboInfo.clear();
                        adapter.notifyDataSetChanged();
                        loadRecommendFromServer();
                    }

                } else {
                    SearchConditionMenuItemInfor menuItemInfor = (SearchConditionMenuItemInfor) searchMenuList.get(position);// 用户点击的条目
                    // A second tap on the current entry toggles its sub-option panel; entries
                    // without sub-options ignore it.
                    if (currentMenuPosition == position) {
                        if (sortPopupWindowView.getVisibility() == View.GONE) {

                            if (!menuItemInfor.getList().isEmpty()) {
                                sortPopupWindowView
                                        .setVisibility(View.VISIBLE);//显示综合排序
                                lockListView.setVisibility(View.VISIBLE);
                                searchBarGridAdapter.setSelectPosition(position);
                            }
                        } else {
                            sortPopupWindowView.setVisibility(View.GONE);//隐藏综合排序
                            lockListView.setVisibility(View.GONE);
                            searchBarGridAdapter.setSelectPosition(-1);
                        }
                        searchBarGridAdapter.notifyDataSetChanged();
                    } else {
                        // Leaving the order panel returns its header to the idle style.
                        if (currentMenuPosition == -1) {
                            orderName.setTextColor(getResources().getColor(R.color.black));
                            orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                            orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        currentMenuPosition = position;
                        searchItemMenuListView2.setVisibility(View.GONE);

                        SearchConditionMenuItemInfor infors = (SearchConditionMenuItemInfor) searchMenuList.get(position);
                        // Entries without sub-options, the all entry and plain categories, apply
                        // at once. The all entry sends an empty string as the category value, and
                        // any other entry sends its name. Non-all entries come only from
                        // hotCategoryItem's values, so it is set in that branch.
                        if (infors.getList().isEmpty()) {
                            hideGallary();
                            searchBarGridAdapter.setSelectPosition(-1);
                            searchBarGridAdapter.setBottomLinePosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView.setVisibility(View.GONE);//隐藏综合排序
                            lockListView.setVisibility(View.GONE);
                            searchItemMenuAdapter1.setItemInforList(infors.getList());
                            searchItemMenuAdapter1.notifyDataSetChanged();
                            if (infors.isAll()) {
                                if (hotCategoryItem != null) {
                                    hotCategoryItem.setPropValue("");
                                }
                            } else {
                                hotCategoryItem.setPropValue(infors.getName());
                            }

                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            refreshData();

                        } else {
                            // Entries with sub-options open the panel with their stored pick
                            // marked; the choice itself is made in onItemClickListener.
                            searchBarGridAdapter.setSelectPosition(position);
                            searchBarGridAdapter.notifyDataSetChanged();
                            sortPopupWindowView
                                    .setVisibility(View.VISIBLE);//显示综合排序
                            lockListView.setVisibility(View.VISIBLE);
                            searchItemMenuAdapter1.setItemInforList(infors.getList());
                            searchItemMenuAdapter1.setCurrentPosition(infors.getSelectPosition());
                            searchItemMenuAdapter1.notifyDataSetChanged();

                        }

                    }
                }
            }
        }
    };
    /**
     * Applies a pick from the first sort list; picks from the second list only reach the debug
     * log. The meaning depends on currentMenuPosition: -1 means a sort pick for orderItem, and any
     * other value means a sub-option of that bar entry.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug("onClick searchBarGridView currentMenuPosition=" + currentMenuPosition + "  " + position);

            if (isloading) {
                showToastMessage(ResUtil.getString(context, "is_loading"));
            } else {

                if (parent == searchItemMenuListView1) {
                    sortPopupWindowView.setVisibility(View.GONE);
                    lockListView.setVisibility(View.GONE);
                    // For a sort pick, the panel closes, the header returns to its idle style and
                    // the index is stored on orderItem.
                    if (currentMenuPosition == -1) {
                        orderName.setTextColor(getResources().getColor(R.color.black));
                        orderArrow.setImageResource(ResUtil.getDrawableId(context, "business_weibo_menu_item_down_gray_arrow"));
                        orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        orderItem.setSelectionPosition(position);
                        List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
                        SearchConditionMenuItemInfor infor = infors.get(position);
                        // Position 0 restores the default title, clears the value and puts a fixed
                        // label on the header. Other picks show their own name. The default order
                        // with id "3" first fetches a location.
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
                        if (infor.isDefaultOrder() && "3".equals(infor.getId())) {// 用户选择的是按距离排序
                            doLocation();
                        } else {
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            refreshData();
                        }
                    } else {

                        // The bar entry's name becomes the picked option's name. The hot category
                        // value becomes the entry's default name joined to the option name, so
                        // default "A" and option "B" send "AB". Position 0 resets both to the
                        // default name.
                        hideGallary();
                        SearchConditionMenuItemInfor infor = (SearchConditionMenuItemInfor) searchMenuList.get(currentMenuPosition);
                        infor.setSelectPosition(position);
                        List<SearchConditionMenuItemInfor> infors = infor.getList();
                        if (position == 0) {//点击的时默认的排序，比如价格默认，性别默认
                            infor.setName(infor.getDefaultName());
                            hotCategoryItem.setPropValue(infor.getDefaultName());
                        } else {
                            infor.setName(infors.get(position).getName());
                            hotCategoryItem.setPropValue(infor.getDefaultName() + infors.get(position).getName());
                        }
                        searchBarGridAdapter.setSelectPosition(-1);
                        searchBarGridAdapter.setBottomLinePosition(currentMenuPosition);
                        searchBarGridAdapter.notifyDataSetChanged();
                        searchItemMenuAdapter1.setCurrentPosition(position);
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
     * Shows listWeiboInfo through WeiBoItemWidget rows, reusing a recycled widget when one is
     * given.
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

            WeiBoItemWidget viewItem;
            if (convertView == null) {
                viewItem = new WeiBoItemWidget(context);
            } else {
                viewItem = (WeiBoItemWidget) convertView;
            }

            WeiboInfor item = listWeiboInfo.get(position);

            viewItem.setWeiboInfo(item, onlyCacheImageLoader);

            return viewItem;
        }

    }

    /**
     * Names of the notifications this activity receives: like, comment, removal, and the nickname
     * and image updates.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[] {"com.bratania.huashangq.notification.likeWeiBo",
                "com.bratania.huashangq.notification.commentWeiBo", "com.bratania.huashangq.notification.removeWeiBo",
                "com.bratania.huashangq.notification.update_nickname",
                "com.bratania.huashangq.notification.update_user_image"};
    }

    /**
     * Keeps shown items in line with changes made elsewhere, then redraws the list and passes the
     * name on to the base class. Like and comment counts change only on the first item whose
     * server id matches the String param. Removal drops every match, through the iterator so the
     * loop can delete while it walks.
     */
    @Override
    protected void processNotifications(String name, Object param) {
        if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    int count = listWeiboInfo.get(i)
                            .getLikeCount() + 1;
                    listWeiboInfo.get(i).setLikeCount(count);
                    break;
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < listWeiboInfo.size(); i++) {
                if (wid.equals(listWeiboInfo.get(i).getServerId())) {
                    // The reply count is parsed through DataUtil before one is added.
                    int count = DataUtil.parseInt(listWeiboInfo
                            .get(i).getReplayCount()) + 1;
                    listWeiboInfo.get(i).setReplayCount(count);
                    break;
                }
            }
        }

        if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {
            String wid = (String) param;
            for (Iterator<WeiboInfor> iterator = listWeiboInfo.iterator(); iterator.hasNext(); ) {
                WeiboInfor weiboInfor = iterator.next();
                if (weiboInfor.getServerId().equals(wid)) {
                    iterator.remove();
                }
            }
        }

        // Image and nickname updates touch every item written by the signed-in user, comparing the
        // parsed current user id with each writer's id. Nothing changes when no user is signed in.
        if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            for (WeiboInfor infor : listWeiboInfo) {
                WeiboUserInfor userInfor = infor.getWriter();
                if (NMApplicationContext.getInstance().getCurrentUser() != null) {
                    if (DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor
                            .getServerId()) {
                        userInfor.setFaceImage((String) param);
                    }
                }
            }
        }

        if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            for (WeiboInfor infor : listWeiboInfo) {
                WeiboUserInfor userInfor = infor.getWriter();
                if(NMApplicationContext.getInstance().getCurrentUser() != null){
                    if (DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor
                            .getServerId()) {
                        userInfor.setNickName((String) param);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.processNotifications(name, param);
    }

    /**
     * Gets a location behind a progress dialog, then rebuilds params and reloads. The caller has
     * already stored the pick, so on failure or a null location only a toast shows and the list
     * keeps its old results. lat and lon keep their previous values, "0" at first.
     */
    private void doLocation() {
        showProgressDialog(getString(ResUtil.getStringId(context,
                "location_loading_tips")));
        LocationUtil.getLocationInfo(context,
                new LocationUtil.LocationFinishListener() {

                    @Override
                    public void success(Location location) {
                        hideProgressDialog();
                        if (location != null) {
                            lat = "" + location.getLatitude();
                            lon = ""
                                    + location.getLongitude();
                            isSwitchRequestParams = true;
                            requestSearchParams = getRequestSearchParams();
                            refreshData();
                        } else {
                            showToastMessage(getString(ResUtil
                                    .getStringId(
                                            context,
                                            "locate_failure_to_sequence_tips")));
                        }
                    }

                    @Override
                    public void fault(Exception e) {
                        hideProgressDialog();
                        LogUtil.error("Get location fault ", e);
                        showToastMessage(getString(ResUtil
                                .getStringId(
                                        context,
                                        "locate_failure_to_sequence_tips")));
                    }
                });
    }

    /**
     * Banner adapter that looks endless. With any banners, the count is Integer.MAX_VALUE and each
     * position maps to index position % gallarySize, so with 3 banners position 31 shows banner 1.
     * With none, the count is 0 and getItem returns 0.
     */
    private class GalleryAdapter extends BaseAdapter {

        private DisplayImageOptions galleryImageDisplayOptions = ImageLoaderFactory
                .generateDefaultDisplayImageOptionsWithStubImage(ResUtil
                        .getDrawableId(context, "net_ease_top_gallery_bg"));

        public GalleryAdapter() {
        }

        @Override
        public int getCount() {
            return gallaryInfo.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(final int position) {
            return gallaryInfo.size() == 0
                    ? 0
                    : (Serializable) gallaryInfo.get(position % gallarySize);
        }

        @Override
        public long getItemId(final int position) {
            return gallaryInfo.size() == 0 ? 0 : position % gallarySize;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ImageView image;
            if (view == null) {
                image = new ImageView(context);
            } else {
                image = (ImageView) view;
            }

            // Indexing relies on gallarySize being equal to gallaryInfo.size().
            WeiboInfor item = gallaryInfo.get(position
                    % gallarySize);
            image.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(item.getBanner(), image,
                    galleryImageDisplayOptions);
            return image;
        }
    }

    /**
     * One row per other filter: a title and a grid of its options. Each bind builds a fresh grid
     * adapter from the committed preSelectionPosition. Taps update the grid and the item's pending
     * selectionPosition, which submit commits and any other dismiss reverts.
     */
    private class OtherSearchListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(ResUtil.getLayoutId(context, "weibo_other_search_list_item"), null);
                holder = new ViewHolder();
                holder.titleTV = (TextView) convertView.findViewById(ResUtil.getViewId(context, "search_title"));
                holder.gridView = (MyGridView) convertView.findViewById(ResUtil.getViewId(context, "gridView"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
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
     * Option cells for one filter: single-line TextViews 30 dip tall with 15 dip centred text. The
     * picked cell is drawn with the selected background and red text.
     */
    private class OtherSearchGridAdapter extends BaseAdapter {

        private List<SearchConditionMenuItemInfor> infors = new ArrayList<SearchConditionMenuItemInfor>();
        private int selectPosition;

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
            TextView tv;
            if (convertView == null) {
                tv = new TextView(context);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 30)));
            } else {
                tv = (TextView) convertView;
            }
            SearchConditionMenuItemInfor infor = infors.get(position);
            tv.setText(infor.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            if (selectPosition == position) {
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
     * Runs the banner task; null when stopped.
     */
    private Timer timer;
    /**
     * Tracks onResume and onPause, so a recommend load that finishes while paused does not start
     * the timer.
     */
    private boolean isActivityResumed;

    /**
     * Created on the activity's thread, so messages sent from the timer thread are handled there.
     * It acts only when the gallery is empty, clearing it and refreshing its adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (gallaryInfo.size() <= 0) {
                gallaryInfo.clear();
                galleryAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Shows the title and the page marker for the banner at position modulo gallarySize.
     */
    private void show(int position) {
        WeiboInfor weiboInfor = gallaryInfo.get(position % gallarySize);
        descTextView.setText(weiboInfor.getTitle());
        pageView.selectPageAt(position % gallarySize);
    }

    /**
     * Stops any running timer first, so only one exists. With more than one banner, it then sends
     * message 0 every duration ms after an equal first delay; with one or no banner there is no
     * timer.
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
     * Cancels the timer and drops it, so startTimer can create a new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The timer runs only while the recommend tab is current and the activity is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        if(hasRecommend && currentMenuPosition == 0) {
            stopTimer();
        }
    }

    /**
     * Restarts the banner timer when returning to the recommend tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        if(hasRecommend && currentMenuPosition == 0) {
            startTimer();
        }
    }
}
