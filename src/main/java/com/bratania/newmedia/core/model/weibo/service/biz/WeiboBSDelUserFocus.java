/*
 * Unfollows a user, following the same steps as the follow service. The remote request is built
 * from the int id, and onExecute runs it synchronously and logs the response. When the status is
 * NOTICE_ACTION or 201, it broadcasts deleteUserToFocus with the id.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSDelUserFocus;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 取消用户关注
 * 
 * 
 */
public class WeiboBSDelUserFocus extends BizService {

	private WeiboRSDelUserFocus setter;

	private String uid;

	/**
	 * 取消用户关注
	 * 
	 * @param context
	 * @param uid
	 *            要取消关注的用户id
	 */
	public WeiboBSDelUserFocus(Context context, int uid) {
		super(context);
		setter = new WeiboRSDelUserFocus(uid);
		this.uid = uid + "";
	}

	@Override
	protected Object onExecute() throws Exception {
		String result = setter.syncExecute().toString();
		LogUtil.debug("weibo debug set focus " + result);
		int statue = setter.getResultStatus();
		if (statue == Notification.NOTICE_ACTION || statue == 201) {
			// 发出事件信息给个人中心关注列表
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.deleteUserToFocus", uid);
		}
		// The returned value comes from getStatus(), not from the getResultStatus() used for the
		// check above.
		return setter.getStatus();
	}
}
