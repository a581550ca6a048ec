/*
 * Remote request whose getURL returns Config.URL_LFECATEGORY_LIST and whose addParam adds no
 * parameters of its own.
 */
package com.bratania.yellowpage.model.lifecategory.remote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

public class LifeCateGoryRsGet extends WJJSONRemoteService {

	@Override
	protected String getURL() {
		return Config.URL_LFECATEGORY_LIST;
	}

	@Override
	protected void addParam() throws JSONException {

	}
}
