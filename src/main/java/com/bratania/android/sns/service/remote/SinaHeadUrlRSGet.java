/*
 * Fetches a Sina Weibo user's large avatar URL by calling users/show.json with the given uid,
 * through the Weibo instance for the user string and its access token. The raw response is logged,
 * then the "avatar_large" field is returned as a String.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.util.Log;

import com.bratania.android.sns.sdk.sina.Weibo;
import com.bratania.android.sns.sdk.sina.WeiboParameters;
import com.bratania.android.sns.service.WeiboRemoteService;

import org.json.JSONObject;

public class SinaHeadUrlRSGet extends WeiboRemoteService {

	private String uid;
	
	private String user;
	
	private Context c;

	public SinaHeadUrlRSGet(Context c, String uid, String user) {
		this.c = c;
		this.uid = uid;
		this.user = user;
	}

	@Override
	public Object syncExecute() throws Exception {
		Weibo weibo = Weibo.getInstance(c, user);
		String url = Weibo.SERVER + "users/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("uid", uid);
		String weiboUserInfoJsonStr = weibo.request(c, url, bundle, "GET",
				weibo.getAccessToken());
		Log.d("userinfo sina", weiboUserInfoJsonStr);
		// getString throws JSONException when avatar_large is missing, so a response without it,
		// such as an error body, becomes an exception instead of a null result.
		return new JSONObject(weiboUserInfoJsonStr)
				.getString("avatar_large");
	}

}
