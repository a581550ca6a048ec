/*
 * Lists the fans of the user whose id arrives as the uid extra, fetched in pages from
 * WeiboBSGetUserFans and shown through WeiboUserInformationAdapter. refresh loads the first page
 * and replaces weiboUserInfors, while loadMore appends the page that follows the last listed user.
 * Both turn pull-up off when fewer than 20 users come back. The adapter is built on the same
 * weiboUserInfors list that the handlers and processNotifications change, so each change is
 * followed by notifyDataSetChanged. Observed notifications about blacklisting, unfollowing and
 * profile edits patch that list in place instead of reloading it.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserFans;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.adapter.WeiboUserInformationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博粉丝列表
 *
 * @params: String:uid 用户ID
 * has_navigationbar:Boolean
 */
public class WeiboFansListActivity extends BaseActivity {

    /**
     * Intent key for a boolean that says whether to show the navigation bar; when it is missing,
     * the bar is shown.
     */
    public static final String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";
    private View fansMainView;
    private PullToRefreshListView refreshView;
    private ListView listView;
    private WeiboUserInformationAdapter listAdapter;
    /**
     * Shared with listAdapter from initComponent on; the handlers clear, append to or remove from
     * this same list.
     */
    private ArrayList<WeiboUserInfor> weiboUserInfors = new ArrayList<WeiboUserInfor>();
    /**
     * True only while a pull-down load runs, so the first load from onCreateMainView shows no
     * toast on an empty result.
     */
    private boolean isRefresh;
    //用户id
    private String uid;
    //是否显示导航栏
    private boolean hasNav;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_list_fans_activity"));

