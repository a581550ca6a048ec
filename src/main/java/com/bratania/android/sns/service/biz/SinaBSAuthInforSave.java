package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaRSAuthInforSave;

/**
 * 新浪微博上传授权信息BS
 */
public class SinaBSAuthInforSave extends BizService{

	// accessToken
    private String token;
    // 服务器id
    private String serverId;
    // 该用户在新浪的uid
    private String uid;
    // 过期时间
    private String token_expiresIn;
    // 该用户在新浪的昵称
    private String nickName;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     * @param token
     *            新浪的access token
     * @param serverId
     *            服务器id
     * @param uid
     *            该用户在新浪的uid
     * @param token_expiresIn
     *            过期时间
     * @param nickName
     *            该用户自己的昵称
     */
    public SinaBSAuthInforSave(Context context, String token, String serverId, String uid,
                                   String token_expiresIn, String nickName) {
        super(context);
        this.token = token;
        this.serverId = serverId;
        this.uid = uid;
        this.token_expiresIn = token_expiresIn;
        this.nickName = nickName;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 上传授权信息
        SinaRSAuthInforSave mRS = new SinaRSAuthInforSave(context, token, serverId, uid, token_expiresIn, nickName);
        return mRS.syncExecute();
    }
}
