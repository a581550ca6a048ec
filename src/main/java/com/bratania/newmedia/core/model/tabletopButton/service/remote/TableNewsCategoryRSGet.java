/*
 * Requests the tabletop news categories from Config.URL_TABLE_TOP_NEWS_CATEGORY and adds no
 * parameters of its own.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class TableNewsCategoryRSGet extends HSJSONRemoteService {

	@Override
	protected void addParam() throws JSONException {
	}

	@Override
	protected String getURL() {
		return Config.URL_TABLE_TOP_NEWS_CATEGORY;
	}

}
