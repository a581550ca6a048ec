/*
 * Registers a user with an SMS code through a remote service. onExecute always returns null, so
 * the outcome is read through getStatus after execution.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSRegister;

/**
 * 用户注册
 * 
 */
public class UserBSRegister extends BizService {

	private UserRSRegister userRSRegister;

	public UserBSRegister(Context context, User user, String SMSCode) {
		super(context);
		userRSRegister = new UserRSRegister(user, SMSCode);
	}

	@Override
	public Object onExecute() throws Exception {
		userRSRegister.syncExecute();
		return null;
	}

	/**
	 * Passes the channel code straight to the remote request, so it must be set before execution.
	 */
	public void setChannelCode(String channelCode) {
		userRSRegister.setChannelCode(channelCode);
	}

	public int getStatus() {
		return userRSRegister.getResultStatus();
	}

}
