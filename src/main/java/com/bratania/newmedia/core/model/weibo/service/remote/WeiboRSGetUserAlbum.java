/*
 * Fetches a page of photos for either an ordinary user or a merchant; setBusinessUser switches
 * both the id key and the endpoint, so it must be called before the request is built, and it
 * defaults to false.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户相册
 * 
 * 
 */
public class WeiboRSGetUserAlbum extends HSJSONRemoteService {

	private String uid;
	
	private int enditem;
	
	private boolean isBusinessUser = false;
	
	public WeiboRSGetUserAlbum(String uid, int enditem) {
		this.uid = uid;
		this.enditem = enditem;
	}
	
	public void setBusinessUser(boolean isBusinessUser) {
		this.isBusinessUser = isBusinessUser;
	}
	
	@Override
	protected void addParam() throws JSONException {
		// Merchant mode sends the id as businessid, the default mode as uid; each page holds 18
		// items, not 20.
		if (isBusinessUser) {
			mainParam.put("businessid", uid);
		} else {
			mainParam.put("uid", uid);
		}
		mainParam.put("startitem", 0);
		mainParam.put("enditem", enditem);
		mainParam.put("pageitem", 18);
	}

	@Override
	protected String getURL() {
		// Config.URL_GET_SHOP_PHOTO for merchants, otherwise Config.URL_WEIBO_USER_ALBUM.
		return isBusinessUser?Config.URL_GET_SHOP_PHOTO:Config.URL_WEIBO_USER_ALBUM;
	}

}
