/*
 * Requests the current user's favourites for an item range and passes the reply, as text, to
 * WeiBoJsonResolve.JsonResolveList, returning that list unchanged. WeiBoJsonResolve does all the
 * parsing, and the all-weibo service uses it too.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetFavor;

/**
 * 获取用户收藏列表服务
 * 
 */
public class WeiboBSGetFavor extends BizService {

	private WeiboRSGetFavor favor;

	public WeiboBSGetFavor(Context context, int startItem, int endItem) {
		super(context);

		favor = new WeiboRSGetFavor(startItem, endItem);
	}

	@Override
	protected Object onExecute() throws Exception {
		String respJson = favor.syncExecute().toString();
		WeiBoJsonResolve resolve = new WeiBoJsonResolve();
		return resolve.JsonResolveList(respJson);
	}
}
