/*
 * Posts one user id to Config.URL_WEIBO_BLACK_ADD: the id given to the constructor is kept in mid
 * and sent under the muid key.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboBlackRSAdd extends HSJSONRemoteService {

	private String mid;
	
	public WeiboBlackRSAdd(String muid) {
		mid = muid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("muid", mid);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_BLACK_ADD;
	}

}
