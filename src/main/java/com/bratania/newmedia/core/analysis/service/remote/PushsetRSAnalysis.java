/*
 * Remote JSON request reporting whether push is switched on or off. addParam encodes the flag as
 * "type" 1 when open and 2 when closed, always adds an empty "time" value, and the request targets
 * Config.URL_OPEN_CLOSE_PUSH.
 */
package com.bratania.newmedia.core.analysis.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class PushsetRSAnalysis extends HSJSONRemoteService {
	
	private boolean isOpen;

	public PushsetRSAnalysis(boolean isOpen) {
		super();
		this.isOpen = isOpen;
	}



	@Override
	protected void addParam() throws JSONException {
		if (isOpen) {
			mainParam.put("type", 1);
		} else {
			mainParam.put("type", 2);
		}
		mainParam.put("time", "");
	}

	@Override
	protected String getURL() {
		return Config.URL_OPEN_CLOSE_PUSH;
	}
	
}
