/*
 * Fetches the user's friends from the server through ContactRSGetFriendsFromServer and turns each
 * JSON user into a ContactUser. Each user gets a server id, nickname, face URL and a pinyin name
 * from CommonMethod.chineseToPinYin. The result is null when the server sends an empty users
 * array. Otherwise it is a list, which can still be empty if every entry lacks a nickname.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.remote.ContactRSGetFriendsFromServer;
import com.bratania.newmedia.core.model.contacts.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUserBSGetFriendsFromServer extends BizService {

	public ContactUserBSGetFriendsFromServer(Context context) {
		super(context);
	}

	@Override
	public Object onExecute() throws Exception {
		// Only one request is made, for page 1 with count 100, and no further pages are fetched.
		int page = 1;
		int count = 100;
		ContactRSGetFriendsFromServer getMutualFansRS = new ContactRSGetFriendsFromServer(page, count);
		JSONObject dataJson = (JSONObject) getMutualFansRS.syncExecute();

		JSONArray userJSONArray = (JSONArray) dataJson.get("users");
		List<ContactUser> contactUserList = null;
		if (userJSONArray.length() == 0) {
			contactUserList = null;

		} else {
			contactUserList = new ArrayList<ContactUser>();

			for (int i = 0; i < userJSONArray.length(); i++) {
				JSONObject newsJSONObject = userJSONArray.optJSONObject(i);
				// Users without a nickname are skipped. optString returns an empty string for a
				// missing key, so absent and empty nicknames are both dropped.
				if(!newsJSONObject.optString("nickname").equals("")){
					ContactUser contactUser = new ContactUser();
					contactUser.setServerId(newsJSONObject.optString("uid"));
					contactUser.setNickName(newsJSONObject.optString("nickname"));
					contactUser.setFaceUrl(newsJSONObject.optString("face"));
					String pinyinName = CommonMethod.chineseToPinYin(contactUser.getNickName());
					contactUser.setPinyinName(pinyinName);
					contactUserList.add(contactUser);
					// The temp flag is set after the add, which still affects the listed object
					// because the list holds the same reference.
					contactUser.setTemp(false);
				}
			}
		}

		return contactUserList;
	}
}
