/*
 * Shows the comments of one news item or weibo post in a pull-to-refresh list, the item coming
 * from the intent pool under "news". News comments come from CommentBSGet as JSON pages of
 * PAGE_SIZE, which parseJSON turns into rows. Weibo comments come from WeiboBSGetComment in
 * batches of 20. Both sources fill the shared mCommentList, which CommentAdapter draws through
 * ViewHolder. Pulling down reloads from the start, pulling up appends after the last row's
 * serverId, and the pull mode shrinks to PULL_FROM_START once nothing more is expected; back
 * returns the loaded row count to the caller.
 */
package com.bratania.newmedia.phone.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hsb.R;
import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.common.service.Service.OnFaultHandler;
import com.bratania.android.common.service.Service.OnSuccessHandler;
import com.bratania.android.utils.DataUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.comment.service.biz.CommentBSGet;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiboBSGetComment;
import com.bratania.newmedia.core.util.BitmapUtil;
import com.bratania.newmedia.core.util.BitmapUtil.BlurViewListener;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.WeiboUserUtil;
import com.bratania.newmedia.phone.view.widget.NeedLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论页面
 */
public class NewsCommentActivity extends BaseActivity {

    /**
     * Weibo paging cursor: 0 starts from the beginning, otherwise it holds the parsed serverId of
     * the last loaded weibo row and is passed to WeiboBSGetComment.
     */
    private int endItem;

    /**
     * Matched in onActivityResult to reload the list after the write-comment screen returns.
     */
    private static final int REQUEST_CODE_WRITE_COMMENT = 1;
    /**
     * Page size for news comments only; the weibo path requests a literal 20 per batch.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Intent key of the boolean that switches the whole screen between weibo mode and news mode.
     */
    public static String ISWEIBO_GOODS = "isWeiboGoods";

    private CommentAdapter mAdapter;
    /**
     * Rows shown by CommentAdapter; a refresh replaces them, load-more and weibo loads append to
     * them.
     */
    private List<CommentItemEntity> mCommentList;
    private int mCurrentPage = 1;
    private Context mContext;
    private View mAddCommentButton;
    private ListView mCommentListView;
    private NewsExpand mNews;
    /**
     * Taken from "total" in the last parsed news response and compared with the loaded row count
     * to decide whether pull-up stays enabled.
     */
    private int mTotalCount;
    private int mTotalPageCount;
    private View noCommentView;
    private PullToRefreshListView mPullToRefreshView;
    // 是否是微博评论
    private boolean isWeiboGoods;

