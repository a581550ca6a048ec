/*
 * Shows a search screen that queries a service for posts by keyword, with an optional sort
 * dropdown and an optional bottom dialog of extra filters, and loads results in pages of ten. Sort
 * and filter choices live in SearchConditionMenuItem objects. getRequestSearchParams reads them,
 * the search box text and the coordinates to build a fresh RequestSearchParams, which refreshData
 * and loadMore pass to loadDataFromServer. The shared flags isloading, isRefresh and
 * isSwitchRequestParams decide how the async callbacks merge each reply into the list behind the
 * adapter. onCreateMainView must read the intent extras and run initComp before initData, because
 * initData uses the views and the sort adapter that initComp creates.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.business.model.BusinessWeiboInfoList;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItemInfor;
import com.bratania.newmedia.core.model.weibo.business.service.biz.BusinessWeiboBSGetWeiboInfoByCondition;
import com.bratania.newmedia.core.util.LocationUtil;
import com.bratania.newmedia.core.util.SizeUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.widget.DynamicStyleWeiboAdapter;
import com.bratania.newmedia.phone.view.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索
 */
public class BusinessDynamicWeiboSearchActivity extends BaseActivity {
    /**
     * Page size, sent as the page item count. A reply with fewer rows than this switches pull-up
     * loading off in the success callback.
     */
    public static final int WEIBO_COUNT = 10;

    ListView listView;
    PullToRefreshListView pullToRefreshListView;
    DynamicStyleWeiboAdapter adapter;

    /**
     * Rows on screen, handed to the adapter once in initData. The service callbacks clear and
     * extend this same list and then notify the adapter.
     */
    List<WeiboInfor> weiboInfors;

    /**
     * Set by refreshData and loadDataFromServer and cleared by both service callbacks. While it is
     * true, the sort bar, the filter button and the search button only show a "loading" toast.
     */
    boolean isloading = false;

    String appId;

    EditText searchBox;

    TextView searchBtn;
    ImageView clearEditBtn;


    /**
     * Parameters of the current query. They are rebuilt by getRequestSearchParams whenever the
     * keyword, sort, filters or location change; refreshData and loadMore only change the max id
     * on them.
     */
    private RequestSearchParams requestSearchParams;

    /**
     * True for a first-page load and false for a next-page load. The success callback clears the
     * list before appending only when this is true.
     */
    boolean isRefresh;

    private LinearLayout orderLayout;
    private View sortPopupWindowView;
    private View lockListView;
    private ListView searchItemMenuListView;
    private SearchListViewAdapter searchItemMenuAdapter;

    private TextView orderName;
    private ImageView orderArrow;
    private SearchConditionMenuItem orderItem;
    private ArrayList<SearchConditionMenuItem> otherSearchItems;
    private Dialog otherSearchDialog;
    private ListView otherSearchListView;
    private ImageView openOtherSearchBtn;
    private OtherSearchListAdapter otherSearchListAdapter;
    private ImageView otherSearchSubmitBtn;

    public static final String PARAM_APP_ID = "appid";
    public static final String PARAM_ORDERS = "orders";
    public static final String PARAM_OTHER_SEARCH = "other_search";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LON = "lon";
    /**
     * Default to "0", but onCreateMainView overwrites both from the intent, and doLocation
     * replaces them with a fresh fix.
     */
    private String lat = "0";
    private String lon = "0";
    /**
     * When true, the next reply replaces the list and a failure empties it. Changing conditions
     * sets it true; pull gestures set it false, so paging keeps what is already shown.
     */
    private boolean isSwitchRequestParams = true;


