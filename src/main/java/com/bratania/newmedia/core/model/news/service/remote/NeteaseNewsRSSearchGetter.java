/*
 * Builds a keyword news search: setters store the keywords and the paging markers, addParam copies
 * them into mainParam, and getURL gives the search endpoint from Config.
 */
package com.bratania.newmedia.core.model.news.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class NeteaseNewsRSSearchGetter extends HSJSONRemoteService {

	/**
	 * All four fields start as null. An unset field's key is left out of the request, because
	 * org.json removes a key when given a null value.
	 */
	String keywords;
	String endItem;
	String startItem;
	String pageItem;

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("keywords", keywords);
		mainParam.put("enditem", endItem);
		mainParam.put("startitem", startItem);
		mainParam.put("pageitem", pageItem);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setEndItem(String endItem) {
		this.endItem = endItem;
	}

	public void setStartItem(String startItem) {
		this.startItem = startItem;
	}

	public void setPageItem(String pageItem) {
		this.pageItem = pageItem;
	}



	@Override
	protected String getURL() {
		return Config.URL_GET_SEARCH_NEWS;
	}

}
