/*
 * Sends the constructor's uid as the only parameter to Config.URL_GET_MERCHANT_INFO; lookups by
 * business_id go through WeiboRSGetBusinessUserInfor instead.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户详细信息
 */
public class WeiboRSGetUserInformation extends HSJSONRemoteService {

	private String uid;
	
	public WeiboRSGetUserInformation(String uid) {
		this.uid = uid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_MERCHANT_INFO;
	}

}