    /**
     * The navigation bar's back button goes through backEvent so the caller still gets the comment
     * count.
     */
    private View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            backEvent();
        }
    };

    /**
     * Sets up layout, title and list, then starts the first load only when a news object was
     * passed; the mode flag is read first because both the title and the refresh listener depend
     * on it.
     */
    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "netease_comment_list"));
        hideToolBar(false);
        showNavigationBar(false);

        Intent intent = getIntent();
        isWeiboGoods = IntentObjectPool.getBooleanExtra(intent, ISWEIBO_GOODS,
                false);
        if (isWeiboGoods) {
            navigationBar.setWhiteMode();
            navigationBar.setTitle(getString(ResUtil.getStringId(context,
                    "wei_bo_comments_title")));
        } else {
            navigationBar.setTitle(getString(ResUtil.getStringId(context,
                    "hot_comment")));
            navigationBar.setWhiteMode();
        }
        setBackButtonOnClickListener(backClick);
        noCommentView = findViewById(ResUtil.getViewId(context,
                "no_comment_view"));
        mContext = this;
        mCommentList = new ArrayList<CommentItemEntity>();

        mPullToRefreshView = (PullToRefreshListView) findViewById(ResUtil
                .getViewId(context, "pullToRefreshView"));
        mCommentListView = mPullToRefreshView.getRefreshableView();
        mCommentListView.setDivider(getResources().getDrawable(
                R.drawable.tabletop_widget_line));
        mCommentListView.setDividerHeight(1);

        mCommentListView.setHeaderDividersEnabled(false);
        mCommentListView.setFooterDividersEnabled(false);
        // Both directions are enabled at first; each success handler narrows this to
        // PULL_FROM_START when no further page is expected.
        mPullToRefreshView.setMode(Mode.BOTH);
        mPullToRefreshView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Weibo refresh clears the rows and resets the cursor to 0 before loading,
                        // so old rows disappear at once; the news path clears only inside its
                        // success handler, so old rows stay until new data arrives.
                        if (isWeiboGoods) {
                            endItem = 0;
                            mCommentList.clear();
                            mAdapter.notifyDataSetChanged();
                            loadWeiboComment();
                        } else {
                            refreshData();
                        }

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        if (!isWeiboGoods) {
                            loadMoreData();
                        } else {
                            // The last row's serverId becomes the next weibo cursor; with an empty
                            // list endItem keeps its current value and the same load runs.
                            if (mCommentList.size() > 0) {
                                endItem = DataUtil
                                        .parseInt(mCommentList
                                                .get(mCommentList.size() - 1).serverId);
                                loadWeiboComment();
                            } else {
                                loadWeiboComment();
                            }
                        }
                    }
                });

        // The adapter must exist before any load completes, since every handler calls
        // mAdapter.notifyDataSetChanged; loads start only further down.
        mAdapter = new CommentAdapter();
        mCommentListView.setAdapter(mAdapter);
        // Without a news object only an error dialog is shown: the add-comment button gets no
        // listener and nothing is loaded.
        mNews = (NewsExpand) IntentObjectPool.getObjectExtra(intent, "news", null);
        if (mNews == null) {
            showAlertDialog(
                    getString(ResUtil.getStringId(context, "system_error")),
                    null);
        } else {
            initButtons();
            if (isWeiboGoods) {
                loadWeiboComment();
            } else {
                refreshData();
            }
        }
    }

    /**
     * Returns the number of loaded rows, not mTotalCount, under "comments" with RESULT_OK; for
     * example 20 rows loaded out of a total of 45 gives 20.
     */
    private void backEvent() {
        Intent it = new Intent(this, NewsDetailActivity.class);
        IntentObjectPool.putIntExtra(it, "comments",
                mAdapter.getCount());
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /**
     * Back is consumed here (true) so the activity always finishes through backEvent and sets its
     * result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Only a RESULT_OK from the write-comment screen reloads; weibo mode clears rows and resets
     * the cursor to 0, news mode reloads the first page through refreshData.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("onActivityResult==" + requestCode + "  " + resultCode);
        if (requestCode == REQUEST_CODE_WRITE_COMMENT
                && resultCode == Activity.RESULT_OK) {
            if (isWeiboGoods) {
                mCommentList.clear();
                mAdapter.notifyDataSetChanged();
                endItem = 0;

                loadWeiboComment();
            } else {
                refreshData();
            }
        }
    }

    /**
     * Called only when a news object exists, because the click path reads mNews.
     */
    private void initButtons() {
        mAddCommentButton = findViewById(ResUtil.getViewId(context,
                "desktop_news_comment_follow_up"));
        mAddCommentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoWriteComment();

            }
        });
    }

    /**
     * Runs only after NeedLoginDialog reports a login; the screen is then blurred in the
     * background while the write screen starts, and onResume undoes the blur.
     */
    private void gotoWriteComment() {
        NeedLoginDialog.doMethodAfterLogin(context, new LoginCallback() {

            @Override
            public void onSuccess() {
                BitmapUtil.blurViewBitmap(getRootView(),
                        new BlurViewListener() {

                            @Override
                            public void onBlured(final Bitmap bitmap) {
                                // The blur callback hands the bitmap to the handler so the mask is
                                // shown and painted on the UI thread.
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

                if (isWeiboGoods) {
                    // weibo
                    Intent intent = new Intent(context,
                            WriteNewsCommentActivity.class);
                    IntentObjectPool.putStringExtra(intent, "newsId", mNews.getServerId());
                    // Weibo mode also passes "goods" = true; news mode sends only the item id.
                    IntentObjectPool.putBooleanExtra(intent, "goods", isWeiboGoods);
                    startActivityForResult(intent, REQUEST_CODE_WRITE_COMMENT);
                } else {
                    // news
                    Intent intent = new Intent(context,
                            WriteNewsCommentActivity.class);
                    IntentObjectPool.putStringExtra(intent, "newsId", mNews.getServerId());
                    startActivityForResult(intent, REQUEST_CODE_WRITE_COMMENT);
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        showRefreshingTipMessage();
        mCurrentPage = 1;
        NewsExpand newsExpend = new NewsExpand();
        newsExpend.setServerId(mNews.getServerId());
        // Uses the total from the previous response; total 25 gives 24 / 10 + 1 = 3 pages, and
        // total 0 gives -1 / 10 + 1 = 1 because Java integer division truncates toward zero.
        mTotalPageCount = (mTotalCount - 1) / PAGE_SIZE + 1;
        // Passes the same empty last id that loadMoreData uses when the list is empty, so the
        // request starts at the first page.
        CommentBSGet commentBSGet = new CommentBSGet(context, "", PAGE_SIZE, mNews.getServerId());
        commentBSGet.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("get news comment error ", ex);
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
                showExceptionMessage(ex);
            }

        });
        commentBSGet.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
                // Clearing only on success means a failed refresh keeps the rows already shown.
                mCommentList.clear();
                try {
                    parseJSON(result);
                } catch (Exception e) {
                    showExceptionMessage(e);
                    return;
                }

                mAdapter.notifyDataSetChanged();

                // Pull-up stays enabled only while rows remain unloaded: total 25 with 10 loaded
                // gives BOTH, 25 loaded gives PULL_FROM_START.
                if (mTotalCount <= mCommentList.size()) {
                    mPullToRefreshView.setMode(Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshView.setMode(Mode.BOTH);
                }
            }
        });
        commentBSGet.asyncExecute();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        showLoadingNewDataTipMessage();
        mCurrentPage++;
        NewsExpand newsExpend = new NewsExpand();
        newsExpend.setServerId(mNews.getServerId());
        mTotalPageCount = (mTotalCount - 1) / PAGE_SIZE + 1;
        // 列表为空时从头加载
        String lastServerId = "";
        // The last row's serverId is the cursor for the next page; an empty list keeps the empty
        // id and loads from the start.
        if (mCommentList.size() > 0) {
            CommentItemEntity lastComment = mCommentList
                    .get(mCommentList.size() - 1);
            lastServerId = lastComment.serverId;
        }
        CommentBSGet commentBSGet = new CommentBSGet(context,
                lastServerId, PAGE_SIZE, mNews.getServerId());
        commentBSGet.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
                showExceptionMessage(ex);
            }

        });
        commentBSGet.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
                // No clear here, so parseJSON appends the new page after the existing rows.
                try {
                    parseJSON(result);
                } catch (Exception e) {
                    showExceptionMessage(e);
                    return;
                }
                mAdapter.notifyDataSetChanged();

                if (mTotalCount <= mCommentList.size()) {
                    mPullToRefreshView.setMode(Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshView.setMode(Mode.BOTH);
                }
            }
        });
        commentBSGet.asyncExecute();
    }

    /**
     * Reads "total" with optInt, so a missing value counts as 0 and shows the empty view without
     * reading the array. Otherwise each element of "comments" becomes a row, fields missing in an
     * element becoming empty strings; if the array itself is missing while total is nonzero,
     * length() throws and the caller shows the error.
     */
    private void parseJSON(Object result) throws Exception {
        JSONObject jsonResult = (JSONObject) result;
        mTotalCount = jsonResult.optInt("total");
        JSONArray commentJsonArray = jsonResult.optJSONArray("comments");
        LogUtil.debug("total=== " + mTotalCount);
        // Visibility follows the server total, not the number of rows actually parsed.
        if (mTotalCount == 0) {
            noCommentView.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
        } else {
            mPullToRefreshView.setVisibility(View.VISIBLE);
            noCommentView.setVisibility(View.GONE);
            for (int i = 0; i < commentJsonArray.length(); i++) {
                JSONObject object = (JSONObject) commentJsonArray.get(i);
                CommentItemEntity entity = new CommentItemEntity();
                entity.serverId = object.optString("tid");
                entity.userId = object.optString("uid");
                entity.avatarUrl = object.optString("face");
                entity.dateline = object.optString("dateline");
                entity.userName = object.optString("nickname");
                entity.content = object.optString("content");
                mCommentList.add(entity);
            }
        }

    }

    /**
     * Shared row shape for both sources; serverId also serves as the paging cursor in both modes.
     */
    public class CommentItemEntity {
        String serverId;
        String avatarUrl;
        String dateline;
        String content;
        String userName;
        String userId;
    }

    /**
     * Builds its inflater at construction from mContext, which is set earlier in onCreateMainView
     * than the adapter is created.
     */
    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater
                .from(NewsCommentActivity.this.mContext);

        @Override
        public int getCount() {
            return mCommentList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCommentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row id is just the position; nothing relies on stable ids.
            return i;
        }

        /**
         * Recycles row views through the ViewHolder stored in the tag. The avatar listener and tag
         * are set again on every bind, so a recycled row opens and loads the user of its current
         * entity.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(ResUtil.getLayoutId(context,
                        "netease_follow_up_item"), null);
                holder = new ViewHolder();
                holder.init(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final CommentItemEntity entity = (CommentItemEntity) getItem(i);
            holder.update(entity);


            holder.mAvatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeiboUserUtil.gotoUserDetailActivity(NewsCommentActivity.this, entity.userId);

                }
            });
            holder.mAvatar.setTag(entity.avatarUrl);
            onlyCacheImageLoader.displayImage(entity.avatarUrl,
                    holder.mAvatar, headImageDisplayOptions);
            return view;
        }
    }

    /**
     * Caches the four row views once per inflated row so binding does not look them up again.
     */
    private class ViewHolder {
        private void init(View view) {
            mAvatar = (ImageView) view.findViewById(ResUtil.getViewId(context,
                    "follow_up_image"));
            mUserName = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "follow_up_name"));
            mDateline = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "follow_up_date"));
            mContent = (TextView) view.findViewById(ResUtil.getViewId(context,
                    "follow_up_content"));
        }

        /**
         * Formats the raw dateline through Tool.formatDateTime at bind time; the name color is
         * fixed for every row.
         */
        private void update(CommentItemEntity entity) {
            mUserName.setText(entity.userName);
            mUserName.setTextColor(getResources().getColor(
                    R.color.thin_blue));
            mDateline.setText(Tool.formatDateTime(entity.dateline,
                    NewsCommentActivity.this.context));
            mContent.setText(entity.content);
        }

        private ImageView mAvatar;
        private TextView mUserName;
        private TextView mDateline;
        private TextView mContent;

    }

    /**
     * Drops the activity reference; the adapter's inflater was already created from it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    /**
     * 加载微博评论
     */
    private void loadWeiboComment() {
        // Requests 20 weibo comments after endItem. A failure only stops the refresh indicators
        // and shows no message, unlike the news path.
        showRefreshingTipMessage();
        WeiboBSGetComment getter = new WeiboBSGetComment(context,
                mNews.getServerId(), endItem, 20);
        getter.asyncExecute();
        getter.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception ex) {
                LogUtil.error("get weibo comment error", ex);
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
            }
        });
        getter.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                hideTipMessage();
                mPullToRefreshView.onRefreshComplete();
                @SuppressWarnings("unchecked")
                ArrayList<Comment> childListComm = (ArrayList<Comment>) result;
                // Fewer than 20 returned means the end was reached: 7 gives PULL_FROM_START, 20
                // keeps BOTH.
                if (childListComm.size() < 20) {
                    mPullToRefreshView.setMode(Mode.PULL_FROM_START);
                } else {
                    mPullToRefreshView.setMode(Mode.BOTH);
                }
                for (Comment childList : childListComm) {
                    CommentItemEntity entity = new CommentItemEntity();
                    // Numeric ids are turned into strings so weibo rows share CommentItemEntity
                    // with news rows; serverId is parsed back into endItem on pull-up.
                    entity.serverId = "" + childList.getServerId();
                    entity.userId = "" + childList.getWriter().getServerId();
                    entity.avatarUrl = childList.getWriter().getFaceImage();
                    entity.dateline = Tool.simpleFormatDateTime(
                            childList.getPubTime(), context);
                    entity.userName = childList.getWriter().getNickName();
                    entity.content = childList.getWeibo().getContent();
                    mCommentList.add(entity);
                }
                LogUtil.debug("get weibo comment success ,size=="
                        + mCommentList.size());

                // The empty view here depends on the accumulated row count rather than on a server
                // total.
                if (mCommentList.size() == 0) {
                    noCommentView.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                } else {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    noCommentView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Hides and clears the blur mask set in gotoWriteComment and releases the blurred bitmap once
     * the screen is visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lockMainViewMask.setVisibility(View.GONE);
        lockMainViewMask.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        BitmapUtil.releaseViewBlurBitmap();
    }

    /**
     * Subscribes this screen to one notification name, handled in processNotifications.
     */
    @Override
    protected String[] observeNotifications() {
        return new String[]{"com.bratania.huashangq.notification.OPEN_MARKET_WINDOW"};
    }

    /**
     * Acts only while the inherited openMarket flag is set and clears it before showing the popup,
     * so one setting of the flag shows it at most once.
     */
    @Override
    protected void processNotifications(String name, Object param) {
        super.processNotifications(name, param);

        if (name.equals("com.bratania.huashangq.notification.OPEN_MARKET_WINDOW")
                && openMarket == true) {
            openMarket = false;
            showMarkPopWd("open_write_comment");

        }
    }
}
