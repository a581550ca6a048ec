/*
 * Shares text and an image on Tencent Weibo for a named user. The constructor saves the text,
 * image path and user name, and onExecute hands them in that order to a new TencRSShareTextAndPic.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TencRSShareTextAndPic;

/**
 * 腾讯分享图片和文字业务逻辑处理Service
 */
public class TencBSShareTextAndPic extends BizService{

	// 用户名字
    private String user;
    // 分享的消息
    private String content;
    // 分享的图片
    private String picPath;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     * @param content
     *            微博正文文字内容
     */
    public TencBSShareTextAndPic(Context context, String content, String picPath, String user) {
        super(context);
        this.content = content;
        this.picPath = picPath;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The remote object is built on each run from the inherited context and the three stored
        // strings, and its exceptions propagate.
        TencRSShareTextAndPic mRS = new TencRSShareTextAndPic(context, content, picPath, user);
        return mRS.syncExecute();
    }

}
