/*
 * Shows one kind of search result in a pull-to-refresh list and pages further results in from a
 * background search service. The kind comes from an int intent extra and picks the title, the
 * adapter, the search getter and the item class used for paging. initData copies the first page
 * from the intent into the shared data list, which the adapter is built on, and sets which pulls
 * are allowed. Pulling down reruns the search and replaces the list; pulling up asks for items
 * after the last one held and appends them. Both result handlers stop the refresh indicator.
 */
package com.bratania.newmedia.phone.view.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.NeteaseNewsBSSearchGetter;
import com.bratania.newmedia.core.model.news.service.biz.PaperNewsSearchBSGetter;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalSearchBSGetter;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboSearchBSGetter;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.SearchNewsAdapter;
import com.bratania.newmedia.phone.view.widget.SubscribeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoResultActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Intent extra keys: the search keyword, the first page of results as a List, and one of the
     * INFO_* codes below.
     */
    public static final String PARAM_KEYWORD = "keyword";
    public static final String PARAM_DATA    = "data";

    public static final String PARAM_RESULT_TYPE = "result_type";

    /**
     * Codes for PARAM_RESULT_TYPE; both switches match on these, and their default branches also
     * catch any unlisted value.
     */
    public static final int    INFO_OFFICAL_ACCOUNT    = 0x1;
    public static final int    INFO_NETEASE_NEWS       = 0x2;
    public static final int    INFO_PAPER_NEWS         = 0x3;
    public static final int    INFO_WEIBO           	   = 0x4;

    PullToRefreshListView pullToRefreshListView;
    BaseAdapter      adapter;
    /**
     * Raw list whose item class depends on type; the adapter wraps this same object, so search()
     * clears or extends it in place and then calls notifyDataSetChanged.
     */
    List             data;
    
    /**
     * Page size: an initial list with at least 20 items enables pull-up for more.
     */
    private static final int PAGE_ITEM = 20;
    
    String keyword;
    
    int type;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.search_netease_news_activity);

        // initComp must run first, since initData uses pullToRefreshListView.
        initComp();

        initData();
    }

    void initData() {
        keyword = IntentObjectPool.getStringExtra(getIntent(), PARAM_KEYWORD);
        
        // Falls back to INFO_OFFICAL_ACCOUNT when the extra is absent.
        type = IntentObjectPool.getIntExtra(getIntent(), PARAM_RESULT_TYPE, INFO_OFFICAL_ACCOUNT);
        
        // This local shadows the field and may be null, in which case the list starts empty.
        List data = (List) IntentObjectPool.getObjectExtra(getIntent(), PARAM_DATA, null);

        LogUtil.debug(" type = " + type + ", " + keyword);

        int titleId;
        switch (type) {
            case INFO_OFFICAL_ACCOUNT: {
                titleId = R.string.add_text;
                // Items are added to a fresh ArrayList, so later clear and addAll calls change
                // this list, not the one passed in the intent.
                this.data = new ArrayList();
                if (data != null) {
                    this.data.addAll(data);
                }
                this.adapter = new SubscribeAdapter(this.context, this.data, imageLoader);
            }
            break;

            case INFO_NETEASE_NEWS: {
                titleId = R.string.news_text;
                this.data = new ArrayList();
                if (data != null) {
                    this.data.addAll(data);
                }
                // The cast holds because this.data was just created as an ArrayList.
                this.adapter = new NeteaseNewsAdapter((ArrayList) this.data, this.context, this.imageLoader);
            }
            break;

            case INFO_WEIBO: {
                titleId = R.string.wei_bo_text;
                this.data = new ArrayList();
                if (data != null) {
                    this.data.addAll(data);
                }
                this.adapter = new NeteaseNewsAdapter((ArrayList) this.data, this.context, this.imageLoader);
            }
            break;

            default: { //INFO_PAPER_NEWS
                titleId = R.string.publication_text;
                this.data = new ArrayList();
                if (data != null) {
                    this.data.addAll(data);
                }
                this.adapter = new SearchNewsAdapter(this.context, this.data, this.imageLoader);
            }
            break;
        }
        // Every branch assigns titleId, so the title is always set.
        this.navigationBar.setTitle(getString(titleId));
        
        pullToRefreshListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // Example: 20 initial items allow both pulls; 19 allow only pull-down, since a short page
        // means nothing follows.
        if (this.data.size() >= PAGE_ITEM) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    void initComp() {
        hideToolBar(false);
        showNavigationBar(false);
        
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);

        pullToRefreshListView.getRefreshableView().setAdapter(this.adapter);
        
        // Both pulls stay off until initData chooses a mode from the item count.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Pull-down asks for a refresh that replaces the list; pull-up asks for the next page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                search(true, true);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                search(false, true);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    void search(final boolean isRefresh, final boolean fromPullToRefresh) {
        
        Service.OnSuccessHandler successHandler = new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                // Ends the pull animation and any progress dialog before the list changes.
                pullToRefreshListView.onRefreshComplete();
                
                hideProgressDialog();
                
                if (isRefresh) { // 如果是刷新，则将原有的列表中的数据清除
                    SearchInfoResultActivity.this.data.clear();
                }
               
                // The local holds only the page just received, so the size check below counts this
                // page, not the whole list.
                List data =  (List) result;
                SearchInfoResultActivity.this.data.addAll(data);
                SearchInfoResultActivity.this.adapter.notifyDataSetChanged();
                
                // Example: a page of 20 keeps pull-up on; a page of 12 turns it off because no
                // later page is expected.
                if (data.size() < 20) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        };
        
        Service.OnFaultHandler faultHandler = new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                showExceptionMessage(e);
                
                hideProgressDialog();
                
                pullToRefreshListView.onRefreshComplete();
            }
        };
        
        // Every branch, including default, assigns getter, so it is non-null below.
        BizService getter;
        switch (type) {
            case INFO_OFFICAL_ACCOUNT: {
                OfficalSearchBSGetter officalSearchBSGetter = new OfficalSearchBSGetter(SearchInfoResultActivity.this.context);
                officalSearchBSGetter.setKeyword(keyword);
                // When appending to a non-empty list, the last item's id is sent as the end item
                // so the service returns items after it; a refresh or an empty list sends none and
                // starts from the first page. The cast assumes the list holds the item class for
                // this type.
                if (data.size() > 0 && !isRefresh) {
                    OfficalUserInfo obj = (OfficalUserInfo) data.get(data.size() - 1);
                    officalSearchBSGetter.setEndItem(obj.getUserID());
                }
                getter = officalSearchBSGetter;
            }
            break;

            case INFO_NETEASE_NEWS: {
                NeteaseNewsBSSearchGetter neteaseNewsBSSearchGetter = new NeteaseNewsBSSearchGetter(SearchInfoResultActivity.this.context);
                neteaseNewsBSSearchGetter.setKeywords(keyword);
                if (data.size() > 0 && !isRefresh) {
                    NeteaseNews obj = (NeteaseNews) data.get(data.size() - 1);
                    neteaseNewsBSSearchGetter.setEndItem(obj.getContentId());
                }
                getter = neteaseNewsBSSearchGetter;
            }
            break;

            case INFO_PAPER_NEWS: {
                PaperNewsSearchBSGetter paperNewsSearchBSGetter = new PaperNewsSearchBSGetter(SearchInfoResultActivity.this.context);
                paperNewsSearchBSGetter.setKeyword(keyword);
                if (data.size() > 0 && !isRefresh) {
                    UserFavorItem obj = (UserFavorItem) data.get(data.size() - 1);
                    paperNewsSearchBSGetter.setEndItem(obj.getCollectid());
                }
                getter = paperNewsSearchBSGetter;
            }
            break;

            default: { //INFO_WEIBO
                WeiboSearchBSGetter weiboSearchBSGetter = new WeiboSearchBSGetter(SearchInfoResultActivity.this.context);
                weiboSearchBSGetter.setKeyword(keyword);
                if (data.size() > 0 && !isRefresh) {
                    WeiboInfor obj = (WeiboInfor) data.get(data.size() - 1);
                    weiboSearchBSGetter.setEndItem(obj.getServerId());
                }
                getter = weiboSearchBSGetter;
            }
            break;
        }
        // Handlers are attached before asyncExecute so that its result or error reaches them.
        getter.setOnSuccessHandler(successHandler);
        getter.setOnFaultHandler(faultHandler);
        
        getter.asyncExecute();
    }

}
