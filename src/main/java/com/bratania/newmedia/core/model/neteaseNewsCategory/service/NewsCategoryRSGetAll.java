/*
 * Describes the request for the combined category and news call. addParam puts the version,
 * category id and page size into mainParam, and adds appid only when one was given. getURL points
 * at Config.URL_NET_EASE_GET_NEWS_CATEGORY.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory.service;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class NewsCategoryRSGetAll extends HSJSONRemoteService {

	private int categoryDd;
	private String appId;
	private int newsNum;
	private String version;

	public NewsCategoryRSGetAll(String version, int categoryDd, int newsNum) {
		this.version = version;
		this.categoryDd = categoryDd;
		this.newsNum = newsNum;
	}
	
	public NewsCategoryRSGetAll(String version, int categoryDd, int newsNum, String appId) {
		this.version = version;
		this.categoryDd = categoryDd;
		this.newsNum = newsNum;
		this.appId = appId;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("resultversion", version);
		mainParam.put("id", categoryDd);
		mainParam.put("pageitem",newsNum);
		// The three-argument constructor leaves appId null, so requests built with it carry no
		// "appid" key.
		if(appId != null){
			mainParam.put("appid",appId);
		}
	}

	@Override
	protected String getURL() {
		return Config.URL_NET_EASE_GET_NEWS_CATEGORY;
	}
}
