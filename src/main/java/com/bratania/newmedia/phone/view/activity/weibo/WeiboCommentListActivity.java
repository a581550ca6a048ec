/*
 * Shows the comments of one weibo in a pull-to-refresh list, loading them page by page from a
 * WeiboBSGetComment request. onCreateMainView builds the views and wires the pull listeners and
 * the write button. Then refreshData reads the weibo id and starts the first load. Every load goes
 * through loadWeiboComment, whose success handler reads the shared endItem and isRefresh fields to
 * decide whether a page replaces or extends commentList, which the inner adapter renders. A
 * comment notification reloads the first page, and a blurred snapshot masks the screen while the
 * write-comment screen opens; onResume clears it.
 */
package com.bratania.newmedia.phone.view.activity.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetComment;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.activity.BaseActivity;
import com.bratania.newmedia.phone.view.activity.LoginCallback;
import com.bratania.newmedia.phone.view.activity.WriteNewsCommentActivity;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博评论列表
 *
 * @params:param_weibo_id:String:详情id
 */
public class WeiboCommentListActivity extends BaseActivity {
    /**
     * Intent key under which the caller passes the weibo id; refreshData reads it through
     * IntentObjectPool.
     */
    public static final String PARAMS_WEIBO_ID = "param_weibo_id";
    //评论列表
    private List<Comment> newestCommentList = new ArrayList<Comment>();
    /**
     * Backing list of the adapter. refreshData assigns a fresh list before the first load, and the
     * success handler clears it or appends to it.
     */
    private List<Comment> commentList = new ArrayList<Comment>();
    private CommentListAdapter commentAdapter;
    private PullToRefreshListView pullToRefreshView;
    private ListView listView;
    private View writeCommentBut;
    private View no_comment_view;
    //微博id
    private String weiboId;
    //分页位置：最后一条评论的id
    private int endItem;
    /**
     * When true, the next non-empty page replaces commentList instead of being appended. It is set
     * by the first load, by a pull-down and by the comment notification.
     */
    private boolean isRefresh;
    /**
     * Page size asked of the service. A shorter page turns pull-up off: for example 7 comments
     * leave only pull-down, while 20 enable both directions.
     */
    private final int LOAD_SIZE = 20;

    @Override
    protected void onCreateMainView() {
        // The layout must be set before initComponent looks up its views, and initListener needs
        // pullToRefreshView already assigned.
        setMainView(ResUtil.getLayoutId(context, "netease_comment_list"));
        insertSwipeBackLayout();
        initComponent();
        initListener();
        // refreshData runs last because it attaches the adapter to the listView found in
        // initComponent.
        refreshData();
    }

