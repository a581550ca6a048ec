/*
 * Forwards a Twitter login's user name, access token, access secret and nickname as a
 * business-layer task. They are passed to a new TwitterRSAuthInforSave when onExecute runs.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TwitterRSAuthInforSave;

/**
 * 向twitter同步认证信息 --- 业务逻辑处理Service
 */
public class TwitterBSAuthInforSave extends BizService{

	// 用户名
    private String user;
    // access token
    private String access_token;
    // access secret
    private String access_secret;
    // 昵称
    private String nickName;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     */
    public TwitterBSAuthInforSave(Context context, String user, String access_token, String access_secret, String nickName) {
        super(context);
        this.user = user;
        this.access_token = access_token;
        this.access_secret = access_secret;
        this.nickName = nickName;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The arguments follow the same order as this class's constructor, after the context
        // inherited from BizService. The result and any exception pass through unchanged.
        TwitterRSAuthInforSave mRS = new TwitterRSAuthInforSave(context, user, access_token, access_secret, nickName);
        return mRS.syncExecute();
    }
}
