/*
 * Obtains Twitter's OAuth authorization address with the given twitter4j Twitter instance, by
 * running a TwitterRSGetAuthURL on each onExecute call.
 */
package com.bratania.android.sns.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.sns.service.remote.TwitterRSGetAuthURL;

import twitter4j.Twitter;

/**
 * 获取Twitter的OAuth认证地址 --- 业务逻辑处理Service
 */
public class TwitterBSGetAuthURL extends BizService{

	// twitter实例
    private Twitter twitter;

    /**
     * 构造方法
     */
    public TwitterBSGetAuthURL(Context context, Twitter twitter) {
        super(context);
        this.twitter = twitter;
    }

    @Override
    protected Object onExecute() throws Exception {
    	// 获取twitter的OAuth认证地址
        TwitterRSGetAuthURL getRequestToken = new TwitterRSGetAuthURL(context, twitter);
        // The URL, or whatever the remote call yields, comes back as a plain Object, so callers
        // must cast it.
        return getRequestToken.syncExecute();
    }

}
