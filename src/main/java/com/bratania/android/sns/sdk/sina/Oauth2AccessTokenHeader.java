package com.bratania.android.sns.sdk.sina;

/**
 * Authorization header of the OAuth 2 API: "OAuth2 " followed by the access token.
 */
public class Oauth2AccessTokenHeader {

	public String getWeiboAuthHeader(Token token) {
		return "OAuth2 " + token.getToken();
	}
}
