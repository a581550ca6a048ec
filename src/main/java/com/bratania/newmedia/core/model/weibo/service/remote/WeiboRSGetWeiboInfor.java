/*
 * Requests one post's details by sending the constructor's blogid under the id key to
 * Config.URL_WEIBO_GET_DETAIL, the endpoint WeiboGoodsDetailRS also uses.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取微博详细信息
 */
public class WeiboRSGetWeiboInfor extends HSJSONRemoteService {

	private String blogid;

	public WeiboRSGetWeiboInfor(String blogid) {
		this.blogid = blogid;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", blogid);
	}

	@Override
	protected String getURL() {

		return Config.URL_WEIBO_GET_DETAIL;
	}
}
