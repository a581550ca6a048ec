package com.bratania.android.sns.sdk.tenc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratania.android.sns.Config;
import com.bratania.android.sns.sdk.SnsHttp;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tencent Weibo OAuth 2 state for one app user: client id and secret, redirect URI, and the token
 * and openid of the signed-in account, loaded from the preferences "Tenc_OAuthV2" + user.
 */
public class OAuthV2 extends OAuth {

	private static OAuthV2 instance;

	private final String user;

	/** Base address of the API (Config.getSnsApiServer). */
	private final String apiServer;

	private String clientId;

	private String clientSecret;

	private String redirectUri;

	private String accessToken;

	private String expiresIn;

	private String openid;

	private OAuthV2(Context context, String user) {
		this.user = user;
		this.apiServer = Config.getSnsApiServer(context, "tenc");
		SharedPreferences prefs = context.getSharedPreferences("Tenc_OAuthV2" + user, Context.MODE_PRIVATE);
		clientId = prefs.getString("tenc_key", null);
		clientSecret = prefs.getString("tenc_secret", null);
		redirectUri = prefs.getString("tenc_redirect_url", null);
		accessToken = prefs.getString("accessToken", null);
		expiresIn = prefs.getString("expiresIn", null);
		openid = prefs.getString("openid", null);
	}

	/**
	 * The instance of this app user, loaded from the user's preferences when there is none yet or
	 * the one there is belongs to another user.
	 */
	public static synchronized OAuthV2 getInstance(Context context, String user) {
		if (instance == null || !TextUtils.equals(instance.user, user)) {
			instance = new OAuthV2(context, user);
		}
		return instance;
	}

	public static synchronized void destroyIntance() {
		instance = null;
	}

	/**
	 * Signs in through the OAuth 2 page (implicit grant). When the page returns to the redirect URI
	 * with a token, this object takes the token, expiry and openid, its status becomes
	 * STATUS_OK and the listener's onComplete gets it. "access_denied" sets STATUS_CANCELLED and
	 * calls onCancel; another error sets STATUS_FAILED and calls onError; an unreachable page or a
	 * wrong address set STATUS_FAILED and call onWeiboException. Called on the main thread.
	 */
	public void authorize(Activity activity, final TencOauthCalbackListener listener) {
		Map<String, String> params = SnsHttp.params();
		params.put("client_id", clientId);
		params.put("response_type", "token");
		params.put("redirect_uri", redirectUri);
		SnsHttp.signIn(apiServer + "oauth2_0/authorize", params, new SnsHttp.SignInCallback() {

			@Override
			public void onRedirect(String url) {
				if (redirectUri == null || !url.startsWith(redirectUri)) {
					status = STATUS_FAILED;
					listener.onWeiboException(OAuthV2.this);
					return;
				}
				Bundle values = SnsHttp.parseUrl(url);
				String error = values.getString("error");
				if (error == null) {
					accessToken = values.getString("access_token");
					expiresIn = values.getString("expires_in");
					openid = values.getString("openid");
					status = STATUS_OK;
					listener.onComplete(OAuthV2.this);
				} else if (error.equals("access_denied")) {
					status = STATUS_CANCELLED;
					listener.onCancel();
				} else {
					status = STATUS_FAILED;
					listener.onError(OAuthV2.this);
				}
			}

			@Override
			public void onFailure(IOException e) {
				status = STATUS_FAILED;
				listener.onWeiboException(OAuthV2.this);
			}
		});
	}

	/** oauth_consumer_key, access_token, openid and scope. */
	@Override
	public List<NameValuePair> getTokenParamsList() {
		List<NameValuePair> params = super.getTokenParamsList();
		params.add(new BasicNameValuePair("oauth_consumer_key", clientId));
		params.add(new BasicNameValuePair("access_token", accessToken));
		params.add(new BasicNameValuePair("openid", openid));
		params.add(new BasicNameValuePair("scope", "all"));
		return params;
	}

	public String getApiServer() {
		return apiServer;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getOpenid() {
		return openid;
	}
}
