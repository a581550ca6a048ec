/*
 * Changes the follow state toward user uid through WeiboRSSetUserFocus, passing mode through
 * unchanged; onExecute runs the request, logs the raw response and returns null.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSSetUserFocus;

public class WeiboBSSetUserFocus extends BizService {

	private WeiboRSSetUserFocus setter = null;

	public WeiboBSSetUserFocus(Context context, String uid, int mode) {
		super(context);

		setter = new WeiboRSSetUserFocus(uid, mode);
	}

	@Override
	protected Object onExecute() throws Exception {
		Object items = setter.syncExecute();
		LogUtil.debug("weibo debug set focus " + items.toString());
		return null;
	}

}
