/*
 * Saves a Twitter access token, token secret and nickname in the private preferences file
 * "twitterConfig" plus the user. TwitterRSShareText and TwitterRSShareTextAndPic read the token
 * and secret back from the same file and keys, so those names must change together.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.service.WeiboRemoteService;

public class TwitterRSAuthInforSave extends WeiboRemoteService {

    private Context context;
    private String user;
    private String access_token;
    private String access_secret;
    private String nickName;

    /**
     * @category 保存tiwtter授权信息
     */
    public TwitterRSAuthInforSave(Context context, String user,
                                  String access_token, String access_secret, String nickName) {

        this.context = context;
        this.user = user;
        this.access_token = access_token;
        this.access_secret = access_secret;
        this.nickName = nickName;
    }

    @Override
    public Object syncExecute() throws Exception {

        // This file name must match the one the share classes read, or they find no token.
        SharedPreferences.Editor twitterEditor = context.getSharedPreferences(
                "twitterConfig" + user, Context.MODE_PRIVATE).edit();
        twitterEditor.putString("username", nickName);
        twitterEditor.putString("accessToken", access_token);
        twitterEditor.putString("accessTokenSecret", access_secret);
        // commit writes before returning, so a share started right after this sees the new token.
        twitterEditor.commit();
        return true;
    }


}
