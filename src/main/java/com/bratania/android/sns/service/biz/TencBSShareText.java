/*
 * Posts plain text to Tencent Weibo for a named user. The text and user name are stored, then
 * forwarded to a new TencRSShareText on each onExecute run.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TencRSShareText;

/**
 * 腾讯分享Service
 */
public class TencBSShareText extends BizService{

	// 用户名字
    private String user;
    // 分享的消息
    private String content;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     * @param content
     *            微博正文文字内容
     */
    public TencBSShareText(Context context, String content, String user) {
        super(context);
        this.content = content;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 分享文本
        TencRSShareText mRS = new TencRSShareText(context, content, user);
        // Whatever syncExecute returns or throws reaches the caller of onExecute unchanged.
        return mRS.syncExecute();
    }
}
