/*
 * Posts plain text to Renren through the supplied Renren object. onExecute builds a
 * RenrenRSShareText from the stored object and text and returns its syncExecute result.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.remote.RenrenRSShareText;

/**
 * 人人分享纯文字BS
 */
public class RenrenBSShareText extends BizService{

	// Renren对象
    private Renren renren;
    // 分享的内容
    private String content;

    /**
     * 构造方法
     * 
     * @param content
     *            分享的文字内容
     */
    public RenrenBSShareText(Context context, Renren renren, String content) {
        super(context);
        this.renren = renren;
        this.content = content;
    }

    @Override
    protected Object onExecute() throws Exception {
        // This class declares no context field, so context is the one inherited from BizService; a
        // new remote object is made on each run.
        RenrenRSShareText mRS = new RenrenRSShareText(context, renren, content);
        return mRS.syncExecute();
    }
}
