/*
 * Returns the users from UserBSGetAll, in its saved sort order, that are marked rememberPassword
 * and have a user name. Matches go into a new list, so the full list is not changed.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;

public class UserBSGetAllLastRememberPasswordUser extends BizService {

	public UserBSGetAllLastRememberPasswordUser(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		ArrayList<User> users_data = new ArrayList<User>();
		UserBSGetAll userBSGetAll = new UserBSGetAll(context);
		ArrayList<User> users = (ArrayList<User>) userBSGetAll
				.syncExecute();
		for (User user : users) {

			// A null name excludes the user, but an empty name still passes.
			if (user.isRememberPassword() && user.getUserName() != null) {
				LogUtil.debug("-------------" + user.getUserName());
				users_data.add(user);
			}

		}
		return users_data;
	}
}
