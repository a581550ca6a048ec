/*
 * Starts Twitter sign-in: asks the twitter4j client for a request token bound to the callback URL
 * from string resources, and returns the URL where the user approves access.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.ResUtil;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class TwitterRSGetAuthURL extends WeiboRemoteService {

    private Twitter twitter;
    private Context context;

    /**
     * @category 查看twitter授权
     */
    public TwitterRSGetAuthURL(Context context, Twitter twitter) {
        this.twitter = twitter;
        this.context = context;
    }

    @Override
    public Object syncExecute() throws Exception {


        // This is a network call; a TwitterException passes straight out of syncExecute.
        RequestToken requestToken = twitter
                .getOAuthRequestToken(ResUtil.getString(context,
                        "sns_twitter_app_call_back_url"));
        return requestToken.getAuthenticationURL();

    }


}
