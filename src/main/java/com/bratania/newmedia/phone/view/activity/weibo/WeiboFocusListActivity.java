/*
 * Shows a pull-to-refresh list of the users followed by the account in the intent's "uid" extra.
 * onCreateMainView builds the views and calls refresh, which fetches the first page and replaces
 * the list. Pulling down calls refresh again; pulling up calls loadMore, which appends the page
 * that follows the last loaded user's server id. Both paths fill the one weiboUserInfors list
 * handed to the adapter and switch the pull mode by page size. Notifications about blacklisting,
 * unfollowing and profile edits then patch that same list in place and redraw it.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetUserFocus;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.weibo.adapter.WeiboUserInformationAdapter;

import java.util.ArrayList;
import java.util.List;

/** 微博用户关注列表 */
public class WeiboFocusListActivity extends BaseActivity {
    /**
     * Intent extra key read by initNav; when the extra is absent the navigation bar is shown.
     */
    public static final String PARAM_HAS_NAVIGAITONBAR = "has_navigationbar";
    private PullToRefreshListView refreshView;
    private ListView listView;
    private WeiboUserInformationAdapter listAdapter;
    /**
     * Backing list given to the adapter; it is cleared, appended to and edited in place but never
     * reassigned.
     */
    private ArrayList<WeiboUserInfor> weiboUserInfors = new ArrayList<WeiboUserInfor>();
    private String uid;
    private View fouseMainView;
    private boolean hasNav;
    /**
     * Set to true only by a pull-down, so the initial load from onCreateMainView never shows the
     * "no data" toast; both refresh handlers set it back to false.
     */
    private boolean isRefresh;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_list_focus_activity"));
        // uid picks whose focus list is loaded and is compared with the current user's id in
        // processNotifications.
        uid = IntentObjectPool.getStringExtra(this.getIntent(), "uid");
        if (uid.equals("")) {// 如果id为空则提示数据加载错误
            // After the toast, setup and the request still go ahead with the empty id.
            this.showToastMessage(this.getString(ResUtil.getStringId(context, "loading_fault")));
        }
        // Order matters: initComponent creates refreshView, listAdapter and fouseMainView, which
        // refresh's handlers use.
        initComponent();
        refresh();
    }

    private void initNav() {
        hasNav = IntentObjectPool.getBooleanExtra(this.getIntent(), PARAM_HAS_NAVIGAITONBAR, true);
        if (hasNav) {
            this.showNavigationBar(false);
            this.navigationBar.setTitle(this.getString(ResUtil.getStringId(context, "focus_text")));
        }
    }

    private void initComponent() {
        this.hideToolBar(false);
        initNav();
        fouseMainView = findViewById(R.id.fouse_main);
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
        // Starts in BOTH so pull-up works before the first page arrives; refresh narrows the mode
        // once the page size is known.
        refreshView.setMode(Mode.BOTH);
        listView = refreshView.getRefreshableView();
        listView.setDivider(null);
        listAdapter = new WeiboUserInformationAdapter(this, weiboUserInfors);
        listView.setAdapter(listAdapter);
        refreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
                isRefresh = true;
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // List positions are one ahead of the list indexes, so position 1 opens the user
                // at index 0; the server id is made a string by concatenation.
                WeiboUserUtil.gotoUserDetailActivity((BaseActivity) context, "" + weiboUserInfors.get(position - 1).getServerId());
            }

        });
    }

    private void refresh() {
        this.showRefreshingTipMessage();
        // A cursor of 0 asks for the first page, the same value loadMore sends when the list is
        // empty.
        WeiboBSGetUserFocus getter = new WeiboBSGetUserFocus(context, uid, 0);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                List<WeiboUserInfor> data = (ArrayList<WeiboUserInfor>) result;
                // Example: a pull-down that returns no users shows the toast and the no-data
                // background, while an empty initial load shows only the background.
                if (data.isEmpty() && isRefresh) {
                    showToastMessage(getString(ResUtil.getStringId(context, "no_data")));
                }
                if (data.isEmpty()) {
                    fouseMainView.setBackgroundResource(R.drawable.no_data_img);
                } else {
                    fouseMainView.setBackgroundColor(getResources().getColor(R.color.content_bg));
                }
                // A page with fewer than 20 users is taken as the last one, and pull-up loading is
                // switched off. This refresh path switches it back to BOTH when a full page arrives.
                if (data.isEmpty() || data.size() < 20) {
                    refreshView.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshView.setMode(Mode.BOTH);
                }
                // Replacing rather than appending drops any pages added earlier by loadMore.
                weiboUserInfors.clear();
                weiboUserInfors.addAll(data);
                listAdapter.notifyDataSetChanged();
                isRefresh = false;
            }
        });
        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                showExceptionMessage(e);
                // The flag is cleared on failure too, so it never outlives the pull-down that set
                // it.
                isRefresh = false;
            }

        });
        getter.asyncExecute();
    }

    private void loadMore() {
        this.showLoadingNewDataTipMessage();
        // 列表为空时从第一页开始加载
        WeiboBSGetUserFocus getter = new WeiboBSGetUserFocus(context, uid,
                weiboUserInfors.isEmpty() ? 0 : weiboUserInfors.get(weiboUserInfors.size() - 1).getServerId());
        // The cursor above is the server id of the current last user, e.g. a last id of 57 sends
        // 57, so each pull-up continues from the list's tail.
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                refreshView.onRefreshComplete();
                List<WeiboUserInfor> data = (ArrayList<WeiboUserInfor>) result;
                // Only narrows the mode; a full page leaves it unchanged, and it can only be BOTH
                // here because a pull-up just happened.
                if (data.isEmpty() || data.size() < 20) {
                    refreshView.setMode(Mode.PULL_FROM_START);
                }
                // Pages are appended with no check for users already in the list.
                weiboUserInfors.addAll(data);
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
    protected String[] observeNotifications() {
        // Names this screen listens for; param carries a user id for blacklist and unfollow, an
        // image URL or a nickname for the update events.
        return new String[] { "com.bratania.huashangq.notification.addUserToBlackList",
                "com.bratania.huashangq.notification.deleteUserToFocus",
                "com.bratania.huashangq.notification.update_user_image",
                "com.bratania.huashangq.notification.update_nickname" };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        // The cast runs for every name; the image and nickname branches read param again under
        // their own names.
        String bUid = (String) param;
        // Blacklisting is handled two ways: on the current user's own list the blacklisted user is
        // dropped, and on the blacklisted user's list the current user is dropped.
        if (name.equals("com.bratania.huashangq.notification.addUserToBlackList") && NMApplicationContext.getInstance().hasCurrentUser()) {
            if (uid.equals(NMApplicationContext.getInstance().getCurrentUser().getServerId())) {
                // Server ids are compared as strings, and the break means only the first matching
                // row is removed.
                for (int i = 0; i < weiboUserInfors.size(); i++) {
                    if (bUid.equals("" + weiboUserInfors.get(i).getServerId())) {
                        weiboUserInfors.remove(i);
                        break;
                    }
                }
            }
            if (uid.equals(bUid)) {
                String myUid = NMApplicationContext.getInstance().getCurrentUser().getServerId();
                for (int i = 0; i < weiboUserInfors.size(); i++) {
                    if (myUid.equals("" + weiboUserInfors.get(i).getServerId())) {
                        weiboUserInfors.remove(i);
                        break;
                    }
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.update_user_image")) {
            String headImgUrl = (String) param;
            // Finds the current user's own row and swaps in the new image; every other row is left
            // alone.
            if (!StringUtil.isNullOrEmpty(headImgUrl) && NMApplicationContext.getInstance().hasCurrentUser()) {
                int size = weiboUserInfors.size();
                for (int i = 0; i < size; i++) {
                    WeiboUserInfor infor = weiboUserInfors.get(i);
                    if (NMApplicationContext.getInstance().getCurrentUser().getServerId().equals("" + infor.getServerId())) {
                        infor.setFaceImage(headImgUrl);
                        break;
                    }
                }
            }
        }
        if (name.equals("com.bratania.huashangq.notification.update_nickname")) {
            String nickName = (String) param;
            // Same lookup as the image branch, updating the current user's nickname instead.
            if (!StringUtil.isNullOrEmpty(nickName) && NMApplicationContext.getInstance().hasCurrentUser()) {
                int size = weiboUserInfors.size();
                for (int i = 0; i < size; i++) {
                    WeiboUserInfor infor = weiboUserInfors.get(i);
                    if (NMApplicationContext.getInstance().getCurrentUser().getServerId().equals("" + infor.getServerId())) {
                        infor.setNickName(nickName);
                        break;
                    }
                }
            }
        }
        // An unfollow changes the list only when it is the current user's own focus list.
        if (name.equals("com.bratania.huashangq.notification.deleteUserToFocus") && NMApplicationContext.getInstance().hasCurrentUser()
                && uid.equals(NMApplicationContext.getInstance().getCurrentUser().getServerId())) {
            for (int i = 0; i < weiboUserInfors.size(); i++) {
                if (bUid.equals("" + weiboUserInfors.get(i).getServerId())) {
                    weiboUserInfors.remove(i);
                    break;
                }
            }
        }
        // Runs after every notification, even when no row changed, then hands the notification on
        // to BaseActivity.
        listAdapter.setListInfo(weiboUserInfors);
        listAdapter.notifyDataSetChanged();
        super.processNotifications(name, param);
    }
}