    /**
     * Reads appId, the sort item, the filter items and the coordinates from the intent, then
     * builds the views and the initial data in that order.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.business_dynamic_search_activity);

        Intent intent = getIntent();
        appId = IntentObjectPool.getStringExtra(intent, PARAM_APP_ID);
        // The sort bar is made visible in initData only when this item is non-null.
        orderItem = (SearchConditionMenuItem)IntentObjectPool.getObjectExtra(intent, PARAM_ORDERS, null);
        otherSearchItems = (ArrayList<SearchConditionMenuItem>)IntentObjectPool.getObjectExtra(intent, PARAM_OTHER_SEARCH, null);
        lat = IntentObjectPool.getStringExtra(intent, PARAM_LAT);
        lon = IntentObjectPool.getStringExtra(intent, PARAM_LON);

        initNaviBar();
        initComp();
        initData();
    }

    void initData() {
        // Built after initComp so the search box exists; its text becomes the keyword.
        requestSearchParams = getRequestSearchParams();

        weiboInfors = new ArrayList<WeiboInfor>();

        adapter = new DynamicStyleWeiboAdapter(context, onlyCacheImageLoader, weiboInfors);

        listView.setAdapter(adapter);

        // Fills the sort dropdown with the item's entries and highlights its stored selection
        // index.
        if (orderItem != null) {
            orderLayout.setVisibility(View.VISIBLE);
            List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
            searchItemMenuAdapter.setItemInforList(infors);
            searchItemMenuAdapter.setCurrentPosition(orderItem.getSelectionPosition());
            searchItemMenuAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("deprecation")
    void initComp() {
        orderLayout = (LinearLayout)findViewById(ResUtil.getViewId(context, "orderView"));
        orderName = (TextView)findViewById(ResUtil.getViewId(context, "orderItemName"));
        orderArrow = (ImageView)findViewById(ResUtil.getViewId(context, "orderItemArrow"));
        // Toggles the sort dropdown unless a load is running.
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isloading){
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                }else {
                    clickOrderBtn();
                }
            }
        });

        // Shown together with the dropdown. It consumes every touch by returning true, so nothing
        // beneath it reacts. On finger lift it closes an open dropdown, restores the arrow and
        // background, and hides itself.
        lockListView = findViewById(ResUtil.getViewId(context, "view_lockListView"));
        lockListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (sortPopupWindowView.getVisibility() == View.VISIBLE) {
                            sortPopupWindowView.setVisibility(View.GONE);
                            orderArrow.setImageResource(ResUtil.getDrawableId(context,
                                    "business_weibo_menu_item_down_gray_arrow"));
                            orderLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        lockListView.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });

        sortPopupWindowView = LayoutInflater.from(this).inflate(
                ResUtil.getLayoutId(context, "sort_popupwindow"), null);
        // Consumes touches on the dropdown itself so they do not reach the views beneath it.
        sortPopupWindowView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        searchItemMenuListView = (ListView)sortPopupWindowView.findViewById(ResUtil.getViewId(context, "search_item_menu_listview1"));
        // Layer 1 selects the coloured text and divider highlight in SearchListViewAdapter.
        searchItemMenuAdapter = new SearchListViewAdapter(1);
        searchItemMenuListView.setAdapter(searchItemMenuAdapter);
        searchItemMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doOrder(position);
            }
        });
        // The dropdown is an ordinary child of the RelativeLayout, placed below the sort bar and
        // starting hidden. clickOrderBtn and doOrder toggle its visibility.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, ResUtil.getViewId(context, "ll_sortBar"));
        RelativeLayout rl = (RelativeLayout)findViewById(ResUtil.getViewId(context, "rl"));
        rl.addView(sortPopupWindowView, params2);
        sortPopupWindowView.setVisibility(View.GONE);

        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefresh);

        listView = pullToRefreshListView.getRefreshableView();


        // Starts with pull-down only. The success callback enables both directions once a full
        // page of WEIBO_COUNT rows arrives.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull keeps the current parameters, so the flag is cleared. refreshData still
                // replaces the list through isRefresh, while loadMore appends.
                isSwitchRequestParams = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isSwitchRequestParams = false;
                loadMore();
            }
        });

        searchBox = (EditText)findViewById(R.id.searchInput);

        searchBtn = (TextView)findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        clearEditBtn = (ImageView)findViewById(R.id.clear_edit);
        clearEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setText("");
            }
        });

        ImageView backBtn = (ImageView)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });

        // The filter button and its dialog are set up only when the intent supplied filter items.
        if (!otherSearchItems.isEmpty()) {
            initOtherSearchDialog();
        }
    }

    /**
     * Each filter item holds a live selectionPosition, changed by grid taps, and a committed
     * preSelectionPosition. Submit copies live to committed, derives propValue and reloads.
     * Dismiss copies committed back to live, which drops taps that were never submitted. Submit
     * also dismisses, so the dismiss step then restores the values just committed.
     */
    private void initOtherSearchDialog() {
        openOtherSearchBtn = (ImageView)findViewById(ResUtil.getViewId(context, "openOtherSearchBtn"));
        openOtherSearchBtn.setVisibility(View.VISIBLE);
        openOtherSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isloading){
                    showToastMessage(ResUtil.getString(context, "is_loading"));
                }else {
                    // Notified after show so each row's grid is rebuilt from the committed
                    // positions.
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
                // Index 0 clears the item's value. For any other index, type "6" items take the
                // chosen entry's propValue and the rest take its name. For example, choosing index
                // 2 on a type "6" item stores entry 2's propValue.
                for (SearchConditionMenuItem searchItem : otherSearchItems) {
                    int selectPos = searchItem.getSelectionPosition();
                    searchItem.setPreSelectionPosition(selectPos);
                    if (selectPos == 0) {
                        searchItem.setPropValue(null);
                        continue;
                    }
                    SearchConditionMenuItemInfor infor = searchItem.getValue().get(selectPos);
                    if ("6".equals(searchItem.getType())) {
                        searchItem.setPropValue(infor.getPropValue());
                    } else {
                        searchItem.setPropValue(infor.getName());
                    }
                }

                // The dialog is dismissed first, so its listener syncs the live indices. Then the
                // params are rebuilt from the new values and the first page is requested,
                // replacing the list.
                otherSearchDialog.dismiss();
                isSwitchRequestParams = true;
                requestSearchParams = getRequestSearchParams();
                refreshData();

            }
        });

        // Full width, 240dp tall, anchored to the bottom edge with a slide animation style.
        otherSearchDialog = new Dialog(context, ResUtil.getStyleId(context, "myDialogStyle"));
        otherSearchDialog.setContentView(mMenuView);
        otherSearchDialog.setCanceledOnTouchOutside(true);
        otherSearchDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        otherSearchDialog.getWindow().getAttributes().height = SizeUtil.dip2px(context, 240f);
        otherSearchDialog.getWindow().setGravity(Gravity.BOTTOM);
        otherSearchDialog.getWindow().setWindowAnimations(ResUtil.getStyleId(context, "AnimBottom"));

        // Discards uncommitted grid taps by resetting each live index to the committed one.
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
     * The hardware back key takes the same path as the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Always reports RESULT_OK to the caller before closing.
     */
    private void backEvent() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens or closes the dropdown together with the touch-blocking cover. The arrow image and bar
     * background track the open state.
     */
    private void clickOrderBtn() {
        if (sortPopupWindowView.getVisibility() == View.GONE) {
            sortPopupWindowView.setVisibility(View.VISIBLE);
            lockListView.setVisibility(View.VISIBLE);
            orderArrow.setImageResource(ResUtil.getDrawableId(context,
                    "business_weibo_menu_item_up_gray_arrow"));
            orderLayout.setBackgroundResource(ResUtil.getDrawableId(context,
                    "search_selected_bg"));
        } else {
            sortPopupWindowView.setVisibility(View.GONE);
            lockListView.setVisibility(View.GONE);
            orderArrow.setImageResource(ResUtil.getDrawableId(context,
                    "business_weibo_menu_item_down_gray_arrow"));
            orderLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    void initNaviBar() {
        hideToolBar(false);
        hideNavigationBar(false);
    }

    /**
     * Ignored with a toast while loading. Otherwise it rebuilds the params so the current search
     * box text is sent, and reloads from the first page.
     */
    void doSearch() {
        if (isloading) {
            showToastMessage(ResUtil.getString(context, "is_loading"));
        } else {
            isSwitchRequestParams = true;
            requestSearchParams = getRequestSearchParams();

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides the keyboard before the results load.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            refreshData();
        }
    }

    /**
     * Closes the dropdown and records the chosen sort index on orderItem. Index 0 restores the
     * default title and clears the value; other entries use their name and propValue. A
     * default-order entry with id "3" first fetches a location, and the reload happens in that
     * callback with the new coordinates.
     */
    @SuppressWarnings("deprecation")
    private void doOrder(int position) {
        sortPopupWindowView.setVisibility(View.GONE);
        lockListView.setVisibility(View.GONE);

        orderName.setTextColor(getResources().getColor(R.color.black));
        orderArrow.setImageResource(ResUtil.getDrawableId(context,
                "business_weibo_menu_item_down_gray_arrow"));
        orderLayout.setBackgroundColor(Color.TRANSPARENT);

        // Stored before getRequestSearchParams runs, since that method reads the selection index
        // back from orderItem.
        orderItem.setSelectionPosition(position);
        List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
        SearchConditionMenuItemInfor infor = infors.get(position);
        if (position == 0) {
            orderItem.setTitle(orderItem.getDefaultTitle());
            orderItem.setPropValue(null);
            // Label shown for the index 0 choice.
            orderName.setText("默认排序");
        } else {
            orderItem.setTitle(infor.getName());
            orderItem.setPropValue(infor.getPropValue());
            orderName.setText(infor.getName());
        }
        // Re-highlights the chosen row so the dropdown matches the new selection when it is opened
        // again.
        searchItemMenuAdapter.setCurrentPosition(position);
        searchItemMenuAdapter.notifyDataSetChanged();

        if (infor.isDefaultOrder() && "3".equals(infor.getId())) {
            doLocation();
        } else {
            isSwitchRequestParams = true;
            requestSearchParams = getRequestSearchParams();

            refreshData();
        }
    }

    /**
     * Max id "0" asks for the first page, and isRefresh makes the success callback replace the
     * list. The loading tip is hidden again by either callback.
     */
    private void refreshData() {
        isloading = true;
        isRefresh = true;

        requestSearchParams.setMaxId("0");
        showLoadingNewDataTipMessage();
        loadDataFromServer(requestSearchParams);
    }

    private void loadMore() {
        isRefresh = false;

        // Paging is keyed by the server id of the last loaded row, sent as max id. With no rows
        // loaded there is nothing to page from, so the first page is requested instead.
        if (weiboInfors.isEmpty()) {
            refreshData();
            return;
        }
        // For example, with ten rows loaded, the server id of the tenth row becomes the max id for
        // the next request.
        String startItem = weiboInfors.get(weiboInfors.size() - 1).getServerId();
        requestSearchParams.setMaxId(startItem);

        loadDataFromServer(requestSearchParams);
    }

    /**
     * Creates a new service object per request and runs it asynchronously. Each callback clears
     * isloading, ends the pull animation and updates the list according to isRefresh and
     * isSwitchRequestParams.
     */
    private void loadDataFromServer(RequestSearchParams requstSearchParams) {
        isloading = true;

        BusinessWeiboBSGetWeiboInfoByCondition businessWeiboBSGetWeiboInfoByCondition = new BusinessWeiboBSGetWeiboInfoByCondition(
                context);

        businessWeiboBSGetWeiboInfoByCondition.setRequestParams(requstSearchParams);
        businessWeiboBSGetWeiboInfoByCondition.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {

                hideTipMessage();

                isloading = false;
                pullToRefreshListView.onRefreshComplete();
                BusinessWeiboInfoList childInfors = (BusinessWeiboInfoList)result;

                // When conditions changed, old rows are dropped even if this reply is a next-page
                // load.
                if(isSwitchRequestParams){
                    weiboInfors.clear();
                }

                // An empty reply shows a toast. A first-page load then leaves the list empty,
                // while a next-page load keeps the rows already shown.
                if (childInfors.getBusinessWeiboInfo().isEmpty()) {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                    if (isRefresh) {
                        weiboInfors.clear();
                    }
                } else {
                    if (isRefresh) {
                        weiboInfors.clear();
                    }
                    // For example, 7 rows (fewer than 10) allow only pull-down, so no further page
                    // is requested. A full 10 rows enable pull-up for the next page.
                    if (childInfors.getBusinessWeiboInfo().size() < WEIBO_COUNT) {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    weiboInfors.addAll(childInfors.getBusinessWeiboInfo());
                }

                adapter.notifyDataSetChanged();

            }
        });

        businessWeiboBSGetWeiboInfoByCondition.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();

                isloading = false;
                pullToRefreshListView.onRefreshComplete();
                // After a failure both pull directions are enabled, so either gesture retries.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                showExceptionMessage(ex);
                // When conditions changed, the list is emptied so rows from the old conditions are
                // not shown as if they matched the new ones.
                if(isSwitchRequestParams){
                    weiboInfors.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        businessWeiboBSGetWeiboInfoByCondition.asyncExecute();
    }

    /**
     * Builds new params each time from appId, the coordinates, the search box text and page size
     * 10, with both ids "0". The selected sort entry either sets the default-order id or, when it
     * has a propValue, adds one KeyValue to the other-order list. Every filter item with a
     * non-empty propValue adds one KeyValue to the search list.
     */
    private RequestSearchParams getRequestSearchParams() {
        RequestSearchParams requstSearchParams = new RequestSearchParams();
        requstSearchParams.setAppId(appId);
        requstSearchParams.setMaxId("0");
        requstSearchParams.setMinId("0");
        requstSearchParams.setLat(lat);
        requstSearchParams.setLon(lon);

        String keyword = searchBox.getText().toString();

        requstSearchParams.setKeyWords(keyword);
        requstSearchParams.setPageItem(String.valueOf(WEIBO_COUNT));

        List<KeyValue> searchList = new ArrayList<KeyValue>();

        List<KeyValue> otherOrderList = new ArrayList<KeyValue>();

        if (orderItem != null) {
            List<SearchConditionMenuItemInfor> infors = orderItem.getValue();
            int selectPosition = orderItem.getSelectionPosition();
            // The stored selection index must lie within orderItem's entries, or get throws.
            SearchConditionMenuItemInfor infor = infors.get(selectPosition);

            if (infor.isDefaultOrder()) {
                requstSearchParams.setDefultOrder(infor.getId());
                if ("3".equals(infor.getId())) {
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

        // Uses the values committed by the dialog's submit button, not the live grid taps.
        for(SearchConditionMenuItem menuItem : otherSearchItems){
            if(!StringUtil.isNullOrEmpty(menuItem.getPropValue())){
                KeyValue keyValue = new KeyValue();
                keyValue.setPropId(menuItem.getPropid());
                keyValue.setPropValue(menuItem.getPropValue());
                searchList.add(keyValue);
            }
        }

        requstSearchParams.setSearchList(searchList);
        requstSearchParams.setOtherOrderList(otherOrderList);

        return requstSearchParams;
    }

    /**
     * Shows a progress dialog while the location is fetched. A non-null fix is stored as strings
     * and the query is rebuilt and reloaded. A null fix or a fault only shows a toast, so the list
     * keeps its old rows even though the sort selection has already changed.
     */
    private void doLocation() {
        showProgressDialog(getString(ResUtil.getStringId(context, "location_loading_tips")));

        LocationUtil.getLocationInfo(context, new LocationUtil.LocationFinishListener() {
            @Override
            public void success(Location location) {
                hideProgressDialog();

                if (location != null) {
                    lat = "" + location.getLatitude();
                    lon = "" + location.getLongitude();

                    isSwitchRequestParams = true;
                    requestSearchParams = getRequestSearchParams();

                    refreshData();
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "locate_failure_to_sequence_tips")));
                }
            }

            @Override
            public void fault(Exception e) {
                hideProgressDialog();
                LogUtil.error("Get location fault ", e);

                showToastMessage(getString(ResUtil.getStringId(context,
                        "locate_failure_to_sequence_tips")));
            }
        });
    }


    /**
     * Renders the sort entries. The first entry's name is shown as is, and later names are wrapped
     * in a sort phrase. The layer picks the highlight style for the row at currentPosition.
     */
    private class SearchListViewAdapter extends BaseAdapter {

        public List<SearchConditionMenuItemInfor> itemInforList = new ArrayList<SearchConditionMenuItemInfor>();

        public int currentPosition;

        public int layer; // 一级菜单 layer =1, 二级菜单 layer =2

        private SearchListViewAdapter(int i){
            super();
            this.layer = i;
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
            // Reuses row views through a holder stored in the view tag. Text and colours are set
            // on every bind, so recycled rows show no stale state.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(ResUtil.getLayoutId(context, "sort_popupwindow_item"), null);
                convertView.setTag(holder);
                holder.title = (TextView)convertView.findViewById(ResUtil.getViewId(context, "title"));
                holder.divider = (TextView)convertView.findViewById(ResUtil.getViewId(context, "divider"));
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            SearchConditionMenuItemInfor infor = itemInforList.get(position);
            if (position > 0){
                holder.title.setText("按"+infor.getName()+"排序");
            } else {
                holder.title.setText(infor.getName());
            }            

            // Layer 1 colours both the text and the divider; layer 2 changes only the title
            // background. Any other layer leaves the colours unset.
            if(layer == 1) {
            	if (currentPosition == position) {
            		holder.title.setTextColor(Color.parseColor("#e4312c"));
            		holder.divider.setBackgroundColor(Color.parseColor("#e4312c"));
            	} else {
            		holder.title.setTextColor(Color.parseColor("#656565"));
            		holder.divider.setBackgroundColor(Color.parseColor("#dadada"));
            	}
            } else if(layer == 2){
            	if (currentPosition == position) {
            		holder.title.setBackgroundColor(Color.parseColor("#dfdfdf"));
            	} else {
            		holder.title.setBackgroundColor(Color.parseColor("#f1f1f1"));
            	}
            }
            return convertView;
        }

        /**
         * Keeps the given list itself rather than a copy. The caller must call
         * notifyDataSetChanged afterwards.
         */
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
     * One row per filter item, showing its title and a grid of its choices. A new grid adapter is
     * made on every bind, seeded from the committed index, so reopening the dialog shows the
     * committed choices rather than leftover taps.
     */
    private class OtherSearchListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public OtherSearchListAdapter() {
            super();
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
                holder.titleTV = (TextView)convertView.findViewById(ResUtil.getViewId(context, "search_title"));
                holder.gridView = (MyGridView)convertView.findViewById(ResUtil.getViewId(context, "gridView"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Final so the grid click listener can update this item.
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

                    // Only the live index changes here. The propValue used in requests changes
                    // when the submit button commits it.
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
     * Renders each filter choice as a single-line, centred TextView built in code and 30dp tall.
     * The row at selectPosition uses the selected background and a red text colour.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Layout params are set only when a view is created. Text, size, gravity and colours
            // are reapplied on every bind.
            if (convertView == null) {
                tv = new TextView(context);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(context, 30f)));
            } else {
                tv = (TextView)convertView;
            }

            SearchConditionMenuItemInfor infor = infors.get(position);
            tv.setText(infor.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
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

        /**
         * Keeps the given list itself, which is the filter item's own value list.
         */
        public void setInfors(List<SearchConditionMenuItemInfor> infors) {
            this.infors = infors;
        }

        public int getSelectPosition() {
            return selectPosition;
        }
    }
}
