/*
 * Fetches a page of the users a given user follows from Config.URL_WEIBO_FOUSE_LIST; the
 * constructor's endItem is the only paging input, with start fixed at 0 and 20 per page.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取以关注用户列表
 */
public class WeiboRSGetUserFocus extends HSJSONRemoteService {

	private String uid;
	
	private int enditem;
	
	public WeiboRSGetUserFocus(String uid, int endItem) {
		this.uid = uid;
		this.enditem = endItem;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
		mainParam.put("startitem", 0);
		mainParam.put("enditem", enditem);
		mainParam.put("pageitem", 20);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_FOUSE_LIST;
	}

}
