/*
 * Registers a new account by phone number, code, nickname and password through a remote request.
 * onExecute returns the remote payload, and getStatus returns its result status.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.UserRSRegisterNew;

public class UserBSRegisterNew extends BizService {

	private UserRSRegisterNew getter;

	public UserBSRegisterNew(Context context, String phoneNumber,
			String codeidentity, String nickName, String password) {
		super(context);
		getter = new UserRSRegisterNew(codeidentity, phoneNumber, nickName,
				password);
	}

	/**
	 * Takes effect only if called before execution.
	 */
	public void setChannelCode(String code) {
		getter.setChannelCode(code);
	}

	@Override
	protected Object onExecute() throws Exception {
		return getter.syncExecute();
	}

	public int getStatus() {
		return getter.getResultStatus();
	}

}
