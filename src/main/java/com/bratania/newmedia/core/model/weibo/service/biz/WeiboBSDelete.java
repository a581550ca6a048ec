/*
 * Deletes one of the user's weibo posts. setWid creates the remote request, so it must be called
 * before execution. onExecute runs the request synchronously. On NOTICE_ACTION it broadcasts
 * removeWeiBo with the id, loads the cached list, removes that post and rewrites the cache file.
 * The status is returned in every case.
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
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSDelete;

import java.io.File;
import java.util.ArrayList;

import org.puremvc.java.patterns.facade.Facade;

/**
 * 删除微博
 * 
 * 
 */
public class WeiboBSDelete extends BizService {

	private WeiboRSDelete delete;

	/**
	 * Filled by the cache loader's success handler and then written out by saveToLocal.
	 */
	private ArrayList<WeiboInfor> localWeibo;

	private String wid;

	/**
	 * 删除微博
	 * 
	 * @param context
	 */
	public WeiboBSDelete(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		delete.syncExecute();

		int result = delete.getResultStatus();
		// Only NOTICE_ACTION counts as success here. The notification is sent before the cache is
		// updated.
		if (result == Notification.NOTICE_ACTION) {
			// 发出事件信息给列表
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.removeWeiBo", wid);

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
					// An empty cache is neither filtered nor rewritten. Otherwise only the first
					// post whose server id equals wid is removed.
					if (!localWeibo.isEmpty()) {

						for (int i = 0; i < localWeibo.size(); i++) {
							if (localWeibo.get(i).getServerId().equals(wid)) {
								localWeibo.remove(i);
								break;
							}
						}
						saveToLocal();
					}
				}
			});
			loadCache.syncExecute();

		}

		return result;
	}

	public void setWid(String wid) {
		delete = new WeiboRSDelete();
		delete.setWid(wid);
		this.wid = wid;
	}

	/**
	 * Uses the same cache path as the blacklist service. The content directory is removed, then
	 * the trimmed list is saved asynchronously.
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
