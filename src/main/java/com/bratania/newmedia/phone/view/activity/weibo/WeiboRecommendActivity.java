/*
 * Shows a pull-to-refresh list of recommended Weibo users for the uid passed in the intent.
 * onCreateMainView sets up the screen, then initComponent wires the list, its adapter and the pull
 * and click listeners, and refresh loads the first page. Pulling down calls refresh, which
 * replaces the contents of weiboUserInfors; pulling up calls loadMore, which appends to it and
 * uses the server id of the last loaded user as its starting point. Both requests run
 * asynchronously, and each success or fault callback ends the pull animation. The success
 * callbacks also limit the list to pull-down once no more data is expected.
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
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserRecommend;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.adapter.WeiboUserInformationAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeiboRecommendActivity extends BaseActivity {

    /**
     * 用户id
     */
    private String uid;

    /**
     * 推荐用户列表
     */
    private ArrayList<WeiboUserInfor> weiboUserInfors = new ArrayList<WeiboUserInfor>();

    private PullToRefreshListView refreshView;

    private ListView listView;

    private WeiboUserInformationAdapter listAdapter;

    @Override
    protected void onCreateMainView () {

        // 设置主视图
        setMainView(ResUtil.getLayoutId(context,
                "weibo_list_recommend_activity"));

        // 隐藏导航菜单
        showNavigationBar(false);

        // 隐藏工具条
        hideToolBar(false);

        // 设置标题
        navigationBar.setTitle(getString(ResUtil.getStringId(context,
                "recommendation_text")));

        // 读取intent中的uid
        uid = IntentObjectPool.getStringExtra(this.getIntent(), "uid");
        // An empty uid only shows a toast; setup and the first refresh still go ahead with that
        // uid.
        if (uid.equals("")) {
            showToastMessage(getString(ResUtil.getStringId(context,
                    "loading_fault")));
        }

        // 初始化组件
        initComponent();

        // 刷新
        refresh();
    }

    private void initComponent () {

        // 刷新列表
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(
                context, "pullToRefreshView"));
        // Both pull directions start enabled; the success callbacks later narrow this to
        // pull-from-start when a reply signals the end of the data.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // 用户列表
        listView = refreshView.getRefreshableView();
        listView.setDivider(this.getResources().getDrawable(R.drawable.netease_newslist_divider));
        listView.setDividerHeight(2);
        // The adapter is built once with the weiboUserInfors field. Later loads change that list
        // in place and call notifyDataSetChanged instead of building a new adapter.
        listAdapter = new WeiboUserInformationAdapter(this, weiboUserInfors);
        listView.setAdapter(listAdapter);

        // 刷新事件回调
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh (
                    PullToRefreshBase<ListView> refreshView) {

                // 刷新
                refresh();

            }

            @Override
            public void onPullUpToRefresh (
                    PullToRefreshBase<ListView> refreshView) {

                // 加载更多数据
                loadMore();

            }

        });

        // 列表点击事件触发，跳转到用户详情（列表含一个头部，位置减一）
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> adapterView, View view,
                                     int position, long id) {

                // getServerId yields an int, as loadMore stores it in one, so appending an empty
                // string turns it into the String id that the detail helper takes.
                WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context, weiboUserInfors.get(position - 1).getServerId() + "");

            }
        });

    }

    /**
     * 刷新
     */
    private void refresh () {

        // 显示正在刷新
        showRefreshingTipMessage();

        // 构建Service请求
        WeiboBSGetUserRecommend getter = new WeiboBSGetUserRecommend(context, uid, 0);

        // 设置Service请求正确返回回调
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            // The result replaces the whole list, so pulling down after several load-mores keeps
            // only the fresh first page.
            @Override
            public void onSuccess (Service service, Object data) {

                // 隐藏提示信息
                hideTipMessage();

                // 刷新控件刷新完成
                refreshView.onRefreshComplete();

                // 更新视图
                List<WeiboUserInfor> result = (ArrayList<WeiboUserInfor>) data;

                // 判断数据是否加载完成。
                if (result.isEmpty() || result.size() < 20) {

                    // A page shorter than 20 counts as the last one, so pull-up is turned off by
                    // allowing only pull-from-start. A full page sets BOTH again, so pull-up
                    // comes back.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                } else {

                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);

                }

                // 加入数据集合中
                weiboUserInfors.clear();
                // Clearing before addAll leaves exactly the new page; for example, with 45 users
                // loaded and a 20-user reply, 20 remain.
                weiboUserInfors.addAll(result);

                // 更新视图
                listAdapter.notifyDataSetChanged();
            }

        });

        // 设置Service请求异常回调
        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            // On failure the list keeps its items and the pull mode is unchanged, so the user can
            // simply pull again.
            @Override
            public void onFault (Service service, Exception exception) {

                // 隐藏提示信息
                hideTipMessage();

                // 刷新控件刷新完成
                refreshView.onRefreshComplete();

                // 显示异常信息提示
                showExceptionMessage(exception);

            }

        });

        // 异步执行此Service请求
        getter.asyncExecute();

    }

    /**
     * 加载更多
     */
    private void loadMore () {

        // 显示正在加载更多数据
        showLoadingNewDataTipMessage();
        // The cursor is the server id of the last user shown, or 0 when the list is empty, which
        // builds the same request that refresh makes. For example, if the last user has server id
        // 57, the request is built with 57.
        int endItem = weiboUserInfors.isEmpty() ? 0 : weiboUserInfors.get(weiboUserInfors.size() - 1).getServerId();

        // 构建Service请求
        WeiboBSGetUserRecommend getter = new WeiboBSGetUserRecommend(context, uid, endItem);

        // 设置Service请求正确返回回调
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess (Service service, Object data) {

                // 隐藏提示信息
                hideTipMessage();

                // 刷新控件刷新完成
                refreshView.onRefreshComplete();

                List<WeiboUserInfor> result = (ArrayList<WeiboUserInfor>) data;

                // 判断数据是否加载完成
                if (result.isEmpty()) {

                    // Only an empty reply turns off pull-up here, whereas refresh also turns it
                    // off for a short page. A non-empty reply leaves the current mode as it is.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                }

                // 加入数据集合中
                weiboUserInfors.addAll(result);

                // 更新视图
                listAdapter.notifyDataSetChanged();

            }

        });

        // 设置Service请求异常回调
        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            // Mirrors the fault path of refresh: loaded users stay, and the mode is unchanged, so
            // pull-up can be tried again.
            @Override
            public void onFault (Service service, Exception exception) {

                // 隐藏提示信息
                hideTipMessage();

                // 刷新控件刷新完成
                refreshView.onRefreshComplete();

                // 显示异常信息提示
                showExceptionMessage(exception);

            }

        });

        // 异步执行此Service请求
        getter.asyncExecute();

    }

}
