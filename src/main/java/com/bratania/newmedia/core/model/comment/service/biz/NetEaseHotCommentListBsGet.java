/*
 * Loads the hot comments of a news item and turns the JSON reply into a ServiceResult. The result
 * holds the status, the total as text and a list of Comment objects flagged as hot. The static
 * context set by the constructor is later read by ServiceResult when it looks up status messages,
 * so a result's message depends on which instance was constructed last.
 */
package com.bratania.newmedia.core.model.comment.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.comment.service.Comment;
import com.bratania.newmedia.core.model.comment.service.remote.NetEaseHotCommentListRsGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetEaseHotCommentListBsGet extends BizService {

	/**
	 * Shared by all instances and overwritten by each new one.
	 */
	private static Context context;

	private NetEaseHotCommentListRsGet netEaseCommentListRsGet;

	public NetEaseHotCommentListBsGet(Context context, String newsId) {
		super(context);
		NetEaseHotCommentListBsGet.context = context;
		netEaseCommentListRsGet = new NetEaseHotCommentListRsGet(newsId);
		netEaseCommentListRsGet.setNeedDecode(false);
	}

	@Override
	protected Object onExecute() throws Exception {
		// The cast assumes syncExecute returns a JSONObject; the status is read from the request
		// after this call.
		JSONObject jsonObject = (JSONObject) netEaseCommentListRsGet
				.syncExecute();

		ServiceResult serviceResult = new ServiceResult();
		serviceResult.setStatus(netEaseCommentListRsGet.getResultStatus());

		// optString returns an empty string when "total" is absent, so the total is never null
		// here.
		serviceResult.setCommentTotal(jsonObject.optString("total"));

		// optJSONArray yields null when "comments" is missing or not an array. In that case no
		// list is set and getCommentList returns null, not an empty list.
		JSONArray jsonArray = jsonObject.optJSONArray("comments");
		if (jsonArray != null) {
			LogUtil.debug("jsonArray length :" + jsonArray.length());
			ArrayList<Comment> commentList = new ArrayList<Comment>();
			Comment comment;
			JSONObject jsonObject1;
			// Each array entry becomes one Comment in reply order. For example, two entries give a
			// two-item list whose first Comment takes uid, tid, nickname, content, face and
			// dateline from entry 0. A missing key becomes "".
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject1 = jsonArray.optJSONObject(i);
				comment = new Comment();
				comment.setUserId(jsonObject1.optString("uid"));
				comment.setCommentId(jsonObject1.optString("tid"));
				comment.setNickName(jsonObject1.optString("nickname"));
				LogUtil.debug("nick name :" + jsonObject1.optString("nickname"));
				comment.setCommentContent(jsonObject1.optString("content"));
				comment.setImageUrl(jsonObject1.optString("face"));
				comment.setDataLine(jsonObject1.optString("dateline"));
				// Marks every comment from this request as hot, unlike the newest-list request,
				// which sets false.
				comment.setHotComment(true);
				commentList.add(comment);
			}
			serviceResult.setCommentList(commentList);
		}
		return serviceResult;
	}

	/**
	 * Carries the parsed hot-comment reply: the status from NMServiceResult, the total as a string
	 * and the comment list.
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
		 * Keeps the caller's list itself, not a copy, so later changes to that list show through
		 * getCommentList.
		 */
		public void setCommentList(ArrayList<Comment> commentList) {
			this.commentList = new ArrayList<Comment>();
			this.commentList = commentList;
		}

		/**
		 * Status 100 maps to "user_does_not_exist" and 201 to "this_news_not_exist"; every other
		 * status returns "".
		 */
		@Override
		public String getStatusMessage() {
			String messageStr = "";

			int status = getStatus();

			switch (status) {
			case 100:
				messageStr = ResUtil
						.getString(context, "user_does_not_exist");
				break;
			case 201:
				messageStr = ResUtil.getString(context, "this_news_not_exist");
				break;
			}
			return messageStr;
		}

	}

}
