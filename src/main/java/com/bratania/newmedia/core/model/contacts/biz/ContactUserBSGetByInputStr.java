/*
 * Searches users by nickname on the server and turns the reply into ContactUser objects. It runs
 * ContactGetPrivateMessageUserByInputStr synchronously and reads the "users" array of the returned
 * JSON. Each entry's uid, nickname and face are copied into a new ContactUser; nothing is saved
 * locally.
 */
package com.bratania.newmedia.core.model.contacts.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.contacts.ContactUser;
import com.bratania.newmedia.core.model.contacts.remote.ContactGetPrivateMessageUserByInputStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches private message users by nickname on the server.
 */
public class ContactUserBSGetByInputStr extends BizService {
	String nickname;

	public ContactUserBSGetByInputStr(Context context, String nickname) {
		super(context);
		this.nickname = nickname;
	}

	@Override
	public Object onExecute() throws Exception {

		ContactGetPrivateMessageUserByInputStr getFansRS = new ContactGetPrivateMessageUserByInputStr(
				1, 100, nickname);
		JSONObject jsonDataObject = (JSONObject) getFansRS.syncExecute();

		JSONArray jsonArray = jsonDataObject.optJSONArray("users");
		List<ContactUser> contactUsers;
		// An empty "users" array returns null rather than an empty list, so callers must check for
		// null.
		if (jsonArray.length() == 0) {
			return null;
		} else {
			contactUsers = new ArrayList<ContactUser>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.optJSONObject(i);

				ContactUser contactUser = new ContactUser();

				// optString does not throw on a missing key, so an entry without some fields still
				// becomes a user.
				contactUser.setServerId(jo.optString("uid"));
				contactUser.setNickName(jo.optString("nickname"));
				contactUser.setFaceUrl(jo.optString("face"));

				contactUsers.add(contactUser);
			}
		}
		return contactUsers;
	}
}
