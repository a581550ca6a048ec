/*
 * Returns the current Tencent Weibo user's "nick" from the "data" object of the UserAPI.info
 * response, closing the API connection in a finally block before any JSON is parsed.
 */
package com.bratania.android.sns.service.remote;

import com.bratania.android.sns.sdk.tenc.OAuthV2;
import com.bratania.android.sns.sdk.tenc.UserAPI;
import com.bratania.android.sns.service.WeiboRemoteService;

import org.json.JSONObject;

public class TencNickNameRSGet extends WeiboRemoteService {
	
	private OAuthV2 oauth;
	
	public TencNickNameRSGet(OAuthV2 oauth){
		super();
		this.oauth = oauth;
	}
	@Override
	public Object syncExecute() throws Exception {
		UserAPI userAPI = new UserAPI("2.a");
		String response;
		try {
			response = userAPI.info(oauth, "json");
		} finally {
			userAPI.shutdownConnection();
		}
		// Parsing happens after the finally block, so a bad response throws only once the
		// connection is already closed.
		String data = new JSONObject(response).getString("data");
		String nickName = new JSONObject(data).getString("nick");
		return nickName;
	}

}
