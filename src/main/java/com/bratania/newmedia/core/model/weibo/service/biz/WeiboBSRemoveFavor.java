/*
 * Removes post wid from the user's favorites through WeiboRSRemoveFavor and returns the result
 * status.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSRemoveFavor;

import org.puremvc.java.patterns.facade.Facade;

public class WeiboBSRemoveFavor extends BizService {

	private WeiboRSRemoveFavor favor = null;
	private String wid;

	public WeiboBSRemoveFavor(Context context, String wid) {
		super(context);
		favor = new WeiboRSRemoveFavor(wid);
		this.wid = wid;
	}

	@Override
	protected Object onExecute() throws Exception {
		favor.syncExecute();
		int status = favor.getResultStatus();
		// The delWeiBoToCollect notification with wid goes out only when the status equals both
		// Notification.NOTICE_ACTION and 201, so it fires only if those two values coincide.
		if (status == Notification.NOTICE_ACTION) {
			if (status == 201) {

				Facade.getInstance().sendNotification(
						"com.bratania.huashangq.notification.delWeiBoToCollect", wid);
			}
		}
		return favor.getResultStatus();
	}

}
