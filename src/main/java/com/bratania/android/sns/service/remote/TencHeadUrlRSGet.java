/*
 * Reads the current Tencent Weibo user's avatar with UserAPI.info and the supplied OAuth
 * credentials. It returns the "head" value from the nested "data" object with "/100" appended.
 */
package com.bratania.android.sns.service.remote;

import android.util.Log;

import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.sdk.tenc.UserAPI;
import com.bratania.android.sns.service.WeiboRemoteService;

import org.json.JSONObject;

public class TencHeadUrlRSGet extends WeiboRemoteService {

	private OAuthV2 oauth;

	public TencHeadUrlRSGet(OAuthV2 oauth) {
		super();
		this.oauth = oauth;
	}

	@Override
	public Object syncExecute() throws Exception {
		UserAPI userAPI = new UserAPI("2.a");
		String response;
		try {
			response = userAPI.info(oauth, "json");
			Log.d("userinfo tenc", response);
		} finally {
			// The connection is shut down in finally, so it is closed even when info throws.
			userAPI.shutdownConnection();
		}
		// "data" is read as a string and parsed again, so it must itself be a JSON object or the
		// second constructor throws.
		String data = new JSONObject(response).getString("data");
		// A head value of "h" is returned as "h/100".
		String headUrl = new JSONObject(data).getString("head") + "/100";
		return headUrl;
	}
}
