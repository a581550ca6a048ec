/*
 * Runs one keyword search against four backends at once and shows a short preview of each result
 * set in its own list. The search button calls search, which starts four asynchronous getters.
 * Each success or fault callback hands its list, or null, to onDataUpdate with a fixed type number
 * from 1 to 4. onDataUpdate fills the matching SearchResultWidget from viewsMap, and the bit
 * counter in requestFlag detects when all four callbacks have returned, so the progress dialog can
 * close and the empty-state view can be chosen. A footer under each list opens
 * SearchInfoResultActivity with the full result set of that type.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.service.biz.NeteaseNewsBSSearchGetter;
import com.bratania.newmedia.core.model.news.service.biz.PaperNewsSearchBSGetter;
import com.bratania.newmedia.core.model.officalAccount.service.biz.OfficalSearchBSGetter;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboSearchBSGetter;
import com.bratania.newmedia.phone.view.widget.NeteaseNewsAdapter;
import com.bratania.newmedia.phone.view.widget.SearchNewsAdapter;
import com.bratania.newmedia.phone.view.widget.SubscribeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****
 * 信息搜索页面
 * 搜索之后: 展示部分信息. 然后可点击查看搜索的更多信息.
 * 
 */
public class InformationSearchActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Container of the four result lists. It is hidden when every search comes back empty and
     * shown again once any list has data.
     */
    ViewGroup resultContentParent;

    ImageView clearEditBtn;

    /**
     * defaultImage and searchMoreTips form the no-results view, and onDataUpdate always toggles
     * them opposite to resultContentParent.
     */
    View defaultImage;

    View searchMoreTips;

    ImageView backBtn;

    /**** 输入框 ***/
    EditText inputBox;

    /**** 搜索按钮 ****/
    Button searchBtn;

    /**** 最近一次搜索使用的关键字 ****/
    String searchKeyword = "";

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.information_search_activity);

        // initComp must run after setMainView, because it looks up views in the layout that was
        // just set.
        initComp();

        // 隐藏工具栏和导航栏
        hideToolBar(false);
        hideNavigationBar(false);

    }

    /****
     * 初始化组件
     */
    void initComp() {
        searchBtn = (Button) findViewById(R.id.search_butoon);
        inputBox = (EditText) findViewById(R.id.search_edit_text);
        clearEditBtn = (ImageView) findViewById(R.id.clear_edit);
        backBtn = (ImageView) findViewById(R.id.back_button);
        resultContentParent = (ViewGroup) findViewById(R.id.resultContent);
        defaultImage = findViewById(R.id.defaultImage);
        searchMoreTips = findViewById(R.id.searchMoreTips);

        initListViews();

        clearEditBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * Maps each type from 1 to 4 to its widget. It is filled once by initListViews and read by
     * onDataUpdate, so every type passed to onDataUpdate must already be a key.
     */
    HashMap<Integer, SearchResultWidget> viewsMap = new HashMap<Integer, SearchResultWidget>(
            4);

    /**
     * Builds one SearchResultWidget per result type, finding its list, footer and header by the
     * names list1 to list4, footer1 to footer4 and type1 to type4. Types 1, 2 and 4 get named
     * adapters, and type 3 falls to the default SearchNewsAdapter. Each adapter is given an empty
     * list that is also kept as widget.data.
     */
    void initListViews() {
        for (int i = 1; i <= 4; i++) {
            final SearchResultWidget widget = new SearchResultWidget();
            widget.listView = (ListView) ResUtil.getView(this, "list" + i);
            widget.listView.setDividerHeight(0);
            widget.listView.setDivider(null);
            widget.footer = ResUtil.getView(this, "footer" + i);
            widget.header = ResUtil.getView(this, "type" + i);

            // The loop variable i changes on each pass and cannot be captured by the anonymous
            // footer listener, so the type is stored on the widget instead.
            widget.type = i;
            // The footer opens the full result screen with sourceData, not the trimmed data list.
            // The keyword sent is the one used for the last search, so text edited after the
            // search is not sent.
            widget.footer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(InformationSearchActivity.this,
                            SearchInfoResultActivity.class);
                    IntentObjectPool.putIntExtra(i, "result_type", widget.type);
                    IntentObjectPool.putStringExtra(i, "keyword", searchKeyword);
                    IntentObjectPool
                            .putObjectExtra(i, "data", widget.sourceData);
                    startActivity(i);
                }
            });

            // Each branch creates a fresh list, so no two adapters are built on the same list.
            List data = null;
            switch (i) {
            case 1:
                data = new ArrayList();
                widget.adapter = new SubscribeAdapter(context, data, imageLoader);
                break;

            case 2:
            case 4:
                data = new ArrayList();
                widget.adapter = new NeteaseNewsAdapter((ArrayList<NeteaseNews>) data,
                        context, imageLoader);
                break;

            default:
                data = new ArrayList();
                widget.adapter = new SearchNewsAdapter(context, data, imageLoader);
                break;
            }
            // widget.data keeps the same list object that went to the adapter. onDataUpdate edits
            // it in place rather than replacing it, and then calls notifyDataSetChanged.
            widget.data = data;

            widget.listView.setAdapter(widget.adapter);

            viewsMap.put(i, widget);
        }
    }

    /**
     * Per-type state. data holds at most five preview items shown in the list, while sourceData
     * holds the whole last result so the footer can pass it on.
     */
    class SearchResultWidget {

        ListView listView;
        View header;

        View footer;

        BaseAdapter adapter;

        List data;

        /**
         * Starts as an empty list so the footer has something to pass before any search. Each
         * non-empty result replaces it rather than being copied into it.
         */
        List sourceData = new ArrayList();

        int type;
    }

    /**
     * Counts finished requests as a shifted bit. It is 1 before a search, then 2, 4, 8 and 16
     * after the first through fourth callback.
     */
    int requestFlag = 1;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    void onDataUpdate(int type, List data) {
        SearchResultWidget widget = viewsMap.get(type);
        LogUtil.debug("data == " + data);
        if (data != null && data.size() > 0) {
            LogUtil.debug("data.length == " + data.size());
            widget.data.clear();
            widget.sourceData = data;
            if (data.size() > 5) {
                widget.data.addAll(data.subList(0, 5));
            } else {
                widget.data.addAll(data);
            }
            widget.adapter.notifyDataSetChanged();
            widget.listView.setVisibility(View.VISIBLE);
            widget.header.setVisibility(View.VISIBLE);
            if (widget.sourceData.size() > 5) {
                widget.footer.setVisibility(View.VISIBLE);
            } else {
                widget.footer.setVisibility(View.GONE);
            }

        } else {
            widget.data.clear();
            widget.adapter.notifyDataSetChanged();
            widget.listView.setVisibility(View.GONE);
            widget.header.setVisibility(View.GONE);
            widget.footer.setVisibility(View.GONE);
        }

        // After the fourth call the flag reaches 16, the first value past 15. The completion block
        // therefore runs once per four callbacks and resets the flag to 1 for the next search.
        requestFlag = requestFlag << 1;
        if (requestFlag > 15) {
            // 查询完成
            hideProgressDialog();
            requestFlag = 1;
            // 判断条件，是否四个列表都没有数据
            for (int i = 1; i < 5; i++) {
                // Any single list with rows is enough to show the results area. Returning here
                // skips the no-results view and the toast.
                if (viewsMap.get(i).data.size() > 0) {
                    // 有数据时显示正常
                    resultContentParent.setVisibility(View.VISIBLE);
                    searchMoreTips.setVisibility(View.INVISIBLE);
                    defaultImage.setVisibility(View.INVISIBLE);
                    return;
                }
            }

            // 没有数据时显示无查询结果界面。
            resultContentParent.setVisibility(View.GONE);
            searchMoreTips.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.VISIBLE);

            showToastMessage(getString(R.string.search_nodata));

        }
    }

    /*****
     * 搜索操作
     * 
     * @param isRefresh
     *            未使用
     * @param fromPullToRefresh
     *            未使用
     */
    void search(boolean isRefresh, boolean fromPullToRefresh) {

        // The keyword is trimmed, so input made only of spaces counts as empty and shows the alert
        // instead of starting any request.
        final String keyword = inputBox.getText().toString().trim();
        if (keyword == null || keyword.length() <= 0) {
            showAlertDialog(getString(R.string.input_search_key));
        } else {
            closeKeyboard();
            // Stored before the requests start, so the footers send the keyword that produced the
            // shown results.
            searchKeyword = keyword;

            // 新闻
            NeteaseNewsBSSearchGetter newsGetter = new NeteaseNewsBSSearchGetter(
                    context);
            // Only the news request sets a page size here, of 20.
            newsGetter.setPageItem("20");
            // One progress dialog covers all four requests, and onDataUpdate hides it when the
            // fourth callback arrives.
            showLoadingNewDataProgresssDialog();
            newsGetter.setKeywords(keyword);
            newsGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    @SuppressWarnings("unchecked")
                    ArrayList<NeteaseNews> data = (ArrayList<NeteaseNews>) result;
                    onDataUpdate(2, data);
                }
            });
            newsGetter.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    showExceptionMessage(e);
                    // A fault still reports, with null, so the request counter advances. Without
                    // this the dialog would stay open and the empty state would never be checked.
                    onDataUpdate(2, null);
                }
            });
            newsGetter.asyncExecute();

            // 企业号搜索
            OfficalSearchBSGetter getter0 = new OfficalSearchBSGetter(context);
            getter0.setKeyword(keyword);
            getter0.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    @SuppressWarnings("unchecked")
                    ArrayList<NeteaseNews> data = (ArrayList<NeteaseNews>) result;
                    onDataUpdate(1, data);
                }
            });
            getter0.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    showExceptionMessage(e);
                    onDataUpdate(1, null);
                }
            });
            getter0.asyncExecute();

            // 报刊
            PaperNewsSearchBSGetter getter1 = new PaperNewsSearchBSGetter(
                    context);
            getter1.setKeyword(keyword);
            getter1.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    @SuppressWarnings("unchecked")
                    ArrayList<NeteaseNews> data = (ArrayList<NeteaseNews>) result;
                    onDataUpdate(3, data);
                }
            });
            getter1.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    showExceptionMessage(e);
                    onDataUpdate(3, null);
                }
            });
            getter1.asyncExecute();

            // 微博搜索
            WeiboSearchBSGetter getter = new WeiboSearchBSGetter(context);
            getter.setKeyword(keyword);
            getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Service service, Object result) {
                    @SuppressWarnings("unchecked")
                    ArrayList<NeteaseNews> data = (ArrayList<NeteaseNews>) result;
                    onDataUpdate(4, data);
                }
            });
            getter.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Service service, Exception e) {
                    showExceptionMessage(e);
                    onDataUpdate(4, null);
                }
            });
            getter.asyncExecute();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Clear only empties the input and leaves the shown results, search
        // starts a new query, and back closes the keyboard before finishing.
        switch (v.getId()) {
        case R.id.clear_edit:
            inputBox.setText("");
            break;

        case R.id.search_butoon:
            search(true, false);
            break;

        case R.id.back_button:
            closeKeyboard();
            finish();
            break;
        default:
            break;
        }
    }
}
