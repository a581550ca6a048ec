/*
 * Saves a Renren login into the private preferences file "renren_sdk_config" plus the user string,
 * storing the token, the numeric user id, the nickname and an is_oauth flag. It also passes the
 * new token to the per-user Renren instance before committing, and returns true.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.service.WeiboRemoteService;

public class RenrenRSAuthInforSave extends WeiboRemoteService{

	private String user;
	private Context context;
	private String accessToken;
	private String nickName;
	private String uid;
	

	public RenrenRSAuthInforSave(
			Context context,
			String accessToken,
			String user,
			String nickName,
			String uid) {
		this.context = context;
		this.accessToken = accessToken;
		this.user = user;
		this.nickName = nickName;
		this.uid = uid;
	}

	@Override
	public Object syncExecute() throws Exception {
		SharedPreferences.Editor renrenEditor = context.getSharedPreferences(
				"renren_sdk_config" + user, 0).edit();
		renrenEditor.putString("renren_sdk_config_prop_access_token", accessToken);
		// The uid must be a decimal number. "12345" becomes 12345L, while null or "abc" throws
		// NumberFormatException before anything is committed.
		long muid = Long.parseLong(uid);
		renrenEditor.putLong("renren_sdk_config_prop_user_id", muid);
		renrenEditor.putString("username", nickName);
		renrenEditor.putBoolean("is_oauth", true);
		// The token reaches the in-memory Renren client before the preferences are committed, so
		// that client can use it straight away.
		Renren.getInstance(user, context).updateAccessToken(accessToken);
		renrenEditor.commit();
		return true;
	}
}
