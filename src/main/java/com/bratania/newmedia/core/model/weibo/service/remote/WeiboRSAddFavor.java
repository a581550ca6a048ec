/*
 * Adds a post to favourites through Config.URL_WEIBO_ADD_FAVOR; the int id from the constructor is
 * sent as a number under the id key, whereas WeiboRSRemoveFavor sends its id as a String.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 微博收藏
 */
public class WeiboRSAddFavor extends HSJSONRemoteService {

	private int wid;
	
	public WeiboRSAddFavor(int wid) {
		this.wid = wid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", wid);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_ADD_FAVOR;
	}

}
