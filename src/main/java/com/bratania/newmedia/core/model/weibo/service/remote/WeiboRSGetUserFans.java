/*
 * Fetches a page of a user's fans from Config.URL_WEIBO_FANS_LIST, sending uid and nickname
 * together with a start of 0 and a page size of 20.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户粉丝
 */
public class WeiboRSGetUserFans extends HSJSONRemoteService {

	private String uid;
	
	private String nickName;
	
	private int enditem;
	
	public WeiboRSGetUserFans(String uid, String nickName, int enditem) {
		this.uid = uid;
		this.nickName = nickName;
		this.enditem = enditem;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
		// Both identifiers are sent in the same request; neither replaces the other.
		mainParam.put("nickname", nickName);
		mainParam.put("startitem", 0);
		mainParam.put("enditem", enditem);
		mainParam.put("pageitem", 20);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_FANS_LIST;
	}

}
