/*
 * Posts a comment on a weibo. setWid and setContent configure the remote call, and onExecute runs
 * it synchronously. When the status equals NOTICE_ACTION, it broadcasts commentWeiBo with the
 * weibo id. The status is returned in every case.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSAddComment;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 添加微博评论
 * 
 * 
 */
public class WeiboBSAddComment extends BizService {

	private WeiboRSAddComment addComment;

	private String wid;

	/**
	 * 添加微博评论
	 * 
	 * @param context
	 */
	public WeiboBSAddComment(Context context) {
		super(context);
		addComment = new WeiboRSAddComment();
	}

	@Override
	protected Object onExecute() throws Exception {
		addComment.syncExecute();

		int statue = addComment.getResultStatus();

		if (statue == Notification.NOTICE_ACTION) {
			// 发出事件信息给列表
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.commentWeiBo", wid);
		}
		return addComment.getResultStatus();
	}

	/**
	 * The id is also kept here so the notification can carry it.
	 */
	public void setWid(String wid) {
		addComment.setWid(wid);
		this.wid = wid;
	}

	public void setContent(String content) {
		addComment.setContent(content);
	}

}
