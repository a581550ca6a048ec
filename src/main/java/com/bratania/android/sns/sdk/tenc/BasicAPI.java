package com.bratania.android.sns.sdk.tenc;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the Tencent Weibo API groups: the OAuth version the calls are made with and the
 * connection they use.
 */
public abstract class BasicAPI {

	protected final RequestAPI requestAPI = new QHttpClient();

	protected final String oauthVersion;

	/** @param oauthVersion "2.a" for OAuth 2 */
	public BasicAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	/** A call's parameters, starting with the answer format and the OAuth version. */
	protected QArrayList newParams(String format) {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("oauth_version", oauthVersion));
		return params;
	}

	public void shutdownConnection() {
		requestAPI.shutdownConnection();
	}
}
