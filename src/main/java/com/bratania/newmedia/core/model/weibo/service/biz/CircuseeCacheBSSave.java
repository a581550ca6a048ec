/*
 * Writes a weibo list for one application to the same serialized cache file that
 * CircuseeCacheBSLoad reads. It creates the parent directory first and replaces any existing file.
 * It returns true once the write completes, and any I/O failure propagates as an exception.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 保存微博列表缓存文件
 */
public class CircuseeCacheBSSave extends BizService {

	private List<WeiboInfor> weiboResult;
	private String appId;

	public CircuseeCacheBSSave(Context context, String appId,
			List<WeiboInfor> weiboResult) {
		super(context);
		this.appId = appId;
		this.weiboResult = weiboResult;
	}

	@Override
	protected Object onExecute() throws Exception {
		String path = Config.PATH_CACHE_CAPTION + "/" + appId
				+ "/circusee_list.dat";
		File directory = new File(path).getParentFile();
		directory.mkdirs();
		File file = new File(path);

		if (file.exists()) {
			file.delete();
		}
		// save cache to file
		ObjectOutputStream outStream = new ObjectOutputStream(
				new FileOutputStream(path));
		try {
			outStream.writeObject(weiboResult);
			outStream.flush();
		} finally {
			// The finally block closes the stream even when writeObject fails, so the file handle
			// is released before the exception propagates.
			outStream.close();
		}

		return true;
	}

}
