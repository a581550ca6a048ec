/*
 * Shows a paged, pull-to-refresh list of scan records and lets the user tick records, delete them,
 * or tap one to open its detail screen. Records arrive from an asynchronous ScanRecordDBGet call
 * made in loadNetData, keyed by endItem, and the success handler either replaces or extends
 * recordList depending on isRefresh. The navigation bar's edit button switches mode between
 * browsing and ticking, and deleteCountTv starts one ScanRecordDBDeleteById per ticked record.
 * deleteCount and deleteFailCount, shared by these callbacks, tell deleteFinish when a batch has
 * ended. FavorAdapter works out where its two section headers go before each redraw.
 */
package com.bratania.newmedia.phone.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBDeleteById;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBGet;
import com.bratania.newmedia.core.util.Tool;
import com.bratania.newmedia.phone.view.ScanRecordUtil;
import com.bratania.newmedia.phone.view.activity.weibo.WeiboDetailGoodsActivity;

import java.util.ArrayList;

/**
 * 足迹列表
 */
public class ScanRecordActivity extends BaseActivity {

    /**
     * 0 means browsing and 1 means edit mode, where check boxes show; the adapter and the edit
     * button read this to decide what to draw.
     */
    private int mode = 0;
    private TextView editButton;
    private TextView deleteCountTv;
    private PullToRefreshListView refreshView;
    private ListView listview;
    /**
     * Replaced with a new list in initData; the adapter always reads this field rather than
     * holding its own copy.
     */
    private ArrayList<ScanRecord> recordList = new ArrayList<ScanRecord>();
    private FavorAdapter favorAdapter;
    /**
     * True until the first onResume, which comes right after onCreateMainView's own load and so
     * must not load again.
     */
    private boolean isFirst = true;
    /**
     * Paging key passed to ScanRecordDBGet: the id of the last shown record on pull-up, set back
     * to 0 by reload.
     */
    private int endItem;
    /**
     * Number of ticked records; a confirmed delete lowers it, so after a delete batch only the
     * failed ones remain counted.
     */
    private int deleteCount;
    /**
     * Pull mode saved on entering edit mode so setNomalMode can restore it.
     */
    private Mode preMode;
    /**
     * When true, the next successful load clears recordList before adding results.
     */
    private boolean isRefresh;
    /**
     * Failed deletions in the current batch; deleteFinish compares it with deleteCount.
     */
    private int deleteFailCount;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "weibo_favor_activity"));

        // initComponent must run first, because initData sets the adapter on listview, which
        // initComponent looks up.
        initComponent();
        initData();
    }

    /**
     * Called from initComponent before deleteCountTv and refreshView are looked up; the edit
     * button's handler only reads them when clicked, by which time both are set.
     */
    private void initNavBar() {
        showNavigationBar(false);
        navigationBar.setTitle(getString(ResUtil.getStringId(context, "use_history")));
        navigationBar.setWhiteMode();
        editButton = navigationBar.addRightTextButton(R.string.edit_text,
                                                         R.color.dark_gray);

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode shows the tick counter, saves the current pull mode and
                // disables pulling so no reload clears the list while records are being ticked.
                if (mode == 0) {
                    mode = 1;
                    editButton.setText(ResUtil.getString(context, "finish_text"));
                    deleteCountTv.setVisibility(View.VISIBLE);
                    deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));

                    preMode = refreshView.getMode();
                    refreshView.setMode(Mode.DISABLED);
                    favorAdapter.notifyDataSetChanged();
                } else {
                    setNomalMode();
                }
            }

        });
    }

    /**
     * Leaves edit mode: hides the counter, clears every tick and the count, and redraws so the
     * check boxes disappear.
     */
    private void setNomalMode() {
        mode = 0;
        editButton.setText(ResUtil.getString(context, "edit_text"));
        deleteCountTv.setVisibility(View.GONE);

        deleteCount = 0;
        for (ScanRecord infor : recordList) {
            if (infor.isDelete()) {
                infor.setDelete(false);
            }
        }
        // A load that finishes during edit mode sets its own pull mode in loadNetData, so preMode
        // is put back only if pulling is still disabled.
        if (refreshView.getMode() == Mode.DISABLED) {
            refreshView.setMode(preMode);
        }
        favorAdapter.notifyDataSetChanged();

    }

    private void initComponent() {
        initNavBar();
        hideToolBar(false);

        deleteCountTv = (TextView) findViewById(ResUtil.getViewId(context, "delete_count_tv"));
        refreshView = (PullToRefreshListView) findViewById(ResUtil.getViewId(context, "wfa_refresh_view"));
        // Pull-up is off until loadNetData receives a full page and switches to BOTH.
        refreshView.setMode(Mode.PULL_FROM_START);
        listview = refreshView.getRefreshableView();

        deleteCountTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each ticked record gets its own asynchronous delete. deleteFailCount is reset
                // first so deleteFinish judges only this batch.
                if (deleteCount > 0) {
                    deleteFailCount = 0;
                    showTipMessage(ResUtil.getString(context, "deleting_now_tips"),1);
                    for (ScanRecord favorInfo : recordList) {
                        if (favorInfo.isDelete()) {
                            removeFavorItem(favorInfo);
                        }
                    }
                } else {
                    showToastMessage(ResUtil.getString(context, "delete_favor_null"));
                }
            }
        });

        refreshView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the last record's id as the cursor for the next page; on an empty list
                // endItem keeps its previous value.
                if (recordList.size() > 0) {
                    endItem = recordList.get(recordList.size() - 1).getId();
                }
                loadNetData();
            }
        });

    }

    /**
     * Starts with a fresh list and adapter, and marks the first load as a refresh so its success
     * handler sets the empty-list background.
     */
    private void initData() {
        recordList = new ArrayList<ScanRecord>();
        favorAdapter = new FavorAdapter();
        listview.setAdapter(favorAdapter);
        isRefresh = true;
        loadNetData();

    }

    /**
     * Resets the cursor and flags a refresh, so the success handler clears the list and the tick
     * count before adding the first page again.
     */
    private void reload() {
        endItem = 0;
        isRefresh = true;
        loadNetData();
    }

    /**
     * Shows a progress dialog, then runs the query asynchronously; both handlers close the dialog
     * and end the pull-to-refresh animation.
     */
    private void loadNetData() {
        showLoadingNewDataProgresssDialog();
        ScanRecordDBGet favor = new ScanRecordDBGet(endItem);
        favor.setOnSuccessHandler(new OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object obj) {
                hideProgressDialog();
                hideTipMessage();
                refreshView.onRefreshComplete();
                // A null result is handled like an empty one: nothing is added and paging stops.
                ArrayList<ScanRecord> infors = (ArrayList<ScanRecord>) obj;

                // Only a refresh clears the list and resets the tick count, and only then is the
                // background chosen: the no-data image for an empty result, transparent otherwise.
                if (isRefresh) {
                    recordList.clear();
                    deleteCount = 0;
                    deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
                    isRefresh = false;
                    if (infors == null || infors.isEmpty()) {
                        listview.setBackgroundResource(R.drawable.no_data_img);
                    } else {
                        listview.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
                if (infors != null && !infors.isEmpty()) {
                    recordList.addAll(infors);
                }
                // fewer than a full page means there is nothing more to load
                if (infors == null || infors.size() < 20) {
                    refreshView.setMode(Mode.PULL_FROM_START);
                } else {
                    // Setting any mode here also ends the DISABLED state of edit mode. For example
                    // 20 records give BOTH, so a pull-up can fetch more, while 7 give
                    // PULL_FROM_START.
                    refreshView.setMode(Mode.BOTH);
                }

                favorAdapter.notifyDataSetChanged();

            }
        });

        favor.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                hideProgressDialog();
                hideTipMessage();
                showExceptionMessage(e);
                // The list stays as it was; clearing isRefresh means a later pull-up appends to it
                // instead of clearing it.
                isRefresh = false;

                LogUtil.error("get scan error", e);
                refreshView.onRefreshComplete();
            }
        });
        favor.asyncExecute();
    }

    /**
     * Deletes one record asynchronously; a result of 1 counts as success, and any other result or
     * a fault counts as failure. Every path ends in deleteFinish.
     */
    private void removeFavorItem(final ScanRecord infor) {
        ScanRecordDBDeleteById removeFavor = new ScanRecordDBDeleteById(infor.getId());
        removeFavor.setOnSuccessHandler(new OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object object) {
                Integer rst = (Integer) object;
                switch (rst) {
                    case 1:
                        // The record leaves the list only after the delete reports success, and
                        // the background is updated for the new size.
                        recordList.remove(infor);
                        if (recordList.isEmpty()) {
                            listview.setBackgroundResource(R.drawable.no_data_img);
                        } else {
                            listview.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        favorAdapter.notifyDataSetChanged();
                        // Each success lowers deleteCount, so once every delete has answered it
                        // equals deleteFailCount.
                        deleteCount--;
                        deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"), deleteCount));
                        break;

                    default:
                        deleteFailCount++;
                        break;
                }
                deleteFinish();
            }
        });

        removeFavor.setOnFaultHandler(new OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                deleteFailCount++;
                deleteFinish();
                LogUtil.error("delete weibo favor error", e);
            }
        });
        removeFavor.asyncExecute();
    }

    /**
     * Ends the batch when the remaining tick count equals the failures. For example, 3 ticked with
     * 1 failing: two successes bring deleteCount from 3 to 1 and one failure brings
     * deleteFailCount to 1, so the tip is hidden and a toast reports 1 failure.
     */
    private void deleteFinish() {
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
        // The first resume follows onCreateMainView, which already started a load. Later resumes
        // show the refreshing state and reload the list (as a pull down does) when the screen
        // comes back to the front; setRefreshing itself only shows the state.
        if (isFirst) {
            isFirst = false;
            
        } else {
            refreshView.setRefreshing(true);
            reload();
        }

    }

    /**
     * Binds records to rows and adds two section headers, chosen from the position of beforePos.
     */
    class FavorAdapter extends BaseAdapter {
        /**
         * Index of the first record whose formatted time contains "-", or -1 if none does;
         * recomputed on every notifyDataSetChanged.
         */
        private int beforePos = -1;

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return recordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recomputes beforePos before the base class asks for views, so getView sees the index for
         * the current list. Every record's time is formatted until the first match.
         */
        @Override
        public void notifyDataSetChanged() {
            beforePos = -1;
            int size = recordList.size();
            for (int i = 0; i < size; i++) {
                ScanRecord scanRecord = recordList.get(i);
                String time = Tool.formatDateTime(scanRecord.getTime(), context);
                if (!StringUtil.isNullOrEmpty(time)) {
                    int index = time.indexOf("-");
                    if (index != -1) {
                        beforePos = i;
                        break;
                    }
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.scan_record_item, null);

                holder = new Holder();
                holder.deleteBtn = (CheckedTextView) convertView.findViewById(R.id.deleteCheckBox);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
                holder.likeCount = (TextView) convertView.findViewById(R.id.likeCount);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.fromAppName = (TextView) convertView.findViewById(R.id.fromAppItem);
                holder.divider = (TextView) convertView.findViewById(R.id.divider);
                holder.secondTitle = (TextView) convertView.findViewById(R.id.secondTitle);
                holder.mainView = (RelativeLayout) convertView.findViewById(R.id.mainView);
                convertView.setTag(holder);
            }

            // With no match, all rows belong to the first group and only row 0 shows the
            // in_three_days header.
            if (beforePos == -1) {
                if (position == 0) {
                    holder.secondTitle.setVisibility(View.VISIBLE);
                    holder.secondTitle.setText(ResUtil.getString(context, "in_three_days"));
                } else {
                    holder.secondTitle.setVisibility(View.GONE);
                }
                holder.divider.setVisibility(View.VISIBLE);
            } else if (beforePos == 0) {
                if (position == 0) {
                    holder.secondTitle.setVisibility(View.VISIBLE);
                    holder.secondTitle.setText(ResUtil.getString(context, "before_three_days"));
                } else {
                    holder.secondTitle.setVisibility(View.GONE);
                }
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                // Otherwise row 0 shows in_three_days, row beforePos shows before_three_days, and
                // the row just before it hides its divider. For example with beforePos 3, row 2
                // has no divider and row 3 has the second header. With beforePos 1, row 0 is both
                // the first row and the one before the header, hence this separate branch.
                int prePos = beforePos - 1;
                if (prePos == 0) {
                    if (position == 0) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setText(ResUtil.getString(context, "in_three_days"));
                        holder.divider.setVisibility(View.GONE);
                    } else if (position == beforePos) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setText(ResUtil.getString(context, "before_three_days"));
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondTitle.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 0) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setText(ResUtil.getString(context, "in_three_days"));
                        holder.divider.setVisibility(View.VISIBLE);
                    } else if (position == beforePos - 1) {
                        holder.secondTitle.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                    } else if (position == beforePos) {
                        holder.secondTitle.setVisibility(View.VISIBLE);
                        holder.secondTitle.setText(ResUtil.getString(context, "before_three_days"));
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondTitle.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }

                }

            }

            // Views are recycled, so in edit mode the check state is set from the record every
            // time rather than kept from an earlier row.
            final ScanRecord infor = recordList.get(position);
            if (mode == 1) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
                if (infor.isDelete()) {
                    holder.deleteBtn.setChecked(true);
                } else {
                    holder.deleteBtn.setChecked(false);
                }

            } else if (mode == 0) {
                holder.deleteBtn.setVisibility(View.GONE);
            }

            // The listener is attached on every bind so it refers to this row's record. It flips
            // the tick, adjusts deleteCount by one and refreshes the counter text.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckedTextView view = (CheckedTextView) v;
                    view.toggle();
                    if (infor.isDelete()) {
                        deleteCount--;
                        infor.setDelete(false);
                    } else {
                        deleteCount++;
                        infor.setDelete(true);
                    }
                    deleteCountTv.setText(String.format(ResUtil.getString(context, "delete_favor_count"),
                            deleteCount));
                }

            });

            holder.title.setText(infor.getTitle());
            holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
            holder.commentCount.setText(String.valueOf(infor.getCommentCount()));

            // When both counts are zero, both views become INVISIBLE rather than GONE, so they
            // keep their space in the row layout.
            if (infor.getLikeCount() + infor.getCommentCount() > 0) {
                holder.likeCount.setVisibility(View.VISIBLE);
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.likeCount.setText(String.valueOf(infor.getLikeCount()));
                holder.commentCount.setText(String.valueOf(infor.getCommentCount()));
            } else {
                holder.likeCount.setVisibility(View.INVISIBLE);
                holder.commentCount.setVisibility(View.INVISIBLE);
            }

            holder.date.setText(Tool.formatDateTime(infor.getTime(),context));
            holder.fromAppName.setText(infor.getSource());

            // Tapping a row opens the record and also leaves edit mode, clearing any ticks.
            holder.mainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickEvent(infor);
                    setNomalMode();
                }
            });

            return convertView;
        }

        /**
         * Picks the target screen by record type: 0 to 2 open the same news detail screen and
         * differ only by a boolean flag, 4 and 6 open the weibo detail screen, 5 and 8 open the
         * browser, and any other type does nothing.
         */
        private void onClickEvent(ScanRecord record) {
            int type = record.getType();
            switch (type) {
                case 0:// 网易新闻
                    Intent neteaseNewsIntent = new Intent(context, NetEaseNewsDetailActivity.class);
                    IntentObjectPool.putStringExtra(neteaseNewsIntent, "params_news_id", record.getRefId());
                    IntentObjectPool.putStringExtra(neteaseNewsIntent, "params_news_title", record.getTitle());
                    IntentObjectPool.putStringExtra(neteaseNewsIntent, "params_news_url", record.getUrl());
                    IntentObjectPool.putStringExtra(neteaseNewsIntent, "params_news_source", record.getSource());
                    startActivity(neteaseNewsIntent);
                    break;
                case 1:// 八卦
                    Intent gossipIntent = new Intent(context, NetEaseNewsDetailActivity.class);
                    IntentObjectPool.putStringExtra(gossipIntent, "params_news_id", record.getRefId());
                    IntentObjectPool.putStringExtra(gossipIntent, "params_news_title", record.getTitle());
                    IntentObjectPool.putStringExtra(gossipIntent, "params_news_url", record.getUrl());
                    IntentObjectPool.putStringExtra(gossipIntent, "params_news_source", record.getSource());
                    IntentObjectPool.putBooleanExtra(gossipIntent, "isGossip", true);
                    startActivity(gossipIntent);
                    break;
                case 2:// 动静
                    Intent movementIntent = new Intent(context, NetEaseNewsDetailActivity.class);
                    IntentObjectPool.putStringExtra(movementIntent, "params_news_id", record.getRefId());
                    IntentObjectPool.putStringExtra(movementIntent, "params_news_title", record.getTitle());
                    IntentObjectPool.putStringExtra(movementIntent, "params_news_url", record.getUrl());
                    IntentObjectPool.putStringExtra(movementIntent, "params_news_source", record.getSource());
                    IntentObjectPool.putBooleanExtra(movementIntent, "isMovement", true);
                    startActivity(movementIntent);
                    break;
                case 3:// 新闻
                    Intent newsIntent = new Intent(context, NewsDetailActivity.class);
                    IntentObjectPool.putIntExtra(newsIntent, "source", 1);
                    IntentObjectPool.putStringExtra(newsIntent, "app_name", record.getSource());
                    IntentObjectPool.putStringExtra(newsIntent, "newsId", record.getRefId());
                    IntentObjectPool.putStringExtra(newsIntent, "areaId", record.getAreaId());
                    startActivity(newsIntent);
                    break;
                case 4:// 微博
                    Intent weiboIntent = new Intent(context, WeiboDetailGoodsActivity.class);
                    IntentObjectPool.putStringExtra(weiboIntent, "weiboId", record.getRefId());
                    IntentObjectPool.putStringExtra(weiboIntent, "params_weibo_source", record.getSource());
                    startActivity(weiboIntent);
                    break;
                case 5:// 网址
                    Intent urlWeiboIntent = new Intent(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(urlWeiboIntent, "url", record.getUrl());
                    startActivity(urlWeiboIntent);
                    // After the browser opens, the record's fields are passed to
                    // ScanRecordUtil.addWeiboUrl; type 8 uses addUrl with fewer fields.
                    ScanRecordUtil.addWeiboUrl(record.getRefId(), record.getTitle(), record.getUrl(), record.getLikeCount(),
                            record.getCommentCount(), record.getSource());
                    break;
                case 6:// 微动
                    Intent weiboMovementIntent = new Intent(context, WeiboDetailGoodsActivity.class);
                    IntentObjectPool.putStringExtra(weiboMovementIntent, "weiboId", record.getRefId());
                    IntentObjectPool.putBooleanExtra(weiboMovementIntent, "param_only_show_detail", true);
                    IntentObjectPool.putStringExtra(weiboMovementIntent, "params_weibo_source", record.getSource());
                    startActivity(weiboMovementIntent);
                    break;
                case 7:// 图说
                    Intent captionIntent = new Intent(context, NetEaseNewsAlbumActivity.class);
                    IntentObjectPool.putStringExtra(captionIntent, "caption_contentId", record.getRefId());
                    IntentObjectPool.putStringExtra(captionIntent, "caption_content_name", record.getTitle());
                    IntentObjectPool.putStringExtra(captionIntent, "caption_app_name", record.getSource());
                    IntentObjectPool.putBooleanExtra(captionIntent, "CAPTION", true);
                    context.startActivity(captionIntent);
                    break;
                case 8:// 新闻外网址阅读
                    Intent urlIntent = new Intent(context, WebBrowserActivity.class);
                    IntentObjectPool.putStringExtra(urlIntent, "url", record.getUrl());
                    startActivity(urlIntent);
                    ScanRecordUtil.addUrl(record.getRefId(), record.getTitle(), record.getUrl(), record.getSource());
                    break;

                default:
                    break;
            }

        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * calls.
         */
        class Holder {
            public CheckedTextView deleteBtn;
            public TextView title;
            public TextView commentCount;
            public TextView likeCount;
            public TextView date;
            public TextView fromAppName;
            public TextView divider;
            public TextView secondTitle;
            public RelativeLayout mainView;
        }
    }
}
