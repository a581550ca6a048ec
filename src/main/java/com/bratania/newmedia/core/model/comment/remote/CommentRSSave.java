/*
 * Describes a comment-publish request. It sends the news id and comment text to
 * Config.URL_COMMENT_PUBLISH.
 */
package com.bratania.newmedia.core.model.comment.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class CommentRSSave
        extends HSJSONRemoteService {

	private String content;
	private String newsId;
	

	public CommentRSSave(String content, String newsId) {
		this.content = content;
		this.newsId = newsId;
	}

	/**
	 * Both values come straight from the constructor; no trimming or empty check is done before
	 * they are put into mainParam.
	 */
	protected void addParam()
			throws JSONException {
		mainParam.put("news_id", newsId);
		mainParam.put("content", content);
	}

    @Override
    protected String getURL() {
        return Config.URL_COMMENT_PUBLISH;
    }

}
