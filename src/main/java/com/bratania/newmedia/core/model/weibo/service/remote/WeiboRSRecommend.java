/*
 * Reports a recommendation to Config.URL_ADD_RECOMMEND with a device identifier, a user id and a
 * merchant id, all supplied through setters.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 向服务端上传推荐信息
 * 
 * 
 */
public class WeiboRSRecommend extends HSJSONRemoteService {

	// 用户ID
	private String uid = "";
	
	// 商家ID
	private String businessId = "";
	
	// uuid
	private String imei;
	
	/**
	 * The identify key carries imei; uid and businessId default to empty strings rather than null,
	 * but imei has no default and stays null until setImei runs.
	 */
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("identify", imei);
		mainParam.put("userid", uid);
		mainParam.put("business_id", businessId);
	}

	@Override
	protected String getURL() {
		return Config.URL_ADD_RECOMMEND;
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
