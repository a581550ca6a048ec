/*
 * Requests the table button data from Config.URL_GET_TABLE_BUTTON and sends the version held in
 * currentVersion as "resultversion". Set it before the request is built; if it is never set, the
 * int default of 0 is sent.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取业务与版本号
 * 
 */
public class TableBtnRSGet extends HSJSONRemoteService {

	private int currentVersion;

	@Override
	protected String getURL() {
		return Config.URL_GET_TABLE_BUTTON;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("resultversion", currentVersion);
	}
	
	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

}
