package com.bratania.newmedia.phone.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.message.service.biz.MessageBSUnreadCountGet;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.patterns.facade.Facade;

/**
 * Polls the server for the signed-in user's unread message count and posts it as the
 * unreadMessageCount notification (an Integer body). Screens call start in onStart/onResume and
 * stop in onStop/onPause; polling runs while at least one of them is started.
 */
public class MessageGetter {

    /**
     * Time between two queries, in milliseconds.
     */
    private static final long PERIOD = 40 * 1000;

    private static final String UNREAD_MESSAGE_COUNT = "com.bratania.huashangq.notification.unreadMessageCount";

    private static MessageGetter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The contexts that called start and not yet stop.
     */
    private final List<Context> starters = new ArrayList<Context>();

    private Context appContext;

    private boolean isRunning = false;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            queryUnreadCount();
            handler.postDelayed(this, PERIOD);
        }
    };

    private MessageGetter() {
    }

    public static synchronized MessageGetter instance() {
        if (instance == null) {
            instance = new MessageGetter();
        }
        return instance;
    }

    /**
     * Starts polling at once if it was not running. A context that is already started is counted
     * once.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }
        if (!starters.contains(context)) {
            starters.add(context);
        }
        appContext = context.getApplicationContext();
        if (!isRunning) {
            isRunning = true;
            handler.post(pollTask);
        }
    }

    /**
     * Polling ends when the last started context stops.
     */
    public void stop(Context context) {
        starters.remove(context);
        if (starters.isEmpty() && isRunning) {
            isRunning = false;
            handler.removeCallbacks(pollTask);
        }
    }

    private void queryUnreadCount() {
        // Only a signed-in user has messages.
        if (!NMApplicationContext.getInstance().hasCurrentUser()) {
            return;
        }
        final MessageBSUnreadCountGet getter = new MessageBSUnreadCountGet(appContext);
        getter.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                // A reply after stop is dropped, so no screen gets a badge it no longer shows.
                if (!isRunning) {
                    return;
                }
                Facade.getInstance().sendNotification(UNREAD_MESSAGE_COUNT,
                        Integer.valueOf(getter.getUnreadCount()));
            }
        });
        getter.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Service service, Exception e) {
                LogUtil.error("Get unread message count fault", e);
            }
        });
        getter.asyncExecute();
    }
}
