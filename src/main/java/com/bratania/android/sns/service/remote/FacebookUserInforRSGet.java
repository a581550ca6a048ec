/*
 * Fetches the signed-in Facebook user's profile from the "me" path with a GET and builds an
 * SNSUser that holds only a display name. The name is the last name, a space, then the first name,
 * and every other SNSUser field stays at its default.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.os.Bundle;

import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.facebook.android.Facebook;
import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;

import org.json.JSONObject;

public class FacebookUserInforRSGet extends WeiboRemoteService {

	private Facebook facebook;
	private Context c;

	public FacebookUserInforRSGet(Context c, Facebook facebook) {
		this.c = c;
		this.facebook = facebook;
	}

	@Override
	public Object syncExecute() throws Exception {
		SNSUser snsUser = new SNSUser();
		String result = facebook.request("me", new Bundle() , "GET");
		LogUtil.debug("myfacebook info  is " + result);
		JSONObject jsonObject = new JSONObject(result);
		// optString returns "" for a missing key, so a response without names gives a user name of
		// a single space. Example: first "Ana" and last "Li" give "Li Ana". Invalid JSON makes the
		// JSONObject constructor throw.
		String first_name = jsonObject.optString("first_name");
		String last_name = jsonObject.optString("last_name");
		snsUser.setUserName(last_name + " " + first_name);
		return snsUser;
	}

}
