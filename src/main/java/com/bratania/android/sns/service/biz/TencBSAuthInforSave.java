package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TencRSAuthInforSave;

/**
 * 腾讯授权信息存放Service
 */
public class TencBSAuthInforSave extends BizService{

	// 对应的access token
    private String accessToken;
    // 服务器id
    private String serverId;
    // 用户在腾讯的昵称
    private String nickName;
    // 过期时间
    private String expiresIn;
    // 用户在腾讯的uid
    private String openid;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     * @param accessToken
     *            腾讯的access token
     * @param serverId
     *            服务器id,
     * @param openid
     *            该用户的openId
     * @param nickName
     *            该用户的昵称
     * @param expiresIn
     *            过期时间
     */
    public TencBSAuthInforSave(Context context, String accessToken, String serverId, String openid, String nickName
    		, String expiresIn) {
        super(context);
        this.accessToken = accessToken;
        this.serverId = serverId;
        this.nickName = nickName;
        this.openid = openid;
        this.expiresIn = expiresIn;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 上传授权信息
        TencRSAuthInforSave mRS = new TencRSAuthInforSave(context, accessToken, serverId, openid, nickName, expiresIn);
        return mRS.syncExecute();
    }

}
