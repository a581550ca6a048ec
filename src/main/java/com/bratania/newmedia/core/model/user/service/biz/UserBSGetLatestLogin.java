/*
 * onExecute does no work and always returns null, so callers never get a user from it.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;

public class UserBSGetLatestLogin extends BizService {

	public UserBSGetLatestLogin(Context context) {
		super(context);
	}

	@Override
	public Object onExecute() throws Exception {
		return null;
	}
}
