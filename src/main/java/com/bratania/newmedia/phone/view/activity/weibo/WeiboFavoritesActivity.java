/*
 * Shows the user's favorited weibo posts in a pull-to-refresh list and lets them remove favorites
 * in bulk. Pages are fetched with WeiboBSGetFavor: a pull-down reloads from the start and a
 * pull-up appends from the last item's server id. Edit and normal modes are switched by
 * notifications, and checkbox flags on each WeiboInfor feed a counter view that starts one
 * WeiboBSRemoveFavor request per flagged row. Favorite changes made elsewhere arrive as
 * notifications, are queued as id lists, and are applied to the list in onResume.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetFavor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSRemoveFavor;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.MyFavorActivity;
import com.bratania.newmedia.phone.view.activity.WebBrowserActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity owns the list, the flags and the counters, and the inner adapter reads them
 * directly, so every change to weiboInforArrayList must be followed by notifyDataSetChanged.
 */
public class WeiboFavoritesActivity extends BaseActivity {

    private PullToRefreshListView refreshView;
    private ListView favorList;
    private FavorAdapter favorAdapter;
    //当前listView所处的编辑模式：1普通模式，2删除编辑模式
    private int mode = 0;
    /**
     * Number of rows flagged for deletion. A checkbox tap moves it by one, each confirmed removal
     * lowers it, and switching back to normal mode resets it to 0.
     */
    private int deleteCount;
    private TextView deleteCountTv;
    /**
     * Failed removals in the current batch. It is reset when a batch starts, and deleteFinish
     * compares it with deleteCount.
     */
    private int deleteFailCount;

    /**是否刷新-true:是-false:否*/
    private boolean isRefresh;

    //微博数据
    private ArrayList<WeiboInfor> weiboInforArrayList = new ArrayList<WeiboInfor>();
    //当前请求的开始id
    private int endItem;
    private RelativeLayout mainLayout;

    /**
     * Pull mode saved on entering edit mode, so that pulling can be restored when edit mode ends.
     */
    private PullToRefreshBase.Mode preMode;

