/*
 * Posts text with an image to Twitter for a named user. The Twitter instance, image path, text and
 * user name are stored and handed to a new TwitterRSShareTextAndPic when onExecute runs.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TwitterRSShareTextAndPic;

import twitter4j.Twitter;

/**
 * Twitter 分享图片和文字 --- 业务逻辑处理Service
 */
public class TwitterBSShareTextAndPic extends BizService{

	// twitter对象
    private Twitter twitter;
    private String picPath;
    private String content;
    // 用户
    private String user;

    /**
     * 构造方法
     * 
     * @param user
     *            用户名
     * @param content
     *            微博正文文字内容
     */
    public TwitterBSShareTextAndPic(Context context, Twitter twitter, String picPath, String content, String user) {
        super(context);
        this.twitter = twitter;
        this.picPath = picPath;
        this.content = content;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The remote constructor takes the user right after context, before twitter, picPath and
        // content, so its order differs from this class's constructor.
        TwitterRSShareTextAndPic mRS = new TwitterRSShareTextAndPic(context, user, twitter, picPath, content);
        return mRS.syncExecute();
    }

}
