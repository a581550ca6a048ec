/*
 * Follows a user via Config.URL_WEIBO_ADD_FOUSE: the int uid is turned into text before it goes
 * out as muid, and getStatue returns the inherited getResultStatus() value.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 添加用户关注
 */
public class WeiboRSAddUserFocus extends HSJSONRemoteService {

	private int uid;

	public WeiboRSAddUserFocus(int uid) {
		this.uid = uid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("muid", uid + "");
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_ADD_FOUSE;
	}

	public int getStatue(){
		return getResultStatus();
	}
}
