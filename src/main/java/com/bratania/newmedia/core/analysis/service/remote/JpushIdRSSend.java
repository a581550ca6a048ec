/*
 * Remote JSON request that reports a push registration id. The constructor's id goes under the
 * "pushid" key of the main parameters, and the request targets Config.URL_SEND_JPUSHID.
 */
package com.bratania.newmedia.core.analysis.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class JpushIdRSSend extends HSJSONRemoteService {

	private String jpushId;
	
	public JpushIdRSSend(String jpushId) {
		super();
		this.jpushId = jpushId;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("pushid", jpushId);
	}

	@Override
	protected String getURL() {
		return Config.URL_SEND_JPUSHID;
	}
}
