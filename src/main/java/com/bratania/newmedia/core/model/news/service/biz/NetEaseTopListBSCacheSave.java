/*
 * Writes the news list cache with Java serialization to the single file top_news_list_v2.dat under
 * the system cache directory, creating the directory first. Each save replaces the previous file.
 * Returns true once written; I/O errors are thrown to the caller.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class NetEaseTopListBSCacheSave extends BizService {

	public NetEaseTopListBSCacheSave(Context context) {
		super(context);
	}

	private NetEaseTableTopNewsListCache netEaseTableTopNewsListCache;

	@Override
	protected Object onExecute() throws Exception {

		// There is no key in this path, so every caller shares one file.
		String path = Config.PATH_SYSTEM_CACHE + "/top_news_list_v2.dat";
		File newsCacheFile = new File(path);
		//保证目录一致，然后写文件
		File cacheFile = newsCacheFile.getParentFile();
		cacheFile.mkdirs();

		FileOutputStream fos = new FileOutputStream(path);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// setCache has to be called before execution; otherwise a null reference is
			// serialized.
			oos.writeObject(netEaseTableTopNewsListCache);
			oos.flush();
			oos.close();
		} finally {
			fos.close();
		}
		return true;
	}

	public void setCache(NetEaseTableTopNewsListCache cache) {
		this.netEaseTableTopNewsListCache = cache;
	}
}
