/*
 * Shows a two-pane subscription screen: a left list of account categories, a right list of the
 * users in the selected category, and an ad carousel above them. Categories come from an
 * asynchronous server call at creation and again after each login notification, and a non-empty
 * result replaces catalogList before loadData redraws both panes. Both adapters read the
 * catalogList and writerList fields directly, so every change is a field swap or an entry edit
 * followed by notifyDataSetChanged. Clicking a category, or a search result returned from
 * SearchSubscribeActivity, points writerList at that category's user list. Follow and blacklist
 * notifications edit the entries of that list in place.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.service.biz.AdQueueCacheBSLoad;
import com.bratania.newmedia.core.model.officalAccount.OfficalAccount;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalItemBSGetAll;
import com.bratania.newmedia.phone.view.widget.AdView2;
import com.bratania.newmedia.phone.view.widget.SubscribeWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅 Activity
 */
public class SubscribeActivity extends BaseActivity {

    /** 跳转到搜索页面 */
    private static final int REQUEST_CODE_SEARCH = 1;

    /**
     * Key under which onActivityResult reads SearchSubscribeActivity's result list back through
     * IntentObjectPool.
     */
    public static final String RESULT_SEARCH_LIST = "result_search_list";

    private ImageView searchBtn; // 导航栏右侧按钮

    /**
     * Set in initNavigationBar and used by CatalogListAdapter to inflate rows, so the navigation
     * bar must be built before the category list draws.
     */
    private LayoutInflater mInflater;

    protected AdView2 adView;//广告轮播图

    private ListView catalogListView; // 位于Layout左边的分类ListView

    private CatalogListAdapter catalogAdapter;

    private ListView appListView; // 位于Layout右边的应用ListView

    private AppListAdapter appAdapter;

    /**
     * Backs the left list. It is replaced as a whole by server or search results rather than
     * edited, and it is handed to the search screen.
     */
    private List<OfficalAccount> catalogList = new ArrayList<OfficalAccount>();

    /**
     * Backs the right list. It holds whatever the selected category's getUserInfoList returned,
     * and notifications edit its entries in place.
     */
    private List<OfficalUserInfo> writerList = new ArrayList<OfficalUserInfo>();

