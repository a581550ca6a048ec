/*
 * Parameterless request: addParam contributes nothing, so the call to Config.URL_GET_SEND_CATEGORY
 * carries only what the base service adds by itself.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取发布微博分类列表
 */
public class WeiboCategoryRSGet extends HSJSONRemoteService {

	@Override
	protected void addParam() throws JSONException {
		
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_SEND_CATEGORY;
	}

}
