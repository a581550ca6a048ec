/*
 * Writes the NewsCategoryCache given through setCategoryCache to a fixed file, newscategory.dat
 * under the configured category cache folder, using Java object serialization. setCategoryCache
 * has to be called before execution. Opening the stream replaces any earlier content of the file,
 * and the method returns true once the write finishes.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class NewsCategoryCacheBSSave extends BizService {

	private NewsCategoryCache categoryCache;

	public NewsCategoryCacheBSSave(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		
		String filePathString = Config.PATH_CACHE_NETEASE_NEWS_CATEGOTY + "/newscategory.dat";
		File newscategoryDat = new File(filePathString);

		File categoryFileFolder = newscategoryDat.getParentFile();

		// Creates any missing parent folders; the boolean result is not checked, so a folder that
		// cannot be made shows up as an exception when the stream opens.
		categoryFileFolder.mkdirs();

		FileOutputStream fileOutputStream = new FileOutputStream(filePathString);
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					fileOutputStream);
			objectOutputStream.writeObject(categoryCache);
			objectOutputStream.flush();
			objectOutputStream.close();
		} finally {
			// Closing in finally releases the file even when writeObject throws.
			fileOutputStream.close();
		}
		return true;
	}

	public NewsCategoryCache getCategoryCache() {
		return categoryCache;
	}

	public void setCategoryCache(NewsCategoryCache categoryCache) {
		this.categoryCache = categoryCache;
	}
}
