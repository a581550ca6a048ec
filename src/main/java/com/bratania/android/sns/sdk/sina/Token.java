package com.bratania.android.sns.sdk.sina;

import android.os.Bundle;

import com.bratania.android.sns.sdk.SnsHttp;

/**
 * An access token and its lifetime in seconds as the sign-in gave it (kept as text, the way it is
 * stored in the "Sina_Weibo" preferences).
 */
public class Token {

	private String mToken;

	private String mExpiresIn;

	public Token(String token, String expiresIn) {
		this.mToken = token;
		this.mExpiresIn = expiresIn;
	}

	/**
	 * From a token answer in form encoding ("access_token=..&expires_in=.."); an OAuth 1 answer
	 * gives its "oauth_token".
	 */
	public Token(String response) {
		Bundle values = SnsHttp.parseUrl("?" + response);
		mToken = values.containsKey("access_token") ? values.getString("access_token")
				: values.getString("oauth_token");
		mExpiresIn = values.getString("expires_in");
	}

	public String getToken() {
		return mToken;
	}

	public String getExpiresIn() {
		return mExpiresIn;
	}
}
