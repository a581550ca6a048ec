/*
 * Writes one Category to a fixed cache file with Java object serialization, as a background
 * business service. onExecute builds the path, creates the parent directory when it is missing,
 * then streams the object out and returns null, so a caller learns only success or an exception.
 */
package com.bratania.newmedia.core.model.weibo.species.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.Category;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class WeiboBSTemplateSave extends BizService {

	private Category category;

	public WeiboBSTemplateSave(Context context, Category category) {
		super(context);
		this.category = category;
	}

	@Override
	protected Object onExecute() throws Exception {

		// Fixed location under the weibo cache root. Each save replaces the earlier file, because
		// FileOutputStream truncates an existing file.
		String path = Config.PATH_CACHE_WEIBO + "/template/weiboTemplate.dat";
		File data = new File(path);
		File temp = new File(path);
		File file = temp.getParentFile();
		// 检查本地存储路径是否存在
		if (!file.exists()) {
			file.mkdirs();
		} else {
			if (!data.exists()) {
				data.delete();
				LogUtil.debug("delete here running");
			}
		}
		LogUtil.debug("save here running");
		FileOutputStream fileOut = new FileOutputStream(path);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			// category must implement Serializable, or writeObject throws
			// NotSerializableException.
			out.writeObject(category);
			out.flush();
			out.close();
		} finally {
			// Closing the raw stream here also covers a failure in the ObjectOutputStream
			// constructor or in writeObject, where out.close is never reached.
			fileOut.close();
		}
		return null;
	}
}
