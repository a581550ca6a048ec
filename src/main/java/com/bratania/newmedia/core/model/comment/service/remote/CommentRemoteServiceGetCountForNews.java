/*
 * Builds the request for the comment count of a news item. The server id is read from the stored
 * NewsExpand in addParam rather than in the constructor, so the news object must be non-null when
 * parameters are added.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONException;

public class CommentRemoteServiceGetCountForNews extends HSJSONRemoteService {

	private NewsExpand currentNews;
	public CommentRemoteServiceGetCountForNews(NewsExpand currentNews){
		this.currentNews	=	currentNews;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("news_id", this.currentNews.getServerId());
	}

	@Override
	public String getURL() {
		return Config.URL_COMMENT_AMOUNT;
	}

}
