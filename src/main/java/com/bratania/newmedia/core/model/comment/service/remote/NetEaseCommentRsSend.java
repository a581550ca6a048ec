/*
 * Builds the request that adds a comment through the add-comment URL in Config. The constructor
 * stores the comment text and the target id, which addParam then sends.
 */
package com.bratania.newmedia.core.model.comment.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/***
 * 
 * @ClassName NetEaseCommentRsSend
 * @Description 网易评论发送接口
 */
public class NetEaseCommentRsSend extends HSJSONRemoteService {
	private String content;
	private String contentId;

	public NetEaseCommentRsSend(String content, String contentId) {
		super();

		this.content = content;
		this.contentId = contentId;

	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("content", content);
		// Unlike CommentRSSave, which sends the id as "news_id", this request sends the target id
		// under the key "content_id".
		mainParam.put("content_id", contentId);
	}

	@Override
	protected String getURL() {
		return Config.URL_NET_EASE_ADD_COMMENT;
	}

}