    /**
     * Ids reported as unfavorited or removed elsewhere. Both lists are kept free of duplicates by
     * processNotifications and are emptied in reloadAddedAndDeletedWeibo.
     */
    private ArrayList<String> needToDeleteIds = new ArrayList<String>();
    private ArrayList<String> needToAddIds = new ArrayList<String>();

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_favor_activity"));
        initComponent();
        initData();
    }

    private void initComponent() {
        super.hideToolBar(false);
        mainLayout = (RelativeLayout) findViewById(ResUtil.getViewId(context, "mainView"));
        deleteCountTv = (TextView) findViewById(ResUtil.getViewId(context, "delete_count_tv"));
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "wfa_refresh_view"));
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        favorList = refreshView.getRefreshableView();
        // Bulk delete: one asynchronous request is sent per flagged row, all at once. The tip
        // message stays up until deleteFinish sees every reply.
        deleteCountTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (deleteCount > 0) {
                    deleteFailCount = 0;
                    showTipMessage(ResUtil.getString(context, "unsubscribing_collection"), 1);
                    for (WeiboInfor infor : weiboInforArrayList) {
                        if (infor.isDelete()) {
                            //发送取消收藏请求
                            removeFavorItem(infor);
                        }
                    }
                } else {
                    showToastMessage(ResUtil.getString(context, "delete_favor_null"));
                }
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                endItem = 0;
                isRefresh = true;
                loadNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                if (weiboInforArrayList.size() > 0) {
                    // The last item's server id becomes the start point of the next page. If the
                    // list is empty, endItem keeps its previous value.
                    endItem = DataUtil.parseInt(weiboInforArrayList.get(weiboInforArrayList.size() - 1).getServerId());
                }
                loadNetData();
            }
        });
    }

    private void initData() {
        // Replaces the list made by the field initializer before the adapter is attached, so the
        // adapter and the callbacks share this instance.
        weiboInforArrayList = new ArrayList<WeiboInfor>();
        favorAdapter = new FavorAdapter();
        favorList.setAdapter(favorAdapter);
        // Marks the first load as a refresh, so the success handler clears the list and picks the
        // no-data or transparent background.
        isRefresh = true;
        loadNetData();
    }

    /**
     * 加载最新数据
     */
    private void loadNetData() {
        showLoadingNewDataProgresssDialog();
        // endItem is 0 after a pull-down or at first load, and the last server id after a pull-up.
        WeiboBSGetFavor bs = new WeiboBSGetFavor(context, 0, endItem);
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                hideTipMessage();
                refreshView.onRefreshComplete();
                ArrayList<WeiboInfor> arrayList = (ArrayList<WeiboInfor>) result;
                // Only a refresh clears the old rows. A load-more appends to them, and the
                // background is not touched on load-more.
                if (isRefresh) {
                    weiboInforArrayList.clear();
                    isRefresh = false;
                    if (arrayList == null || arrayList.isEmpty()) {
                        mainLayout.setBackgroundResource(R.drawable.no_data_img);
                    } else {
                        mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }

                }
                if (arrayList != null && !arrayList.isEmpty()) {
                    weiboInforArrayList.addAll(arrayList);
                }
                // A page shorter than 20 is taken as the end of the data. For example, 7 results
                // allow only pull-down, while 20 results enable pull-up as well. A null result
                // counts as empty.
                if (arrayList == null || arrayList.size() < 20) {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                favorAdapter.notifyDataSetChanged();
            }

        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                hideTipMessage();
                showExceptionMessage(e);
                LogUtil.error("get weibo favor error", e);
                // Clearing the flag after a failure keeps the old rows. A later pull-up appends to
                // them instead of clearing them.
                isRefresh = false;
                refreshView.onRefreshComplete();
            }
        });

        bs.asyncExecute();
    }

    /**
     * 移除收藏
     *
     * @param infor
     */
    private void removeFavorItem(final WeiboInfor infor) {
        WeiboBSRemoveFavor bs = new WeiboBSRemoveFavor(context, infor.getServerId());
        bs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                // Only a result of 100 counts as success. Any other value is counted as a failure,
                // and the row stays in the list with its flag set.
                switch ((Integer) result) {
                    case 100: {
                        weiboInforArrayList.remove(infor);
                        if (weiboInforArrayList.isEmpty()) {
                            mainLayout.setBackgroundResource(R.drawable.no_data_img);
                        } else {
                            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        favorAdapter.notifyDataSetChanged();
                        // A success lowers deleteCount, so the counter shows how many flagged rows
                        // are still pending or have failed.
                        deleteCount--;
                        deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
                        break;
                    }
                    default: {
                        deleteFailCount++;
                    }
                }
                deleteFinish();
            }
        });
        bs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception exp) {
                deleteFailCount++;
                deleteFinish();
                LogUtil.error("delete weibo favor error", exp);
            }
        });
        bs.asyncExecute();
    }

    /**
     * 删除微博针对多条微博删除根据失败来决定提示内容
     */
    private void deleteFinish() {
        // With N rows flagged, s successes and f failures, deleteCount is N−s. It equals f exactly
        // when s+f=N, which is once every request has replied. For example, with 3 flagged rows
        // and 1 failure, the last reply leaves deleteCount=1 and deleteFailCount=1, so the tip is
        // hidden and the failure toast is shown.
        if (deleteCount == deleteFailCount) {
            hideTipMessage();
            if (deleteFailCount > 0) {
                showToastMessage(deleteFailCount + "条删除失败，请重新再试");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending changes from other screens are applied each time the activity returns to the
        // foreground.
        reloadAddedAndDeletedWeibo();
    }

    @Override
    protected void processNotifications(String identifier, Object obj) {

        // Unfavorite and remove notifications only queue the id. The row is removed later in
        // reloadAddedAndDeletedWeibo, not here.
        if (identifier.equals("com.bratania.huashangq.notification.delWeiBoToCollect")) {
            String wid = (String) obj;
            if (!needToDeleteIds.contains(wid)) {
                needToDeleteIds.add(wid);
            }
        }

        // Re-favorited ids are queued so that they can cancel a pending deletion of the same id.
        if (identifier.equals("com.bratania.huashangq.notification.addWeiBoToCollect")) {
            String wid = (String) obj;
            if (!needToAddIds.contains(wid)) {
                needToAddIds.add(wid);
            }
        }

        if (identifier.equals("com.bratania.huashangq.notification.removeWeiBo")) {
            String wid = (String) obj;
            if (!needToDeleteIds.contains(wid)) {
                needToDeleteIds.add(wid);
            }
        }
        if (identifier.equals("com.bratania.huashangq.notification.likeWeiBo")) {
            String wid = (String) obj;
            // Only the first row with a matching server id is updated. The adapter is not notified
            // here, so the new count shows on the next notifyDataSetChanged, for example from
            // onResume.
            for (int i = 0; i < weiboInforArrayList.size(); i++) {
                if (wid.equals(weiboInforArrayList.get(i).getServerId())) {
                    weiboInforArrayList.get(i).setLikeCount(weiboInforArrayList.get(i).getLikeCount() + 1);
                    break;
                }
            }
        }


        if (identifier.equals("com.bratania.huashangq.notification.commentWeiBo")) {
            String wid = (String) obj;
            for (int i = 0; i < weiboInforArrayList.size(); i++) {
                if (wid.equals(weiboInforArrayList.get(i).getServerId())) {
                    weiboInforArrayList.get(i).setReplayCount(weiboInforArrayList.get(i).getReplayCount() + 1);
                    break;
                }
            }
        }
        // Entering edit mode disables pulling, so that refreshes cannot replace the list while
        // rows are flagged. The counter is shown with the current deleteCount.
        if (identifier.equals("com.bratania.huashangq.notification.news_edit_favor")) {
            deleteCountTv.setVisibility(View.VISIBLE);
            deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
            preMode = refreshView.getMode();
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            setMode(MyFavorActivity.MODE_EDIT);
        }
        if (identifier.equals("com.bratania.huashangq.notification.news_nomal_favor")) {
            deleteCountTv.setVisibility(View.GONE);
            deleteCount = 0;
            // Every flag is cleared, so that the next edit session starts in step with
            // deleteCount=0.
            for (WeiboInfor infor : weiboInforArrayList) {
                if (infor.isDelete()) {
                    infor.setDelete(false);
                }
            }
            // preMode is restored only if pulling is still disabled. This keeps a mode set by a
            // load that finished during edit mode.
            if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
                refreshView.setMode(preMode);
            }
            setMode(MyFavorActivity.MODE_NORMAL);
        }

        // Called after the local handling, whichever identifier arrived.
        super.processNotifications(identifier, obj);
    }

    @Override
    protected String[] observeNotifications() {
        // These identifiers must match the strings tested in processNotifications. An identifier
        // left out of this array is never delivered there.
        return new String[]{
                "com.bratania.huashangq.notification.delWeiBoToCollect"
                , "com.bratania.huashangq.notification.addWeiBoToCollect"
                , "com.bratania.huashangq.notification.removeWeiBo"
                , "com.bratania.huashangq.notification.commentWeiBo"
                , "com.bratania.huashangq.notification.likeWeiBo"
                , "com.bratania.huashangq.notification.news_edit_favor"
                , "com.bratania.huashangq.notification.news_nomal_favor"
        };
    }

    /**
     * 设置listView的模式
     *
     * @param mode
     */
    public void setMode(int mode) {
        // Setting the mode refreshes the adapter, because getView decides from it whether the
        // checkboxes are shown. When mode matches neither constant, as with its initial 0 if
        // neither constant is 0, getView leaves the checkbox visibility as it was.
        this.mode = mode;
        favorAdapter.notifyDataSetChanged();
    }


    public void reloadAddedAndDeletedWeibo() {
        // First pass: a deletion is dropped when the same id was re-added. For example, delete
        // [a,b] and add [b] leaves delete [a]. Since needToAddIds holds no duplicates, remove()
        // runs at most once per deleteId.
        Iterator<String> deleteIterator = needToDeleteIds.iterator();
        Iterator<String> addIterator;
        while (deleteIterator.hasNext()) {
            String deleteId = deleteIterator.next();
            addIterator = needToAddIds.iterator();
            while (addIterator.hasNext()) {
                String addId = addIterator.next();
                if (deleteId.equals(addId)) {
                    deleteIterator.remove();
                }
            }
        }
        // Second pass: every row whose server id is still queued for deletion is removed. If that
        // row was flagged, deleteCount and the counter are lowered with it.
        deleteIterator = needToDeleteIds.iterator();
        while (deleteIterator.hasNext()) {
            String deleteId = deleteIterator.next();
            Iterator<WeiboInfor> weiboInforIterator = weiboInforArrayList.iterator();
            while (weiboInforIterator.hasNext()) {
                WeiboInfor weiboInfor = weiboInforIterator.next();

                if (weiboInfor.getServerId().equals(deleteId)) {
                    if (weiboInfor.isDelete()) {
                        deleteCount--;
                        deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
                    }
                    weiboInforIterator.remove();
                }
            }
        }
        // Added ids only cancel deletions, and no rows are fetched for them. Both queues are
        // emptied, so each change is applied only once.
        needToAddIds.clear();
        needToDeleteIds.clear();
        if (weiboInforArrayList.isEmpty()) {
            mainLayout.setBackgroundResource(R.drawable.no_data_img);
        } else {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        favorAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each WeiboInfor to a recycled my_weibo_item row. getItemId returns the position, not
     * the server id.
     */
    class FavorAdapter extends BaseAdapter {

        public int getCount() {
            return weiboInforArrayList.size();
        }

        public Object getItem(int position) {
            return weiboInforArrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            Holder holder;
            // A recycled row already carries its Holder in its tag, so findViewById runs only when
            // a row is first inflated.
            if (v != null) {
                holder = (Holder) v.getTag();
            } else {
                v = layoutInflater.inflate(R.layout.my_weibo_item, null);
                holder = new Holder();
                holder.deleteBtn = (CheckedTextView) v.findViewById(R.id.deleteCheckBox);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.commentCount = (TextView) v.findViewById(R.id.commentCount);
                holder.likeCount = (TextView) v.findViewById(R.id.likeCount);
                holder.date = (TextView) v.findViewById(R.id.date);
                holder.fromAppName = (TextView) v.findViewById(R.id.fromAppItem);
                holder.commentIcon = (ImageView) v.findViewById(R.id.commentIcon);
                holder.likeIcon = (ImageView) v.findViewById(R.id.likeIcon);
                holder.commentLayout = (ViewGroup) v.findViewById(R.id.commentLayout);
                v.setTag(holder);
            }

            final WeiboInfor infor = weiboInforArrayList.get(position);
            if (mode == MyFavorActivity.MODE_EDIT) {
                //显示删除框
                holder.deleteBtn.setVisibility(View.VISIBLE);
                if (infor.isDelete()) {
                    holder.deleteBtn.setChecked(true);
                } else {
                    holder.deleteBtn.setChecked(false);
                }
            } else if (mode == MyFavorActivity.MODE_NORMAL) {
                //隐藏删除框
                holder.deleteBtn.setVisibility(View.GONE);
            }
            // The listener is set on every bind, because a recycled row may now show a different
            // item. toggle() changes only the view, while the item's delete flag and deleteCount
            // carry the state.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {//监听多选框被点击
                public void onClick(View v) {
                    CheckedTextView tmpDeleteBtn = (CheckedTextView) v;
                    tmpDeleteBtn.toggle();
                    if (infor.isDelete()) {
                        deleteCount--;
                        infor.setDelete(false);
                    } else {
                        deleteCount++;
                        infor.setDelete(true);
                    }
                    deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
                }
            });
            // An empty or null title falls back to the content text. The click handler uses the
            // same rule for the scan record title.
            if (infor.getTitle() != null && infor.getTitle().length() > 0) {
                holder.title.setText(infor.getTitle());
            } else {
                holder.title.setText(infor.getContent());
            }
            holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
            holder.commentCount.setText(String.valueOf(infor.getReplayCount()));
            // INVISIBLE rather than GONE keeps the row's height when there are no likes or
            // replies.
            if ((infor.getLikeCount() + infor.getReplayCount()) > 0) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
                holder.commentCount.setText(String.valueOf(infor.getReplayCount()));
            } else {
                holder.commentLayout.setVisibility(View.INVISIBLE);
            }
            holder.date.setText(Tool.formatDateTime(infor.getPubTime(), context));
            if (infor.getCategory() != null && infor.getCategory().getName() != null) {
                holder.fromAppName.setText(infor.getCategory().getName());
            } else {
                holder.fromAppName.setText("");
            }
            // Link-type posts open the URL in the in-app browser and are recorded with
            // ScanRecordUtil. All other posts open the detail screen with the post id and source.
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent it = new Intent();
                    if (infor.getOpenType() == WeiboInfor.OPEN_TYPE_LINK) {
                        it.setClass(context, WebBrowserActivity.class);
                        IntentObjectPool
                                .putStringExtra(it, "url",
                                        infor.getUrl());
                        String title = infor.getTitle();
                        if (title == null || title.length() == 0) {
                            title = infor.getContent();
                        }
                        ScanRecordUtil.addWeiboUrl(infor.getServerId(), title
                                , infor.getUrl(), infor.getLikeCount(), infor.getReplayCount(), infor.getSource());
                    } else {
                        it.setClass(context, WeiboDetailGoodsActivity.class);
                        IntentObjectPool
                                .putStringExtra(it, "weiboId",
                                        infor.getServerId());
                        IntentObjectPool
                                .putStringExtra(it, "params_weibo_source",
                                        infor.getSource());
                    }
                    context.startActivity(it);
                }
            });
            return v;
        }

        /**
         * Caches the row's child views, which are stored in the row's tag.
         */
        class Holder {
            public CheckedTextView deleteBtn;
            public TextView commentCount;
            public TextView likeCount;
            public TextView date;
            public TextView title;
            public TextView fromAppName;
            public ImageView commentIcon;
            public ImageView likeIcon;
            public ViewGroup commentLayout;
        }
    }
}
