/*
 * Loads a page of the newest comments for a news item and builds a ServiceResult from the reply.
 * The result holds the status, the total string and Comment objects marked not hot. The
 * constructor stores its context in a static field, which ServiceResult reads to turn a status
 * into a message.
 */
package com.bratania.newmedia.core.model.comment.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.comment.service.Comment;
import com.bratania.newmedia.core.model.comment.service.remote.NetEaseNewestCommentListRsGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetEaseNewestCommentListBsGet extends BizService {

	/**
	 * One context for the whole class; each constructor call replaces it.
	 */
	private static Context context;

	private NetEaseNewestCommentListRsGet netEaseNewestCommentListRsGet;

	/**
	 * endItem, max and newsId are passed unchanged to the request, which decides how they page the
	 * list.
	 */
	public NetEaseNewestCommentListBsGet(Context context, String endItem,int max, String newsId) {
		super(context);
		NetEaseNewestCommentListBsGet.context = context;
		netEaseNewestCommentListRsGet = new NetEaseNewestCommentListRsGet(endItem, max, newsId);
		netEaseNewestCommentListRsGet.setNeedDecode(false);
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject jsonObject = (JSONObject) netEaseNewestCommentListRsGet.syncExecute();
		
		ServiceResult serviceResult =new ServiceResult();
		serviceResult.setStatus(netEaseNewestCommentListRsGet.getResultStatus());
		
		// With no "total" key, optString gives "", so callers that parse the total need to handle
		// an empty string.
		serviceResult.setCommentTotal(jsonObject.optString("total"));
		
		// If the reply has no "comments" array, the list stays unset and getCommentList returns
		// null.
		JSONArray jsonArray = jsonObject.optJSONArray("comments");
		if (jsonArray!=null) {
			ArrayList<Comment> commentList = new ArrayList<Comment>();
			Comment comment;
			JSONObject jsonObject1;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject1 = jsonArray.optJSONObject(i);
				comment = new Comment();
				comment.setUserId(jsonObject1.optString("uid"));
				comment.setCommentId(jsonObject1.optString("tid"));
				comment.setNickName(jsonObject1.optString("nickname"));
				comment.setCommentContent(jsonObject1.optString("content"));
				comment.setImageUrl(jsonObject1.optString("face"));
				comment.setDataLine(jsonObject1.optString("dateline"));
				// Every comment here is marked not hot, which separates these results from the hot
				// list when both are shown.
				comment.setHotComment(false);
				commentList.add(comment);
			}
			serviceResult.setCommentList(commentList);
		}
		return serviceResult;
	}

	/**
	 * Holds the status, the comment total as text and the list of newest comments parsed in
	 * onExecute.
	 */
	public static class ServiceResult extends NMServiceResult {

		private String commentTotal;
		private List<Comment> commentList;

		public String getCommentTotal() {
			return commentTotal;
		}

		public void setCommentTotal(String commentTotal) {
			this.commentTotal = commentTotal;
		}

		public List<Comment> getCommentList() {
			return commentList;
		}

		/**
		 * The stored list is the same object the caller passed in.
		 */
		public void setCommentList(ArrayList<Comment> commentList) {
			this.commentList = new ArrayList<Comment>();
			this.commentList = commentList;
		}

		/**
		 * Only status 201 has a message, "this_news_not_exist"; every other status, success
		 * included, gives an empty string.
		 */
		@Override
		public String getStatusMessage() {
			String messageStr = "";
			
			int status = getStatus();
			
			switch (status) {
			case 201:
				messageStr = ResUtil.getString(context, "this_news_not_exist");
				break;
			}
			return messageStr;
		}

	}
}
