/*
 * Logs the user out of Facebook by passing the stored Context to the SDK's logout, and returns
 * true when that call does not throw.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;

import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.WeiboRemoteService;

public class FacebookRSlogout extends WeiboRemoteService{

	private Context context;
	private Facebook facebook;
	
	public FacebookRSlogout(Context context,Facebook facebook) {
		this.context = context;	
		this.facebook = facebook;
		
	}

	@Override
	public Object syncExecute() throws Exception {
		// Any exception from logout propagates out of syncExecute rather than becoming a false
		// result.
		facebook.logout(context);
		return true;
	}
}
