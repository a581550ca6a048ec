/*
 * Shows a user's weibo videos as a pull-to-refresh grid of cover images, loaded page by page from
 * the server for the uid passed in the intent. onCreateMainView sets up the navigation bar, then
 * the views, then the data, in that order. Every load goes through loadDataFromServer, whose
 * success handler merges the page into infors and refreshes both the adapter and the count label.
 * endItem is the shared paging cursor: zero starts over, and any other value carries the server id
 * of the last item shown.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoVideoBSGetter;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;

public class WeiboVideoListActivity extends BaseActivity {

    public static final String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";

    private Context ctx = this;

    private TextView weiboVideoCount;

    private GridView mVideoList;
    private PullToRefreshGridView refreshView;

    private weiboAdapter adapter;
    private ArrayList<WeiboInfor> infors;
    private ArrayList<WeiboInfor> childInfors;

    private String uid;
    private int mode;
    /**
     * Paging cursor sent to the getter; 0 asks for the first page and makes the success handler
     * clear the list before appending.
     */
    private int endItem;

    private boolean hasNav;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_personal_video"));
        hideToolBar(false);

        uid = IntentObjectPool.getStringExtra(getIntent(), "uid");
        LogUtil.debug("videos uid ：" + uid);
        // A null uid leaves the screen uninitialized. An empty uid still shows a loading-fault
        // toast, but setup and loading go ahead.
        if (uid != null) {
            if (uid.equals("")) {
                showToastMessage(getString(ResUtil.getStringId(context, "loading_fault")));
            }
            initNav();
            initComponet();
            initData();
        }
    }

    private void initNav() {
        // The navigation bar is shown unless the caller passes false for PARAM_HAS_NAVIGAITONBAR.
        hasNav = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_HAS_NAVIGAITONBAR, true);
        if (hasNav) {
            showNavigationBar(false);
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "focus_text")));
        }
    }

    private void initComponet() {
        weiboVideoCount = (TextView) findViewById(ResUtil.getViewId(context, "weiboVideoCount"));
        refreshView = (PullToRefreshGridView) findViewById(ResUtil.getViewId(context, "album_video"));
        mVideoList = refreshView.getRefreshableView();
        mVideoList.setSelector(android.R.color.transparent);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting the cursor makes the next result replace the list instead of extending
                // it.
                endItem = 0;
                loadDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Loads older items by using the server id of the last loaded entry, parsed to an
                // int, as the cursor.
                endItem = DataUtil.parseInt(infors.get(infors.size() - 1).getServerId());
                loadDataFromServer();
            }
        });
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                Intent in = new Intent(context, WeiboDetailGoodsActivity.class);
                IntentObjectPool.putStringExtra(in, "weiboId", ""
                    + infors.get(position).getServerId());
                startActivity(in);
            }
        });
    }

    private void initData() {
        infors = new ArrayList<WeiboInfor>();
        childInfors = new ArrayList<WeiboInfor>();
        adapter = new weiboAdapter();
        mVideoList.setAdapter(adapter);
        // This is set after initComponet, so it replaces the detail-page listener registered
        // there, and taps open the item's video URL in the browser.
        mVideoList.setOnItemClickListener(itemClickListener);
        loadDataFromServer();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // Tapping an item that has no video does nothing.
            if (infors.get(position).getVideo() != null) {
                IntentObjectPool.putStringExtra(intent, "url", infors.get(position).getVideo()
                    .getUrl());
                context.startActivity(intent);
            }
        }
    };

    /**
     * 从服务器请求视频数据
     */
    private void loadDataFromServer() {
        showLoadingNewDataProgresssDialog();

        // Each call builds a fresh getter from the current uid and endItem; the request runs
        // asynchronously and reports through the handlers below.
        WeiBoVideoBSGetter getter = new WeiBoVideoBSGetter(context);
        getter.setUid(uid);
        getter.setEndItem(endItem);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                childInfors = (ArrayList <WeiboInfor>) result;
                hideProgressDialog();
                // Ends the pull animation whichever direction triggered the load.
                refreshView.onRefreshComplete();
                // On the first page or after a pull-down, old items are dropped so the new page
                // does not pile onto them.
                if (endItem == 0) {
                    infors.clear();
                }
                // When nothing is loaded at all, the no-data background is shown and only
                // pull-down is allowed, so the user can retry.
                if (childInfors.isEmpty() && infors.isEmpty()) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshView.setBackgroundResource(R.drawable.no_data_img);
                } else {
                    refreshView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // A page of more than 20 items switches the grid to pull-up only. For example, a
                // first page of 25 items allows only pull-up afterwards, and that loads from the
                // 25th item's server id.
                if (childInfors.size() > 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                infors.addAll(childInfors);
                adapter.notifyDataSetChanged();

                // The count is the number of items loaded so far, not a server-side total.
                weiboVideoCount.setText(String.format(getString(R.string.weibo_video_count), infors.size()));
            }
        });

        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception exception) {
                LogUtil.error("ta list error", exception);
                hideProgressDialog();
                refreshView.onRefreshComplete();
            }
        });
        getter.asyncExecute();
    }

    /**
     * Grid adapter that reads straight from infors, so it must be notified whenever infors
     * changes.
     */
    private class weiboAdapter extends BaseAdapter {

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

            if (convertView == null) { // if it's not recycled, initialize some
                // attributes
                convertView = layoutInflater.inflate(
                    ResUtil.getLayoutId(WeiboVideoListActivity.this.context, "personal_album_gridview_item"), null);
            }
            ((ImageView) convertView.findViewById(ResUtil.getViewId(WeiboVideoListActivity.this.context, "videoIcon")))
                .setVisibility(View.VISIBLE);
            ImageView photo = (ImageView) convertView.findViewById(ResUtil.getViewId(
                WeiboVideoListActivity.this.context, "gridview_item"));
            // Resetting to the default drawable first stops a recycled cell from showing an
            // earlier item's cover when this item has none.
            photo.setImageResource(ResUtil.getDrawableId(WeiboVideoListActivity.this.context,
                "weibo_image_gallery_default"));
            WeiboInfor videoItem = infors.get(position);
            if (videoItem != null && videoItem.getVideo() != null && videoItem.getVideo().getCoverUrl() != null) {
                imageLoader.displayImage(videoItem.getVideo().getCoverUrl(), photo);
            }
            return convertView;
        }
    }
}
