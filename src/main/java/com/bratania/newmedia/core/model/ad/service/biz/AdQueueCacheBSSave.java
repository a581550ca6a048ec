/*
 * Saves or deletes a map of AdQueueCache objects at the path given by
 * AdQueueCache.getCachePathByType(). The caller sets the map with setAdQueueCacheHashMap, or calls
 * setClean(true), before the service runs. onExecute then either deletes the file or writes the
 * whole map with Java object serialization. It returns true in both branches.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.ad.AdQueueCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 保存{@link AdQueueCache}对象集合的服务类。
 */
public class AdQueueCacheBSSave extends BizService {

	HashMap<Integer, AdQueueCache> adQueueCacheHashMap;

	private boolean isClean = false;

	public AdQueueCacheBSSave(final Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		String path = AdQueueCache.getCachePathByType();

		File parentFile = new File(path).getParentFile();
		// The parent directory is created first so that the FileOutputStream below can open the
		// file at a path whose folders do not exist yet.
		parentFile.mkdirs();

		if (isClean) {
			File adQueueFile = new File(path);
			adQueueFile.delete();
			// Logs whether the file still exists after delete, so false in this message means the
			// removal worked.
			LogUtil.debug("clean: " + adQueueFile.exists() +",path = " + path);
		} else {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(path));

			try {
				out.writeObject(adQueueCacheHashMap);

				out.flush();
			} finally {
				// close runs even when writeObject throws, so the file handle is released on
				// failure too.
				out.close();
			}
		}

		return true;
	}

	public HashMap<Integer, AdQueueCache> getAdQueueCacheHashMap() {
		return adQueueCacheHashMap;
	}

	public void setAdQueueCacheHashMap(
			HashMap<Integer, AdQueueCache> adQueueCacheHashMap) {
		this.adQueueCacheHashMap = adQueueCacheHashMap;
	}

	public void setClean(boolean isClean) {
		this.isClean = isClean;
	}

}