        uid = IntentObjectPool.getStringExtra(this.getIntent(), "uid");
        if (uid.equals("")) {

        }
        // initComponent must run before refresh because the handlers use refreshView, fansMainView
        // and listAdapter.
        initComponent();
        refresh();
    }

    private void initNav() {
        hasNav = IntentObjectPool.getBooleanExtra(getIntent(), PARAM_HAS_NAVIGAITONBAR, true);

        if (hasNav) {
            showNavigationBar(false);
            navigationBar.setTitle(getString(ResUtil.getStringId(context, "fans_text")));
        }
    }

    private void initComponent() {
        hideToolBar(false);
        initNav();
        fansMainView = this.findViewById(R.id.fans_main);
        // 初始化ListView
        refreshView = (PullToRefreshListView) this
            .findViewById(ResUtil.getViewId(context, "pullToRefreshView"));

        listView = refreshView.getRefreshableView();
        listView.setDivider(null);
        // Both directions at start; the first result narrows this to pull-down when it has fewer
        // than 20 users.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new WeiboUserInformationAdapter(this,
            weiboUserInfors);
        listView.setAdapter(listAdapter);

        refreshView
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(
                    PullToRefreshBase<android.widget.ListView> refreshView) {
                    isRefresh = true;
                    refresh();
                }

                @Override
                public void onPullUpToRefresh(
                    PullToRefreshBase<android.widget.ListView> refreshView) {
                    loadMore();

                }

            });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                        // 列表带有下拉刷新头部，位置需减一
                                        WeiboUserUtil.gotoUserDetailActivity(
                                                (BaseActivity) context,
                                                "" + weiboUserInfors.get(position - 1).getServerId());

            }
        });
    }

    private void refresh() {
        showRefreshingTipMessage();
        // Starts from position 0, the same request loadMore sends when the list is empty.
        WeiboBSGetUserFans getter = new WeiboBSGetUserFans(context, uid, "", 0);

        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object object) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                ArrayList<WeiboUserInfor> results = (ArrayList<WeiboUserInfor>) object;

                // The no-data toast appears only for an empty result of a user pull-down.
                if (results.isEmpty() && isRefresh == true) {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                }
                if (results.isEmpty()) {
                    fansMainView.setBackgroundResource(R.drawable.no_data_img);
                } else {
                    fansMainView
                        .setBackgroundColor(getResources().getColor(R.color.content_bg));
                }

                // Fewer than 20 users means there is no further page, so pull-up is turned off.
                // For example, 12 results leave pull-down only, while 20 keep both directions.
                if (results.isEmpty() || results.size() < 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // A refresh replaces the whole list rather than merging it.
                weiboUserInfors.clear();
                weiboUserInfors.addAll(results);
                listAdapter.notifyDataSetChanged();

                // Reset here and on failure so the next load is not treated as a pull-down.
                isRefresh = false;
            }

        });

        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                isRefresh = false;
                showExceptionMessage(e);
            }
        });
        getter.asyncExecute();
    }

    private void loadMore() {
        showLoadingNewDataTipMessage();
        int enditem = 0;
        // Pages by the server id of the last listed user, or from 0 when the list is empty.
        if (weiboUserInfors.size() > 0) {
            enditem = weiboUserInfors.get(weiboUserInfors.size() - 1).getServerId();
        }
        WeiboBSGetUserFans getter = new WeiboBSGetUserFans(context, uid, "", enditem);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object object) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                ArrayList<WeiboUserInfor> results = (ArrayList<WeiboUserInfor>) object;

                // A short page turns pull-up off. A full page leaves the mode unchanged, and
                // pull-up is already allowed in that case.
                if (results.isEmpty() || results.size() < 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                }

                // Appends the page as it is; entries are not checked against the users already
                // listed.
                weiboUserInfors.addAll(results);
                listAdapter.notifyDataSetChanged();

            }

        });
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                showExceptionMessage(e);
            }
        });
        getter.asyncExecute();
    }

    @Override
    protected void processNotifications(String notificationName,// 执行通知
                                        Object notificationObject) {
        if (notificationName
            .equals("com.bratania.huashangq.notification.addUserToBlackList")) {
            // The notification object is the id of the blacklisted user.
            String bUId = (String) notificationObject;
            if (NMApplicationContext.getInstance().hasCurrentUser()) {
                // When the list shows the current user's own fans, the blacklisted user is removed
                // from it.
                if (uid.equals(NMApplicationContext.getInstance().getCurrentUser().getServerId())) {
                    for (int i = 0; i < weiboUserInfors.size(); i++) {

                        if (bUId.equals("" + weiboUserInfors.get(i).getServerId())) {
                            weiboUserInfors.remove(i);
                            break;
                        }
                    }
                }
                // When the list shows the blacklisted user's fans, the current user is removed
                // from it. Each loop removes only the first match.
                if (uid.equals(bUId)) {
                    String uId = NMApplicationContext.getInstance().getCurrentUser().getServerId();
                    for (int i = 0; i < weiboUserInfors.size(); i++) {

                        if (uId.equals("" + weiboUserInfors.get(i).getServerId())) {
                            weiboUserInfors.remove(i);
                            break;
                        }
                    }
                }

            }

        }

        if (notificationName
            .equals("com.bratania.huashangq.notification.deleteUserToFocus")) {
            String bUId = (String) notificationObject;
            // When the current user unfollows the user whose fans are shown, the current user is
            // removed from this list.
            if (NMApplicationContext.getInstance().hasCurrentUser() && uid.equals(bUId)) {
                for (int i = 0; i < weiboUserInfors.size(); i++) {

                    if (NMApplicationContext.getInstance().getCurrentUser().getServerId()
                        .equals(("" + weiboUserInfors.get(i).getServerId())) == true) {
                        weiboUserInfors.remove(i);
                        break;
                    }
                }

            }

        }

        if (notificationName.equals("com.bratania.huashangq.notification.update_user_image")) {
            String headImgUrl = (String) notificationObject;
            // A null or empty URL is ignored; otherwise the current user's own entry gets the new
            // avatar.
            if (StringUtil.isNullOrEmpty(headImgUrl) != true) {
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    WeiboUserInfor userInfor;
                    int size = weiboUserInfors.size();
                    for (int i = 0; i < size; i++) {
                        userInfor = weiboUserInfors.get(i);
                        if (NMApplicationContext.getInstance().getCurrentUser().getServerId()
                                .equals(("" + userInfor.getServerId())) == true) {
                            userInfor.setFaceImage(headImgUrl);
                            break;
                        }
                    }
                }
            }
        }

        if (notificationName.equals("com.bratania.huashangq.notification.update_nickname")) {
            String nickName = (String) notificationObject;
            // Same pattern for a changed nickname: only the current user's entry is updated.
            if (StringUtil.isNullOrEmpty(nickName) != true) {
                if (NMApplicationContext.getInstance().hasCurrentUser()) {
                    WeiboUserInfor userInfor;
                    int size = weiboUserInfors.size();
                    for (int i = 0; i < size; i++) {
                        userInfor = weiboUserInfors.get(i);
                        if (NMApplicationContext.getInstance().getCurrentUser().getServerId()
                                .equals(("" + userInfor.getServerId())) == true) {
                            userInfor.setNickName(nickName);
                            break;
                        }
                    }
                }
            }
        }
        // Runs for every observed notification, including ones that changed nothing, so the
        // adapter is rebound and redrawn each time.
        listAdapter.setListInfo(weiboUserInfors);
        listAdapter.notifyDataSetChanged();
        // The base class receives the notification only after the list has been updated.
        super.processNotifications(notificationName, notificationObject);
    }

    @Override
    protected String[] observeNotifications() {
        return new String[]{
            "com.bratania.huashangq.notification.addUserToBlackList",
            "com.bratania.huashangq.notification.deleteUserToFocus",
            "com.bratania.huashangq.notification.update_user_image",
            "com.bratania.huashangq.notification.update_nickname"};
    }


}
