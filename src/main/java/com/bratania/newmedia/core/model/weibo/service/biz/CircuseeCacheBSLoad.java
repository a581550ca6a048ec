/*
 * Loads the cached weibo list for one application from a serialized file under the caption cache
 * directory, returning the list or null. A missing file yields null. A file that cannot be opened
 * or deserialized is logged and deleted so it is not read again, and null is returned. The path
 * matches the one CircuseeCacheBSSave writes.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * 读取微博列表缓存文件
 */
public class CircuseeCacheBSLoad extends BizService {

	private String appId;

	public CircuseeCacheBSLoad(Context context, String appId) {
		super(context);
		this.appId = appId;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object onExecute() throws Exception {
		List<WeiboInfor> result = null;
		String path = Config.PATH_CACHE_CAPTION + "/" + appId
				+ "/circusee_list.dat";
		File file = new File(path);

		if (!file.exists()) {
			result = null;
		} else {
			// load cache from file, delete it if unreadable
			ObjectInputStream inputStream = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(path);
				inputStream = new ObjectInputStream(fis);
				result = (List<WeiboInfor>) inputStream.readObject();
			} catch (Exception e) {
				LogUtil.error("Load cache fault", e);
				boolean deleteResult = file.delete();
				LogUtil.debug("Delete cache " + path + ", " + deleteResult);
			} finally {
				// Closing the ObjectInputStream also closes the file stream under it, so fis is
				// closed directly only when the object stream was never built.
				if (inputStream != null) {
					inputStream.close();
				} else if (fis != null) {
					fis.close();
				}
			}
		}

		return result;
	}

}
