/*
 * Logs the configured user out. If that user is the current user, the persisted current-user
 * record and the in-memory current user are cleared. A user-change notification is sent in every
 * case, and a timer then starts sending the server logout request. setUser must be called before
 * execution, and onExecute returns true once these steps finish without throwing.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSLogout;

import java.util.Timer;
import java.util.TimerTask;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 用户退出登录
 * 
 */
public class UserBSLogout extends BizService {

    private User user;

    public UserBSLogout(Context context) {
        super(context);

    }

    @Override
    public Object onExecute() throws Exception {
        // 获取当前用户
        User currentUser = NMApplicationContext.getInstance().getCurrentUser();

        // Only a matching current user is cleared, so logging out another stored user leaves the
        // current one in place.
        if (currentUser != null && currentUser.getServerId().equals(user.getServerId())) {

            // 删除current user
            UserBSRemoveCurrent userBSRemoveCurrent = new UserBSRemoveCurrent(
                    context);
            userBSRemoveCurrent.syncExecute();
            NMApplicationContext.getInstance().setCurrentUser(null);
        }

        Facade.getInstance().sendNotification(
                "com.bratania.huashangq.notification.userChange");

        logoutFromServer();

        return true;
    }

    private void logoutFromServer() {
        // The timer fires at once and then every 60 * 1000 = 60,000 ms, one minute. Each tick
        // sends a new asynchronous logout with the user's token, and the timer is cancelled only
        // from the success handler.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // 如果退出登录一次失败，每隔1分钟就持续退出登录一次
                UserRSLogout userRSLogout = new UserRSLogout();
                userRSLogout.setToken(user.getToken());

                userRSLogout.setOnSuccessHandler(new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object object) {
                        LogUtil.debug("User "
                                + user.getUserName()
                                + " logout from serve success");

                        // 终止timer
                        timer.cancel();
                        LogUtil.debug("User logout timer stop");
                    }
                });

                userRSLogout.setOnFaultHandler(new Service.OnFaultHandler() {
                    @Override
                    public void onFault(Service service, Exception e) {
                        // A fault is only logged, and the next tick sends the request again.
                        LogUtil.error("User  " + user.getUserName()
                                + " logout from serve fault", e);
                    }
                });
                userRSLogout.asyncExecute();
            }
        }, 0, 60 * 1000);

        LogUtil.debug("Logout from server every 1 minute");
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
