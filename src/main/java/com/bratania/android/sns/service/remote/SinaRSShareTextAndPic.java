/*
 * Posts a status with a picture to Sina Weibo through statuses/upload.json, sending the text as
 * "status" and the local image path as "pic". It uses the per-user Weibo instance and its access
 * token, returns true after the request, and lets errors propagate.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.sina.Oauth2AccessTokenHeader;
import com.bratania.android.sns.sdk.sina.Utility;
import com.bratania.android.sns.sdk.sina.Weibo;
import com.bratania.android.sns.sdk.sina.WeiboParameters;
import com.bratania.android.sns.service.WeiboRemoteService;

public class SinaRSShareTextAndPic extends WeiboRemoteService{
	
	private String content;

	private Context c;
	
	private String picPath;
	
	private String user;
	
	public SinaRSShareTextAndPic(Context c,String content,String picPath , String user){
		this.c = c;
		this.content = content;
		this.picPath = picPath;
		this.user = user;
	}

	@Override
	public Object syncExecute() throws Exception {
		Weibo weibo = Weibo.getInstance(c,user);
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
		String url = Weibo.SERVER + "statuses/upload.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("status", content);
		// Unlike the Facebook and Renren uploads, no ".jpg" copy is made here; picPath is passed
		// as given.
		bundle.add("pic", picPath);
		weibo.request(c, url, bundle, "POST", weibo.getAccessToken());
		return true;
	}
}
