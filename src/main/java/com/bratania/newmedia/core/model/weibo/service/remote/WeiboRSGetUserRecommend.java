/*
 * Fetches a page of recommended users from Config.URL_GET_RECOMMEND for the given user, 20 per
 * page from startitem 0.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户推荐userEnity
 */
public class WeiboRSGetUserRecommend extends HSJSONRemoteService {

	private String uid;
	
	private int enditem;
	
	public WeiboRSGetUserRecommend(String uid, int enditem) {
		this.uid = uid;
		this.enditem = enditem;
	}
	
	@Override
	protected void addParam() throws JSONException {
		// The user id goes under userid here, not uid as in the other list requests.
		mainParam.put("userid", uid);
		mainParam.put("startitem", 0);
		mainParam.put("enditem", enditem);
		mainParam.put("pageitem", 20);
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_RECOMMEND;
	}

}
