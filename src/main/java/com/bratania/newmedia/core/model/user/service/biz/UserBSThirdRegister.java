/*
 * Registers a third-party account by binding a phone number, sending the uid, nickname, type,
 * number, password and verification code in one remote request. On status 100 it builds a User
 * from the number, password and type, fills it from the JSON reply and passes it to
 * afterBindingPhone. The status is returned whatever its value.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.user.User;
import com.bratania.newmedia.core.model.user.service.remote.UserRSThirdRegister;

import org.json.JSONObject;

public class UserBSThirdRegister extends BizService {
	
	private Context context;
	UserRSThirdRegister rs;
	
	private String type;
	private String number;
	private String password;
	private String nickname;
	private String uid;
	
	public UserBSThirdRegister(Context context,String uid, String nickname, String type, 
			String number, String password, String verifyCode) {
		super(context);
		this.context = context;
		this.type = type;
		this.number = number;
		this.password = password;
		rs = new UserRSThirdRegister();
		rs.setNumber(number);
		rs.setPassword(password);
		rs.setVerifyCode(verifyCode);
		rs.setUid(uid);
		rs.setNickname(nickname);
		rs.setType(type);
	}

	@Override
	protected Object onExecute() throws Exception {
		Object result = rs.syncExecute();
		int state = rs.getResultStatus();
		
		// Any other status leaves local state untouched.
		if(state == 100){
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
