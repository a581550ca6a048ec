package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class CommentRSGet extends HSJSONRemoteService {

	private String mNewsId;

	private int mMax;

	private String mCommentId;

	/**
	 * 
	 * @param startCommentId comment id sent as the end item of the page
	 * @param max page size
	 * @param newsId
	 */
	public CommentRSGet(String startCommentId, int max, String newsId) {
		super();

		mCommentId = startCommentId;
		mMax = max;
		mNewsId = newsId;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("news_id", mNewsId);
		// startitem is always sent empty. Paging is driven by enditem, the id of the last comment
		// already shown, and by pageitem, the page size.
		mainParam.put("startitem", "");
		mainParam.put("enditem", mCommentId);
		mainParam.put("pageitem", mMax);
	}

	@Override
	protected String getURL() {
		return Config.URL_COMMENT;
	}

}
