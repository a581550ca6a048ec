/*
 * Posts text to Twitter for a named user through the given twitter4j Twitter instance. The
 * constructor stores the three values, and onExecute passes them to a new TwitterRSShareText.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TwitterRSShareText;

import twitter4j.Twitter;

/**
 * 向Twitter发送消息 --- 业务逻辑处理类
 */
public class TwitterBSShareText extends BizService{

	// twitter实例对象
    private Twitter twitter;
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
    public TwitterBSShareText(Context context, Twitter twitter, String content, String user) {
        super(context);
        this.twitter = twitter;
        this.content = content;
        this.user = user;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The remote constructor takes twitter, content and user in the same order as this class's
        // constructor.
        TwitterRSShareText mRS = new TwitterRSShareText(context, twitter, content, user);
        return mRS.syncExecute();
    }
}
