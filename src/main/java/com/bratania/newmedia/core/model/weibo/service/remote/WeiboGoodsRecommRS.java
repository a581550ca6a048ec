/*
 * Requests related recommendations for one item: the constructor argument is stored in wid and
 * sent under the wid key to Config.URL_WEIBO_GET_OTHER, with nothing else added.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取商品相关店铺推荐
 */
public class WeiboGoodsRecommRS extends HSJSONRemoteService {

	private String wid;
	
	public WeiboGoodsRecommRS(String id) {
		wid = id;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("wid", wid);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_GET_OTHER;
	}

}
