/*
 * Requests one page of favourites from Config.URL_GET_MY_FAVOR, sending the caller's start value
 * as startitem and a fixed pageitem of 10.
 */
package com.bratania.newmedia.core.model.favor.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserFavorRSGetter extends HSJSONRemoteService {
	
	
	private int startItem;
	
	public UserFavorRSGetter(int curpage) {
		
		 // Stored unchanged and sent as startitem.
		 startItem = curpage;
	}

	@Override
	protected void addParam() throws JSONException {
		
		mainParam.put("startitem", startItem);
		mainParam.put("pageitem", 10);

	}

	@Override
	protected String getURL() {
		return Config.URL_GET_MY_FAVOR;
	}

}
