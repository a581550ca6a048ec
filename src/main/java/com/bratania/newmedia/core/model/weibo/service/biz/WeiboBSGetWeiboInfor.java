/*
 * Fetches a single post by blogid and converts it into a WeiboInfor with WeiBoJsonResolve,
 * returning null when the server reports status 222 or sends no body.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetWeiboInfor;

public class WeiboBSGetWeiboInfor extends BizService {

	private WeiboRSGetWeiboInfor getter = null;

	/**
	 * Result status that marks an absent post; any other status with a non-null body is parsed.
	 */
	private static final int NO_RESULT = 222;

	public WeiboBSGetWeiboInfor(Context context, String blogid) {
		super(context);

		getter = new WeiboRSGetWeiboInfor(blogid);
	}

	@Override

	protected Object onExecute() throws Exception {
		WeiboInfor infor = null;

		Object item = getter.syncExecute();

		if (getter.getResultStatus() != NO_RESULT) {

			if (item != null) {
				WeiBoJsonResolve jsonResolve = new WeiBoJsonResolve();

				infor = jsonResolve.JSONResolve(item.toString(), "");
			}
		}

		return infor;
	}

	public int getResultStatue() {
		return getter.getResultStatus();
	}
}
