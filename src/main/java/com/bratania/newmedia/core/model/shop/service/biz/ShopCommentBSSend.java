/*
 * Submits a review for a business. Either constructor builds a ShopCommentRSSend at once, and the
 * four-argument form also passes grade and images. onExecute runs the request synchronously with
 * decoding off and returns its result status.
 */
package com.bratania.newmedia.core.model.shop.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.shop.service.remote.ShopCommentRSSend;
import com.bratania.newmedia.core.model.weibo.Image;

import java.util.List;

/**
 * 提交点评内容
 * 
 */
public class ShopCommentBSSend extends BizService {
	private ShopCommentRSSend commentRSSend;
	private String bussinessId;
	private String content;
	private float grade;
	private List<Image> imageList;

	public ShopCommentBSSend(Context context, String bussinessId, String content,
			float grade, List<Image> imageList) {
		super(context);

		this.bussinessId = bussinessId;
		this.content = content;
		this.grade = grade;
		this.imageList = imageList;
		commentRSSend = new ShopCommentRSSend(bussinessId, content, grade, imageList);
	}
	/**
	 * Text-only form: grade stays 0 and imageList null in this object, and the request is built
	 * without them.
	 */
	public ShopCommentBSSend(Context context, String bussinessId, String content) {
	    super(context);
        
	    this.bussinessId = bussinessId;
        this.content = content;
        commentRSSend = new ShopCommentRSSend(bussinessId, content);
    }
	@Override
	public Object onExecute() throws Exception {
	    commentRSSend.setNeedDecode(false);
		commentRSSend.syncExecute();
		
		return commentRSSend.getResultStatus();
	}
	
	/**
	 * Reads the request's status directly, so it reflects the last run of that request.
	 */
	public int getStatus() {
		return commentRSSend.getResultStatus();
	}

}
