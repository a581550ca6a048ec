/*
 * Requests the ad list from Config.URL_GET_AD.
 */
package com.bratania.newmedia.core.model.ad.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取广告对象集合的远程服务接口。
 */
public class AdRSGetAll extends HSJSONRemoteService {

	private int currentVersion;

	@Override
	protected String getURL() {
		return Config.URL_GET_AD;
	}

	/**
	 * Adds no parameters, so currentVersion is kept only for its accessors and is not sent with
	 * the request.
	 */
	@Override
	protected void addParam() throws JSONException {
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

}
