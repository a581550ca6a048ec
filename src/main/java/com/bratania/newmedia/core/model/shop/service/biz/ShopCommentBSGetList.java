/*
 * Fetches one page of reviews for a business and turns the JSON reply into Comment objects.
 * Callers set the business id, end marker and page size through the setters before execution;
 * onExecute copies them into a ShopCommentRSGetList, runs it synchronously with decoding off, and
 * parses the returned object. The parsed comments, the total count and the request status travel
 * back together in the inner ServiceResult, which looks up its status message in string resources
 * through the outer service's context.
 */
package com.bratania.newmedia.core.model.shop.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.shop.service.remote.ShopCommentRSGetList;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取点评列表
 * 
 */
public class ShopCommentBSGetList extends BizService {
	/**
	 * Passed unchanged to the remote request as its end marker for paging.
	 */
	private String endItem;
	private String bussinessId;
	/**
	 * Page size forwarded to the request; it stays 0 unless setPageItem is called.
	 */
	private int pageItem;

	public ShopCommentBSGetList(Context context) {
		super(context);
	}

	@Override
	public Object onExecute() throws Exception {
		ShopCommentRSGetList getCommentList = new ShopCommentRSGetList();
		getCommentList.setBussinessId(bussinessId);
		getCommentList.setEndItem(endItem);
		getCommentList.setPageItem(pageItem);
		getCommentList.setNeedDecode(false);
		// The reply is cast to JSONObject; a null reply leaves the result with its status only, a
		// zero total and an empty list.
		JSONObject resultJson = (JSONObject) getCommentList.syncExecute();
		
		ServiceResult result = new ServiceResult();
        // The status is set before parsing, so callers can read it even when the body is missing.
        result.setStatus(getCommentList.getResultStatus());
        if (resultJson != null) {
            result.setTotalCount(resultJson.optInt("total"));
            JSONArray commentJsonArray = resultJson.optJSONArray("comments");
            if (commentJsonArray != null) {
                int length = commentJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject commentJson = commentJsonArray.optJSONObject(i);
                    // Each array entry becomes one Comment whose writer and content objects are
                    // attached first and then filled in place.
                    Comment item = new Comment();
                    item.setServerId(commentJson.optInt("commentid"));  // 点评ID
                    item.setPubTime(commentJson.optString("dateline")); // 发布时间
                    item.setGrade(commentJson.optInt("grade")); // 评分
                    
                    // 填充点评作者信息
                    WeiboUserInfor writer = new WeiboUserInfor();
                    item.setWriter(writer);
                    writer.setServerId(commentJson.optInt("uid"));  // 作者
                    writer.setNickName(commentJson.optString("nickname")); // 作者昵称
                    writer.setFaceImage(commentJson.optString("face"));
                    
                    // Example: isbusiness 1 gives the writer user type 2, while 0, a missing field
                    // or any other value gives type 1.
                    int isBusiness = commentJson.optInt("isbusiness");
                    if (isBusiness == 1) // 用户类型 1 普通用户 2 商家
                        writer.setUserType(2);
                    else
                        writer.setUserType(1);
                    
                    // 填充点评内容
                    WeiboInfor weiboInfor = new WeiboInfor();
                    item.setWeibo(weiboInfor);
                    weiboInfor.setContent(commentJson.optString("content"));
                    
                    JSONArray picJsonArray = commentJson.optJSONArray("pictures");
                    // An absent or empty pictures array leaves the weibo with no image list at
                    // all, not an empty one.
                    if (picJsonArray != null && picJsonArray.length() > 0) {
                        ArrayList<WeiboImage> images = new ArrayList<WeiboImage>();
                        weiboInfor.setWeiboImages(images);
                        
                        int picLength = picJsonArray.length();
                        // Each picture gives three URLs, big, middle and small, and each URL is
                        // wrapped in its own Image on the same WeiboImage.
                        for (int j = 0; j < picLength; j++) {
                            JSONObject picJson = picJsonArray.optJSONObject(j);
                            WeiboImage weiboImage = new WeiboImage();
                            
                            Image bImg = new Image();
                            bImg.setUrl(picJson.optString("imgbpath"));
                            weiboImage.setBigIamge(bImg);
                            
                            Image mImg = new Image();
                            mImg.setUrl(picJson.optString("imgmpath"));
                            weiboImage.setMiddleImage(mImg);
                            
                            Image sImg = new Image();
                            sImg.setUrl(picJson.optString("imgspath"));
                            weiboImage.setSmallImage(sImg);
                            
                            images.add(weiboImage);
                        }
                    }
                    
                    // 添加至列表
                    result.addComment(item);
                }
            }
        }
		return result;
	}

	public void setEndItem(String endItem) {
		this.endItem = endItem;
	}

	public void setBussinessId(String bussinessId) {
		this.bussinessId = bussinessId;
	}

	public void setPageItem(int pageItem) {
		this.pageItem = pageItem;
	}

	/**
	 * Result object returned by onExecute; as an inner class it can reach the outer service's
	 * context for message lookup.
	 */
	public class ServiceResult extends NMServiceResult {
		private int totalCount; // 点评总数
		private List<Comment> commentList = new ArrayList<Comment>(); // 点评列表

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

		public List<Comment> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<Comment> commentList) {
			this.commentList = commentList;
		}

		public void addComment(Comment comment) {
			commentList.add(comment);
		}

		@Override
		public String getStatusMessage() {
			// Status 200 maps to the comment-fetch error string and 201 to the shop-not-exist
			// string; any other status yields null.
			String msg = null;
			switch (getStatus()) {
			case 200:
				msg = ResUtil.getString(ShopCommentBSGetList.this.context, "get_user_comment_error");
				break;
			case 201:
				msg = ResUtil.getString(ShopCommentBSGetList.this.context, "shop_not_exist");
				break;
			}
			return msg;
		}
	}
}
