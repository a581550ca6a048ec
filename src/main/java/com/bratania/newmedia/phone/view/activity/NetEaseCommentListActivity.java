/*
 * Shows a pull-to-refresh list of comments for the news id passed in the starting intent, and
 * closes itself on a rightward fling. A refresh runs refreshNewestData asynchronously: its success
 * or fault handler sets isNewestCommentRefreshed, then refreshDataFinish copies newestCommentList
 * into commentList and notifies the adapter that reads commentList. Pull-up and a successful
 * return from the comment writer both call loadMoreNewestData with the last comment id of
 * newestCommentList, appending the new page to both lists. Pull-up is switched on only after a
 * page of LOAD_SIZE items arrives.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.comment.service.Comment;
import com.bratania.newmedia.core.model.comment.service.biz.NetEaseNewestCommentListBsGet;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.ArrayList;
import java.util.List;

public class NetEaseCommentListActivity extends BaseActivity {

    public static final String PARAMS_NEWS_ID = "param_news_id";// 新闻id
    public static final String ISCAPTION = "iscaption";
    private static final int REQUEST_CODE_WRITE_COMMENT = 1;// 写评论/跟帖

    /**
     * Holds the fetched comments and supplies the last comment id used as the load-more cursor. A
     * refresh replaces the whole list, while load-more appends to it.
     */
    private List<Comment> newestCommentList = new ArrayList<Comment>();// 所有, 即最新
    private String newestCommentTotal;// 评论总数

    /**
     * Backing list of the adapter, kept separate from newestCommentList. It changes only in
     * refreshDataFinish, which copies everything, and in load-more, which appends, so the adapter
     * is never handed the service's list object.
     */
    private List<Comment> commentList = new ArrayList<Comment>();// 展示评论/跟帖用

    private String commentId;
    private boolean isCaption;

    // view
    private PullToRefreshListView pullToRefreshView;// pullView
    private ListView listView;// mainView
    private NetEaseCommentListAdapter netEaseHotCommentListAdapter;
    private View writeCommentBut;
    private View no_comment_view;

    private String hotCommentTotal;

    /**
     * Cleared when a refresh request starts and set by both its success and fault handlers before
     * refreshDataFinish runs. The progress dialog is hidden and the rows rebuilt only after the
     * request has answered.
     */
    private boolean isNewestCommentRefreshed;// 是否最新热评刷新

    /**
     * Page size sent with every request. A page of at least this many items is taken as a sign
     * that more may follow, which turns pull-up on.
     */
    private final int LOAD_SIZE = 20;

    @Override
    protected void onCreateMainView() {
        setMainView(R.layout.netease_comment_list);
        insertSwipeBackLayout();
        hideToolBar(false);
        Intent intent = getIntent();
        commentId = IntentObjectPool.getStringExtra(intent, PARAMS_NEWS_ID);
        isCaption = IntentObjectPool.getBooleanExtra(intent, ISCAPTION, false);
        LogUtil.debug("comment id:" + this.commentId);

        initComponent();

        // The adapter reads the commentList field on every call, so the list must be assigned
        // before it is attached.
        commentList = new ArrayList<Comment>();
        netEaseHotCommentListAdapter = new NetEaseCommentListAdapter();
        listView.setAdapter(netEaseHotCommentListAdapter);
        initListener();
        refreshData();
    }

    GestureDetector dector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // Each touch is first dispatched normally to the view tree, and the result of that
        // dispatch is dropped. The event then goes to the swipe detector, whose answer becomes
        // this method's result. dector is created in initComponent during onCreateMainView, before
        // any touch can arrive.
        return dector.onTouchEvent(ev);
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        showNavigationBar(false);
        navigationBar.setTitle(getString(R.string.hot_comment));
        no_comment_view = findViewById(R.id.no_comment_view);
        writeCommentBut = findViewById(R.id.desktop_news_comment_follow_up);
        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pullToRefreshView);
        listView = pullToRefreshView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(
                R.drawable.tabletop_widget_line));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setSelector(android.R.color.transparent);
        /* 滑动相关 */
        dector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the gesture, so it can later
                // report a fling.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                LogUtil.debug(" e1 = " + e1 + ",e2 = " + e2);
                boolean flag = false;
                // 向右滑动则关闭页面
                if (Math.abs(e1.getX() - e2.getX()) > 200
                        && Math.abs(e1.getY() - e2.getY()) < 150) {
                    if (e1.getX() < e2.getX()) {
                        flag = true;
                    }
                }
                if (flag) {
                    NetEaseCommentListActivity.this.finish();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Touches handled by the list are also given to the same detector, so a fling that starts
        // over the list can still close the page.
        pullToRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dector.onTouchEvent(event);
            }
        });
        /* 滑动结束 */
    }

    private class NetEaseCommentListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public NetEaseCommentListAdapter() {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard row recycling: a new row is inflated and its ViewHolder stored as the tag,
            // and later rows reuse the view and its holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.netease_follow_up_item, null);
                viewHolder = new ViewHolder();
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Comment comment = commentList.get(position);
            // Always passes true as isHotComment, so a row shows its date whenever the comment has
            // one.
            viewHolder.setViewData(comment, true);
            return convertView;
        }

    }

    private class ViewHolder {
        private ImageView userImage;
        private TextView nickName;
        private TextView commentContent;
        private TextView dividerLine;// 分隔线
        private TextView commentDate;
        private LinearLayout listLinear;
        private RelativeLayout image_layout;
        private ViewGroup nameLayout;

        private void initView(View convertView) {
            userImage = (ImageView) convertView
                    .findViewById(R.id.follow_up_image);
            nickName = (TextView) convertView.findViewById(R.id.follow_up_name);
            commentContent = (TextView) convertView
                    .findViewById(R.id.follow_up_content);
            nameLayout = (ViewGroup) convertView.findViewById(R.id.nameLayout);
            listLinear = (LinearLayout) convertView.findViewById(R.id.list_item);
            dividerLine = (TextView) convertView.findViewById(R.id.divider_line);
            commentDate = (TextView) convertView.findViewById(R.id.follow_up_date);
        }

        /**
         * Every branch sets visibility in both directions because rows are recycled. Without that,
         * a row could keep the name, avatar or date of the comment it showed before.
         */
        private void setViewData(final Comment comment, boolean isHotComment) {

            String name = comment.getNickName();
            if (name == null) {
                nickName.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            } else {
                nickName.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                nickName.setText(name);
            }
            commentContent.setText(comment.getCommentContent());

            String iamgeUrl = comment.getImageUrl();

            if (iamgeUrl == null) {
                userImage.setVisibility(View.GONE);
                // Clearing the listener matters for recycled rows: otherwise tapping the name of a
                // comment without an avatar would open the profile of the row's earlier comment.
                nameLayout.setOnClickListener(null);
            } else {
                userImage.setVisibility(View.VISIBLE);
                onlyCacheImageLoader.displayImage(iamgeUrl, userImage,
                        headImageDisplayOptions);
                // The listener captures this comment, so the profile that opens belongs to the
                // row's current data.
                nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeiboUserUtil.gotoUserDetailActivity(
                                NetEaseCommentListActivity.this, comment.getUserId());
                    }
                });
            }
            String date = comment.getDataLine();
            if (date == null || !isHotComment) {
                commentDate.setVisibility(View.GONE);
            } else {
                commentDate.setVisibility(View.VISIBLE);
                commentDate.setText(Tool.formatDateTime(date, context));
            }
        }
    }

    private void initListener() {
        // Starts with pull-down only, because there is no cursor for load-more until a full page
        // arrives.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refreshData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 每次load从最后一个开始
                        String endCommentId = newestCommentList.get(
                                newestCommentList.size() - 1).getCommentId();
                        loadMoreNewestData(endCommentId);
                    }
                });
        writeCommentBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCommentListener();
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        showLoadingNewDataProgresssDialog();
        refreshNewestData();
    }

    /**
     * 刷新数据完成
     */
    private void refreshDataFinish() {
        pullToRefreshView.onRefreshComplete();
        // The branch depends on the flag, which both handlers of refreshNewestData set first. When
        // the status is not 100, newestCommentList is unchanged, so the rows are rebuilt from the
        // previous data.
        if (isNewestCommentRefreshed) {
            hideProgressDialog();
            commentList.clear();
            commentList.addAll(newestCommentList);
            /* 判断是否要显示没有跟帖的图片 */
            if (commentList.size() == 0) {
                no_comment_view.setVisibility(View.VISIBLE);
            } else {
                no_comment_view.setVisibility(View.GONE);
            }
            netEaseHotCommentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新最新热评
     */
    private void refreshNewestData() {
        isNewestCommentRefreshed = false;
        // Uses the same page size and news id as load-more, but passes no comment id from
        // newestCommentList, so the response replaces the list rather than extending it.
        NetEaseNewestCommentListBsGet netEaseNewestCommentListBsGet = new NetEaseNewestCommentListBsGet(
                context, "", LOAD_SIZE, commentId);
        netEaseNewestCommentListBsGet
                .setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object data) {
                        isNewestCommentRefreshed = true;
                        NetEaseNewestCommentListBsGet.ServiceResult serviceResult = (NetEaseNewestCommentListBsGet.ServiceResult) data;
                        // A status other than 100 only shows the server message. The list and the
                        // pull mode stay as they were.
                        if (serviceResult.getStatus() == 100) {
                            newestCommentTotal = serviceResult.getCommentTotal();
                            // The list is replaced by the service's list, so later load-more
                            // appends go into that object.
                            newestCommentList = serviceResult.getCommentList();
                            // Only a full page of LOAD_SIZE items enables pull-up. A shorter page
                            // allows pull-down only.
                            if (newestCommentList.size() >= LOAD_SIZE) {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            showToastMessage(serviceResult.getStatusMessage());
                        }
                        refreshDataFinish();
                    }
                });
        netEaseNewestCommentListBsGet.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                isNewestCommentRefreshed = true;
                LogUtil.error("newest data load failed", e);
                showExceptionMessage(e);
                refreshDataFinish();
            }
        });
        netEaseNewestCommentListBsGet.asyncExecute();
    }

    /**
     * 加载更多数据(最新热评)
     * 
     * @param endItem
     */
    private void loadMoreNewestData(String endItem) {
        NetEaseNewestCommentListBsGet netEaseNewestCommentListBsGet = new NetEaseNewestCommentListBsGet(
                this.context, endItem, LOAD_SIZE, commentId);
        netEaseNewestCommentListBsGet
                .setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object data) {
                        // Ends the pull-up spinner before the response is examined, so it stops
                        // even when the result is an error or an empty page.
                        pullToRefreshView.onRefreshComplete();

                        NetEaseNewestCommentListBsGet.ServiceResult serviceResult = (NetEaseNewestCommentListBsGet.ServiceResult) data;
                        // After any load-more response, pull-up is turned off again unless a
                        // full page came back.
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (serviceResult.getStatus() == 100) {
                            newestCommentTotal = serviceResult.getCommentTotal();
                            // The total in the response is parsed with Tool.getInt. When it is not
                            // positive, nothing is appended and a last-page toast appears instead.
                            if (Tool.getInt(newestCommentTotal) > 0) {
                                // Appends to both lists, so the cursor source and the displayed
                                // rows stay the same length without another full copy.
                                newestCommentList.addAll(serviceResult
                                        .getCommentList());
                                commentList.addAll(serviceResult
                                        .getCommentList());
                                // For example, a page of 20 turns pull-up back on, while a page of
                                // 7 leaves it off until the next full refresh.
                                if (serviceResult.getCommentList().size() >= LOAD_SIZE) {
                                    pullToRefreshView
                                            .setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // A comment written on an empty page arrives through this path, so
                                // the empty-state view must be hidden here as well as in
                                // refreshDataFinish.
                                if (commentList.size() > 0) {
                                    no_comment_view.setVisibility(View.GONE);
                                }
                                netEaseHotCommentListAdapter
                                        .notifyDataSetChanged();
                            } else {
                                showToastMessage(getString(R.string.goto_last_data));
                            }
                        } else {
                            showToastMessage(serviceResult.getStatusMessage());
                        }

                    }
                });
        netEaseNewestCommentListBsGet.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                // A failed load-more only stops the spinner and reports the error. The pull mode
                // keeps its earlier value, so the user can try pulling up again.
                pullToRefreshView.onRefreshComplete();
                LogUtil.error("newest data load failed", e);
                showExceptionMessage(e);
            }
        });
        netEaseNewestCommentListBsGet.asyncExecute();
    }

    /**
     * 写评论
     */
    private void writeCommentListener() {
        // Everything below runs only once the login dialog reports success.
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {
            @Override
            public void onSuccess() {
                // Blurs the current screen and, through handler, lays the result over the page as
                // a background mask while the writer is open. onResume removes the mask and
                // releases the bitmap.
                BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
                    @Override
                    public void onBlured(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                lockMainViewMask.setVisibility(View.VISIBLE);
                                lockMainViewMask
                                        .setBackgroundDrawable(new BitmapDrawable(
                                                bitmap));
                            }
                        });
                    }
                });
                Intent intent = new Intent();
                intent.setClass(NetEaseCommentListActivity.this, NetEaseWriteCommentActivity.class);
                IntentObjectPool.putStringExtra(intent, "params_news_id", commentId);
                // Request code 0 must match the check in onActivityResult, or a new comment would
                // not be fetched.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful write, loads the comments after the last one already held, so the new
        // comment is appended without reloading the list.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 如果当前最新跟帖不为0，刷新时填入最后一条跟帖ID提交请求数据
            if (newestCommentList.size() > 0) {
                String endCommentId = newestCommentList.get(
                        newestCommentList.size() - 1).getCommentId();
                loadMoreNewestData(endCommentId);
            } else { // 如果没有跟帖，从头开始请求
                loadMoreNewestData("0");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the blur overlay from writeCommentListener when the page comes back into view,
        // and frees the blurred bitmap.
        lockMainViewMask.setVisibility(View.GONE);
        lockMainViewMask.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        BitmapUtil.releaseViewBlurBitmap();
    }

    @Override
    protected String[] observeNotifications() {
        return new String[] {
            "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"
        };
    }

    @Override
    protected void processNotifications(String name, Object param) {
        super.processNotifications(name, param);
        if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")) {
            // openMarket is cleared before the popup is shown, so each time the flag is set the
            // popup appears once, however many notifications arrive.
            if (openMarket) {
                openMarket = false;
                showMarkPopWd("open_write_comment");
            }
        }
    }

}
