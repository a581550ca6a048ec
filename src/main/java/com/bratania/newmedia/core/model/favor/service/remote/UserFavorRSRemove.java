/*
 * Describes the remove request: addParam writes type, id and blockid into mainParam, and getURL
 * selects Config.URL_REMOVE_FAVOR. UserfavorBSRemove builds and runs it.
 */
package com.bratania.newmedia.core.model.favor.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class UserFavorRSRemove extends HSJSONRemoteService {
	
       private String type;
	
	   private String id;
	
	private String blockid;

	public UserFavorRSRemove( String type,String id,String blockid) {
		
		this.type = type;
		this.id = id;
		this.blockid = blockid;

	}

	@Override
	protected void addParam() throws JSONException {
		
		mainParam.put("type", type);
		mainParam.put("id", id);
		mainParam.put("blockid", blockid);

	}

	@Override
	protected String getURL() {
		
		return Config.URL_REMOVE_FAVOR;
	}

}
