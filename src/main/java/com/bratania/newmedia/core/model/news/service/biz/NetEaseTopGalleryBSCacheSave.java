/*
 * Writes a gallery cache object with Java serialization to top_news_gallery_v2.dat under the
 * system cache directory, inside a subdirectory named by the tag or the category.
 * NetEaseTopNewsGalleryBSCacheLoader builds the same paths to read it back. Returns true once
 * written; I/O errors are thrown to the caller.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class NetEaseTopGalleryBSCacheSave extends BizService {

	private NetEaseTableTopNewsListCache netEaseNewsListCache;
	private String tag;
	private String category;

	public NetEaseTopGalleryBSCacheSave(Context context) {
		super(context);
	}

	public void setTag(String s) {
		tag = s;
	}

	public void setCategory(String s) {
		category = s;
	}

	@Override
	protected Object onExecute() throws Exception {
		String path;
		// Tag wins over category, and empty strings count as unset. With tag "a" and category "b"
		// the path is PATH_SYSTEM_CACHE/a/top_news_gallery_v2.dat.
		if (tag != null && tag.length() > 0) {
			path = Config.PATH_SYSTEM_CACHE + "/" + tag
					+ "/top_news_gallery_v2.dat";
		} else if (category != null && category.length() > 0) {
			path = Config.PATH_SYSTEM_CACHE + "/" + category
					+ "/top_news_gallery_v2.dat";
		} else
			path = Config.PATH_SYSTEM_CACHE + "/top_news_gallery_v2.dat";

		LogUtil.debug("aaaaa----------" + path);
		File newsCacheFile = new File(path);
		File cacheFile = newsCacheFile.getParentFile();
		// Creates any missing subdirectory first, because FileOutputStream can't create
		// directories.
		cacheFile.mkdirs(); // 保证目录一致，然后写文件

		FileOutputStream fos = new FileOutputStream(path);
		try {
			// Closing the ObjectOutputStream also closes fos; the finally block covers a throw
			// during construction or writing.
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(netEaseNewsListCache);
			oos.flush();
			oos.close();
		} finally {
			fos.close();
		}
		return true;
	}

	public void setCache(NetEaseTableTopNewsListCache cache) {
		netEaseNewsListCache = cache;
	}

}
