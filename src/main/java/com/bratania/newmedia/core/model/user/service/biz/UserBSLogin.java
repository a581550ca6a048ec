/*
 * Logs a user in by requesting a token remotely, either with a username and password or with a
 * third-party account id. On success it fills the User from the JSON reply, persists it as the
 * current user, broadcasts a user-change notification and moves the user to the front of the sort
 * list. The constructor decides which remote request is used, and onExecute returns an Integer
 * status. Callers pair that status with getErrorMsg, getToken and getUser, which are filled only
 * for certain statuses.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.db.UserDBSGetByServerId;
import com.bratania.newmedia.core.model.user.service.remote.UserRSRequestToken;
import com.bratania.newmedia.core.model.user.service.remote.UserTokenBySnsRSGet;

import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

/**
 * 用户登录
 * 
 */
public class UserBSLogin extends BizService {

	private UserRSRequestToken userRSRequestToken;
	private User mUser;
	private String token;
	private String errorMsg;

	private boolean mIsRemember;
	
	/**
	 * Set only on the social-account path, so after construction exactly one of this and
	 * userRSRequestToken is non-null.
	 */
	UserTokenBySnsRSGet snstokenRSGet;

	/**
	 * 
	 * @param context
	 * @param user
	 *            用戶登录的信息
	 * @param isRemember
	 *            是否记住密码
	 */
	public UserBSLogin(Context context, User user, boolean isRemember) {
		super(context);
		mUser = user;
		mIsRemember = isRemember;
		// A non-null username that is not just whitespace selects the password-based token
		// request. Otherwise the user's open id and login platform go to the social-account
		// request with an empty nickname.
		if(user.getUserName()!=null && user.getUserName().trim().length() > 0){
			userRSRequestToken = new UserRSRequestToken(user, context);
		}
		else{
			snstokenRSGet = new UserTokenBySnsRSGet();
			snstokenRSGet.setAccountId(mUser.getOpenId());
			snstokenRSGet.setNickName("");
			snstokenRSGet.setType(mUser.getLoginPlatform());
		}
	}

	/**
	 * Builds a third-party-only login, putting the platform and account id into a fresh User so
	 * that the success path can store them.
	 */
	public UserBSLogin(Context context, String type, String accountId,
			String nickname) {
		super(context);
		mUser = new User();
		mUser.setPassword("111111");

		snstokenRSGet = new UserTokenBySnsRSGet();
		snstokenRSGet.setAccountId(accountId);
		snstokenRSGet.setNickName(nickname);
		snstokenRSGet.setType(type);

		mUser.setLoginPlatform(type);
		mUser.setOpenId(accountId);
	}

	/**
	 * 登录结果的结构体
	 *
	 */
	public static class ServiceResult {
		public int status;
		public String errorMsg;
	}

	@Override
	public Object onExecute() throws Exception {
		Object object = null;
		int status = 0;

		// Runs whichever request the constructor created and takes its status.
		if (userRSRequestToken != null) {
			object = userRSRequestToken.syncExecute();
			status = userRSRequestToken.getResultStatus();
		} else {
			object = snstokenRSGet.syncExecute();
			status = snstokenRSGet.getResultStatus();
		}

		// Status 100 is handled as success, and 904 carries an error message. Any other status is
		// returned unchanged with no side effects.
		if (status == 100) {
			JSONObject jsonObject = new JSONObject(object.toString());

			mUser.getDataFromJsonObject(jsonObject);

			// When the reply leaves the user without a username, the token is kept for getToken
			// and 600 is returned in place of the server status, so nothing is stored or
			// broadcast.
			if (StringUtil.isNullOrEmpty(mUser.getUserName())) {
				token = mUser.getToken();
				return 600;
			}

			LogUtil.debug("Login success user, server id "
					+ mUser.getServerId());

			// The remember flag is only ever switched on here and is never cleared.
			if (mIsRemember) {
				mUser.setRememberPassword(mIsRemember);
			}

			// 当用户已经存在，则修改数据
			UserDBSGetByServerId userDBSGetByName = new UserDBSGetByServerId();
			userDBSGetByName.setServerId(mUser.getServerId());

			// usertype is optional in the reply, and the user keeps its previous type when the key
			// is absent.
			if (jsonObject.has("usertype")) {
				mUser.setUserType(jsonObject.optInt("usertype"));
			}

			// An existing local row is reused by id only when that row had the remember-password
			// flag. A lookup failure is logged and the login continues, saving the user without a
			// reused id.
			boolean userIsExist = false;
			try {
				User tmpUser = (User) userDBSGetByName.syncExecute();

				if (tmpUser != null && tmpUser.isRememberPassword()) {
					userIsExist = true;
				}
				if (userIsExist) {
					mUser.setId(tmpUser.getId());
				}
			} catch (Exception e) {
				LogUtil.error("User is exist by username " + mUser.getUserName()
						+ " fault", e);
			}

			// 保存当前用户
			UserBSSaveToCurrent userBSSaveToCurrent = new UserBSSaveToCurrent(
					context);
			// The user is saved to the database and recorded as current before the in-memory
			// current user is set and listeners are notified.
			userBSSaveToCurrent.setUser(mUser);
			Boolean saveToCurrentResult = (Boolean) userBSSaveToCurrent
					.syncExecute();
			NMApplicationContext.getInstance().setCurrentUser(mUser);

			// 通知用户改变
			Facade.getInstance().sendNotification(
					"com.bratania.huashangq.notification.userChange");

			UserSortListBSAddAtFirst userSortListBSAddAtFirst = new UserSortListBSAddAtFirst(
					context);
			// Puts this server id at the front of the stored user sort list.
			userSortListBSAddAtFirst.setUserId(mUser.getServerId());
			userSortListBSAddAtFirst.syncExecute();

			LogUtil.debug("Save current user " + mUser.getUserName() + " "
					+ saveToCurrentResult);

		} else if (status == 904) {
			// For status 904 the reply's error_message is stored for getErrorMsg, and it becomes
			// an empty string if the key is absent.
			JSONObject jsonObject = new JSONObject(object.toString());
			errorMsg = jsonObject.optString("error_message");
		}

		return status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Fetches profile fields remotely and writes them into the given user.
	 */
	private void appendUserInfo(User user) throws Exception {
		UserInforBSAppend userInfoBSAppend = new UserInforBSAppend(context);
		userInfoBSAppend.setUser(user);
		userInfoBSAppend.syncExecute();
	}

	public String getToken() {
		return token;
	}

	public User getUser() {
		return mUser;
	}

}
