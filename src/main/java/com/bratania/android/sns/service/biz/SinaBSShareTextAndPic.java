/*
 * Shares text with an image on Sina Weibo for a named user. The text, image path and user name are
 * stored and then forwarded in that order to a new SinaRSShareTextAndPic.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.SinaRSShareTextAndPic;

/**
 * 新浪图片分享
 */
public class SinaBSShareTextAndPic extends BizService{

	// 用户名字
    private String user;
    // 分享的消息
    private String content;
    // path
    private String picPath;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     * @param content
     *            微博正文文字内容
     */
    public SinaBSShareTextAndPic(Context context, String content, String picPath, String user) {
        super(context);
        this.content = content;
        this.picPath = picPath;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 分享文本和图片
        SinaRSShareTextAndPic mRS = new SinaRSShareTextAndPic(context, content, picPath, user);
        // The result and any exception from syncExecute pass straight through onExecute.
        return mRS.syncExecute();
    }

}
