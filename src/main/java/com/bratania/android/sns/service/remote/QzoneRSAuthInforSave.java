/*
 * Saves a Qzone login to a private SharedPreferences file named "Qzone" plus the user string. It
 * records the nickname, the access token, the Qzone uid and an is_oauth flag set to true, then
 * commits and returns true.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.service.WeiboRemoteService;

public class QzoneRSAuthInforSave extends WeiboRemoteService{

	private String user;
	private Context context;
	private String token;
	private String nickName;
	private String uid;
	private String token_expiresIn;
	

	/**
	 * Parameters come in the order token, user, uid, expiry, nickname. All of them are Strings, so
	 * swapped arguments compile and are silently stored under the wrong keys.
	 */
	public QzoneRSAuthInforSave(
			Context context,
			String token,
			String user,
			String uid,
			String token_expiresIn,
			String nickName) {
		this.context = context;
		this.token = token;
		this.user = user;
		this.uid = uid;
		this.token_expiresIn = token_expiresIn;
		this.nickName = nickName;
	}

	@Override
	public Object syncExecute() throws Exception {
		// The keys are accessToken and qzone_uid, not the names the Sina saver uses, so readers of
		// this file must use these names.
		SharedPreferences.Editor sinaEditor = context.getSharedPreferences("Qzone"+user, Context.MODE_PRIVATE).edit();
		sinaEditor.putString("username",nickName );
		sinaEditor.putBoolean("is_oauth", true);
		sinaEditor.putString("accessToken", token);
		sinaEditor.putString("qzone_uid", uid);
		sinaEditor.commit();
		return true;
	}
}
