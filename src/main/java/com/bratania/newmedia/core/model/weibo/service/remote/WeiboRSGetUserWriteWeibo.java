/*
 * Fetches one page of another user's posts from Config.URL_WEIBO_OTHER_WEIBO_LIST; the parameters
 * match WeiboRSGetUserAllWeibo except that endItem is an int and the endpoint differs.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取其他用户发送的微博
 */
public class WeiboRSGetUserWriteWeibo extends HSJSONRemoteService {

	private String uid;
	
	private int endItem;
	
	public WeiboRSGetUserWriteWeibo(String uid, int endItem) {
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
		return Config.URL_WEIBO_OTHER_WEIBO_LIST;
	}

}
