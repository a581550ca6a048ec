/*
 * Remote request with no parameters of its own: addParam adds nothing and getURL returns
 * Config.URL_USER_GET_BINDING_WEIBO, so only what the base service supplies is sent.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户微博信息的RS
 * 
 * 
 */
public class WeiBoRSTokenSycnFromServer extends HSJSONRemoteService {
	

	@Override
	protected void addParam() throws JSONException {

	}

	@Override
	protected String getURL() {
		return Config.URL_USER_GET_BINDING_WEIBO;
	}

}
