/*
 * Builds an SNSUser holding the name and large avatar URL taken from one users/show.json call for
 * the given uid, using the user's Weibo instance and token. Both keys are required: if either is
 * missing, getString throws JSONException and no SNSUser is returned.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.sina.Weibo;
import com.bratania.android.sns.sdk.sina.WeiboParameters;
import com.bratania.android.sns.service.WeiboRemoteService;

import org.json.JSONObject;

public class SinaWeiboUserInfoRSGet extends WeiboRemoteService{

	private String uid;
	
	private String user;
	
	private Context c;

	public SinaWeiboUserInfoRSGet(Context c, String uid, String user) {
		this.c = c;
		this.uid = uid;
		this.user = user;
	}

	@Override
	public Object syncExecute() throws Exception {
		SNSUser snsUser = new SNSUser();
		Weibo weibo = Weibo.getInstance(c, user);
		String url = Weibo.SERVER + "users/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("uid", uid);
		String weiboUserInfoJsonStr = weibo.request(c, url, bundle, "GET",
				weibo.getAccessToken());
		JSONObject weiboUserInfoJsonObject = new JSONObject(weiboUserInfoJsonStr);
		String nickName = weiboUserInfoJsonObject.getString("name");
		String headUrl = weiboUserInfoJsonObject.getString("avatar_large");
		snsUser.setUserName(nickName);
		snsUser.setHeadUrl(headUrl);
		return snsUser;
	}
}
