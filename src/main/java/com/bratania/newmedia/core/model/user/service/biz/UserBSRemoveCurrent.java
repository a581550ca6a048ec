/*
 * Clears the private current-user preferences file, wiping the stored server id and any other key
 * in it, and returns true.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;

/**
 * 删除current用户
 * 
 */
public class UserBSRemoveCurrent extends BizService {

    private static final String CURRENT_USER_FILE = "current_user.dat";
    private static final String USER_SERVER_ID = "user_server_id";

    public UserBSRemoveCurrent(Context context) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        SharedPreferences share = context
                .getSharedPreferences(CURRENT_USER_FILE,
                        Context.MODE_PRIVATE);
        
        if(share != null){
            // commit writes synchronously, so the record is gone by the time onExecute returns.
            share.edit().clear().commit();
        }
        
        return true;
    }

}
