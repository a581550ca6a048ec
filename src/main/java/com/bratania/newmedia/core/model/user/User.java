/*
 * ORMLite maps this user record to the "hsq_user" table, with identity, login token, avatar URLs
 * and account flags. getDataFromJsonObject fills an instance from a server JSON object.
 * afterBindingPhone saves a given user as the current one, sets it as the application's current
 * user, broadcasts a user-change notification and moves its server id to the front of the stored
 * sort list. validateCode and isDelete carry no @DatabaseField, so they live only in memory and
 * come back at their defaults when a user is reloaded.
 */
package com.bratania.newmedia.core.model.user;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.BaseModel;
import com.bratania.newmedia.core.model.user.service.biz.UserBSSaveToCurrent;
import com.bratania.newmedia.core.model.user.service.biz.UserSortListBSAddAtFirst;

import org.json.JSONObject;
import org.puremvc.java.patterns.facade.Facade;

@DatabaseTable (tableName = "hsq_user")
public class User extends BaseModel {
	// Platform codes are strings, so compare them with equals rather than ==.
	public static final String PLATFORM_FACEBOOK = "1";

	public static final String PLATFORM_TWITTER = "2";

	public static final String PLATFORM_QQ = "3";

	public static final String PLATFORM_SINA = "4";
	
	public static final String PLATFORM_WECHAT = "5";

	/** 用户类型 */
	@DatabaseField(columnName="user_type")
	private int userType = -1;

	@DatabaseField(columnName="user_pwd")
	private String password;

	@DatabaseField(columnName="username")
	private String userName;

	@DatabaseField(columnName="second_name")
	private String secondName;

	// Only getDataFromJsonObject sets this to true, and only when is_media is 1; nothing there
	// sets it back to false.
	@DatabaseField(columnName="is_media")
	private boolean isMedia;

	@DatabaseField(columnName="is_person")
	private boolean isPerson;

	@DatabaseField(columnName="token")
	private String token;

	// Holds the server's uid; the database lookups and the user sort list both match users by this
	// value.
	@DatabaseField(columnName="server_id")
	private String serverId;

	@DatabaseField(columnName="business_id")
	private String businessId;

	@DatabaseField(columnName="head_small_url")
	private String imagesmallUrl;

	@DatabaseField(columnName="head_middle_url")
	private String imagemiddleUrl;

	@DatabaseField(columnName="head_big_url")
	private String imagebigUrl;

	// UserBSGetAllLastRememberPasswordUser keeps only users with this set and a non-null userName.
	@DatabaseField(columnName="remember_password")
	private boolean rememberPassword;

	/** 即时通信密码 */
	@DatabaseField(columnName="im_pwd")
	private String IMPassword;

	/** 临时变量：验证码 */
	private String validateCode;

	/**开放平台用户唯一标识*/
	@DatabaseField(columnName="open_id")
	private String openId;

	/** 用户登录入口 */
	@DatabaseField(columnName="login_platform")
	private String loginPlatform;

	/** 是否删除此用户的标志 */
	private boolean isDelete = false;

	public String getPassword() {
		return password;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * 是否是业务账户
	 * 
	 * @return
	 */
	public boolean isBusinessAccount() {
		// userType starts at -1, so a new User reports false here until a type of 2 is set.
		return userType == 2;
	}

	public boolean isMedia() {
		return isMedia;
	}

	public void setMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}

	public boolean isPerson() {
		return isPerson;
	}

	public void setPerson(boolean isPerson) {
		this.isPerson = isPerson;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getImagesmallUrl() {
		return imagesmallUrl;
	}

	public void setImagesmallUrl(String imagesmallUrl) {
		this.imagesmallUrl = imagesmallUrl;
	}

	public String getImagemiddleUrl() {
		return imagemiddleUrl;
	}

	public void setImagemiddleUrl(String imagemiddleUrl) {
		this.imagemiddleUrl = imagemiddleUrl;
	}

	public String getImagebigUrl() {
		return imagebigUrl;
	}

	public void setImagebigUrl(String imagebigUrl) {
		this.imagebigUrl = imagebigUrl;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public String getIMPassword() {
		return IMPassword;
	}

	public void setIMPassword(String iMPassword) {
		IMPassword = iMPassword;
	}

	public String getLoginPlatform() {
		return loginPlatform;
	}

	public void setLoginPlatform(String loginPlatform) {
		this.loginPlatform = loginPlatform;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * 通过jsonobject对象将用户数据解析出来。
	 * 
	 * @param jsonObject
	 * 
	 */
	public void getDataFromJsonObject(JSONObject jsonObject) {
		// A null object leaves every field as it was. optString gives an empty string for a
		// missing key, so absent keys overwrite earlier values with "" rather than null.
		if (jsonObject != null) {
			this.setServerId(jsonObject.optString("uid"));
			this.setToken(jsonObject.optString("token"));
			// The "pass" value goes to the IM password; the login password field is left untouched
			// by this parse.
			this.setIMPassword(jsonObject.optString("pass"));
			this.setUserName(jsonObject.optString("username"));
			this.setSecondName(jsonObject.optString("nickname"));
			// The one "photo" URL fills the small, middle and big avatar fields alike.
			this.setImagesmallUrl(jsonObject.optString("photo"));
			this.setImagemiddleUrl(jsonObject.optString("photo"));
			this.setImagebigUrl(jsonObject.optString("photo"));
			// optInt gives 0 for a missing or non-numeric value, so only an exact 1 sets the flag.
			// A 0 does not clear an earlier true on a reused instance.
			int isMedia = jsonObject.optInt("is_media");
			if (isMedia == 1) {
				this.setMedia(true);
			}
			int isPerson = jsonObject.optInt("is_person");
			if (isPerson == 1) {
				this.setPerson(true);
			}
			// businessinfo
			JSONObject business = jsonObject.optJSONObject("businessinfo");
			// businessId changes only when "businessinfo" is a JSON object; otherwise it keeps its
			// previous value.
			if (business != null) {
				this.setBusinessId(business.optString("businessid"));
			}
		}
	}

	/**
	 * 完成绑定手机之后，保存并切换为当前用户。
	 * 
	 * @param context
	 * @param user
	 * @throws Exception
	 * 
	 */
	public void afterBindingPhone(Context context, User user) throws Exception {
		// Works on the user passed in, not on this instance. The order is: persist as current, set
		// in memory, notify the UI, then reorder the sort list.
		UserBSSaveToCurrent userBSSaveToCurrent = new UserBSSaveToCurrent(
				context);
		userBSSaveToCurrent.setUser(user);
		// The save result is only logged; a false result still lets the user become current and be
		// notified.
		Boolean saveToCurrentResult = (Boolean) userBSSaveToCurrent
				.syncExecute();
		// 切换当前用户
		NMApplicationContext.getInstance().setCurrentUser(user);
		// 发送通知，进行界面切换
		Facade.getInstance().sendNotification(
				"com.bratania.huashangq.notification.userChange");

		// 添加到最前
		UserSortListBSAddAtFirst userSortListBSAddAtFirst = new UserSortListBSAddAtFirst(
				context);
		// The sort list holds server ids, the same key UserBSGetAll uses to order the stored
		// users.
		userSortListBSAddAtFirst.setUserId(user.getServerId());
		userSortListBSAddAtFirst.syncExecute();

		LogUtil.debug("Save current user " + user.getUserName() + " "
				+ saveToCurrentResult);
	}

}
