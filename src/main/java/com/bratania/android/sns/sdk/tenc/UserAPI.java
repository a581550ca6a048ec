package com.bratania.android.sns.sdk.tenc;

import org.apache.http.message.BasicNameValuePair;

/**
 * Account calls of the Tencent Weibo API.
 */
public class UserAPI extends BasicAPI {

	public UserAPI(String oauthVersion) {
		super(oauthVersion);
	}

	/**
	 * The signed-in account's profile (user/info): {"ret":0,"msg":"ok","data":{"name","nick","head",..}}.
	 *
	 * @param format "json"
	 */
	public String info(OAuthV2 oAuth, String format) throws Exception {
		QArrayList params = newParams(format);
		params.add(new BasicNameValuePair("clientip", oAuth.getClientIP()));
		return requestAPI.getResource(oAuth.getApiServer() + "api/user/info", params, oAuth);
	}
}
