/*
 * Builds a request to Config.URL_FAVOR_NEWS whose only parameter is contentid, supplying the
 * addParam and getURL hooks of HSJSONRemoteService.
 */
package com.bratania.newmedia.core.model.favor.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserFavorNewsExpendRSGetter extends HSJSONRemoteService {
	
	private String contentid;
	

	public UserFavorNewsExpendRSGetter(String contentid) {
		
		this.contentid = contentid;
	}
	
	@Override
	protected void addParam() throws JSONException {

		mainParam.put("contentid",contentid);
	}

	@Override
	protected String getURL() {
		return Config.URL_FAVOR_NEWS;
	}

}
