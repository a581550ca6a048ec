/*
 * Removes a post from favourites via Config.URL_WEIBO_REMOVE_FAVOR, sending the constructor's id
 * as a String under id, whereas WeiboRSAddFavor sends an int.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 取消收藏
 */
public class WeiboRSRemoveFavor extends HSJSONRemoteService {

	private String wid;
	
	public WeiboRSRemoveFavor(String wid) {
		this.wid = wid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", wid);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_REMOVE_FAVOR;
	}

}
