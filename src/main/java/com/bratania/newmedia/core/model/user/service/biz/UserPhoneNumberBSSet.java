/*
 * Binds a phone number with a password and verification code through a remote request, which can
 * also carry a token set through setToken. On status 100 a User is built from the number, password
 * and type, filled from the JSON reply and passed to afterBindingPhone. The status is returned
 * whatever its value.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserPhoneNumberRSSet;

import org.json.JSONObject;

public class UserPhoneNumberBSSet extends BizService {

	private Context context;
	UserPhoneNumberRSSet rs;

	private String type;
	private String number;
	private String password;

	public UserPhoneNumberBSSet(Context context, String number,
			String password, String verifyCode, String type) {
		super(context);
		this.context = context;
		this.number = number;
		this.password = password;
		this.type = type;
		rs = new UserPhoneNumberRSSet();
		rs.setNumber(number);
		rs.setPassword(password);
		rs.setVerifyCode(verifyCode);
	}

	/**
	 * Must be called before execution for the token to be sent with the request.
	 */
	public void setToken(String token) {
		rs.setToken(token);
	}

	@Override
	protected Object onExecute() throws Exception {
		Object result = rs.syncExecute();
		int state = rs.getResultStatus();

		if (state == 100) {
			User user = new User();
			user.setUserName(number);
			user.setPassword(password);
			user.setLoginPlatform(type);
			JSONObject jsonObject = new JSONObject(result.toString());
			user.getDataFromJsonObject(jsonObject);
			user.afterBindingPhone(context, user);
		}
		return state;
	}

}
