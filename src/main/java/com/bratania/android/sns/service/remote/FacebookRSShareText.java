/*
 * Posts a text status to Facebook through the "stream.publish" method named in the request bundle.
 * The raw response string from the SDK is logged and returned unparsed, so any error the body
 * reports reaches the caller as plain text.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.os.Bundle;

import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;

public class FacebookRSShareText extends WeiboRemoteService {
	
	private Facebook facebook;
	private Context c;
	private String message;
	
	public FacebookRSShareText(Context c, Facebook facebook , String messaage) {
		this.c = c;
		this.facebook = facebook;
		this.message = messaage;
	}

	@Override
	public Object syncExecute() throws Exception {		
		Bundle bundle = new Bundle();
		bundle.putString("method", "stream.publish");
		bundle.putString("message", message);
		// The path is null, so the request is identified only by the "method" entry in the bundle.
		String result = facebook.request(null, bundle, "POST");
		LogUtil.debug("feed result is " + result);
		return result;
	}
	
	
	

}
