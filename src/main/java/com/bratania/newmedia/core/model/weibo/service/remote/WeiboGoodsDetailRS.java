/*
 * Requests details for one item: the constructor's gid is stored as id and sent under the id key
 * to Config.URL_WEIBO_GET_DETAIL, the same endpoint WeiboRSGetWeiboInfor uses.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取商品详细
 */
public class WeiboGoodsDetailRS extends HSJSONRemoteService {

	private String id;
	
	public WeiboGoodsDetailRS(String gid) {
		this.id = gid;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", id);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_GET_DETAIL;
	}

}
