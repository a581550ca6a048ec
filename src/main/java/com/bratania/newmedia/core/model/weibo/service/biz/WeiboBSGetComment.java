/*
 * Loads one page of comments for a blog post through a remote request built from the post ID and
 * paging values. Each entry of the "comments" array becomes a Comment, with a WeiboInfor for the
 * text and a WeiboUserInfor for the author. onExecute also stores the server's "total", which
 * getCommentCount returns after a run and which is 0 before one.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取评论列表数据服务。
 * 
 */
public class WeiboBSGetComment extends BizService {

	private WeiboRSGetComment getter;
	/**
	 * The server's total number of comments, not the size of the page returned by onExecute.
	 */
	private int commentCount;

	/**
	 * @param blogId
	 *            获取评论的微博ID
	 */
	public WeiboBSGetComment(Context context, String blogId, int endItem,
			int pageItem) {
		super(context);

		getter = new WeiboRSGetComment(blogId, endItem, pageItem);
	}

	@Override
	protected Object onExecute() throws Exception {
		ArrayList<Comment> list = new ArrayList<Comment>();
		JSONObject inforResponseJson = (JSONObject) getter.syncExecute();

		// A null reply returns an empty list, not null, and leaves commentCount at its previous
		// value.
		if (inforResponseJson != null) {
			JSONArray json = inforResponseJson.optJSONArray("comments");
			commentCount = inforResponseJson.optInt("total");
			if (json != null && !TextUtils.isEmpty(json.toString()) && json.length() > 0) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject infor = (JSONObject) json.get(i);
					Comment comment = new Comment();
					// Comment IDs here are read from "tid", whereas the first comment in the
					// business profile uses "commentid".
					comment.setServerId(infor.optInt("tid"));
					
					WeiboInfor weibo = new WeiboInfor();
					weibo.setContent(infor.optString("content"));
					comment.setWeibo(weibo);
					
					WeiboUserInfor writer = new WeiboUserInfor();
					writer.setServerId(infor.optInt("uid"));
					writer.setNickName(infor.optString("nickname"));
					writer.setFaceImage(infor.optString("face"));
					
					comment.setWriter(writer);
					comment.setPubTime(infor.optString("dateline"));
					list.add(comment);
				}
			}

		}
		return list;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
}
