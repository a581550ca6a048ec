/*
 * Uploads a Facebook login's token, nickname and user name as a business-layer task. The
 * constructor only stores the four values, and onExecute hands them to a new
 * FacebookRSAuthInforSave and returns that object's syncExecute result.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.FacebookRSAuthInforSave;

/**
 * Facebook 授权信息上传 --- 业务逻辑处理Service
 */
public class FacebookBSAuthInforSave extends BizService{

    /**
     * This field hides any context inherited from BizService, so onExecute passes on the same
     * Context this constructor received.
     */
    private Context context;
	// 用户名
    private String user;
    // 昵称
    private String nickName;
    // fb对应的token
    private String token;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     */
    public FacebookBSAuthInforSave(Context context, String token, String nickName, String user) {
        super(context);
        this.context = context;
        this.token = token;
        this.nickName = nickName;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 上传facebook认证信息
        FacebookRSAuthInforSave mRS = new FacebookRSAuthInforSave(context, token, nickName, user);
        return mRS.syncExecute();
    }

}
