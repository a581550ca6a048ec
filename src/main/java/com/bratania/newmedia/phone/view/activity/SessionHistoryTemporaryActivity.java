package com.bratania.newmedia.phone.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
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
import com.bratania.newmedia.core.model.message.Session;
import com.bratania.newmedia.core.model.message.service.biz.SessionBSDeleteHistory;
import com.bratania.newmedia.core.model.message.service.biz.SessionBSGet;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Lists the user's message sessions, polls the server for them every PERIOD, and supports
 * multi-select deletion in edit mode (mode 1).
 */
public class SessionHistoryTemporaryActivity extends BaseActivity {
    /** notification codes */
    private static final String UPDATE_MESSAGES = "com.bratania.huashangq.notification.updateMessages";
    private static final String UPDATE_MESSAGE_COUNT = "com.bratania.huashangq.notification.updateMessageCount";
    /** 清空用户未读消息 */
    private static final String CLEAR_MESSAGES = "com.bratania.huashangq.notification.clearMessages";
    private static final String UNREAD_MESSAGE = "com.bratania.huashangq.notification.UNREAD_MESSAGE";

    private ArrayList<Session> sessionArrayList = new ArrayList<Session>();
    private ListView contactUserListView;
    private ContactUserListAdapter contactUserListAdapter;

    private PullToRefreshListView refreshView;
    private boolean isRefresh;

    private PullToRefreshBase.Mode preMode;
    private TextView deleteCountTv;
    private TextView editButton;
    private int deleteCount;

    private int deleteFailCount;

    /**
     * 0 is normal mode and 1 is edit mode. getView and the poll handler both branch on it.
     */
    private int mode = 0;
    private boolean isEditMode;

    private Handler loopHandler;

    private Timer loopTimer;

    private final long PERIOD = 40 * 1000;// 40秒

    private final int MAX_COUNT = 99;

    @Override
    protected void onCreateMainView() {
        setMainView(ResUtil.getLayoutId(context, "private_message_list"));

        insertSwipeBackLayout();

        initNavBar();
        initWidget();
        initListener();
        initData();
    }

    private void initData() {
        // Marks a load in progress. Both the success and the fault handler clear it.
        isRefresh = true;

        loadDataFromServer();
    }

