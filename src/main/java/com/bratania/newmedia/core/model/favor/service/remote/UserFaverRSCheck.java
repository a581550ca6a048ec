/*
 * Describes the favourite check request. addParam writes type, id and blockid into the inherited
 * mainParam JSON object, and getURL selects Config.URL_CHECK_FAVER.
 */
package com.bratania.newmedia.core.model.favor.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserFaverRSCheck extends HSJSONRemoteService {
	
	/**
	 * 需要检测的块id
	 */
	private String blockId;
	
	/**
	 * 需要检测的文章id
	 */
	private String id;
	
	/**
	 * 文章类型
	 */
	private String type;

	public UserFaverRSCheck(String type, String id, String blockId) {
		this.blockId = blockId;
		this.id = id;
		this.type = type;
	}

	@Override
	protected void addParam() throws JSONException {
		// JSONObject.put with a null value removes the key, so a null argument is left out of the
		// request.
		mainParam.put("type",type);
		mainParam.put("id",id);
		mainParam.put("blockid", blockId);

	}

	@Override
	protected String getURL() {
		return Config.URL_CHECK_FAVER;
	}

}
