/*
 * Adds a user to the blacklist, then cleans up locally. onExecute sends the request synchronously.
 * When the status is NOTICE_ACTION or 201, it loads the current user's cached weibo list, drops
 * posts written by the blocked user and rewrites the cache. It then deletes the user from contacts
 * and broadcasts addUserToBlackList with the user id. The status is returned in every case.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.FileUtil;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.contacts.biz.ContactUserBSDeleteFriend;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboBlackRSAdd;

import java.io.File;
import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 添加用户到黑名单
 * 
 * 
 */
public class WeiboBSAddBlack extends BizService {

	private WeiboBlackRSAdd add;

	/**
	 * Filled by the cache loader's success handler and then written out by saveToLocal.
	 */
	private ArrayList<WeiboInfor> localWeibo;

	private String userId;

	/**
	 * 添加用户到黑名单
	 * 
	 * @param context
	 * @param uid
	 */
	public WeiboBSAddBlack(Context context, String uid) {
		super(context);
		userId = uid;
		add = new WeiboBlackRSAdd(userId);
	}

	@Override
	protected Object onExecute() throws Exception {
		add.syncExecute();

		int result = add.getResultStatus();

		if (result == Notification.NOTICE_ACTION || result == 201) {
			// 更新缓存数据
			WeiboBSLoadAllWeiboCache loadCache = new WeiboBSLoadAllWeiboCache(
					context);
			loadCache.setUid(NMApplicationContext.getInstance()
					.getCurrentUser().getServerId());
			loadCache.setOnFaultHandler(new OnFaultHandler() {

				@Override
				public void onFault(Service service, Exception exception) {
					LogUtil.error("weibo debug", exception);
				}
			});
			loadCache.setOnSuccessHandler(new OnSuccessHandler() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Service service, Object result) {
					localWeibo = (ArrayList<WeiboInfor>) result;
					// An empty cache is neither filtered nor rewritten.
					if (!localWeibo.isEmpty()) {

						for (int i = 0; i < localWeibo.size(); i++) {
							// The writer's numeric server id is turned into a string to compare
							// with userId. After a removal, i steps back so that the element that
							// moved into slot i is checked too.
							if (userId.equals(""
									+ localWeibo.get(i).getWriter()
											.getServerId())) {
								localWeibo.remove(i);
								i--;
							}
						}
						saveToLocal();
					}
				}

			});
			loadCache.syncExecute();

			// 从通讯录中删除
			ContactUserBSDeleteFriend privateMessageDeleteFriend = new ContactUserBSDeleteFriend(
					context);
			privateMessageDeleteFriend.setUserId(userId);
			privateMessageDeleteFriend.syncExecute();

			// 发出事件信息给黑名单列表
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.addUserToBlackList",
					userId);
		}
		return result;
	}

	/**
	 * The cache file is Config.PATH_CACHE_WEIBO/90000/<current user id>/content/weiboinfors.dat.
	 * The whole content directory is deleted first, then the filtered list is saved
	 * asynchronously; WeiboBSAllWeiboItemsSave recreates the directory.
	 */
	private void saveToLocal() {
		// 文件名
		String path = Config.PATH_CACHE_WEIBO
				+ "/"
				+ "90000"
				+ "/"
				+ NMApplicationContext.getInstance().getCurrentUser()
						.getServerId() + "/" + "content" + "/weiboinfors.dat";
		File file = new File(path);
		if (file.exists()) {
			FileUtil.deleteDirectory(file.getParent());
		}
		WeiboBSAllWeiboItemsSave all = new WeiboBSAllWeiboItemsSave(context,
				localWeibo);
		all.setPath(path);
		all.asyncExecute();
	}

}
