/*
 * Removes one user from the current user's blacklist through a remote call. Set userId before
 * execution. Status 100 (success) and status 201 (user not in the list) both broadcast a PureMVC
 * notification carrying the user id.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboUserRSRemoveBlack;

import org.puremvc.java.patterns.facade.Facade;

public class WeiboUserBSRemoveBlack extends BizService {
    private WeiboUserRSRemoveBlack weiboUserRSRemoveBlack;
    private String userId;
    
    /**
     * Remote status codes compared in onExecute; the raw status is returned to the caller either
     * way.
     */
    public final static int RESULT_SUCCESS = 100;
    public final static int RESULT_NOT_IN_MY_BLACK_LIST = 201;
    
    public WeiboUserBSRemoveBlack(Context attachedContext) {
        super(attachedContext);
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new remote request is built on each execution, using whatever userId is set at that
        // moment.
        weiboUserRSRemoveBlack = new WeiboUserRSRemoveBlack();
        weiboUserRSRemoveBlack.setUserId(getUserId());
        weiboUserRSRemoveBlack.syncExecute();
        
        int status = weiboUserRSRemoveBlack.getResultStatus();
        
        // Both codes mean the user is now absent from the blacklist, so listeners are notified in
        // either case. Any other status sends nothing.
        if(status == RESULT_SUCCESS || status == RESULT_NOT_IN_MY_BLACK_LIST){
            Facade.getInstance().sendNotification("com.bratania.huashangq.notification.deleteUserToBlackList", getUserId());
        }
  
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    
}
