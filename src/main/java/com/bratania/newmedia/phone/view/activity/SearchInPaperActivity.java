/*
 * Runs a keyword search inside one paper and lists the matching news, each row opening the news
 * detail screen. The paper comes from the "paper" intent extra. search() sends the trimmed query
 * through PublicationNewsBSSearch asynchronously; on success it stores the raw results in news and
 * their news objects in newsList, then installs a fresh resultListAdapter. On return from the
 * detail screen, the list scrolls to the first result whose page server id equals
 * NewsDetailActivity.latestPageId.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.NewsSearchItem;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.service.biz.PublicationNewsBSSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸内搜索
 * 
 */
public class SearchInPaperActivity extends BaseActivity {
    private ListView resultList;//搜索结果列表
    private EditText searchEditText;//搜索文本框
    private TextView searchButton;//搜索
    private ImageView clearEditTextBtn;//清除输入框
    private Paper paper;
    /**
     * News objects taken from news in the same order, so index i here and in news refer to the
     * same result; passed whole to the detail screen and scanned on return.
     */
    private List<NewsExpand> newsList;
    /**
     * Raw search results; null until the first successful search, which is also when the adapter
     * that reads it is first set.
     */
    private ArrayList<NewsSearchItem> news;
    private View noDataView;
    
    /**
     * Request code that onActivityResult uses to recognise a return from NewsDetailActivity.
     */
    private static final int REQUEST_CODE_NEWS_DETAIL = 1;
    
    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "search_in_paper_activity"));
        insertSwipeBackLayout();
        newsList = new ArrayList<NewsExpand>();
        // initCompelt must run before initDate, which attaches listeners to the views it finds.
        initCompelt();
        initDate();
    }
    
    private void initCompelt() {
        showNavigationBar(false);
        hideToolBar(false);
        navigationBar.setTitle(getResources().getString(R.string.search));
        searchButton = (TextView) findViewById(ResUtil.getViewId(context, "search"));
        searchEditText = (EditText) findViewById(ResUtil.getViewId(context, "sipa_search_text"));
        resultList = (ListView) findViewById(ResUtil.getViewId(context, "sipa_search_result_list"));
        clearEditTextBtn = (ImageView) findViewById(ResUtil.getViewId(context, "clear"));
        noDataView = findViewById(ResUtil.getViewId(context, "no_search_data_view"));
        // Paper to search within; passed to every search and read by each row for its labels.
        paper = (Paper) IntentObjectPool.getObjectExtra(getIntent(), "paper", null);
    }
    
    
    
    private void initDate() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the search starts so it does not cover the
                // results.
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search();
            }
        });
        clearEditTextBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; current results stay until the next search.
                if (searchEditText != null) {
                    searchEditText.setText("");
                }
            }
        });
    }
    
    private void search() {
        // The loading tip is removed by whichever handler runs, success or fault.
        showLoadingNewDataTipMessage();
        // Surrounding whitespace is trimmed from the query before it is sent.
        final PublicationNewsBSSearch puclSearch = new PublicationNewsBSSearch(context, paper,
                searchEditText.getText().toString().trim());
        puclSearch.setOnSuccessHandler(new Service.OnSuccessHandler() {
            
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                
                news = (ArrayList<NewsSearchItem>) result;
                // newsList is emptied and refilled rather than replaced, so it keeps matching news
                // one for one.
                newsList.clear();
                for (NewsSearchItem newItem : news) {
                    newsList.add(newItem.getNews());
                }
                // A new adapter is set on every success rather than notifying the old one.
                resultList.setAdapter(new resultListAdapter());
                // Zero results show the no-data view in place of the list.
                if (news.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
        puclSearch.setOnFaultHandler(new Service.OnFaultHandler() {
            
            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();
                // A failure leaves the previous results on screen and only shows a toast.
                showToastMessage(getString(ResUtil.getStringId(context, "search_fault")));
                
            }
        });
        puclSearch.asyncExecute();
    }
    class resultListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return news.size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the row layout is inflated and its views looked up once, then cached
            // in the tag of the recycled view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchInPaperActivity.this).inflate(
                        ResUtil.getLayoutId(context, "favor_item_adapter"), null);
                holder.paperData = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "fia_paper_data"));
                holder.paperName = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "fia_paper_name"));
                holder.paperPage = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "fia_paper_page"));
                holder.newsTitle = (TextView) convertView.findViewById(ResUtil.getViewId(
                        context, "fia_title_name"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.newsTitle.setText(news.get(position).getNews().getTitle());
            // The paper info name is set but hidden below; paperData shows the paper's own name
            // and paperPage the result's catalog title.
            holder.paperName.setText(paper.getPaperInfo().getName());
            holder.paperData.setText(paper.getName());
            holder.paperPage.setText(news.get(position).getCalalogTitl());
            holder.paperName.setVisibility(View.GONE);
            
            // The listener is replaced on every bind, so it uses this row's current position
            // rather than the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    NewsExpand newsExpand = news.get(position).getNews();
                    // A result without a news object is logged and does not open the detail
                    // screen.
                    if (newsExpand == null) {
                        LogUtil.debug("跳转到新闻详情失败");
                    } else {
                        // Source value 2, the tapped news and the full newsList are handed to the
                        // detail screen.
                        IntentObjectPool.putIntExtra(intent, "source", 2);
                        IntentObjectPool.putObjectExtra(intent, "news", newsExpand);
                        IntentObjectPool.putObjectExtra(intent, "allNews", newsList);
                        startActivityForResult(intent, REQUEST_CODE_NEWS_DETAIL);
                    }
                }});
            return convertView;
        }
    }
    
    /**
     * Caches the four text views of one result row.
     */
    static class ViewHolder {
        TextView paperData;
        TextView paperName;
        TextView paperPage;
        TextView newsTitle;
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_NEWS_DETAIL) {
            String title = NewsDetailActivity.latestPageId;
            // Selects the first entry whose area's page server id equals the page last shown in
            // the detail screen. Null entries and a null id are skipped, and no match leaves the
            // scroll position as it was.
            for(int i=0;i<newsList.size();i++){
                if(title != null && newsList.get(i) != null && title.equals(newsList.get(i).getArea().getPage().getServerId())){
                    resultList.setSelection(i);
                    break;
                }
            }
        }
        // The base class receives every result, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
