/*
 * Requests one merchant's details from Config.URL_GET_BUSINESSINFO; the id passed to the
 * constructor is the only parameter, sent under the business_id key.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取商家详细
 */
public class WeiboRSGetBusinessUserInfor extends HSJSONRemoteService {

	private String businessId;

	public WeiboRSGetBusinessUserInfor(String businessID) {
		this.businessId = businessID;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("business_id", businessId);
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_BUSINESSINFO;
	}

}
