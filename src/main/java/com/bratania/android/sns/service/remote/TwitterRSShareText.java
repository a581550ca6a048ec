/*
 * Posts a text tweet for one user. syncExecute reads the token and secret that
 * TwitterRSAuthInforSave stored under "twitterConfig" plus the user, sets them on the supplied
 * Twitter client, then calls updateStatus with the content.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterRSShareText extends WeiboRemoteService {

    private Context context;
    private Twitter twitter;
    private String content;
    private String user;

    /**
     * 分享微博
     */
    public TwitterRSShareText(Context context, Twitter twitter, String content,
                              String user) {
        super();

        this.context = context;
        this.twitter = twitter;
        this.content = content;
        this.user = user;
    }

    @Override
    public Object syncExecute() throws Exception {
        // A missing key falls back to the default given here, so a user who was never saved still
        // reaches the post attempt with these values.
        String token = context
                .getSharedPreferences("twitterConfig" + user,
                        Context.MODE_PRIVATE).getString("accessToken", "");
        String tokenSecret = context
                .getSharedPreferences("twitterConfig" + user,
                        Context.MODE_PRIVATE).getString("accessTokenSecret",
                        "");
        AccessToken accessToken = new AccessToken(token, tokenSecret);
        // This sets the token on the Twitter object passed in, so it stays set on that client
        // after syncExecute returns.
        twitter.setOAuthAccessToken(accessToken);
        // TwitterException is logged and rethrown, so true is returned only when posting succeeds.
        try {
            twitter.updateStatus(content);
        } catch (TwitterException e) {
            LogUtil.debug("twitter updateStatue failed" + e.toString());
            throw e;
        }
        return true;
    }


}
