/*
 * Fetches a page from Config.URL_WEIBO_BLACK_LIST with start, end and page size all set by the
 * caller; no constructor sets them, so each stays 0 until its setter runs.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取用户黑名单
 */
public class WeiboRSGetUserBlackList extends HSJSONRemoteService {

	private int startItem;
	
	private int endItem;
	
	private int size;
	
	/**
	 * pageitem comes from size; with setSize never called it is sent as 0.
	 */
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("enditem", endItem);
		mainParam.put("startitem", startItem);
		mainParam.put("pageitem", size);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_BLACK_LIST;
	}

	public int getEndItem() {
		return endItem;
	}

	public void setEndItem(int endItem) {
		this.endItem = endItem;
	}

	public int getStartItem() {
		return startItem;
	}

	public void setStartItem(int startItem) {
		this.startItem = startItem;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
}
