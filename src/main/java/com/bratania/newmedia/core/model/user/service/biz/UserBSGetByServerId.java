/*
 * Looks up one locally stored user by server id through UserDBSGetByServerId and returns the
 * result unchanged. Call setServerId first: the field starts null and is passed straight to the
 * lookup.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByServerId;

public class UserBSGetByServerId extends BizService {

	private String serverId;

	public UserBSGetByServerId(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		LogUtil.debug(">>>>>>>>>>> bs get user here");
		
		UserDBSGetByServerId userDBSGetByServerId = new UserDBSGetByServerId();
		userDBSGetByServerId.setServerId(serverId);
		User user = (User) userDBSGetByServerId.syncExecute();
		return user;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
