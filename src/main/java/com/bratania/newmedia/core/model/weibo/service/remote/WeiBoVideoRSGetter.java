/*
 * Requests one page of a user's videos from Config.URL_GET_VIDEO, with the user and the last-seen
 * item supplied through setters rather than a constructor.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 获取视频的RS
 * 
 * 
 */
public class WeiBoVideoRSGetter extends HSJSONRemoteService {

	//用户ID
	private String uid;
	//最新一条数据id
	private int endItem;

	/**
	 * Sends startitem 0 and a fixed page size of 20; if the setters were never called, uid is
	 * still null and endItem is 0 here.
	 */
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
		mainParam.put("enditem", endItem);
		mainParam.put("startitem", 0);
		mainParam.put("pageitem", 20);

	}

	@Override
	protected String getURL() {
		return Config.URL_GET_VIDEO;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public void setEndItem(int endItem) {
		this.endItem = endItem;
	}

}
