/*
 * Deletes a post through Config.URL_WEIBO_DELETE; the id comes only from setWid, so it has to be
 * set before addParam runs or the wid field is still null.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 删除微博
 */
public class WeiboRSDelete extends HSJSONRemoteService {

	private String wid;
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", wid);
	}

	public void setWid(String id) {
		this.wid = id;
	}
	
	@Override
	protected String getURL() {
		return Config.URL_WEIBO_DELETE;
	}

}
