/*
 * Describes the add request, sending type, id and blockid to Config.URL_ADD_FAVOR.
 */
package com.bratania.newmedia.core.model.favor.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * add news to favorites
 */
public class UserFavorRSAdd extends HSJSONRemoteService{
	
	/**
	 * Stays "1" when the two-argument constructor is used; the three-argument one overwrites it,
	 * even with null.
	 */
	private String type = "1";
	
	private String id;
	
	private String blockID;
	
	public UserFavorRSAdd(String id, String blockID){
		
		this.id = id;
		this.blockID = blockID;
	}
	
	public UserFavorRSAdd(String id, String blockID, String type){
		this.id = id;
		this.blockID = blockID;
		this.type = type;
		
	}

	@Override
	protected void addParam() throws JSONException {
		
		mainParam.put("type",type);
		mainParam.put("id",id);
		mainParam.put("blockid", blockID);
	}

	@Override
	protected String getURL() {
		return Config.URL_ADD_FAVOR;
	}
}