    private void initComponent() {
        showNavigationBar(false);
        hideToolBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "hot_comment")));

        no_comment_view = findViewById(ResUtil.getViewId(context, "no_comment_view"));
        writeCommentBut = findViewById(ResUtil.getViewId(context, "desktop_news_comment_follow_up"));
        //初始化ListView
        pullToRefreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "pullToRefreshView"));
        listView = pullToRefreshView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.tabletop_widget_line));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setSelector(android.R.color.transparent);
    }

    private void initListener() {

        // Only pull-down at first; the success handler turns pull-up on once a full page arrives.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging from position 0 and marks the result as a
                // replacement.
                endItem = 0;
                isRefresh = true;
                loadWeiboComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // Pages by the server id of the last shown comment. commentList is non-empty here
                // because pull-up is only enabled after a full, non-empty page has been added.
                endItem = commentList.get(commentList.size() - 1).getServerId();
                loadWeiboComment();
            }
        });

        writeCommentBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCommentListener();
            }
        });
    }

    private void refreshData() {
        // weiboId, together with endItem (still 0 on the first run), forms the request that
        // loadWeiboComment sends.
        weiboId = IntentObjectPool.getStringExtra(getIntent(), PARAMS_WEIBO_ID);
        LogUtil.debug("comment id:" + weiboId);
        commentList = new ArrayList<Comment>();
        commentAdapter = new CommentListAdapter();
        // The adapter reads the commentList field on each call, so it shows the new list assigned
        // just above.
        listView.setAdapter(commentAdapter);
        isRefresh = true;
        // The progress dialog is shown only for this first load; both result handlers hide it.
        showLoadingNewDataProgresssDialog();
        loadWeiboComment();

    }

    /*
     * 加载评论信息
     */
    private void loadWeiboComment() {

        // Each call builds a new request from the current weiboId, endItem and LOAD_SIZE, so
        // callers set endItem and isRefresh before calling.
        WeiboBSGetComment getter = new WeiboBSGetComment(context, weiboId, endItem, LOAD_SIZE);
        getter.asyncExecute();
        getter.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {

                hideProgressDialog();
                showExceptionMessage(e);
                // Ends the pull animation on failure too, so the list does not stay in its
                // refreshing state.
                pullToRefreshView.onRefreshComplete();
                LogUtil.error("get weibo comment error", e);
            }
        });
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object obj) {
                hideProgressDialog();
                pullToRefreshView.onRefreshComplete();

                // This local list shadows the field, hence the qualified
                // WeiboCommentListActivity.this.commentList for the displayed list.
                List<Comment> commentList = (List<Comment>) obj;
                LogUtil.debug("editor commentList : " + commentList.isEmpty());

                // An empty page never clears the list, so a pull-down that returns nothing keeps
                // the earlier comments and only the empty-view check below runs.
                if (!commentList.isEmpty()) {
                    if (isRefresh) {
                        WeiboCommentListActivity.this.commentList.clear();
                    }
                    WeiboCommentListActivity.this.commentList.addAll(commentList);
                    commentAdapter.notifyDataSetChanged();
                    WeiboCommentListActivity.this.no_comment_view.setVisibility(View.GONE);
                    if (commentList.size() < LOAD_SIZE) {
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {

                        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // The empty view appears only when commentList is still empty. A later page
                    // that comes back empty leaves the shown comments visible.
                    if (WeiboCommentListActivity.this.commentList.size() == 0) {
                        WeiboCommentListActivity.this.no_comment_view.setVisibility(View.VISIBLE);
                    } else {
                        WeiboCommentListActivity.this.no_comment_view.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    /**
     * 跳转到发表评论页面
     */
    private void writeCommentListener() {
        // Everything below runs only once the user is logged in.
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

            @Override
            public void onSuccess() {
                // The blur finishes in a callback, so applying it to lockMainViewMask is posted to
                // the handler. onResume hides the mask and releases the bitmap when the user comes
                // back.
                BitmapUtil.blurViewBitmap(getRootView(), new BitmapUtil.BlurViewListener() {
                    @Override
                    public void onBlured(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                lockMainViewMask.setVisibility(View.VISIBLE);
                                lockMainViewMask.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        });
                    }
                });

                Intent intent = new Intent(context, WriteNewsCommentActivity.class);
                // The weibo id goes out under the key newsId, with goods set to true, for
                // WriteNewsCommentActivity.
                IntentObjectPool.putStringExtra(intent, "newsId", "" + weiboId);
                IntentObjectPool.putBooleanExtra(intent, "goods", true);
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected String[] observeNotifications() {
        return new String[]{"com.bratania.huashangq.notification.commentWeiBo", "com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"};
    }

    @Override
    protected void processNotifications(String notificationName,// 执行通知
                                        Object notificationObject) {
        super.processNotifications(notificationName, notificationObject);
        if ("com.bratania.huashangq.notification.commentWeiBo"
                .equals(notificationName)) {
            // A comment notification reloads the first page, the same as a pull-down, so a new
            // comment shows up.
            endItem = 0;
            isRefresh = true;
            loadWeiboComment();
        }
        if (notificationName.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")) {
            // openMarket is cleared here, so the popup opens once each time the flag is set.
            if (openMarket) {
                openMarket = false;
                showMarkPopWd("open_write_comment");
            }
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Undoes the blurred mask set in writeCommentListener after the user returns from the
        // write screen.
        lockMainViewMask.setVisibility(View.GONE);
        lockMainViewMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        BitmapUtil.releaseViewBlurBitmap();
    }

    private class CommentListAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        CommentListAdapter() {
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
            // Uses the position as the id because the adapter keeps no separate ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and its ViewHolder stored in the tag only when
            // there is no view to reuse.
            if (convertView == null) {
                convertView = layoutInflater.inflate(ResUtil.getLayoutId(context, "netease_follow_up_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.initView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Comment comment = commentList.get(position);
            viewHolder.setViewData(comment, true);

            // The listener is set again on each bind, so a recycled row opens the writer of its
            // current comment, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeiboUserUtil.gotoUserDetailActivity(WeiboCommentListActivity.this, "" + comment.getWriter().getServerId());
                }

            });
            return convertView;
        }

    }

    private class ViewHolder {
        private ImageView mAvatar;
        private TextView mUserName;
        private TextView mDateline;
        private TextView mContent;

        private void initView(View convertView) {
            mAvatar = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "follow_up_image"));
            mUserName = (TextView) convertView.findViewById(ResUtil.getViewId(context, "follow_up_name"));
            mDateline = (TextView) convertView.findViewById(ResUtil.getViewId(context, "follow_up_date"));
            mContent = (TextView) convertView.findViewById(ResUtil.getViewId(context, "follow_up_content"));
        }

        /**
         * A missing name, avatar or date hides its view instead of keeping content from a recycled
         * row. The date also needs isNewsContent, which the adapter always passes as true.
         */
        private void setViewData(Comment comment, boolean isNewsContent) {

            mContent.setText(comment.getWeibo().getContent());
            WeiboUserInfor userInfo = comment.getWriter();

            String userName = userInfo.getNickName();
            if (userName == null) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(userName);
            }

            String imgUrl = userInfo.getFaceImage();
            if (imgUrl == null) {
                mAvatar.setVisibility(View.GONE);
            } else {
                mAvatar.setVisibility(View.VISIBLE);
                onlyCacheImageLoader.displayImage(imgUrl, mAvatar, headImageDisplayOptions);
            }

            String date = comment.getPubTime();
            if (date != null && isNewsContent) {
                mDateline.setVisibility(View.VISIBLE);
                mDateline.setText(Tool.formatDateTime(date, context));
            } else {
                mDateline.setVisibility(View.GONE);
            }
        }

    }


}
