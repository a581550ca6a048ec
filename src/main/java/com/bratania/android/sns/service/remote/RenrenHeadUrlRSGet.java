/*
 * Looks up the current Renren user's head image URL by asking getUsersInfo for only the "headurl"
 * field of the uid the Renren object reports. Any failure is printed and swallowed, so callers get
 * null instead of an exception.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.renren.UsersGetInfoRequestParam;
import com.bratania.android.sns.sdk.renren.UsersGetInfoResponseBean;
import com.bratania.android.sns.service.WeiboRemoteService;

public class RenrenHeadUrlRSGet extends WeiboRemoteService {

	private Context c;
	
	private Renren renren;

	public RenrenHeadUrlRSGet(Context c, Renren renren) {
		this.c = c;		
		this.renren = renren;
	}

	@Override
	public Object syncExecute() throws Exception {	
		String headUrl = null;
		long currentUid = renren.getCurrentUid();
		UsersGetInfoRequestParam param = new UsersGetInfoRequestParam(
				new String[] { String.valueOf(currentUid) }, "headurl");
		try {
			UsersGetInfoResponseBean bean = renren.getUsersInfo(param);
			// Entry 0 is turned into text with toString, so the return value is whatever that
			// entry's toString produces. An empty list throws inside the try and gives null.
			headUrl = bean.getUsersInfo().get(0).toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return headUrl;
	}
}
