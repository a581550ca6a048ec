/*
 * Builds the request for the comment count of one item, sending its id as "news_id". Each
 * constructor sets that id before addParam runs. The caption flag is set only by the second
 * constructor, and it decides which count URL getURL returns.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONException;

public class CommentRSGetCountForNews extends HSJSONRemoteService {

	private NewsExpand currentNews;
	private	boolean isCaption;
	private	String contentId;
	public CommentRSGetCountForNews(NewsExpand currentNews){
		this.currentNews	=	currentNews;
		this.contentId	=	currentNews.getServerId();
		
	}
	
	public CommentRSGetCountForNews(String contentId,boolean isCaption){
		this.contentId	=	contentId;
		this.isCaption	=	isCaption;
		
	}
	
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("news_id", this.contentId);
	}

	@Override
	public String getURL() {
		// The first constructor leaves isCaption false, so a NewsExpand-based request always uses
		// the plain comment count URL.
		return isCaption?Config.URL_CAPTION_COMMENT_AMOUNT:Config.URL_COMMENT_AMOUNT;
	}

}
