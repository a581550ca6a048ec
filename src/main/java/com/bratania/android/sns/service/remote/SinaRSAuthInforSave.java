/*
 * Records a Sina Weibo login in the private preferences file "Sina_Weibo" plus the user string.
 * Along with the nickname, the token, the expiry, the uid and an is_oauth flag set to true, it
 * copies the app key, secret and redirect URL from string resources into the same file. All values
 * are committed together and true is returned.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.sns.service.WeiboRemoteService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;

public class SinaRSAuthInforSave extends WeiboRemoteService {

	private String user;
	private Context context;
	private String token;
	private String nickName;
	private String uid;
	private String token_expiresIn;
	

	public SinaRSAuthInforSave(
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
		SharedPreferences.Editor sinaEditor = context.getSharedPreferences("Sina_Weibo"+user, Context.MODE_PRIVATE).edit();
		sinaEditor.putString("username",nickName );
		LogUtil.debug("nickName is " + nickName);
		sinaEditor.putBoolean("is_oauth", true);
		sinaEditor.putString("token_mToken", token);
		// The expiry is stored as the String it arrives as, with no conversion, so readers must
		// parse it themselves.
		sinaEditor.putString("token_expiresIn", token_expiresIn);
		LogUtil.debug("token_expiresIn " + token_expiresIn);
		// These three values are looked up by fixed resource names, so every per-user file gets
		// the same app key, secret and redirect URL.
		sinaEditor.putString("sina_key", ResUtil.getString(context,"sns_sina_weibo_app_key"));
		sinaEditor.putString("sina_secret", ResUtil.getString(context, "sns_sina_weibo_app_secret"));
		sinaEditor.putString("sina_redirect_url", ResUtil.getString(context, "sns_sina_weibo_app_call_back_url"));
		sinaEditor.putString("sina_uid", uid);
		//save key and secret
		//save username 
		//save is oauth
		sinaEditor.commit();
		return true;
	}
}
