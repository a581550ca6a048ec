/*
 * Builds a request for one page of the newest comments on an item, with the item id sent under the
 * key "id". Paging is anchored at the end. startitem is always sent empty, enditem carries the id
 * passed in, and pageitem carries the page size max.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/****
 * 
 * @ClassName com.bratania.newmedia.core.model.comment.service.remote.NetEaseNewestCommentListRsGet
 * @Description 网易评论获取最新评论列表接口
 */
public class NetEaseNewestCommentListRsGet extends HSJSONRemoteService {

	private int max;

	private String newsId;

	private String endItem;

	public NetEaseNewestCommentListRsGet(String endItem, int max, String newsId) {
		super();

		this.endItem = endItem;
		this.max = max;
		this.newsId = newsId;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("id", newsId);
		mainParam.put("startitem", "");
		mainParam.put("enditem", endItem);
		mainParam.put("pageitem", max);
	}

	@Override
	protected String getURL() {
		return Config.URL_NET_EASE_GET_NEWEST_COMMENT_LIST;
	}

}
