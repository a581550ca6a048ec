/*
 * Parses the users.getInfo answer that Renren.getUsersInfo passes in, turning each array element
 * into a UserInfo kept in the answer's order.
 */
package com.bratania.android.sns.sdk.renren;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Answer of users.getInfo: a JSON array with one object per user.
 */
public class UsersGetInfoResponseBean extends ResponseBean {

	private final ArrayList<UserInfo> usersInfo = new ArrayList<UserInfo>();

	public UsersGetInfoResponseBean(String jsonResponse) {
		super(jsonResponse);
		try {
			JSONArray array = new JSONArray(jsonResponse);
			for (int i = 0; i < array.length(); i++) {
				usersInfo.add(new UserInfo(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// An answer that is not an array, or an element that is not an object, ends parsing
			// with an unchecked RenrenError carrying the raw text.
			throw new RenrenError(RenrenError.ERROR_CODE_UNABLE_PARSE_RESPONSE, e.getMessage(), jsonResponse);
		}
	}

	public ArrayList<UserInfo> getUsersInfo() {
		return usersInfo;
	}
}
