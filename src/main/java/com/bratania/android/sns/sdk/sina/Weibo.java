package com.bratania.android.sns.sdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratania.android.sns.Config;
import com.bratania.android.sns.sdk.SnsHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Sina Weibo for one app user: the token kept in the preferences "Sina_Weibo" + user, the OAuth 2
 * sign-in and the API requests.
 */
public class Weibo {

	/** Base address of the API; set from Config.getSnsApiServer by getInstance. */
	public static String SERVER;

	/** The OAuth 2 sign-in page; set with SERVER. */
	public static String URL_OAUTH2_AUTHORIZE;

	private static Weibo mWeiboInstance;

	private final String user;

	private String mAppKey;

	private String mAppSecret;

	private String mRedirectUrl;

	private Token mAccessToken;

	private Weibo(Context context, String user) {
		this.user = user;
		SharedPreferences prefs = context.getSharedPreferences("Sina_Weibo" + user, Context.MODE_PRIVATE);
		mAppKey = prefs.getString("sina_key", null);
		mAppSecret = prefs.getString("sina_secret", null);
		mRedirectUrl = prefs.getString("sina_redirect_url", null);
		String token = prefs.getString("token_mToken", null);
		if (token != null) {
			mAccessToken = new Token(token, prefs.getString("token_expiresIn", null));
		}
	}

	/**
	 * The instance of this app user, loaded from the user's preferences when there is none yet or
	 * the one there is belongs to another user.
	 */
	public static synchronized Weibo getInstance(Context context, String user) {
		SERVER = Config.getSnsApiServer(context, "sina");
		URL_OAUTH2_AUTHORIZE = SERVER + "oauth2/authorize";
		if (mWeiboInstance == null || !TextUtils.equals(mWeiboInstance.user, user)) {
			mWeiboInstance = new Weibo(context, user);
		}
		return mWeiboInstance;
	}

	public static synchronized void destroyIntance() {
		mWeiboInstance = null;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		mAppKey = appKey;
		mAppSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Signs in through the OAuth 2 page (implicit grant). When the page sends the browser to the
	 * redirect URL with a token, the token becomes this instance's and the listener gets its
	 * parameters ("access_token", "expires_in", "uid", ...). An "access_denied" error is a cancel,
	 * other errors reach onWeiboException; an unreachable page or a wrong address reach onError.
	 * The listener is called on the main thread.
	 */
	public void authorize(Activity activity, final SinaOauthCalbackListener listener) {
		Map<String, String> params = SnsHttp.params();
		params.put("client_id", mAppKey);
		params.put("response_type", "token");
		params.put("redirect_uri", mRedirectUrl);
		params.put("display", "mobile");
		SnsHttp.signIn(URL_OAUTH2_AUTHORIZE, params, new SnsHttp.SignInCallback() {

			@Override
			public void onRedirect(String url) {
				if (mRedirectUrl == null || !url.startsWith(mRedirectUrl)) {
					listener.onError(new DialogError("sign-in page did not return to " + mRedirectUrl, null));
					return;
				}
				Bundle values = SnsHttp.parseUrl(url);
				String error = values.getString("error");
				if (error == null) {
					mAccessToken = new Token(values.getString("access_token"), values.getString("expires_in"));
					listener.onComplete(values);
				} else if (error.equals("access_denied")) {
					listener.onCancel();
				} else {
					int code = -1;
					if (values.getString("error_code") != null) {
						code = Integer.parseInt(values.getString("error_code"));
					}
					listener.onWeiboException(new WeiboException(error, code));
				}
			}

			@Override
			public void onFailure(IOException e) {
				listener.onError(new DialogError(e.getMessage(), e));
			}
		});
	}

	/**
	 * Calls the API at url ("GET" or "POST") with the token and returns the answer. An answer
	 * carrying "error_code" is thrown as a WeiboException.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			Token token) throws WeiboException {
		String result = Utility.openUrl(context, url, httpMethod, params, token);
		if (result.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("error_code")) {
					throw new WeiboException(json.optString("error"), json.optInt("error_code"));
				}
			} catch (JSONException e) {
				throw new WeiboException(e);
			}
		}
		return result;
	}
}
