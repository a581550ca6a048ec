/*
 * Requests a validate code for a phone number through a remote service that runs synchronously.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.UserRSGetValidateCodeNew;

public class UserBSGetValidateCodeNew extends BizService {

	private UserRSGetValidateCodeNew getter;

	public UserBSGetValidateCodeNew(Context context, String phoneNumber) {
		super(context);
		getter = new UserRSGetValidateCodeNew(phoneNumber);
	}

	@Override
	protected Object onExecute() throws Exception {
		// The reply payload is dropped, and onExecute returns only the result status.
		getter.syncExecute();
		return getter.getResultStatus();
	}

}
