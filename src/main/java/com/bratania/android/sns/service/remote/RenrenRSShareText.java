/*
 * Publishes a plain-text Renren status by wrapping the content in a StatusSetRequestParam and
 * handing it to a StatusHelper built on the supplied Renren client. It returns true only when
 * publish completes without throwing.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.renren.RenrenException;
import com.bratania.android.sns.sdk.renren.StatusHelper;
import com.bratania.android.sns.sdk.renren.StatusSetRequestParam;
import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;

public class RenrenRSShareText extends WeiboRemoteService{

	private String content;

	private Context c;
	
	private Renren renren;

	public RenrenRSShareText(Context c, Renren renren, String content) {
		this.c = c;
		this.content = content;		
		this.renren = renren;
	}

	@Override
	public Object syncExecute() throws Exception {		
		StatusHelper statusHelper = new StatusHelper(renren);
		StatusSetRequestParam param = new StatusSetRequestParam(content);
		// Errors are logged, with the Renren error code when there is one, and rethrown, so the
		// caller's fault handler reports the failed share.
		try {
			statusHelper.publish(param);
		} catch (Throwable e) {
			LogUtil.debug("renren get error is " + e.getMessage());
			if (e instanceof RenrenException) {
				// The error code is logged only for RenrenException, since other throwables carry
				// no such code.
				LogUtil.debug("renren error code is " + ((RenrenException)e).getErrorCode());
			}
			// The same throwable is rethrown, so its type and stack trace are kept.
			throw e;
		}
		return true;
	}
}
