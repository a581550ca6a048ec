/*
 * Changes a password through a UserChangePasswardRS built in the constructor from the id, old
 * password and new password. onExecute returns the raw result status code without mapping it. The
 * constants give names to the codes callers can compare that Integer against.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.user.service.remote.UserChangePasswardRS;

public class UserBSChangePassword extends BizService {

	public static final int SUCCESS = 100;

	public static final int INVALID_PASSWORD = 203;

	public static final int INVALID_NEW_PASSWORD = 207;

	public static final int FAILED = 200;

	public static final int EXPIRE_VALIDATE_CODE = 302;

	UserChangePasswardRS changePasswardRS;

	public UserBSChangePassword(Context context, String id, String oldPassword,
			String newPassword) {
		super(context);
		changePasswardRS = new UserChangePasswardRS(id, oldPassword,
				newPassword);
		LogUtil.debug("UserChangePasswardRS : url = " + Config.URL_RESET_PASSWORD);
	}

	@Override
	protected Object onExecute() throws Exception {
		changePasswardRS.syncExecute();
		// Failure codes such as 203 or 302 come back as ordinary return values, so callers must
		// branch on the number.
		return changePasswardRS.getResultStatus();
	}

}
