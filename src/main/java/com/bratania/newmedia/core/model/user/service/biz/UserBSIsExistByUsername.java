/*
 * Checks whether a user with the configured username is stored locally by running a database
 * lookup and answering whether it found a user.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByUsername;

/**
 * 判断user是否已经存在
 * 
 */
public class UserBSIsExistByUsername extends BizService {

	private String username;

	public UserBSIsExistByUsername(Context context) {
		super(context);
	}

	@Override
	protected Object onExecute() throws Exception {
		// setUsername must be called before execution, because the username is passed to the
		// lookup as it stands, even if it is null.
		UserDBSGetByUsername userDBSGetByUsername = new UserDBSGetByUsername();
		userDBSGetByUsername.setUsername(this.username);
		User user = (User) userDBSGetByUsername.syncExecute();

		// Any non-null lookup result gives Boolean true, and a null result gives false.
		if (user != null) {
			return true;
		} else {
			return false;
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
