/*
 * Reads back a gallery cache saved by NetEaseTopGalleryBSCacheSave, using the same path rule: tag
 * first, then category, then the root file. When the file is missing or holds a null reference, it
 * returns a new empty NetEaseTableTopNewsListCache instead of null. Read and cast errors are
 * thrown to the caller.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class NetEaseTopNewsGalleryBSCacheLoader extends BizService {

	public NetEaseTopNewsGalleryBSCacheLoader(Context context) {
		super(context);
	}

	/**
	 * Set through setTag; it plays the role of the saver's tag.
	 */
	private String appId;
	private String categroy;

	public void setTag(String s) {
		appId = s;
	}

	public void setCategroy(String s) {
		categroy = s;
	}

	@Override
	protected Object onExecute() throws Exception {

		NetEaseTableTopNewsListCache returnValue = new NetEaseTableTopNewsListCache();

		String path;
		// This precedence has to match the saver's, or a different file from the one written is
		// read.
		if (appId != null && appId.length() > 0) {
			path = Config.PATH_SYSTEM_CACHE + "/" + appId
					+ "/top_news_gallery_v2.dat";
		} else if (categroy != null && categroy.length() > 0) {
			path = Config.PATH_SYSTEM_CACHE + "/" + categroy
					+ "/top_news_gallery_v2.dat";
		} else
			path = Config.PATH_SYSTEM_CACHE + "/top_news_gallery_v2.dat";

		File newsCacheFile = new File(path);

		if (!newsCacheFile.exists()) {
			// 缓存文件不存在时返回空缓存
			return returnValue;
		} else {
			NetEaseTableTopNewsListCache cache;
			FileInputStream fis = new FileInputStream(path);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// Throws ClassCastException if the file holds another type, and
				// InvalidClassException if the stored class is no longer compatible.
				cache = (NetEaseTableTopNewsListCache) ois
						.readObject();
				ois.close();
			} finally {
				fis.close();
			}
			// readObject returns null when a null reference was stored, so the empty cache is
			// kept.
			if (cache != null) {
				returnValue = cache;
			}
		}

		return returnValue;
	}
}
