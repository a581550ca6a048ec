/*
 * Publishes a post built from a WeiboInfor through WeiboRSPublish; onExecute runs the request,
 * logs the raw response and returns null, so callers learn nothing of the outcome from the return
 * value.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSPublish;

public class WeiboBSPublish extends BizService {

	private WeiboRSPublish getter = null;

	public WeiboBSPublish(Context context, WeiboInfor content) {
		super(context);

		getter = new WeiboRSPublish(content);
	}

	@Override
	protected Object onExecute() throws Exception {
		Object items = getter.syncExecute();
		LogUtil.debug("weibo debug no temp" + items.toString());
		return null;
	}

}
