/*
 * Looks up the Renren user's avatar URL by passing the stored Renren object to a
 * RenrenHeadUrlRSGet and returning its syncExecute result as an Object.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.remote.RenrenHeadUrlRSGet;

/**
 * 人人获取头像url BS
 */
public class RenrenHeadUrlBSGet extends BizService{

	// 人人实例对象
    private Renren renren;

    /**
     * 构造方法
     */
    public RenrenHeadUrlBSGet(Context context, Renren renren) {
        super(context);
        this.renren = renren;
    }

    @Override
    protected Object onExecute() throws Exception {
        // A new remote object is built on each run, and exceptions from syncExecute propagate to
        // the caller of onExecute.
        RenrenHeadUrlRSGet mRS = new RenrenHeadUrlRSGet(context, renren);
        return mRS.syncExecute();
    }
}
