/*
 * Fetches stored tokens from the server through WeiBoRSTokenSycnFromServer and returns them as a
 * JSONArray when the result status is 100, or null for any other status.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiBoRSTokenSycnFromServer;

import org.json.JSONArray;

public class WeiboBSTokenSycnFromServer extends BizService {

	private WeiBoRSTokenSycnFromServer tokenGet = null;

	private String user;
	private Context context;

	public WeiboBSTokenSycnFromServer(Context context, String user) {
		super(context);

		this.user = user;
		this.context = context;
		tokenGet = new WeiBoRSTokenSycnFromServer();
	}

	@Override
	protected Object onExecute() throws Exception {
		// The cast assumes an array body; any other response type throws ClassCastException out of
		// onExecute before the status is checked.
		JSONArray jsonTokenItems = (JSONArray) tokenGet.syncExecute();

		LogUtil.debug("tokenGet result is " + jsonTokenItems);
		LogUtil.debug("tokenGet ResultStatus is " + tokenGet.getResultStatus());

		if (tokenGet.getResultStatus() != 100) {
			return null;
		}

		return jsonTokenItems;

	}

}
