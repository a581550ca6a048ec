/*
 * Shows the Twitter authorization page in a WebView and completes the OAuth exchange. onCreate
 * shows a cancellable spinner and reads the user, listener and Twitter client from the intent. It
 * then asks TwitterBSGetAuthURL for the page URL in the background, and only on success does
 * bindViews load the page and watch for the callback redirect. The redirect's verifier is
 * exchanged for an access token, which is stored in per-user preferences before the listener gets
 * onComplete. Once a URL was obtained, onDestroy treats a missing stored token as a cancel.
 */
package com.bratania.android.sns.sdk.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratania.android.common.intent.IntentObjectPool;
import com.bratania.android.common.service.Service;
import com.bratania.android.sns.OLSnsService;
import com.bratania.android.sns.service.biz.TwitterBSGetAuthURL;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class WebsiteActivity extends Activity {
	private String authUrl;
	private WebView webView;
	private ProgressDialog spinner;
	private Twitter twitter = null;
	private String user;
	private OLSnsService.OauthCallbackListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "twitter_auth_activity"));

		spinner = new ProgressDialog(this);
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage(this.getResources().getString(ResUtil.getStringId(this, "loading_data")));
		// Backing out of the spinner while loading reports a cancel to the listener and closes the
		// activity.
		spinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(OLSnsService.SHARE_TO.TWITTER);
				WebsiteActivity.this.finish();
			}
		});

		spinner.show();
		initDate();

		webView = (WebView) findViewById(ResUtil.getViewId(this, "twitter_auth_webview"));

		// Starts the WebView on an empty page until the real URL arrives from the service.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// Clears all WebView cookies, so an earlier Twitter session in the WebView is not reused
		// and the user must sign in again.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private void initDate() {
		Intent intent = getIntent();
		user = IntentObjectPool.getStringExtra(intent, "user");
		listener = (OLSnsService.OauthCallbackListener) IntentObjectPool.getObjectExtra(getIntent(), "listener", null);
		twitter = (Twitter) IntentObjectPool.getObjectExtra(intent, "twitter", null);
		// The authorization URL is fetched with the passed client. On success it is kept in
		// authUrl, which also tells onDestroy that a login was under way.
		TwitterBSGetAuthURL authUrlService = new TwitterBSGetAuthURL(WebsiteActivity.this, twitter);
		authUrlService.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				authUrl = (String) result;
				LogUtil.debug("auth url is " + authUrl);
				bindViews();
				LogUtil.debug("geturl success");
			}
		});
		// On failure authUrl stays null, so onDestroy sends no cancel after this onError.
		authUrlService.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, final Exception ex) {
				LogUtil.debug("geturl failed");
				listener.onError(ex, OLSnsService.SHARE_TO.TWITTER);
				WebsiteActivity.this.finish();
			}
		});
		authUrlService.asyncExecute();

	}

	/**
	 * Runs from the service's success callback, after onCreate has already found the WebView;
	 * JavaScript is enabled for the sign-in page.
	 */
	private void bindViews() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.loadUrl(authUrl);
		webView.requestFocusFromTouch();
		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
				// This is the same resource TwitterOauth used as the callback when requesting the
				// token, so Twitter redirects here with the verifier.
				String callbackUrl = ResUtil.getString(view.getContext(), "sns_twitter_app_call_back_url");
				LogUtil.debug("callbackUrl" + callbackUrl);
				// The redirect to the app's callback URL carries the verifier
				if (url.startsWith(callbackUrl)) {
					LogUtil.debug("here i got it url" + url);

					// Order matters here. The token is exchanged (on a worker thread, as it goes
					// over the network) and committed before the WebView is destroyed and the
					// activity finishes on the UI thread, so onDestroy finds it and does not report
					// a cancel.
					spinner.dismiss();
					new Thread() {
						@Override
						public void run() {
							handleRedirectUrl(view, url);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.destroyDrawingCache();
									view.destroy();
									WebsiteActivity.this.finish();
								}
							});
						}
					}.start();
				}

				// Runs for every page, including the callback URL, after any token handoff has
				// been started.
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.debug("onPageFinished  " + url);
				// The spinner stays up until a page has finished loading.
				spinner.dismiss();
			}

		};

		webView.setWebViewClient(client);

	}

	/**
	 * Runs on the worker thread. It reads oauth_verifier from the callback query and trades it for
	 * an access token. It then sets that token on the client before fetching the screen name. A
	 * TwitterException is only logged: nothing is stored and the listener hears nothing here, so
	 * onDestroy later reports a cancel.
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String oauthVerifer = uri.getQueryParameter("oauth_verifier");
		LogUtil.debug("twitter callback url is " + url);
		try {
			AccessToken accessToken = twitter.getOAuthAccessToken(oauthVerifer);
			String at = accessToken.getToken();
			String ats = accessToken.getTokenSecret();
			LogUtil.debug("twitter accessToken obtained");
			twitter.setOAuthAccessToken(accessToken);
			String userName = twitter.getScreenName();
			int mode = Activity.MODE_PRIVATE;
			// The preferences file is named per user; for example, user "u1" gives
			// "twitterConfigu1", the same name onDestroy reads.
			SharedPreferences twitterconfig = getSharedPreferences("twitterConfig" + user, mode);
			SharedPreferences.Editor editor = twitterconfig.edit();
			// commit writes synchronously, so the token is saved before the finish posted
			// afterwards leads to onDestroy's check.
			editor.putString("accessToken", at).putString("accessTokenSecret", ats).putString("username", userName)
					.commit();
			LogUtil.debug("uploadTwitter Token successful");
			// Posted to the UI thread ahead of the finish that the worker posts after this method
			// returns, so onComplete runs first.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(twitter, OLSnsService.SHARE_TO.TWITTER);
				}
			});
		} catch (TwitterException e) {
			LogUtil.debug("twitter get accesstoken failed" + e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If the URL was obtained but no access token is stored for this user, the user left
		// before completing the login, so a cancel is reported.
		SharedPreferences twitterconfig = getSharedPreferences("twitterConfig" + user, Activity.MODE_PRIVATE);
		String at = twitterconfig.getString("accessToken", "");
		if (authUrl != null && at.equals("")) {

			listener.onCancel(OLSnsService.SHARE_TO.TWITTER);

		}
	}
}
