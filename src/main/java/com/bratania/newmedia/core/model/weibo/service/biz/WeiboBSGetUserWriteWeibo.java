/*
 * Fetches the posts written by a user by passing uid and endItem to WeiboRSGetUserWriteWeibo, then
 * hands the raw response text to WeiBoJsonResolve.JsonResolveList and returns its list unchanged.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserWriteWeibo;

import java.util.ArrayList;

public class WeiboBSGetUserWriteWeibo extends BizService {

	private WeiboRSGetUserWriteWeibo writeWeibo = null;

	public WeiboBSGetUserWriteWeibo(Context context, String uid, int endItem) {
		super(context);

		this.writeWeibo = new WeiboRSGetUserWriteWeibo(uid, endItem);
	}

	@Override
	protected Object onExecute() throws Exception {
		// The response object is turned into text because the resolver parses from a string.
		String json = writeWeibo.syncExecute().toString();
		WeiBoJsonResolve re = new WeiBoJsonResolve();
		ArrayList<WeiboInfor> list = re.JsonResolveList(json);
		return list;
	}

}
