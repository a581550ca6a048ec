/*
 * Sends a new location string through a UserRSChangeLocation built once in the constructor, and
 * returns the request's result status code rather than any response body.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.service.remote.UserRSChangeLocation;

public class UserBSChangeLocation extends BizService {
	private UserRSChangeLocation change;
	public UserBSChangeLocation(Context context,String location) {
		super(context);
		change = new UserRSChangeLocation(location);
	}

	@Override
	protected Object onExecute() throws Exception {
		change.syncExecute();
		return change.getResultStatus();
	}

}
