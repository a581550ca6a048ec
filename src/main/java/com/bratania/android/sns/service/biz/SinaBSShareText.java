/*
 * Posts plain text to Sina Weibo for a named user. No SDK object is held, only the text and the
 * user name, which onExecute hands to a new SinaRSShareText.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaRSShareText;

/**
 * 新浪分享纯文字信息BS
 */
public class SinaBSShareText extends BizService{

	// 用户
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
    public SinaBSShareText(Context context, String content, String user) {
        super(context);
        this.content = content;
        this.user = user;
    }

    /**
     * The remote constructor takes the text before the user, the same order as this class's
     * constructor.
     */
    @Override
    protected Object onExecute() throws Exception {
    	// 分享文本
        SinaRSShareText mRS = new SinaRSShareText(context, content, user);
        return mRS.syncExecute();
    }
}
