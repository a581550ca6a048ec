/*
 * Adds a weibo to the favourites. The int id goes to WeiboRSAddFavor at construction and is also
 * kept as a string for the notification. onExecute runs the request synchronously and broadcasts
 * addWeiBoToCollect only when the status equals NOTICE_ACTION. It then returns the status.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSAddFavor;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 添加微博到收藏列表
 * 
 * 
 */
public class WeiboBSAddFavor extends BizService {

	private WeiboRSAddFavor favor;

	private String wid;

	/**
	 * 添加微博到收藏列表
	 * 
	 * @param context
	 * @param wid
	 *            微博id
	 */
	public WeiboBSAddFavor(Context context, int wid) {
		super(context);
		favor = new WeiboRSAddFavor(wid);
		this.wid = "" + wid;
	}

	@Override
	protected Object onExecute() throws Exception {
		favor.syncExecute();
		int statue = favor.getResultStatus();
		if (statue == Notification.NOTICE_ACTION) {
			// 发出事件信息给列表
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.addWeiBoToCollect", wid);
		}
		return favor.getResultStatus();
	}

}
