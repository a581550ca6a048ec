package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.QzoneRSAuthInforSave;

/**
 * Qzone授权信息上传Service
 */
public class QzoneBSAuthInforSave extends BizService{

	// access token
    private String token;
    // 服务器返回的id
    private String serverId;
    // 用户的Qzone的uid
    private String uid;
    // 过期时间
    private String token_expiresIn;
    // Qzone的昵称
    private String nickName;

    /**
     * 构造方法
     * 
     * @param context
     *         上下文对象
     * @param token
     *         Qzone返回的token
     * @param serverId
     *         服务器返回的id,
     * @param uid
     *         该用户的uid(Qzone的uid)
     * @param token_expiresIn
     *         过期时间
     * @param nickName
     *         该用户自己的昵称
     */
    public QzoneBSAuthInforSave(Context context, String token, String serverId, String uid,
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
        QzoneRSAuthInforSave mRS = new QzoneRSAuthInforSave(context, token, serverId, uid, token_expiresIn, nickName);
        return mRS.syncExecute();
    }
}
