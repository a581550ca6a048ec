/*
 * Builds an SNSUser for the current Renren account from a getUsersInfo request and fills in the
 * name, the head URL and the uid. Unlike the single-field head-URL and name lookups, any failure
 * is wrapped in a new Exception and thrown instead of being swallowed.
 */
package com.bratania.android.sns.service.remote;

import android.content.Context;
import android.util.Log;

import com.bratania.android.sns.model.SNSUser;
import com.bratania.android.sns.sdk.renren.Renren;
import com.bratania.android.sns.sdk.renren.UserInfo;
import com.bratania.android.sns.sdk.renren.UsersGetInfoRequestParam;
import com.bratania.android.sns.sdk.renren.UsersGetInfoResponseBean;
import com.bratania.android.sns.service.WeiboRemoteService;

public class RenrenUserInfoRSGet extends WeiboRemoteService {

	private Context c;
	
	private Renren renren;

	public RenrenUserInfoRSGet(Context c, Renren renren) {
		this.c = c;		
		this.renren = renren;
	}

	@Override
	public Object syncExecute() throws Exception {	
		SNSUser snsUser = new SNSUser();
		long currentUid = renren.getCurrentUid();
		// No field list is passed here, unlike the single-field lookups, and the name and head URL
		// are both read from the first entry of the response.
		UsersGetInfoRequestParam param = new UsersGetInfoRequestParam(
				new String[] { String.valueOf(currentUid) });
		// On any failure an exception is thrown, so a partially filled SNSUser is never
		// returned.
		try {
			UsersGetInfoResponseBean bean = renren.getUsersInfo(param);
			snsUser.setUserName(bean.getUsersInfo().get(0).getName());
			snsUser.setHeadUrl(bean.getUsersInfo().get(0).getHeadurl());
			// The uid comes from the Renren client, not from the response: 98765 becomes "98765".
			snsUser.setUid(String.valueOf(currentUid));
			Log.i("USERINFO","**************8" + snsUser.getUserName());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception(e);
		}
		return snsUser;
	}
}
