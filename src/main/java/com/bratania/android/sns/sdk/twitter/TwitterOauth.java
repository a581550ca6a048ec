/*
 * Starts the Twitter login. initData stores the context, client, activity and listener in static
 * fields, and Oauth reads them back later. Oauth fetches a request token for the configured
 * callback URL and opens WebsiteActivity. It hands that activity the calling activity, the Twitter
 * client, the token string and the listener through IntentObjectPool. initData must run before
 * Oauth, or these fields are still null. A TwitterException while getting the token is logged and
 * sent to the listener's onError, and no page is opened.
 */
package com.bratania.android.sns.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.sns.OLSnsService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

public class TwitterOauth {

	/**
	 * These fields are shared across all calls and are replaced whenever initData runs again.
	 */
	private static Twitter twitter;

	private static Activity activity;

	private static Context context;

	private static OLSnsService.OauthCallbackListener listener;

	public static void initData(Context mcontext, Twitter mtwitter, Activity mactivity, OLSnsService.OauthCallbackListener mlistener) {
		context = mcontext;
		twitter = mtwitter;
		activity = mactivity;
		listener = mlistener;
	}

	/**
	 * The context parameter shadows the static field and is used for the callback URL and the
	 * Intent. A TwitterException is logged and passed to the listener's onError.
	 */
	public static void Oauth(Context context) {
		RequestToken requestToken = null;
		try {
			// The same callback URL resource is what WebsiteActivity watches for in the WebView's
			// redirects.
			requestToken = twitter.getOAuthRequestToken(ResUtil.getString(context, "sns_twitter_app_call_back_url"));
			LogUtil.debug("requestToken is null ? " + requestToken.equals(null));
			String rt = requestToken.getToken();
			LogUtil.debug("requestToken is requestToken is " + rt);
			requestToken.getTokenSecret();
			if (requestToken != null) {
				Intent intent = new Intent(context, WebsiteActivity.class);
				LogUtil.debug("authurl is " + requestToken.getAuthenticationURL());
				IntentObjectPool.putStringExtra(intent, "authUrl", requestToken.getAuthenticationURL());
				IntentObjectPool.putObjectExtra(intent, "activity", activity);
				IntentObjectPool.putObjectExtra(intent, "twitter", twitter);
				// Only the token string is handed over; the token secret is read but not passed
				// on.
				IntentObjectPool.putStringExtra(intent, "requestToken", rt);
				IntentObjectPool.putObjectExtra(intent, "listener", listener);
				// Started from the activity stored by initData rather than from the passed
				// context.
				activity.startActivity(intent);
			}
		} catch (TwitterException e1) {
			LogUtil.debug("get twitter requestToken failed" + e1.toString());
			listener.onError(e1, OLSnsService.SHARE_TO.TWITTER);
		}
	}
}
