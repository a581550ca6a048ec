/*
 * Checks the given user's registration info through UserRSCheckRegisterInfo and returns whatever
 * that remote call yields. The numeric result status is kept separately and is read through
 * getStatus after execution.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSCheckRegisterInfo;

public class UserBSCheckRegisterInfo extends BizService {

	private UserRSCheckRegisterInfo userRSCheckRegisterInfo;

	public UserBSCheckRegisterInfo(Context context, User currentUser) {
		super(context);
		userRSCheckRegisterInfo = new UserRSCheckRegisterInfo(currentUser);
	}

	@Override
	public Object onExecute() throws Exception {
		return userRSCheckRegisterInfo.syncExecute();
	}

	public int getStatus() {
		return userRSCheckRegisterInfo.getResultStatus();
	}

}
