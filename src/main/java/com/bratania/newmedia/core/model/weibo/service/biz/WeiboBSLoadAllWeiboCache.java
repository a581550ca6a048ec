/*
 * Reads the cached list of WeiboInfor objects for one user from a serialized file under
 * Config.PATH_CACHE_WEIBO. setUid must be called before execution because the uid forms part of
 * the path; if it is left unset, that segment becomes the text null. A missing file or any read
 * failure yields an empty list, and a failed read also deletes the file.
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
import java.util.ArrayList;

/**
 * 获取本地缓存的全部数据.
 */
public class WeiboBSLoadAllWeiboCache extends BizService {

	/**
	 * 用户UID,用于区分不同用户的缓存信息.
	 */
	private String uid;

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            上下文
	 */
	public WeiboBSLoadAllWeiboCache(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object onExecute() throws Exception {
		// 读取本地所有微博信息
		ArrayList<WeiboInfor> weiboInfors = new ArrayList<WeiboInfor>();

		String filePath = Config.PATH_CACHE_WEIBO + "/90000/" + uid
				+ "/content/weiboinfors.dat";

		File file = new File(filePath);
		if (!file.exists()) {
			return weiboInfors;
		}

		ObjectInputStream in = null;
		FileInputStream fis = null;
		ArrayList<WeiboInfor> result = null;
		try {
			fis = new FileInputStream(filePath);
			in = new ObjectInputStream(fis);
			result = (ArrayList<WeiboInfor>) in.readObject();
		} catch (Exception e) {
			LogUtil.error("Load cache fault", e);

			// 读取本地信息时发生错误,则删除缓存文件
			boolean b = new File(filePath).delete();

			LogUtil.debug("Delete cache " + filePath + ", " + b);
		} finally {
			// Closing the ObjectInputStream also closes the wrapped file stream, so fis is closed
			// directly only when the object stream was never created.
			if (in != null) {
				in.close();
			} else if (fis != null) {
				fis.close();
			}
		}

		if (result != null) {
			weiboInfors = result;
		}

		return weiboInfors;
	}

	/**
	 * 设置Uid信息.
	 * 
	 * @param uid
	 *            uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
