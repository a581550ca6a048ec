/*
 * Posts a tweet with an image for one user. Credentials are loaded from the "twitterConfig"
 * preferences just as in TwitterRSShareText and set on the supplied client. The picture is copied
 * to picPath plus ".jpg", and that copy is attached as media to a StatusUpdate holding the content
 * before updateStatus is called.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterRSShareTextAndPic extends WeiboRemoteService {

    private Context context;
    private String user;
    private Twitter twitter;
    private String picPath;
    private String content;

    public TwitterRSShareTextAndPic(Context context, String user,
                                    Twitter twitter, String picPath, String content) {
        super();
        this.context = context;
        this.user = user;
        this.twitter = twitter;
        this.picPath = picPath;
        this.content = content;
    }

    @Override
    public Object syncExecute() throws Exception {

        String token = context
                .getSharedPreferences("twitterConfig" + user,
                        Context.MODE_PRIVATE).getString("accessToken", "");
        String tokenSecret = context
                .getSharedPreferences("twitterConfig" + user,
                        Context.MODE_PRIVATE).getString("accessTokenSecret",
                        "");
        AccessToken accessToken = new AccessToken(token, tokenSecret);
        twitter.setOAuthAccessToken(accessToken);

        StatusUpdate statusUpdate = new StatusUpdate(content);

        // The upload uses a copy named with a ".jpg" suffix, for example "/sdcard/shot" becomes
        // "/sdcard/shot.jpg"; the copy stays on disk after posting.
        File origFile = new File(picPath);
        File destFile = new File(picPath + ".jpg");
        // copyFile throws an IOException, which leaves syncExecute, when the source file is
        // missing; an existing destination is overwritten.
        FileUtils.copyFile(origFile, destFile);

        // The media is the copied file, not the one at picPath.
        statusUpdate.setMedia(destFile);

        // TwitterException is logged and rethrown, so true is returned only when posting succeeds.
        try {
            twitter.updateStatus(statusUpdate);
            LogUtil.debug("twitter send content success");
        } catch (TwitterException e) {
            LogUtil.debug("twitter updateStatue failed" + e.toString());
            throw e;
        }

        return true;
    }

}
