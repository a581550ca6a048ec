/*
 * Looks up the Renren nickname by passing the stored Renren object to a RenrenNickNameRSGet and
 * returning its syncExecute result as an Object.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.remote.RenrenNickNameRSGet;

/**
 * 人人获取nickName BS
 */
public class RenrenNickNameBSGet extends BizService{

	// Renren对象
    private Renren renren;

    /**
     * 构造方法
     */
    public RenrenNickNameBSGet(Context context, Renren renren) {
        super(context);
        this.renren = renren;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new remote object is built on each run, and exceptions from syncExecute propagate to
        // the caller of onExecute.
        RenrenNickNameRSGet mRS = new RenrenNickNameRSGet(context, renren);
        return mRS.syncExecute();
    }
}
