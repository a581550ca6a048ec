/*
 * Loads a list of recommended users for a uid and turns each JSON entry under users into a
 * WeiboUserInfor with id, nickname, gender, counts, face and self-introduction. The list is
 * created once in the constructor and onExecute appends to it, so running the same instance twice
 * returns the earlier entries plus the new ones.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserRecommend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboBSGetUserRecommend extends BizService {

	private WeiboRSGetUserRecommend getter = null;
	private ArrayList<WeiboUserInfor> userList = null;

	public WeiboBSGetUserRecommend(Context context, String uid, int enditem) {
		super(context);

		getter = new WeiboRSGetUserRecommend(uid, enditem);

		userList = new ArrayList<WeiboUserInfor>();
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject jsonObject = (JSONObject) getter.syncExecute();
		// A missing users array makes the loop run zero times and returns an empty list; the null
		// check sits in the loop condition.
		JSONArray jsonArray = jsonObject.optJSONArray("users");
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject item = (JSONObject) jsonArray.get(i);
			WeiboUserInfor user = new WeiboUserInfor();

			user.setServerId(item.optInt("uid"));
			user.setNickName(item.optString("nickname"));
			user.setGender(item.optInt("gender"));
			user.setWeiboCount(item.optInt("topic_count"));
			user.setFaceImage(item.optString("face"));
			user.setFocusCount(item.optInt("follow_count"));
			user.setIntroduction(item.optString("aboutme"));
			userList.add(user);
		}
		return userList;
	}
}
