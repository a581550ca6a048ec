/*
 * Shows one channel's papers in a pull-to-refresh grid, with two drop-down filters (category and
 * order) that share a single list view. On creation it reads the channel item from the intent and
 * creates a cache directory. It then loads the cached list, and when that load succeeds or fails
 * it requests a fresh first page from the server. Later requests come from pulling down (first
 * page), pulling up (the page after the last shown item) or picking a filter entry, which empties
 * the grid first. Unfiltered first pages are written back to the cache, and the fields
 * categoryPos, orderPos and currentSearchPos are shared by the filter listeners, the request
 * builder and the drop-down adapter.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.biz.PaperListBSLoad;
import com.bratania.newmedia.core.model.publication.service.biz.PaperListBSSave;
import com.bratania.newmedia.core.model.publication.service.biz.PaperListBSSearch;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.phone.view.widget.PaperListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaperListActivity2 extends BaseActivity {
    /**
     * Keys under which appId and appName are kept across recreation; handleRestoreInstanceState
     * reads them back only when the intent did not supply the app.
     */
    private static final String SAVED_BUNDLE_APP_ID = "appId";
    private static final String SAVED_BUNDLE_APP_NAME = "appName";
    private AppItem appItem;
    private String appId; // 频道id
    private String appName; // 频道名称
    /**
     * Paging type sent to the server: 0 for a first-page refresh, 5 when loading the page after
     * endItem.
     */
    private int dateType;
    /**
     * Set once appId and appName came from the intent or a saved bundle; while it stays false,
     * onResume shows the loading-fault dialog that finishes the activity.
     */
    private boolean hasInitParam = false;
    /**
     * Server id of the last shown paper when paging; an empty string for a refresh.
     */
    private String endItem;
    /**
     * The one list backing the grid adapter: it is cleared and appended in place and never
     * reassigned, because the adapter was built with this reference.
     */
    private List<PaperInfo> papersInfoList = new ArrayList<PaperInfo>();
    private PaperListAdapter adapter;
    private LinearLayout categoryLayout;
    private LinearLayout orderLayout;
    private TextView categoryTextView;
    private TextView orderTextView;
    private ImageView categoryArrow;
    private ImageView orderArrow;
    private View maskView;
    private PullToRefreshGridView pullToRefreshView;
    private ListView searchListView;
    /**
     * Per-channel cache directory path with a trailing slash, set in initData.
     */
    private String imagePath;
    /**
     * Which filter the shared drop-down currently serves: -1 before any header tap, 0 for
     * category, 1 for order.
     */
    private int currentSearchPos = -1;
    private SearchListAdapter searchAdapter;
    /**
     * Filter entries; both lists are replaced from every loaded cache result and every refreshed
     * server result, and index 0 of each is sent as an empty filter.
     */
    private List<String> categoryList = new ArrayList<String>();
    private List<KeyValue> orderList = new ArrayList<KeyValue>();
    /**
     * Selected entry indexes; the default 0 means no filter is sent.
     */
    private int categoryPos;
    private int orderPos;
    /**
     * Recomputed for each request in getPaperList and read later in its success callback to decide
     * whether to save.
     */
    private boolean isNeedCache;
    /**
     * True right after a filter entry is picked, which makes refreshData empty the grid and show
     * the progress dialog; pull gestures set it back to false.
     */
    private boolean isSwitch;

    @Override
    protected void onCreateMainView() {
        // Order matters: the intent must be read before initComponent, because the adapter and the
        // search button use appId and appItem, and initComponent must run before initData, whose
        // cache callback touches the adapter and the grid.
        setMainView(R.layout.paper_list_activity2);
        insertSwipeBackLayout();
        initParamFromIntent(); // 先从intent中获取可用参数
        initComponent();
        setListener();
        initData();
    }

    /**
     * Reads the channel AppItem stored under "app" through IntentObjectPool and returns false when
     * it is absent, leaving appId, appName and hasInitParam untouched.
     */
    boolean initParamFromIntent() {
        boolean isDataExist = true;
        Intent intent = getIntent();

        intent.getExtras();
        appItem = (AppItem) IntentObjectPool
                .getObjectExtra(intent, "app", null);
        if (appItem == null) {
            isDataExist = false;
        } else {
            hasInitParam = true;
            appId = appItem.getAppValue();
            appName = appItem.getAppName();
        }
        return isDataExist;
    }

    boolean initData() {
        // Builds this channel's cache path from Config and creates the directory and any missing
        // parents when it does not exist yet.
        imagePath = Config.getPaperInforCachePath(appId, false) + "/";
        File dir = new File(imagePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The dialog stays up until a server request finishes, since only the callbacks in
        // getPaperList hide it.
        showLoadingNewDataProgresssDialog();
        getDataFromCache();
        return true;
    }

    @Override
    protected boolean handleRestoreInstanceState(Bundle savedInstanceState) {
        // 恢复应用状态中需要的数据
        if (!hasInitParam) {
            // Both values must come back non-null for hasInitParam to be set; appItem itself is
            // not restored here.
            appId = savedInstanceState.getString(SAVED_BUNDLE_APP_ID);
            appName = savedInstanceState.getString(SAVED_BUNDLE_APP_NAME);

            if (appId != null && appName != null) {
                hasInitParam = true;
            }
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 以下ID,Name,用于重建时使用
        if (appId != null && appId.length() > 0) {
            outState.putString(SAVED_BUNDLE_APP_ID, appId);
            outState.putString(SAVED_BUNDLE_APP_NAME, appName);
        }
        super.onSaveInstanceState(outState);
    }

    private void initNavigationBar() {
        // The title comes from appItem, and a search image is added on the right that opens
        // PaperSearchActivity with the same AppItem under "app".
        showNavigationBar(false);
        navigationBar.setTitle(appItem);
        ImageView searchBtn = new ImageView(this);
        searchBtn
                .setImageResource(R.drawable.tool_bar_search_button_normal);
        // Padding values are in pixels: 15 left, 10 top, 10 right, 0 bottom.
        searchBtn.setPadding(15, 10, 10, 0);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        PaperSearchActivity.class);
                IntentObjectPool.putObjectExtra(intent, "app", appItem);
                startActivity(intent);

            }
        });
        navigationBar.addRightView(searchBtn);
    }

    private void initComponent() {
        hideToolBar(false);
        initNavigationBar();


        this.pullToRefreshView = (PullToRefreshGridView) findViewById(ResUtil.getViewId(
                context, "pullToRefreshView"));

        // The grid starts with pull-down only; the loaders switch it to BOTH once a page of at
        // least 15 papers arrives.
        this.pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter holds the same list object the callbacks mutate, so each change must be
        // followed by notifyDataSetChanged to reach the screen.
        this.adapter = new PaperListAdapter(context, papersInfoList, appId);
        this.pullToRefreshView.setAdapter(adapter);
        // A transparent selector removes the grid's press highlight.
        this.pullToRefreshView.getRefreshableView().setSelector(
                R.color.transparent);

        this.categoryLayout = (LinearLayout) findViewById(ResUtil.getViewId(
                context, "categoryItem"));
        this.orderLayout = (LinearLayout) findViewById(ResUtil.getViewId(
                context, "orderItem"));
        this.categoryTextView = (TextView) findViewById(ResUtil
                .getViewId(context, "categoryName"));
        this.orderTextView = (TextView) findViewById(ResUtil.getViewId(
                context, "orderName"));
        this.categoryArrow = (ImageView) findViewById(ResUtil.getViewId(
                context, "categoryArrow"));
        this.orderArrow = (ImageView) findViewById(ResUtil.getViewId(
                context, "orderArrow"));
        this.maskView = findViewById(ResUtil.getViewId(
                context, "maskView"));
        this.searchListView = (ListView) findViewById(ResUtil.getViewId(
                context, "searchListview"));
        // The drop-down adapter starts with an empty array and is filled on the first tap of a
        // filter header.
        this.searchAdapter = new SearchListAdapter();
        this.searchListView.setAdapter(searchAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an app id the user only gets a loading-fault alert whose button closes the
        // activity; otherwise the grid is redrawn.
        if (!hasInitParam) {
            showAlertDialog(
                    getString(ResUtil.getStringId(context, "loading_fault")),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Loads this channel's cached result asynchronously and casts it to the same ServiceResult
     * type that saveData stores. Whether the load succeeds, fails or returns null, a server
     * refresh follows, so cached papers can show first and are replaced only if the server page
     * differs.
     */
    private void getDataFromCache() {
        showLoadingNewDataProgresssDialog();
        PaperListBSLoad getlist = new PaperListBSLoad(context, appId);
        getlist.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                if (result != null) {
                    PaperListBSSearch.ServiceResult serviceResult = (PaperListBSSearch.ServiceResult) result;
                    categoryList = serviceResult.getCategoryList();
                    orderList = serviceResult.getOrderList();

                    List<PaperInfo> paperInfos = serviceResult.getPaperList();
                    papersInfoList.addAll(paperInfos);
                    adapter.notifyDataSetChanged();
                    // Example: 15 cached papers turn on BOTH so pull-up paging works; 14 leave
                    // pull-down only. The threshold matches getPaperList.
                    if (paperInfos.size() < 15) {
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                // isSwitch is still false here, so the cached entries stay visible while the
                // server request runs.
                refreshData(true);
            }
        });
        getlist.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception exception) {
                refreshData(true);
            }
        });
        getlist.asyncExecute();
    }

    /**
     * Persists the whole result, papers and both filter lists, as this channel's cache
     * asynchronously; the outcome is only logged.
     */
    private void saveData(PaperListBSSearch.ServiceResult serviceResult) {
        PaperListBSSave save = new PaperListBSSave(context, appId, serviceResult);
        save.asyncExecute();
        save.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                LogUtil.debug("save Data success");
            }
        });
        save.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception exception) {
                LogUtil.error("save Data error,", exception);
            }
        });
    }

    /**
     * Sets the paging parameters and then requests. Example: a list ending in server id "s" gives
     * dateType 5 and endItem "s" for pull-up, while pull-down gives 0 and "". The pull-up branch
     * reads the last element, so it relies on the grid holding papers; pull-up is enabled only
     * after a page of 15 or more has been appended.
     */
    private void refreshData(boolean isRefresh) {
        if (isRefresh) {
            dateType = 0;
            endItem = "";
        } else {
            dateType = 5;
            endItem = papersInfoList.get(
                    papersInfoList.size() - 1).getServerId();
        }

        // On a filter switch the old papers are removed and pull-up is turned off before the
        // request, so the new filter never pages from an item of the old one.
        if (isSwitch) {
            papersInfoList.clear();
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.notifyDataSetChanged();
            showLoadingNewDataProgresssDialog();
        }
        getPaperList(isRefresh);
    }

    /**
     * Turns the selected positions into request values; position 0 of either list yields an empty
     * string. Example: categoryPos 2 sends categoryList.get(2), and orderPos 1 sends the propId of
     * orderList.get(1).
     */
    private void getPaperList(final boolean isRefresh) {
        String category = "";
        if (categoryPos > 0) {
            category = categoryList.get(categoryPos);
        }
        String order = "";
        if (orderPos > 0) {
            order = orderList.get(orderPos).getPropId();
        }
        // 仅在未筛选的刷新结果时写入缓存
        if (isRefresh && StringUtil.isNullOrEmpty(category)
                && StringUtil.isNullOrEmpty(order)) {
            isNeedCache = true;
        } else {
            isNeedCache = false;
        }

        // The request runs asynchronously; isRefresh is captured through the final parameter, but
        // isNeedCache is a field read when the callback runs, so a request started in the meantime
        // can change it.
        PaperListBSSearch getList = new PaperListBSSearch(context, appId, dateType,
                endItem, order, category);
        getList.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                // The pull animation and the dialog are cleared first in both callbacks, so the
                // loading state ends whatever the result.
                hideProgressDialog();
                pullToRefreshView.onRefreshComplete();
                PaperListBSSearch.ServiceResult serviceResult = (PaperListBSSearch.ServiceResult) result;
                List<PaperInfo> paperInfos = serviceResult.getPaperList();// 获取到新的数据
                LogUtil.debug("paperInfos==" + paperInfos.size());

                // A refresh replaces both filter lists from the server and, unless the page
                // matches what is shown, replaces the displayed papers.
                if (isRefresh) {
                    categoryList = serviceResult.getCategoryList();
                    orderList = serviceResult.getOrderList();
                    if (isNeedCache) {
                        saveData(serviceResult);
                    }
                    // If the new first page matches what is shown and is not empty, the method
                    // returns here. The pull mode, the background and the adapter are then left as they were.
                    if (!papersInfoList.isEmpty() && isBookEqual(papersInfoList, paperInfos)) {
                        return;
                    } else {
                        papersInfoList.clear();
                    }
                }
                // For paging (isRefresh false) the new page is appended to what is already shown.
                papersInfoList.addAll(paperInfos);

                // The mode follows the size of this page, not the total. Example: a refresh of 20
                // gives BOTH; a following page of 7 makes 27 shown but drops back to pull-down
                // only, which ends paging.
                if (paperInfos.size() < 15) {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // An empty grid shows the no-data image as its background; any content restores
                // the plain content colour.
                if (papersInfoList.isEmpty()) {
                    pullToRefreshView.getRefreshableView()
                            .setBackgroundResource(R.drawable.no_data_img);
                } else {
                    pullToRefreshView.getRefreshableView()
                            .setBackgroundColor(getResources().getColor(
                                    R.color.content_bg));
                }
                adapter.notifyDataSetChanged();
            }
        });
        // On failure the list and the pull mode stay unchanged, and the error is shown to the user
        // and logged.
        getList.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception exception) {
                pullToRefreshView.onRefreshComplete();
                hideProgressDialog();
                showExceptionMessage(exception);
                LogUtil.error("get paper list error,", exception);
            }
        });
        getList.asyncExecute();
    }

    /**
     * Compares two lists position by position. Both null gives true and one null gives false;
     * otherwise it is true only when the sizes match and every pair has equal getId() by == and
     * equal server id, cover, catalog id, thumbnail, name and xml ignoring case. A null field on
     * the first list's element makes the pair unequal even when the other is null too.
     */
    private boolean isBookEqual(List<PaperInfo> paperInfos,
                                List<PaperInfo> paperInfos1) {
        boolean state = true;
        if (paperInfos == null && paperInfos1 == null)
            return state;
        if (paperInfos == null && paperInfos1 != null) {
            return false;
        }
        if (paperInfos != null && paperInfos1 == null) {
            return false;
        }
        if (paperInfos.size() != paperInfos1.size())
            return false;

        for (int i = 0; i < paperInfos.size(); i++) {
            PaperInfo orginPaperInfo = paperInfos.get(i);
            PaperInfo serverPaperInfo = paperInfos1.get(i);

            if (orginPaperInfo.getId() == serverPaperInfo.getId()
                    && orginPaperInfo.getServerId() != null
                    && orginPaperInfo.getServerId().equalsIgnoreCase(
                    serverPaperInfo.getServerId())
                    && orginPaperInfo.getCover() != null
                    && orginPaperInfo.getCover().equalsIgnoreCase(
                    serverPaperInfo.getCover())
                    && orginPaperInfo.getCatalogId() != null
                    && orginPaperInfo.getCatalogId().equalsIgnoreCase(
                    serverPaperInfo.getCatalogId())
                    && orginPaperInfo.getCoverThumbnail() != null
                    && orginPaperInfo.getCoverThumbnail().equalsIgnoreCase(
                    serverPaperInfo.getCoverThumbnail())
                    && orginPaperInfo.getName() != null
                    && orginPaperInfo.getName().equalsIgnoreCase(
                    serverPaperInfo.getName())
                    && orginPaperInfo.getXml() != null
                    && orginPaperInfo.getXml().equalsIgnoreCase(
                    serverPaperInfo.getXml())) {
                state = true;
            } else {
                return false;
            }
        }
        return state;
    }

    /**
     * Returns true when the folder directly holds a file whose name equals imageName exactly,
     * case-sensitive and without descending into subfolders; listFiles yields null for a
     * non-directory or an I/O error, which gives false.
     */
    public boolean getFolderImage(File folder, String imageName) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.equals(imageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setListener() {
        // Both gestures clear isSwitch so the grid keeps its papers during the request; pull-down
        // reloads the first page and pull-up fetches the next one.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                isSwitch = false;
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                isSwitch = false;
                LogUtil.debug("endItem=====" + endItem);
                refreshData(false);
            }
        });

        searchListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // currentSearchPos tells which selection the tapped row belongs to;
                        // position indexes the list that toStringArray built the drop-down from.
                        switch (currentSearchPos) {
                            case 0:
                                categoryPos = position;
                                categoryTextView
                                        .setText(categoryList.get(position));
                                break;
                            case 1:
                                orderPos = position;
                                orderTextView.setText(orderList.get(
                                        position).getPropValue());
                                break;
                            default:
                                break;
                        }
                        searchListView.setVisibility(View.GONE);
                        maskView.setVisibility(View.GONE);
                        // setSearchBarState uses currentSearchPos, so only the active header is
                        // reset.
                        setSearchBarState(false);

                        // Any pick, even the entry already selected, causes a switch refresh that
                        // empties the grid and reloads the first page.
                        isSwitch = true;
                        refreshData(true);
                    }
                });

        // Does nothing while the category list is null or empty. If the drop-down already serves
        // categories, the tap toggles it; otherwise it opens or stays open, is retargeted to
        // categories and gets their names.
        categoryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryList != null && !categoryList.isEmpty()) {
                    if (currentSearchPos == 0) {
                        if (searchListView.getVisibility() == View.GONE) {
                            searchListView.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            setSearchBarState(true);
                        } else {
                            searchListView.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                            setSearchBarState(false);
                        }
                    } else {
                        if (searchListView.getVisibility() == View.GONE) {
                            searchListView.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            currentSearchPos = 0;
                            setSearchBarState(true);
                        } else {
                            // With the drop-down open for the order filter, the reset runs while
                            // currentSearchPos is still 1, so the order header is un-highlighted
                            // before the category header is highlighted.
                            setSearchBarState(false);
                            currentSearchPos = 0;
                            setSearchBarState(true);
                        }
                        searchAdapter.setSearchList(toStringArray());
                    }
                    // The row drawn as selected is the current category choice.
                    searchAdapter.setCurrentPosition(categoryPos);
                    searchAdapter.notifyDataSetChanged();

                }

            }
        });

        // Mirrors the category header with currentSearchPos 1 and the order list's display values;
        // it does nothing while the order list is null or empty.
        orderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orderList != null && !orderList.isEmpty()) {
                    if (currentSearchPos == 1) {
                        if (searchListView.getVisibility() == View.GONE) {
                            searchListView.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            setSearchBarState(true);
                        } else {
                            searchListView.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                            setSearchBarState(false);
                        }
                    } else {
                        if (searchListView.getVisibility() == View.GONE) {
                            searchListView.setVisibility(View.VISIBLE);
                            maskView.setVisibility(View.VISIBLE);
                            currentSearchPos = 1;
                            setSearchBarState(true);
                        } else {
                            setSearchBarState(false);
                            currentSearchPos = 1;
                            setSearchBarState(true);
                        }
                        searchAdapter.setSearchList(toStringArray());
                    }
                    searchAdapter.setCurrentPosition(orderPos);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });

        // Tapping the mask closes the drop-down without changing any selection or starting a
        // request.
        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchListView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                setSearchBarState(false);
            }
        });

    }

    /**
     * Builds the drop-down rows: category names as they are for position 0, otherwise the
     * propValue of each order entry, which covers -1 as well; callers set currentSearchPos before
     * calling.
     */
    private String[] toStringArray() {
        String[] temp = null;
        if (currentSearchPos == 0) {
            temp = new String[categoryList.size()];
            int size = temp.length;
            for (int i = 0; i < size; i++) {
                String model = categoryList.get(i);
                temp[i] = model;
            }
        } else {
            temp = new String[orderList.size()];
            int size = temp.length;
            for (int i = 0; i < size; i++) {
                KeyValue weiboModel = orderList.get(i);
                temp[i] = weiboModel.getPropValue();
            }
        }
        return temp;
    }

    /**
     * true gives the active header the selected background, red text and an up arrow; false
     * restores a transparent background, dark gray text and a down arrow. Only the header picked
     * by currentSearchPos changes, and -1 changes nothing.
     */
    private void setSearchBarState(boolean state) {
        switch (currentSearchPos) {
            case 0:
                if (state) {
                    categoryLayout
                            .setBackgroundResource(ResUtil.getDrawableId(
                                    context, "search_selected_bg"));
                    categoryTextView.setTextColor(getResources().getColor(
                            R.color.category_red));
                    categoryArrow
                            .setImageResource(ResUtil.getDrawableId(
                                    context, "business_weibo_menu_item_up_red_arrow"));
                } else {
                    categoryLayout
                            .setBackgroundColor(Color.TRANSPARENT);
                    categoryTextView.setTextColor(getResources().getColor(
                            R.color.dark_gray));
                    categoryArrow
                            .setImageResource(ResUtil.getDrawableId(
                                    context,
                                    "business_weibo_menu_item_down_gray_arrow"));
                }
                break;

            case 1:
                if (state) {
                    orderLayout.setBackgroundResource(ResUtil.getDrawableId(
                            context, "search_selected_bg"));
                    orderTextView.setTextColor(getResources().getColor(
                            R.color.category_red));
                    orderArrow.setImageResource(ResUtil.getDrawableId(
                            context, "business_weibo_menu_item_up_red_arrow"));
                } else {
                    orderLayout
                            .setBackgroundColor(Color.TRANSPARENT);
                    orderTextView.setTextColor(getResources().getColor(
                            R.color.dark_gray));
                    orderArrow
                            .setImageResource(ResUtil.getDrawableId(
                                    context,
                                    "business_weibo_menu_item_down_gray_arrow"));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Adapter for the shared drop-down: one row per string, with the row at currentPosition drawn
     * in red.
     */
    private class SearchListAdapter extends BaseAdapter {
        private String[] searchList = new String[0];
        public int currentPosition;

        @Override
        public int getCount() {
            return this.searchList.length;
        }

        @Override
        public Object getItem(int position) {
            return searchList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows store a holder in their tag so recycled rows skip the view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getLayoutId(context, "sort_popupwindow_item"), null);
                convertView.setTag(holder);
                holder.title = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "title"));
                holder.divider = (TextView) convertView.findViewById(ResUtil
                        .getViewId(context, "divider"));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(searchList[position]);
            // Both branches set both colours, because a recycled row may still carry the red of an
            // earlier selection.
            if (currentPosition == position) {
                holder.title.setTextColor(getResources().getColor(R.color.red));
                holder.divider.setBackgroundColor(getResources().getColor(
                        R.color.red));
            } else {
                holder.title
                        .setTextColor(Color.parseColor("#656565"));
                holder.divider.setBackgroundColor(Color
                        .parseColor("#dadada"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView divider;
        }

        /**
         * Only swaps the array reference; callers follow it with notifyDataSetChanged.
         */
        public void setSearchList(String[] searchList) {
            this.searchList = searchList;
        }

        private void setCurrentPosition(int position) {
            this.currentPosition = position;
        }
    }
}
