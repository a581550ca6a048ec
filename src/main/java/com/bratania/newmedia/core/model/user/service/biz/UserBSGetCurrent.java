/*
 * Restores the current user by reading the saved server id from the private "current_user.dat"
 * preferences, loading that user from the database and setting it as the application's current
 * user. A missing id returns null. A stored id with no matching user clears the preferences, so
 * later calls find no id. A database error is logged and returns null.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByServerId;

public class UserBSGetCurrent extends BizService {

	private static final String CURRENT_USER_FILE = "current_user.dat";

	private static final String USER_SERVER_ID = "user_server_id";

	/**
	 * This field hides the inherited context with its own copy; setContext changes only this copy,
	 * and onExecute reads it.
	 */
	private Context context;

	public UserBSGetCurrent(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected Object onExecute() throws Exception {
		NMApplicationContext.getInstance().getDatabaseHelper().getUserDao();
		SharedPreferences share = context.getSharedPreferences(
				CURRENT_USER_FILE, Context.MODE_PRIVATE);
		if (share == null) {
			return null;
		}
		// The "" default stands for an absent id, so isNullOrEmpty then skips the lookup and the
		// method returns null.
		String serverId = share.getString(USER_SERVER_ID, "");
		LogUtil.debug("Current user id " + serverId);
		if (!StringUtil.isNullOrEmpty(serverId)) {
			try {
				UserDBSGetByServerId userDBSGetByServerId = new UserDBSGetByServerId();
				userDBSGetByServerId.setServerId(serverId);
				User user = (User) userDBSGetByServerId.syncExecute();
				if (user == null) {
					// clear removes every key in this preferences file, not just the id, and
					// commit writes the change synchronously.
					share.edit().clear().commit();
					return user;
				} else {
					NMApplicationContext.getInstance().setCurrentUser(user);
					return user;
				}
			} catch (Exception e) {
				LogUtil.error("从数据库获取用户信息异常", e);
				return null;
			}
		}
		return null;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
