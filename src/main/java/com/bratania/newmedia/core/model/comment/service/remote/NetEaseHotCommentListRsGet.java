/*
 * Builds the request for the hot comment list of one item. The id held in newsId is sent under the
 * key "content_id", not "news_id", and getURL returns the hot-list URL from Config.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/****
 * 
 * @ClassName NetEaseHotCommentListRsGet
 * @Description 网易评论获取热门评论列表接口
 */
public class NetEaseHotCommentListRsGet extends HSJSONRemoteService {

	private String newsId;

	public NetEaseHotCommentListRsGet(String newsId) {
		super();

		this.newsId = newsId;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("content_id", newsId);
	}

	@Override
	protected String getURL() {
		return Config.URL_NET_EASE_GET_HOT_COMMENT_LIST;
	}

}
