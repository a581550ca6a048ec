/*
 * Lists one business's news items, fetched from the server page by page and shown in a
 * pull-to-refresh list. Opening the screen loads the first page, pulling down reloads from the
 * start, and pulling up fetches the items after the last one shown, using that item's id as a
 * cursor. All three paths feed the response through parseJSON, which appends to the shared list
 * mNewsInfor and sets mTotalCount. The adapter reads that same list, so appended items appear once
 * the adapter is set or notified. Tapping a row opens the news detail screen for that item.
 */
package com.bratania.yellowpage.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.phone.view.activity.NewsDetailActivity;
import com.bratania.yellowpage.model.news.YellowNewsItem;
import com.bratania.yellowpage.model.news.service.biz.YellowNewsBSGetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowPageNewsListActivity extends YPBaseActivity {

    private PullToRefreshView mRefreshView;
    /**
     * Backing list shared with every adapter built here; parseJSON appends to it and only
     * refreshData clears it.
     */
    private List<YellowNewsItem> mNewsInfor = new ArrayList<YellowNewsItem>();
    private ListView newslist;
    private String mBusinessid;
    /**
     * Paging cursor: an empty string asks for the first page, and loadMoreData sets it to the last
     * shown item's id.
     */
    private String mEndItem = "";
    private String pageitem = "10";
    private String mBusinessTitle;
    /**
     * Total reported by the last parsed response; it is 0 until one arrives or when "total" is
     * absent, and it is compared with the list size to decide whether pull-up paging stays on.
     */
    private int mTotalCount;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "yellowpage_news_list_activity"));

        showNavigationBar(false);
        hideToolBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "merchant_news_text")));

        Intent intent = getIntent();
        mBusinessid = IntentObjectPool.getStringExtra(intent, "businessId");
        // Read under the key exactly as spelled here; the value is shown as the business name on
        // every row.
        mBusinessTitle = IntentObjectPool.getStringExtra(intent,"bussinessTitle");
        // The views must be looked up before initData, whose callbacks and pull-up toggle use
        // newslist and mRefreshView.
        initCompentent();
        initData();
    }

    private void initData() {
        // load data from web server
        showLoadingNewDataTipMessage();
        // mEndItem is still empty on first load, so this asks for the first page.
        YellowNewsBSGetter newsGetter = new YellowNewsBSGetter(context, mBusinessid, mEndItem);
        newsGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                // A parse failure reports the error and skips the adapter update; items parsed
                // before the failing entry stay in mNewsInfor.
                try {
                    parseJSON(result);

                } catch (Exception e) {
                    LogUtil.error("Parse json fault", e);

                    showExceptionMessage(e);
                    return;
                }
                // The adapter is set only when the list holds at least one item; an empty response
                // shows the no_data toast instead.
                if (mNewsInfor.size() > 0 && mNewsInfor != null) {
                    newslist.setAdapter(new YellowpageNewsAdapter(YellowPageNewsListActivity.this, mNewsInfor));
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                }
            }
        });
        newsGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                // A failure only logs and clears the tip, so the list keeps what it had.
                LogUtil.error("refresh yellowpagenews fail!!!", ex);
                hideTipMessage();
            }
        });
        newsGetter.asyncExecute();

        // This check runs after asyncExecute returns, using the count and size held at that
        // moment. On first load both are 0, so 0 <= 0 turns pull-up off until parseJSON turns it
        // back on for a response whose total exceeds the list.
        if (mTotalCount <= mNewsInfor.size()) {
            mRefreshView.setEnablePullUp(false);
        } else {
            mRefreshView.setEnablePullUp(true);
        }
    }

    private void initCompentent() {
        newslist = (ListView) findViewById(ResUtil.getViewId(context, "yellowpage_newslist"));
        mRefreshView = (PullToRefreshView) findViewById(ResUtil.getViewId(context, "yellowPagePullRefreshView"));
        // Pulling down always reloads from the first page, while pulling up appends the next page.
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                refreshData();
            }
        });
        mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                loadMoreData();
            }
        });
    }

    protected void refreshData() {
        showRefreshingTipMessage();
        // An empty cursor asks for the first page again, whatever mEndItem holds.
        YellowNewsBSGetter newsGetter = new YellowNewsBSGetter(context, mBusinessid, "");
        newsGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                // The header is closed before parsing, so it ends even when parsing fails.
                mRefreshView.onHeaderRefreshComplete();
                // Clearing first makes the refresh replace the list instead of appending to it,
                // and binding the empty list removes the old rows at once.
                mNewsInfor.clear();
                newslist.setAdapter(new YellowpageNewsAdapter(YellowPageNewsListActivity.this, mNewsInfor));
                try {
                    parseJSON(result);

                } catch (Exception e) {
                    LogUtil.error("Parse json fault", e);

                    // Rebinding shows whatever was parsed before the failure, possibly nothing.
                    newslist.setAdapter(new YellowpageNewsAdapter(YellowPageNewsListActivity.this, mNewsInfor));
                    showExceptionMessage(e);
                    return;
                }
                if (mNewsInfor.size() > 0 && mNewsInfor != null) {
                    newslist.setAdapter(new YellowpageNewsAdapter(YellowPageNewsListActivity.this, mNewsInfor));
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                }
            }
        });
        newsGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                // Unlike success, failure does not clear the list, so a failed refresh keeps the
                // old items.
                LogUtil.error("down yellowpagenews fail!!!", ex);
                hideTipMessage();
                mRefreshView.onHeaderRefreshComplete();
            }
        });
        newsGetter.asyncExecute();

        // Same check as in initData, using the values held when asyncExecute returns.
        if (mTotalCount <= mNewsInfor.size()) {
            mRefreshView.setEnablePullUp(false);
        } else {
            mRefreshView.setEnablePullUp(true);
        }
    }

    protected void loadMoreData() {
        if (mNewsInfor.isEmpty()) {
            mRefreshView.onFooterRefreshComplete();
            return;
        }
        showLoadingNewDataTipMessage();
        // The last item's id becomes the cursor, so the server returns news after it. An empty
        // list has no cursor, so the pull ends above without a request.
        YellowNewsItem newsItem = mNewsInfor.get(mNewsInfor.size() - 1);
        // The id is also stored in the field, so mEndItem keeps the latest cursor after the
        // request.
        mEndItem = newsItem.getNews_id();
        YellowNewsBSGetter newsGetter = new YellowNewsBSGetter(context, mBusinessid, mEndItem);
        newsGetter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                // The footer is closed before parsing, so it ends even when parsing fails.
                mRefreshView.onFooterRefreshComplete();
                try {
                    parseJSON(result);

                } catch (Exception e) {
                    LogUtil.error("Parse json fault", e);

                    showExceptionMessage(e);
                    return;
                }
                if (mNewsInfor.size() > 0 && mNewsInfor != null) {
                    // The current adapter already wraps mNewsInfor, so notifying it is enough to
                    // show the appended rows; a new adapter is built only when none is set.
                    if (newslist.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) newslist.getAdapter()).notifyDataSetChanged();
                    } else {
                        newslist.setAdapter(new YellowpageNewsAdapter(YellowPageNewsListActivity.this, mNewsInfor));
                    }
                } else {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                }
            }
        });
        newsGetter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("down yellowpagenews fail!!!", ex);
                hideTipMessage();
                // Failure leaves the list unchanged, so the next pull-up asks again from the same
                // last item.
                mRefreshView.onFooterRefreshComplete();
            }
        });
        newsGetter.asyncExecute();

        if (mTotalCount <= mNewsInfor.size()) {
            mRefreshView.setEnablePullUp(false);
        } else {
            mRefreshView.setEnablePullUp(true);
        }
    }

    private void parseJSON(Object result) throws Exception {
        // The result is read through toString, and a malformed body throws JSONException to the
        // caller's catch.
        JSONObject jsonResult = new JSONObject(result.toString());
        // optInt yields 0 when "total" is missing or not numeric.
        mTotalCount = jsonResult.optInt("total");
        // optJSONArray returns null when "news" is absent or not an array; the length call then
        // throws, and the caller's catch reports it.
        JSONArray commentJsonArray = jsonResult.optJSONArray("news");
        for (int i = 0; i < commentJsonArray.length(); i++) {
            // Each entry must be a JSON object or the cast throws; missing fields become empty
            // strings through optString.
            JSONObject object = (JSONObject) commentJsonArray.get(i);
            YellowNewsItem yellowNew = new YellowNewsItem();
            yellowNew.setNews_id(object.optString("id"));
            yellowNew.setNews_title(object.optString("title"));
            yellowNew.setNews_time(object.optString("time"));
            // Items are appended, never replaced, so refreshData clears the list first. For
            // example, a total of 25 with 20 items listed leaves pull-up on; after the next 5
            // arrive, 25 > 25 is false and pull-up turns off.
            mNewsInfor.add(yellowNew);
        }
        // Pulling up asks for the next page while the server holds more than the list shows.
        mRefreshView.setEnablePullUp(mTotalCount > mNewsInfor.size());
    }

    /**
     * Adapter that reads the given list by reference. Each row shows the item's title and time
     * plus the screen's business title, and a tap opens the detail view for that row's item.
     */
    private class YellowpageNewsAdapter extends BaseAdapter {
        private Context context;
        private List<YellowNewsItem> all;
        private LayoutInflater lf;

        public YellowpageNewsAdapter(final Context context, List<YellowNewsItem> all) {
            this.context = context;
            this.all = all;
            lf = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (all.size() > 0) {
                count = all.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the news item; getView reads rows straight from the
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row carries its ViewHolder as a tag, so the three view lookups happen
            // only once per inflated row.
            if (convertView == null) {
                // With a null parent, the layout_ attributes on the item layout's root are
                // ignored.
                convertView = lf.inflate(ResUtil.getLayoutId(context, "yellowpage_news_list_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.newsTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "yellowpage_news_title"));
                viewHolder.newsTime = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "yellowpage_news_time"));
                viewHolder.businessTitle = (TextView) convertView.findViewById(ResUtil.getViewId(context,
                        "yellowpage_business_title"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The item is final so the click listener below captures this row's item; each bind
            // sets a fresh listener in place of the recycled row's old one.
            final YellowNewsItem newsItem = all.get(position);
            viewHolder.newsTitle.setText(newsItem.getNews_title());
            viewHolder.newsTime.setText(newsItem.getNews_time());
            viewHolder.businessTitle.setText(mBusinessTitle);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen receives source 1, with the item's id as newsId and its
                    // time as date.
                    Intent intent = new Intent(YellowPageNewsListActivity.this, NewsDetailActivity.class);
                    intent.putExtra("source", 1);
                    intent.putExtra("newsId", newsItem.getNews_id());
                    intent.putExtra("date", newsItem.getNews_time());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public TextView newsTitle;
            public TextView newsTime;
            public TextView businessTitle;
        }
    }
}