    private void loadDataFromServer() {
        // Shows progress until either handler hides it. Each handler also sets the empty-list
        // background.
        showLoadingNewDataProgresssDialog();
        SessionBSGet getter = new SessionBSGet(context);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Service service, Object result) {
                hideProgressDialog();
                showToastMessage(getString(ResUtil.getStringId(context,
                        "loading_new_data_success")));
                sessionArrayList = (ArrayList<Session>) result;
                isRefresh = false;
                if (sessionArrayList.isEmpty()) {
                    contactUserListView
                            .setBackgroundResource(R.drawable.no_data_img);
                } else {
                    contactUserListView
                            .setBackgroundResource(R.color.content_bg);
                }
                contactUserListAdapter.notifyDataSetChanged();

                // Polling starts only on the first successful load. Later reloads from
                // UPDATE_MESSAGES reuse the running timer instead of starting another.
                if (loopTimer == null) {
                    loopGetSession();
                }
            }
        });
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception ex) {
                isRefresh = false;
                hideProgressDialog();
                showToastMessage(getString(ResUtil.getStringId(context,
                        "loading_fault")));
                showExceptionMessage(ex);
                LogUtil.error("get session error", ex);
            }
        });
        getter.asyncExecute();
    }

    private void initNavBar() {
        this.hideToolBar(false);
        this.showNavigationBar(false);
        this.navigationBar.setTitle(this.getString(ResUtil.getStringId(context,
                "private_letter")));
        navigationBar.setWhiteMode();
        editButton = navigationBar.addRightTextButton(R.string.edit_text,
                R.color.dark_gray);
    }

    private void initWidget() {
        deleteCountTv = (TextView) findViewById(ResUtil.getViewId(context,
                "delete_count_tv"));
        refreshView = (PullToRefreshListView) this.findViewById(ResUtil
                .getViewId(context, "lv_contactUser"));
        // Pull-to-refresh starts disabled. New data comes from polling and the UPDATE_MESSAGES
        // notification instead.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        contactUserListView = refreshView.getRefreshableView();
        contactUserListAdapter = new ContactUserListAdapter(this);
        contactUserListView.setAdapter(contactUserListAdapter);
    }

    private void initListener() {
        deleteCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteCount > 0) {
                    // Reset per delete batch, since deleteFinish compares it with the current
                    // deleteCount.
                    deleteFailCount = 0;
                    showTipMessage(ResUtil.getString(context,
                            "deleting_now_tips"), 1);
                    // One delete request goes out per flagged session. The results arrive through
                    // removeFavorItem's handlers.
                    for (Session session : sessionArrayList) {
                        if (session.isDelete()) {
                            removeFavorItem(session);
                        }
                    }

                } else {
                    showToastMessage(ResUtil.getString(context,
                            "delete_favor_null"));
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    mode = 1;
                    editButton.setText(ResUtil.getString(context, "finish_text"));
                    deleteCountTv.setVisibility(View.VISIBLE);
                    deleteCountTv.setText(String.format(ResUtil.getString(
                            context, "delete_favor_count"), deleteCount));
                    // Remembers the pull mode so setNomalMode can restore it after editing.
                    // Pulling is disabled while selecting.
                    preMode = refreshView.getMode();
                    refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                    contactUserListAdapter.notifyDataSetChanged();
                } else {
                    setNomalMode();
                }
            }
        });

        contactUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is taken to be one past the sessionArrayList index, so it is
                // shifted back by one before any lookup.
                position -= 1;

                // Counts the other sessions that still have unread messages. The clicked one is
                // skipped because it is about to be marked read.
                int count=0;
                //去掉红点
                for (int j = 0; j < sessionArrayList.size(); j++) {
                    LogUtil.debug("------------------" + j + "===" + count);
                    if (j == position) {

                        //不处理
                        LogUtil.debug("------------------" + "111" + sessionArrayList.get(j).getUnreadCount());
                    } else
                    {//计数
                        if (sessionArrayList.get(j).getUnreadCount() > 0) {
                            count++;
                        }
                        LogUtil.debug("------------------" + sessionArrayList.get(j).getUnreadCount());
                    }
                }

                // No other session has unread messages, so UNREAD_MESSAGE is sent to remove the
                // home-page red dot.
                if (count == 0) {
                    //删除首页红点
                    Facade.getInstance().sendNotification(
                            UNREAD_MESSAGE);
                    LogUtil.debug("------------------" + "count===" + count);

                }

                //减少消息中心的数目
                Facade.getInstance().sendNotification(
                        "com.bratania.huashangq.notification.readMessagesCount", sessionArrayList.get(position).getUnreadCount());
                LogUtil.debug("Read messages " + sessionArrayList.get(position).getUnreadCount());


                String contactId = sessionArrayList.get(position).getUid();
                String contactFaceUrl = sessionArrayList.get(position).getImageUrl();
                String contactName = sessionArrayList.get(position).getNickName();
                // Reset only after the old unread count has been sent with readMessagesCount.
                // Reordering would send 0 to the message centre.
                sessionArrayList.get(position).setUnreadCount(0);
                contactUserListAdapter.notifyDataSetChanged();
                Intent intent = new Intent(context,
                        SessionDetailTemporaryActivity.class);
                IntentObjectPool.putStringExtra(intent, "contactId",
                        contactId);
                IntentObjectPool.putStringExtra(intent, "faceUrl",
                        contactFaceUrl);
                IntentObjectPool.putStringExtra(intent, "nickName",
                        contactName);
                SessionHistoryTemporaryActivity.this.startActivity(intent);
            }

        });
    }

    private void setNomalMode() {
        mode = 0;
        editButton.setText(ResUtil.getString(context, "edit_text"));
        deleteCountTv.setVisibility(View.GONE);
        // Leaving edit mode discards the selection: the count is zeroed and every delete flag
        // cleared, so re-entering starts empty.
        deleteCount = 0;
        for (Session session : sessionArrayList) {
            if (session.isDelete()) {
                session.setDelete(false);
            }
        }
        // Restores only if the mode is still DISABLED, leaving any mode set during editing
        // untouched.
        if (refreshView.getMode() == PullToRefreshBase.Mode.DISABLED) {
            refreshView.setMode(preMode);
        }
        contactUserListAdapter.notifyDataSetChanged();
    }

    private void removeFavorItem(final Session infor) {
        SessionBSDeleteHistory delete = new SessionBSDeleteHistory(context);
        delete.setUserId(infor.getUid());
        delete.setOnSuccessHandler(new Service.OnSuccessHandler() {

            @Override
            public void onSuccess(Service service, Object result) {
                // Only a result of 100 counts as removed. Any other value is counted as a failure.
                if ((Integer) result == 100) {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "clean_session_success")));
                    sessionArrayList.remove(infor);

                    if (sessionArrayList.isEmpty()) {
                        contactUserListView
                                .setBackgroundResource(R.drawable.no_data_img);
                    } else {
                        contactUserListView
                                .setBackgroundResource(R.color.content_bg);
                    }
                    contactUserListAdapter.notifyDataSetChanged();
                    // Decremented only on success, which keeps deleteFinish's balance against
                    // deleteFailCount. The label shows the number still selected.
                    deleteCount--;
                    deleteCountTv.setText(String.format(
                            ResUtil.getString(context, "delete_favor_count"),
                            deleteCount));

                } else {
                    showToastMessage(getString(ResUtil.getStringId(context,
                            "clean_session_fault")));
                    deleteFailCount++;
                }
                deleteFinish();
            }
        });
        delete.setOnFaultHandler(new Service.OnFaultHandler() {

            @Override
            public void onFault(Service service, Exception e) {
                deleteFailCount++;
                deleteFinish();
                LogUtil.error("delete weibo favor error", e);
            }
        });
        delete.asyncExecute();
    }

    private void deleteFinish() {
        // deleteCount drops by one per successful delete, and deleteFailCount rises by one per
        // failure. So N - successes == failures holds exactly when every request has answered.
        // Example: 3 selected, 2 succeed and 1 fails, giving 1 == 1, so the tip is hidden and
        // "1条删除失败" is shown.
        if (deleteCount == deleteFailCount) {
            hideTipMessage();
            if (deleteFailCount > 0) {
                showToastMessage( deleteFailCount+"条删除失败，请重新再试");
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further polls once the activity is gone. Nulling lets a later check see
        // that no timer is running.
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
        super.onDestroy();
    }

    private void loopGetSession() {
        // The Handler binds to the looper of the thread calling loopGetSession. The timer thread
        // posts to it so the adapter is refreshed on that thread.
        loopHandler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Edit mode is not refreshed by polling, so rows and checkboxes stay put
                        // while the user is selecting.
                        if (mode == 0) {
                            // The previous list object is emptied before the reference is replaced
                            // with the fetched list.
                            sessionArrayList.clear();
                            sessionArrayList = (ArrayList<Session>) msg.obj;
                            if (sessionArrayList.isEmpty()) {
                                contactUserListView.setBackgroundResource(R.drawable.no_data_img);
                            } else {
                                contactUserListView.setBackgroundResource(R.color.content_bg);
                            }
                            contactUserListAdapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // First run is immediate (delay 0), then every PERIOD (40 000 ms). Each run fetches
        // synchronously on the timer thread.
        loopTimer = new Timer();
        loopTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                SessionBSGet getter = new SessionBSGet(context);
                getter.setOnSuccessHandler(new Service.OnSuccessHandler() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Service service, Object result) {
                        // The fetched list is handed to loopHandler, which applies it.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        loopHandler.sendMessage(message);
                    }
                });

                getter.setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Service service, Exception ex) {
                        showExceptionMessage(ex);
                        LogUtil.error("get session error", ex);
                    }
                });

                try {
                    // Exceptions from the synchronous fetch are only logged, so a failed poll does
                    // not stop later runs.
                    getter.syncExecute();
                } catch (Exception e) {
                    LogUtil.error("get session error", e);
                }

            }
        }, 0, PERIOD);
    }

    class ContactUserListAdapter extends BaseAdapter {

        Context context;

        public ContactUserListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return sessionArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Session. Callers read sessionArrayList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "private_message_list_item"), null);
                holder = new Holder();
                convertView.setTag(holder);
            }

            // Child views are looked up on every call, reused rows included, so the holder always
            // matches the current layout.
            holder.faceImageView = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "iv_icon"));
            holder.nicknameTextView = (TextView) convertView.findViewById(ResUtil.getViewId(context, "tv_nickname"));
            holder.timeTextView = (TextView) convertView.findViewById(ResUtil.getViewId(context, "tv_time"));
            holder.messageTextView = (TextView) convertView.findViewById(ResUtil.getViewId(context, "tv_message"));
            holder.messageCountTextView = (ImageView) convertView.findViewById(ResUtil.getViewId(context, "tv_messageCount"));
            holder.deleteBtn = (CheckedTextView) convertView.findViewById(ResUtil.getViewId(context, "deleteCheckBox"));
            onlyCacheImageLoader.displayImage(sessionArrayList.get(position).getImageUrl(), holder.faceImageView, headImageDisplayOptions);
            holder.nicknameTextView.setText(sessionArrayList.get(position).getNickName());
            holder.timeTextView.setText(Tool.formatDateTime(sessionArrayList.get(position).getMessageInfo().getTime(), context));

            // INVISIBLE rather than GONE keeps the unread dot's space, so rows line up whether or
            // not the dot shows.
            if (sessionArrayList.get(position).getUnreadCount() != 0) {
                holder.messageCountTextView.setVisibility(View.VISIBLE);
            } else {
                holder.messageCountTextView.setVisibility(View.INVISIBLE);
            }
            holder.messageTextView.setText(sessionArrayList.get(position).getMessageInfo().getMessage());

            final Session infor = sessionArrayList.get(position);
            // In edit mode the checkbox mirrors the session's delete flag, because recycled rows
            // may carry another row's check state.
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
            // Rebound on each getView so the captured session matches the row now shown in a
            // recycled view.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckedTextView view = (CheckedTextView) v;
                    view.toggle();
                    // The session's flag, not the view's checked state, decides whether the count
                    // goes up or down.
                    if (infor.isDelete()) {
                        deleteCount--;
                        infor.setDelete(false);
                    } else {
                        deleteCount++;
                        infor.setDelete(true);
                    }
                    deleteCountTv.setText(String.format(ResUtil.getString(
                            context, "delete_favor_count"), deleteCount));
                }
            });
            return convertView;
        }

        class Holder {
            public ImageView faceImageView;
            public TextView nicknameTextView;
            public TextView timeTextView;
            public TextView messageTextView;
            public ImageView messageCountTextView;
            //多选
            public CheckedTextView deleteBtn;

        }
    }

    @Override
    protected void processNotifications(String notificationName,
                                        Object notificationData) {

        // Removes every session with the given uid and sums unread counts over the rest. If none
        // remain unread, UNREAD_MESSAGE clears the home red dot.
        if (notificationName.equals(CLEAR_MESSAGES)) {
            // The notification data must be a non-null uid String, since equals is called on it.
            String uid = (String) notificationData;
            LogUtil.debug("touid++" + uid);
            int unReadCount = 0;
            for (int i = 0; i < sessionArrayList.size(); i++) {
                LogUtil.debug("fromuid" + sessionArrayList.get(i).getUid());
                if (uid.equals(sessionArrayList.get(i).getUid())) {
                    sessionArrayList.remove(i);
                    // the next session has shifted into index i
                    i--;
                } else {
                    unReadCount += sessionArrayList.get(i).getUnreadCount();
                }
            }
            // Background is chosen from the adapter count, which reads the same list after
            // removal.
            if (contactUserListAdapter.getCount() == 0) {
                contactUserListView.setBackgroundResource(R.drawable.no_data_img);
            } else {
                contactUserListView.setBackgroundResource(R.color.content_bg);
            }
            contactUserListAdapter.notifyDataSetChanged();
            if (unReadCount == 0) {
                Facade.getInstance().sendNotification(UNREAD_MESSAGE);
            }
        } else if (UPDATE_MESSAGES.equalsIgnoreCase(notificationName)) {
            loadDataFromServer();
        } else if (notificationName.equals(UPDATE_MESSAGE_COUNT)) {
            String uid = (String) notificationData;
            LogUtil.debug("touid++" + uid);
            int unReadCount = 0;
            for (int i = 0; i < sessionArrayList.size(); i++) {
                LogUtil.debug("fromuid" + sessionArrayList.get(i).getUid());
                if (uid.equals(sessionArrayList.get(i).getUid())) {
                    sessionArrayList.get(i).setUnreadCount(0);
                } else {
                    unReadCount += sessionArrayList.get(i).getUnreadCount();
                }
            }
            contactUserListAdapter.notifyDataSetChanged();
            if (unReadCount == 0) {
                Facade.getInstance().sendNotification(UNREAD_MESSAGE);
            }
        }
        // The base class receives every notification, including the ones handled above.
        super.processNotifications(notificationName, notificationData);
    }

    @Override
    protected String[] observeNotifications() {
        // Only these three names reach processNotifications for this activity.
        return new String[]{
                CLEAR_MESSAGES,
                UPDATE_MESSAGE_COUNT,
                UPDATE_MESSAGES,
        };
    }
}
