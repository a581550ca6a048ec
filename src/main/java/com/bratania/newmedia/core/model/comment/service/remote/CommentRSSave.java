/*
 * Builds the request that publishes a comment. The constructor stores the text and the target news
 * id, addParam sends them as "content" and "news_id", and getURL returns the publish URL.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class CommentRSSave extends HSJSONRemoteService {

	private String newsId;
	
	private String content;
	
	public CommentRSSave(String content,
			String newsId) {
		super();
		
		this.content = content;
		this.newsId = newsId;
		
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("news_id", newsId);
		mainParam.put("content", content);
	}

	@Override
	protected String getURL() {
		return Config.URL_COMMENT_PUBLISH;
	}

}
