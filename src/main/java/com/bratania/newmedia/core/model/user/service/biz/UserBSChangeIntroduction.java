/*
 * Sends a new introduction text through a UserRSChangeIntroduction built once in the constructor,
 * and returns the request's result status code rather than any response body.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.UserRSChangeIntroduction;

public class UserBSChangeIntroduction extends BizService {
	private UserRSChangeIntroduction change;
	public UserBSChangeIntroduction(Context context,String introduce) {
		super(context);
		change = new UserRSChangeIntroduction(introduce);
	}

	@Override
	protected Object onExecute() throws Exception {
		change.syncExecute();
		return change.getResultStatus();
	}

}
