/*
 * Writes a list of weibo posts to one file using Java object serialization, so WeiboInfor and
 * everything it holds must be serializable. setPath must be called before execution, because
 * onExecute builds the File from it.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 缓存所有微博信息
 * 
 */
public class WeiboBSAllWeiboItemsSave extends BizService {

	private ArrayList<WeiboInfor> allWeiboInfor;

	private String path;

	public WeiboBSAllWeiboItemsSave(Context context,
			ArrayList<WeiboInfor> weiboInfors) {
		super(context);
		allWeiboInfor = weiboInfors;
	}

	@Override
	protected Object onExecute() throws Exception {

		File file = new File(path);
		File dir = file.getParentFile();
		// mkdirs creates any missing parent directories. The existence check that follows only
		// feeds the debug log.
		dir.mkdirs();

		if (dir.exists()) {
			LogUtil.debug(">>>>>>>>>>>>>> created file here "
					+ dir.getAbsolutePath());
		}

		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
				path));
		// An existing file at the path is overwritten. Closing in finally releases the file even
		// when serialization throws.
		try {
			oos.writeObject(allWeiboInfor);
			oos.flush();
		} finally {
			oos.close();
		}

		return true;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
