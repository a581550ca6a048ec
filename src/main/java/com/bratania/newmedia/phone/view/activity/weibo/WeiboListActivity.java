/*
 * Shows a pull-to-refresh list of the posts written by the user whose id arrives in the intent
 * extra "uid". onCreateMainView builds the views and then initData creates the lists and adapter
 * and requests the first page. Pull-down resets the cursor endItem to 0 and marks the request as a
 * refresh; pull-up pages on from the server id of the last shown post. Each successful reply
 * clears infors when isRefresh is set, then appends the new page. Observed notifications edit the
 * posts held in memory (remove, like and comment counts, writer face image and nickname) and
 * redraw, and tapping a row opens either a web browser or a detail screen.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserWriteWeibo;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;

public class WeiboListActivity extends BaseActivity {
    /**
     * Its mode decides which pulls are offered; onSuccess can narrow it from BOTH to
     * PULL_FROM_START.
     */
    private PullToRefreshListView refreshView;
    
    private ListView weiboListView;

    /**
     * Every post currently shown; the adapter reads this list directly and it is cleared only when
     * a refresh reply arrives.
     */
    private ArrayList<WeiboInfor> infors;

    /**
     * The page returned by the most recent successful request.
     */
    private ArrayList<WeiboInfor> childInfors;

    /**
     * Paging cursor passed to the service: 0 asks for the first page, otherwise it holds the
     * parsed server id of the last shown post.
     */
    private int endItem;

    /**
     * Set before a request to mark it as a full reload, so its reply replaces infors instead of
     * extending it; both handlers reset it to false.
     */
    private boolean isRefresh;

    private WeiboAdapter adapter;

    private String uid;

    /**
     * The list, adapter and first load are set up only when uid is non-null; an empty uid shows a
     * toast but still loads, and being offline only warns before the request is sent.
     */
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_list_activity"));
        // 显示导航栏
        showNavigationBar(false);
        hideToolBar(false);
        Intent it = getIntent();
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "weibo_have_publis")));
        uid = IntentObjectPool.getStringExtra(it, "uid");
        LogUtil.debug(uid + "uid");
        if (uid != null) {
            if (uid.equals(""))
                showToastMessage(getString(ResUtil.getStringId(context, "loading_fault")));
            // Must run before initData, which attaches the adapter to weiboListView.
            initComponet();
            if (!Tool.isOnline(context)) {
                showToastMessage(ResUtil.getString(context, "occur_network_error"));
            }
            initData();
        }
    }

    private void initComponet() {
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context,
                "wla_refresh_view"));
        // Starts with both pulls enabled.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        weiboListView = refreshView.getRefreshableView();
        weiboListView.setDivider(getResources().getDrawable(R.drawable.netease_newslist_divider));
        weiboListView.setDividerHeight(2);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                isRefresh = true;
                // Restarting at 0 makes the next reply a fresh first page, which onSuccess swaps
                // in for the current list.
                endItem = 0;
                loadDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (infors.isEmpty()) {
                    // nothing loaded yet, so reload from the start
                    isRefresh = true;
                    endItem = 0;
                } else {
                    // Example: if the last post's server id is "1234", endItem becomes 1234 and
                    // the next request is built with that cursor; isRefresh stays false, so the
                    // reply is appended.
                    endItem = DataUtil.parseInt(infors.get(infors.size() - 1).getServerId());
                }
                loadDataFromServer();
            }

        });
    }

    private void initData() {
        infors = new ArrayList<WeiboInfor>();
        childInfors = new ArrayList<WeiboInfor>();
        adapter = new WeiboAdapter();
        weiboListView.setAdapter(adapter);
        // Marks the first load as a refresh, so an empty first reply triggers the no-data toast.
        isRefresh = true;
        loadDataFromServer();
    }

    /**
     * Reads uid, endItem and isRefresh as they stand, so callers set the cursor and refresh flag
     * first; the handlers are attached before asyncExecute so they are in place when the reply
     * arrives.
     */
    private void loadDataFromServer() {
        showLoadingNewDataProgresssDialog();
        WeiboBSGetUserWriteWeibo getter = new WeiboBSGetUserWriteWeibo(context, uid, endItem);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            // 数据请求成功执行
            public void onSuccess(Service service, Object result) {
                childInfors = (ArrayList<WeiboInfor>) result;
                hideProgressDialog();
                // On a refresh the old posts are cleared first, so the emptiness test below only
                // ever sees the new page and the toast appears when a reload returns nothing.
                if (isRefresh) {
                    infors.clear();
                    refreshView.onRefreshComplete();
                    isRefresh = false;
                    if (childInfors.isEmpty() && infors.isEmpty()) {
                        showToastMessage(getString(ResUtil.getStringId(context,
                                "user_without_wei_bo_data")));
                    }
                } else {
                    refreshView.onRefreshComplete();
                }
                // A page of more than 20 posts turns pull-up off: 21 items switch the mode to
                // PULL_FROM_START, while 20 leave it unchanged.
                if (childInfors.size() > 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // After the optional clear, a refresh ends up replacing the list and a page
                // request extends it.
                infors.addAll(childInfors);
                // 更报适配器
                adapter.notifyDataSetChanged();
            }
        });
        // 异常出错处理
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            // Ends the refresh animation either way and clears isRefresh, so a later pull-up with
            // posts shown appends rather than replaces.
            public void onFault(Service service, Exception exception) {
                hideProgressDialog();
                showExceptionMessage(exception);
                if (isRefresh) {
                    refreshView.onRefreshComplete();
                    isRefresh = false;
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        getter.asyncExecute();
    }

    /**
     * Each branch matches posts by comparing the param string with their server id, then calls
     * notifyDataSetChanged.
     */
    protected void processNotifications(String name, Object param) {
        if (name.equals("com.bratania.huashangq.notification.removeWeiBo")) {
            String weiBoId = (String) param;
            // Only the first post with a matching id is removed.
            for (int i = 0; i < infors.size(); i++) {
                if (weiBoId.equals(infors.get(i).getServerId())) {
                    infors.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (name.equals("com.bratania.huashangq.notification.likeWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < infors.size(); i++) {
                if (wid.equals(infors.get(i).getServerId())) {
                    // Adds one to the locally held like count; the server is not asked again.
                    int count = infors.get(i).getLikeCount() + 1;
                    infors.get(i).setLikeCount(count);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // Sets the face image of every post whose writer id equals the current user's parsed
        // server id; nothing changes when no user is signed in.
        if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            for (WeiboInfor infor : infors) {
                WeiboUserInfor userInfor = infor.getWriter();
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId()) {
                    userInfor.setFaceImage((String) param);
                }
            }
            adapter.notifyDataSetChanged();
        }
        if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            for (WeiboInfor infor : infors) {
                WeiboUserInfor userInfor = infor.getWriter();
                if (NMApplicationContext.getInstance().getCurrentUser() != null
                        && DataUtil.parseInt(NMApplicationContext.getInstance().getCurrentUser().getServerId()) == userInfor.getServerId()) {
                    userInfor.setNickName((String) param);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Adds one to the locally held comment count of the first matching post.
        if (name.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String wid = (String) param;
            for (int i = 0; i < infors.size(); i++) {
                if (wid.equals(infors.get(i).getServerId())) {
                    int count = infors.get(i).getReplayCount() + 1;
                    infors.get(i).setReplayCount(count);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * addUserToBlackList and publishWeiBo are observed too, but processNotifications has no branch
     * for them, so they cause no change.
     */
    protected String[] observeNotifications() {
        return new String[] { "com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.removeWeiBo", "com.bratania.huashangq.notification.likeWeiBo",
                "com.bratania.huashangq.notification.commentWeiBo", "com.bratania.huashangq.notification.publishWeiBo",
                "com.bratania.huashangq.notification.update_nickname",
                "com.bratania.huashangq.notification.update_user_image" };
    }

    /**
     * Reads the activity's infors field, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class WeiboAdapter extends BaseAdapter {

        public int getCount() {
            return infors.size();
        }

        public Object getItem(int position) {
            return infors.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its Holder as its tag, so the lookups below run only
            // for newly inflated rows.
            Holder holder = null;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.my_weibo_item, null);
                holder = new Holder();
                holder.deleteBtn = (CheckBox) convertView.findViewById(R.id.deleteCheckBox);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
                holder.likeCount = (TextView) convertView.findViewById(R.id.likeCount);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.fromAppName = (TextView) convertView.findViewById(R.id.fromAppItem);
                holder.commentIcon = (ImageView) convertView.findViewById(R.id.commentIcon);
                holder.likeIcon = (ImageView) convertView.findViewById(R.id.likeIcon);
                holder.commentLayout = (ViewGroup) convertView.findViewById(R.id.commentLayout);
                convertView.setTag(holder);
            }

            final WeiboInfor infor = infors.get(position);
            // Uses the title when it is non-null and non-empty, otherwise falls back to the
            // content.
            if (infor.getTitle() != null && infor.getTitle().length() > 0) {
                holder.title.setText(infor.getTitle());
            } else {
                holder.title.setText(infor.getContent());
            }

            // The count row is shown only when likes plus comments is above 0; INVISIBLE keeps its
            // space, so a row with 0 likes and 0 comments keeps the same height.
            if (infor.getLikeCount() + infor.getReplayCount() > 0) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
                holder.commentCount.setText(String.valueOf(infor.getReplayCount()));
            } else {
                holder.commentLayout.setVisibility(View.INVISIBLE);
            }

            holder.date.setText(Tool.formatDateTime(infor.getPubTime(), context));

            // An empty string is set explicitly because a recycled row would otherwise keep the
            // previous post's category name.
            if (infor.getCategory() != null && infor.getCategory().getName() != null) {
                holder.fromAppName.setText(infor.getCategory().getName());
            } else {
                holder.fromAppName.setText("");
            }

            // A new listener is set on every bind so the captured infor always matches the row's
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent it = new Intent();
                    LogUtil.debug("contentType===" + infor.getContentType());
                    // Link-type posts open in the web browser and are recorded through
                    // ScanRecordUtil, with the content standing in for an empty title.
                    if (infor.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
                        it.setClass(context, WebBrowserActivity.class);

                        IntentObjectPool.putStringExtra(it, "url",
                                infor.getUrl());
                        String title = infor.getTitle();
                        if (StringUtil.isNullOrEmpty(title)) {
                            title = infor.getContent();
                        }
                        ScanRecordUtil.addWeiboUrl(infor.getServerId(), title, infor.getUrl(),
                                infor.getLikeCount(), infor.getReplayCount(), infor.getSource());
                    } else {
                        // Any other open type opens the detail screen, passing only the post's
                        // server id.
                        it.setClass(context, WeiboDetailGoodsActivity.class);
                        IntentObjectPool.putStringExtra(it, "weiboId", infor.getServerId());
                    }
                    context.startActivity(it);
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, stored in the row's tag.
         */
        class Holder {
            public CheckBox deleteBtn;

            public TextView title;

            public TextView commentCount;

            public TextView date;

            public TextView fromAppName;

            public ImageView commentIcon;

            public ImageView likeIcon;

            public TextView likeCount;

            public ViewGroup commentLayout;
        }

    }

}
