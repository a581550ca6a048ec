/*
 * Fetches one page of a user's posts from Config.URL_WEIBO_LIST, 20 at a time from startitem 0,
 * with the end item as the paging input.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户所有微博
 */
public class WeiboRSGetUserAllWeibo extends HSJSONRemoteService {

	private String uid;
	
	/**
	 * Held as a String, so enditem is sent as text, unlike the int used by
	 * WeiboRSGetUserWriteWeibo.
	 */
	private String endItem;
	
	public WeiboRSGetUserAllWeibo(String uid, String endItem) {
		this.uid = uid;
		this.endItem = endItem;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
		mainParam.put("enditem", endItem);
		mainParam.put("startitem", 0);
		mainParam.put("pageitem", 20);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_LIST;
	}

}
