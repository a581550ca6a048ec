/*
 * Sends a Renren login's access token, server id, nickname and uid onward as a business-layer
 * task. The constructor only stores them, and onExecute passes them to a fresh
 * RenrenRSAuthInforSave.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.RenrenRSAuthInforSave;

/**
 * 人人同步授权信息Service
 */
public class RenrenBSAuthInforSave extends BizService{

	// 服务器id
    private String serverId;
    // 用户的accesstoken
    private String accessToken;
    // 该用户的在人人的昵称
    private String nickName;
    // 该用户的uid(人人的uid)
    private String uid;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     * @param accessToken
     *            用户的accesstoken
     * @param serverId
     *            服务器id
     * @param nickName
     *            该用户在人人的昵称
     * @param uid
     *            该用户的uid(即人人的uid)
     */
    public RenrenBSAuthInforSave(Context context, String accessToken, String serverId, String nickName, String uid) {
        super(context);
        this.accessToken = accessToken;
        this.serverId = serverId;
        this.nickName = nickName;
        this.uid = uid;
    }

    /**
     * The remote constructor takes (context, accessToken, serverId, nickName, uid), the same order
     * as this class's constructor, so a change to one order must be matched in the other.
     */
    @Override
    protected Object onExecute() throws Exception {
    	// 同步认证信息到服务器
        RenrenRSAuthInforSave mRS = new RenrenRSAuthInforSave(context, accessToken, serverId, nickName, uid);
        // The result and any exception from the remote call are returned or thrown unchanged.
        return mRS.syncExecute();
    }
}
