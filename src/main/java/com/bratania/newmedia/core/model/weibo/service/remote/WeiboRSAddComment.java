/*
 * Posts a comment to Config.URL_WEIBO_COMMENT_ADD; setContent and setWid both need to be called
 * before the request is built, since addParam reads the two fields directly.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 进行微博写评论
 */
public class WeiboRSAddComment extends HSJSONRemoteService {

	private String content;
	
	private String wid;
	/**
	 * The target post id travels under the key totid, not wid.
	 */
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("content", content);
		mainParam.put("totid", wid);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_COMMENT_ADD;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setWid(String id) {
		wid = id;
	}
}
