/*
 * Loads a user's weibo posts up to an end value and passes the reply, as text, to
 * WeiBoJsonResolve.JsonResolveList, returning the resulting list of WeiboInfor. The whole raw
 * reply is written to the debug log on each run.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserAllWeibo;

import java.util.ArrayList;

/**
 * 获取用户微博列表数据
 * 
 */
public class WeiboBSGetUserAllWeibo extends BizService {

	private WeiboRSGetUserAllWeibo getter;

	public WeiboBSGetUserAllWeibo(Context context, String uid, String end) {
		super(context);

		// String.valueOf turns a null end into the text "null"; any other value passes through
		// unchanged.
		getter = new WeiboRSGetUserAllWeibo(uid, String.valueOf(end));

	}

	@Override
	protected Object onExecute() throws Exception {
		String json = getter.syncExecute().toString();
		LogUtil.debug("weibo debug weibo" + json);
		WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();
		ArrayList<WeiboInfor> weibos = jsonResolve.JsonResolveList(json);
		return weibos;
	}
}
