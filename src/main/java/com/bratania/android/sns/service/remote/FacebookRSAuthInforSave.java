/*
 * Stores a Facebook login in a private SharedPreferences file whose name is "facebookConfig"
 * followed by the user string, so each local user keeps separate credentials. syncExecute writes
 * the nickname and access token together and returns true after committing.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.service.WeiboRemoteService;

public class FacebookRSAuthInforSave extends WeiboRemoteService{
	private String user;
	private Context context;
	private String token;
	private String nickName;
	


	public FacebookRSAuthInforSave(
			Context context,
			String token,
			String nickName,
			String user
			) {
		this.context = context;
		this.token = token;
		this.nickName = nickName;
		this.user = user;
	}

	@Override
	public Object syncExecute() throws Exception {
		
		// The user string is appended as is: user "u1" gives the file facebookConfigu1, and a null
		// user gives facebookConfignull.
		SharedPreferences.Editor facebookEditor = context.getSharedPreferences("facebookConfig" +user, Context.MODE_PRIVATE).edit();
		facebookEditor.putString("username", nickName);
		facebookEditor.putString("access_token", token);		
		facebookEditor.commit();
		return true;
	}
}
