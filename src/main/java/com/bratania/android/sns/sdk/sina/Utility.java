package com.bratania.android.sns.sdk.sina;

import android.content.Context;

import com.bratania.android.sns.sdk.SnsHttp;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HTTP side of the Weibo API.
 */
public class Utility {

	/** Builds the Authorization header; none is sent while it is null. */
	private static Oauth2AccessTokenHeader mAuth;

	public static synchronized void setAuthorization(Oauth2AccessTokenHeader auth) {
		mAuth = auth;
	}

	/**
	 * Sends a request and returns the answer. The token goes as parameter "access_token", and
	 * also in the Authorization header once setAuthorization has chosen one. A "pic" parameter
	 * names a local file, which is sent as file part "pic" of a multipart request.
	 */
	public static String openUrl(Context context, String url, String method, WeiboParameters params,
			Token token) throws WeiboException {
		Map<String, String> fields = SnsHttp.params();
		List<SnsHttp.Part> parts = new ArrayList<SnsHttp.Part>();
		SnsHttp http = new SnsHttp();
		try {
			for (int i = 0; i < params.size(); i++) {
				String key = params.getKey(i);
				if ("pic".equals(key)) {
					File pic = new File(params.getValue(i));
					parts.add(new SnsHttp.Part("pic", pic.getName(), FileUtils.readFileToByteArray(pic)));
				} else {
					fields.put(key, params.getValue(i));
				}
			}
			String authorization = null;
			if (token != null) {
				fields.put("access_token", token.getToken());
				Oauth2AccessTokenHeader auth = mAuth;
				if (auth != null) {
					authorization = auth.getWeiboAuthHeader(token);
				}
			}
			return http.request(method, url, fields, parts, authorization);
		} catch (IOException e) {
			throw new WeiboException(e);
		} finally {
			http.shutdown();
		}
	}
}
