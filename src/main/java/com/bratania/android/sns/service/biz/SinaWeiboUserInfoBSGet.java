/*
 * Fetches Sina Weibo user details for a uid and user name. The constructor keeps both, and
 * onExecute hands them to a fresh SinaWeiboUserInfoRSGet, so no data is cached between runs.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaWeiboUserInfoRSGet;

/**
 * 获取用户信息（头像url,nickname）
 */
public class SinaWeiboUserInfoBSGet extends BizService{

	// 用户名
    private String user;
    // uid
    private String uid;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     */
    public SinaWeiboUserInfoBSGet(Context context, String uid, String user) {
        super(context);
        this.uid = uid;
        this.user = user;
    }

    /**
     * 获取用户信息
     */
    @Override
    protected Object onExecute() throws Exception {
    	// 获取用户信息
        SinaWeiboUserInfoRSGet mRS = new SinaWeiboUserInfoRSGet(context, uid, user);
        // The remote result is returned as an Object, and exceptions from the call are not caught
        // here.
        return mRS.syncExecute();
    }
}
