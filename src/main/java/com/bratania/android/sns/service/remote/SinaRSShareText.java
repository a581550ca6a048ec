/*
 * Posts a text status to Sina Weibo through statuses/update.json, using the Weibo instance for the
 * user string and its access token. The response is discarded, true is returned once the request
 * completes, and errors from the request propagate.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.sina.Oauth2AccessTokenHeader;
import com.bratania.android.sns.sdk.sina.Utility;
import com.bratania.android.sns.sdk.sina.Weibo;
import com.bratania.android.sns.sdk.sina.WeiboParameters;
import com.bratania.android.sns.service.WeiboRemoteService;

public class SinaRSShareText extends WeiboRemoteService{

	private String content;

	private Context c;
	
	private String user;

	public SinaRSShareText(Context c, String content , String user) {
		this.c = c;
		this.content = content;
		this.user = user;
	}

	@Override
	public Object syncExecute() throws Exception {
		
		Weibo weibo = Weibo.getInstance(c,user);
		// This is set through a static call before weibo.request, so the setting is already in
		// place when the request is made.
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
		String url = Weibo.SERVER + "statuses/update.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("status", content);
		weibo.request(c, url, bundle, "POST", weibo.getAccessToken());
		return true;
	}
}