    /**
     * Index of the category last clicked. It survives server reloads, and loadData resets it to 0
     * when the new list is too short for it.
     */
    private int savaLeftPositon = 0;//保存用户选择的左边位置

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "subscribe_list"));

        insertSwipeBackLayout();
        // Order matters: initComponents finds the views and creates the search button that
        // initListener attaches to, and initData needs adView and both adapters.
        initComponents();
        initListener();
        initData();
    }

    /**
     * 从新加载回调的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SEARCH) {
            if (resultCode == RESULT_OK) {
                // The whole category list is replaced by a non-empty search result. The result is only
                // requested when no user is logged in (see the search button).
                List<OfficalAccount> searchList = (List<OfficalAccount>) IntentObjectPool.getObjectExtra(data, RESULT_SEARCH_LIST, null);
                LogUtil.debug("subscribe Subscribed catalogList size :" + searchList.size());
                if (!searchList.isEmpty()) {
                    catalogList = searchList;
                }
                // Given the search list itself, so an empty result redraws nothing and leaves the
                // previous selection on screen.
                loadSearchSaveData(searchList);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 初使化数据
     */
    private void initData() {
        // Reads the cached ad queue only when the carousel is not already playing, so a queue
        // already shown is not restarted.
        if (!adView.isAdPlaying()) {
            loadAdFromCache();
        }
        loadAppItemFromServer();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        catalogListView.setVisibility(View.VISIBLE);
        appListView.setVisibility(View.VISIBLE);

        // Clamps the saved selection to the new list: with savaLeftPositon 5 and a reload
        // returning 3 categories, it becomes 0 and the first category is shown.
        if (savaLeftPositon >= catalogList.size()) {
            savaLeftPositon = 0;
        }
        catalogAdapter.setSelectedPosition(savaLeftPositon);
        catalogAdapter.notifyDataSetChanged();

        OfficalAccount account = catalogList.get(savaLeftPositon);
        writerList = account.getUserInfoList();
        appAdapter.notifyDataSetChanged();
    }

    /**
     * 从服务器加載App数据
     */
    private void loadAppItemFromServer() {
        // Shows the refreshing tip; the fault handler and the success handler both dismiss it with
        // hideProgressDialog first.
        showRefreshingTipMessage();
        OfficalItemBSGetAll bs = new OfficalItemBSGetAll(context);
        bs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("分类加载失败", ex);
                hideProgressDialog();

                showExceptionMessage(ex);
            }
        });
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();

                // A null or empty result leaves catalogList as it was, and loadData is skipped, so
                // index 0 of an empty list is never read.
                if (null != result) {
                    List<OfficalAccount> resultList = (List<OfficalAccount>) result;
                    if (resultList.isEmpty()) {
                        showToastMessage(ResUtil.getString(context, "loading_fault"));
                    } else {
                        catalogList = resultList;
                        loadData();
                    }
                } else {
                    showToastMessage(ResUtil.getString(context, "loading_fault"));
                }
            }
        });
        bs.asyncExecute();
    }

    /**
     * 从头新加载数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the visible user rows from writerList, so entry changes made while another
        // screen was in front, such as follow state, are drawn.
        appAdapter.notifyDataSetChanged();
    }

    /**
     * 更新从搜索页面返回的数据
     */
    private void loadSearchSaveData(List<OfficalAccount> catalogList) {
        if (!catalogList.isEmpty()) {
            catalogListView.setVisibility(View.VISIBLE);
            appListView.setVisibility(View.VISIBLE);

            catalogAdapter.setSelectedPosition(0);
            catalogAdapter.notifyDataSetChanged();

            OfficalAccount account = catalogList.get(0);
            writerList = account.getUserInfoList();
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示广告
     *
     * @param adQueue 广告
     */
    @Override
    public void displayAd(AdQueue adQueue) {
        // A null queue changes nothing, so the carousel keeps whatever visibility the layout gave
        // it.
        if (null != adQueue) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdQueue(adQueue);
            adView.play(this);
        }
    }

    /**
     * 加载广告
     */
    void loadAdFromCache() {
        AdQueueCacheBSLoad cacheBSLoad = new AdQueueCacheBSLoad(context);
        // Requests the queue type this screen's carousel shows. No fault handler is set here, and
        // a null cache result is ignored.
        cacheBSLoad.setAdQueueType(12);
        cacheBSLoad.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object o) {
                AdQueueCache adQueueCache = (AdQueueCache) o;
                if (null != adQueueCache) {
                    LogUtil.debug("getAd : " + adQueueCache);
                    displayAd(adQueueCache.getAdQueue());
                }
            }
        });
        cacheBSLoad.asyncExecute();
    }

    /**
     * 初使化组件
     */
    private void initComponents() {
        // Runs first because it sets mInflater and creates searchBtn, which later steps use.
        initNavigationBar();
        hideToolBar(false);

        // 广告
        adView = (AdView2) findViewById(ResUtil.getViewId(context, "adView_play"));

        catalogListView = (ListView) findViewById(ResUtil.getViewId(context, "catalog_list_view"));
        catalogAdapter = new CatalogListAdapter();
        catalogListView.setAdapter(catalogAdapter);

        appListView = (ListView) findViewById(ResUtil.getViewId(context, "app_list_view"));
        appAdapter = new AppListAdapter();
        appListView.setAdapter(appAdapter);
    }

    /**
     * 初使化导航栏组件
     */
    private void initNavigationBar() {
        showNavigationBar(false);

        mInflater = getLayoutInflater();

        // 搜索按钮
        searchBtn = new ImageView(this);
        searchBtn.setPadding(5, 0, 5, 0);
        searchBtn.setImageResource(R.drawable.tool_bar_search_button_normal);
        navigationBar.addRightView(searchBtn);

        navigationBar.setTitle(ResUtil.getString(context, "do_offical_account_book"));
        navigationBar.setTitleColor(getResources().getColor(R.color.red));
    }

    private void initListener() {
        setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.debug("searchBtn : 搜索 ");

                Intent intent = new Intent(context, SearchSubscribeActivity.class);
                // The current categories go to the search screen through IntentObjectPool under
                // the key subscribe_list.
                IntentObjectPool.putObjectExtra(intent, "subscribe_list", catalogList);

                // The search is started for a result only when no user is logged in, so only then
                // can onActivityResult replace the category list. A logged-in user's search sends
                // nothing back here.
                if (!NMApplicationContext.getInstance().hasCurrentUser()) {
                    SubscribeActivity.this.startActivityForResult(intent, REQUEST_CODE_SEARCH);
                } else {
                    SubscribeActivity.this.startActivity(intent);
                }
            }
            
        });

        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Updates both the adapter's highlight and savaLeftPositon, so a later reload
                // through loadData keeps this index selected if it still exists.
                catalogAdapter.setSelectedPosition(position);
                savaLeftPositon = position;
                catalogAdapter.notifyDataSetChanged();

                OfficalAccount account = catalogList.get(position);
                writerList = account.getUserInfoList();
                appAdapter.notifyDataSetChanged();
            }
            
        });
    }

    /**
     * 退出界面逻辑
     */
    private void backEvent() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isSuperExcuted = true;
        // The back key is handled on key-up by finishing, and false is returned for it. Other keys
        // go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            isSuperExcuted = false;
        } else {
            isSuperExcuted = super.onKeyUp(keyCode, event);
        }
        return isSuperExcuted;
    }

    @Override
    protected String[] observeNotifications() {
        // Must stay in step with the names that processNotifications checks.
        return new String[] { "com.bratania.huashangq.notification.user_login_success",
                "com.bratania.huashangq.notification.addUserToFocus",
                "com.bratania.huashangq.notification.deleteUserToFocus",
                "com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToBlackList" };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        // A login may change the categories and the follow data, so the whole list is fetched
        // again.
        if (name.equals("com.bratania.huashangq.notification.user_login_success")) {
            loadAppItemFromServer();
        }

        if (name.equals("com.bratania.huashangq.notification.addUserToFocus")) {
            // The param is the affected user's id. Only entries of the category now shown are
            // updated; other categories keep their old state until reloaded.
            String id = (String) param;
            for (OfficalUserInfo userInfo : writerList) {
                if (id.equals(userInfo.getUserID())) {
                    // Follow state is kept as the string "1" for followed and "0" for not
                    // followed.
                    userInfo.setFollow("1");
                }
            }
            appAdapter.notifyDataSetChanged();
        }

        if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : writerList) {
                if (id.equals(userInfo.getUserID())) {
                    userInfo.setFollow("0");
                }
            }
            appAdapter.notifyDataSetChanged();
        }

        if (name.equals("com.bratania.huashangq.notification.addUserToBlackList")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : writerList) {
                if (id.equals(userInfo.getUserID())) {
                    // Status is a counter moved by one each way: for example, 0 becomes 1 when the
                    // user is blacklisted and goes back to 0 when removed.
                    userInfo.setStatus(userInfo.getStatus() + 1);
                }
            }
            appAdapter.notifyDataSetChanged();
        }

        if (name.equals("com.bratania.huashangq.notification.deleteUserToBlackList")) {
            String id = (String) param;
            for (OfficalUserInfo userInfo : writerList) {
                if (id.equals(userInfo.getUserID())) {
                    userInfo.setStatus(userInfo.getStatus() - 1);
                    // Leaving the blacklist also clears the follow flag.
                    userInfo.setFollow("0");
                }
            }
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅分类News的适配器
     */
    private class CatalogListAdapter extends BaseAdapter {
        /**
         * Row index drawn highlighted. It changes only through setSelectedPosition and is not
         * checked against the list size.
         */
        private int selectedCatalogPosition = 0;// 标识是选中的哪个类别

        @Override
        public int getCount() {
            // Reads the activity's current catalogList each time, so swapping that field and
            // calling notifyDataSetChanged is enough to redraw.
            return catalogList.size();
        }

        @Override
        public Object getItem(int i) {
            return catalogList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TextView tv = null;
            // New rows keep their TextView in the view tag so recycled rows skip that lookup. The
            // divider view is still looked up on every call.
            if (view == null) {
                view = mInflater.inflate(ResUtil.getLayoutId(context, "catalog_list_item"), null);
                tv = (TextView) view.findViewById(ResUtil.getViewId(context, "catalogName"));
                view.setTag(tv);

            } else {
                tv = (TextView) view.getTag();
            }
            View v = view.findViewById(ResUtil.getViewId(context, "list_item_line"));

            final OfficalAccount item = catalogList.get(i);
            tv.setText(item.getCategoryCName());

            // Both branches set line visibility, background and text color, because a recycled row
            // still carries the styling of the row it last showed.
            if (i == selectedCatalogPosition) {
                v.setVisibility(View.VISIBLE);
                view.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tv.setTextColor(getResources().getColor(ResUtil.getColorId(context, "red")));
            } else {
                v.setVisibility(View.INVISIBLE);
                tv.setTextColor(getResources().getColor(ResUtil.getColorId(context, "dark_gray")));
                view.setBackgroundColor(Color.parseColor("#dcdcdc"));
            }
            return view;
        }

        public void setSelectedPosition(int position) {
            selectedCatalogPosition = position;
        }
    }

    /**
     * 当前分类下的用户列表
     */
    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sized from writerList, which starts empty, so the right pane stays blank until a
            // category is loaded.
            return writerList.size();
        }

        @Override
        public Object getItem(int i) {
            return writerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SubscribeWidget itemWidget;

            if (view == null) {
                // A recycled row is cast straight to SubscribeWidget, which holds because this
                // adapter only returns SubscribeWidget rows.
                itemWidget = new SubscribeWidget(context);
            } else {
                itemWidget = (SubscribeWidget) view;
            }

            final OfficalUserInfo item = writerList.get(i);
            // Re-binds the widget to the entry at this index. The imageLoader passed comes from
            // the base activity.
            itemWidget.setData(item, imageLoader);
            return itemWidget;
        }
    }
}
