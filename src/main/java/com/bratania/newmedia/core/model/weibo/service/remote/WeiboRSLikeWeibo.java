/*
 * Sends a like for one post to Config.URL_WEIBO_LIKE, with optional share text and content that
 * callers set through setters before the request is built.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 点赞
 */
public class WeiboRSLikeWeibo extends HSJSONRemoteService {

	private String wid;

	private String shareString;

	private String content;

	private String token;

	public WeiboRSLikeWeibo(String wid) {
		this.wid = wid;
	}

	@Override
	protected void addParam() throws JSONException {
		// The post id goes under weiboid; share and content are sent as they stand, so if their
		// setters were never called both fields are still null here.
		mainParam.put("weiboid", wid);
		mainParam.put("share", shareString);
		mainParam.put("content", content);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_LIKE;
	}

	public void setShareString(String shareString) {
		this.shareString = shareString;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
