/*
 * Builds the remote request that fetches a resource stream from Config.URL_GET_RESOURCE. The
 * resource code goes under "p" and a type value goes under "zt".
 */
package com.bratania.newmedia.core.common.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.HSStreamRemoteService;

import org.json.JSONException;

public class CodeResourceRSGetStream extends HSStreamRemoteService {
	
	private String resourceCode;
	private boolean isHDImage = false;

	@Override
	protected void addParam() throws JSONException {
		int resourceType = NMApplicationContext.getInstance().getResourceType();
		
		mainParam.put("pwd", "");
		mainParam.put("p", resourceCode);
		
		// With the HD flag set, "zt" is 0. Otherwise it is the application context's resource
		// type, so type 2 without HD sends 2.
		if (isHDImage) {
			mainParam.put("zt", 0);		
		} else {
			mainParam.put("zt", resourceType);		
		}
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_RESOURCE;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode, boolean isHDImage) {
		this.resourceCode = resourceCode;
		this.isHDImage = isHDImage;
	}


}
