/*
 * Gets a Sina Weibo avatar URL for the given uid and user name by running a SinaHeadUrlRSGet built
 * from them on each onExecute call.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaHeadUrlRSGet;

/**
 * 新浪获取头像BS
 */
public class SinaHeadUrlBSGet extends BizService{

	/**
	 * User name, forwarded to the remote call after the uid.
	 */
	private String user;
	// uid
    private String uid;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     */
    public SinaHeadUrlBSGet(Context context, String uid, String user) {
        super(context);
        this.uid = uid;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 获取头像
        SinaHeadUrlRSGet mRS = new SinaHeadUrlRSGet(context, uid, user);
        return mRS.syncExecute();
    }

}
