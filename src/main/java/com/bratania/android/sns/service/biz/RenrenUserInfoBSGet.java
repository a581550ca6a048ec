/*
 * Gets Renren user details by passing the stored Renren object and Context to a new
 * RenrenUserInfoRSGet and returning whatever its syncExecute gives.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.remote.RenrenUserInfoRSGet;

/**
 * 人人获取用户信息（nickname，headurl）BS
 */
public class RenrenUserInfoBSGet extends BizService{

	// Renren对象
    private Renren renren;
    // 上下文
    private Context context;

    /**
     * 构造方法
     */
    public RenrenUserInfoBSGet(Context context, Renren renren) {
        super(context);
        this.renren = renren;
        // This class's own context field hides any inherited one, so onExecute uses this
        // constructor argument.
        this.context = context;
    }

    @Override
    protected Object onExecute() throws Exception {
        RenrenUserInfoRSGet mRS = new RenrenUserInfoRSGet(context, renren);
        return mRS.syncExecute();
    }
}
