/*
 * Fetches one page of the current user's favourites from Config.URL_WEIBO_FAVOR. The token is read
 * from NMApplicationContext once, in the constructor, so getCurrentUser() must return a user at
 * that moment and later token changes are not seen by this object.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取个人收藏
 */
public class WeiboRSGetFavor extends HSJSONRemoteService {

	private String token;
	
	private int startItem, endItem;
	
	public WeiboRSGetFavor(int start, int end) {
		this.startItem = start;
		this.endItem = end;
		token = NMApplicationContext.getInstance().getCurrentUser().getToken();
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("startitem", startItem);
		mainParam.put("enditem", endItem);
		mainParam.put("pageitem", 20);
		// The token goes into extendParam rather than mainParam, alongside a fixed page size of
		// 20.
		extendParam.put("token", token);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_FAVOR;
	}

}
