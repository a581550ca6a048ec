/*
 * Fetches a page of a user's followers and maps each entry of the "users" array into a
 * WeiboUserInfor with ID, nickname, follower, following and post counts, face image and
 * self-introduction. The list is created in the constructor and filled by onExecute, which returns
 * that same list.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserFans;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户粉丝列表服务
 * 
 */
public class WeiboBSGetUserFans extends BizService {

	private WeiboRSGetUserFans getter;
	/**
	 * Created once per instance and never cleared, so a second run of the same service appends its
	 * users after the first run's.
	 */
	private ArrayList<WeiboUserInfor> userList;

	public WeiboBSGetUserFans(Context context, String uid, String nickName,
			int endItem) {
		super(context);
		getter = new WeiboRSGetUserFans(uid, nickName, endItem);
		userList = new ArrayList<WeiboUserInfor>();
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject respJson = (JSONObject) getter.syncExecute();
		JSONArray userArray = respJson.optJSONArray("users");
		// The null check sits in the loop condition, so a missing "users" array returns the list
		// unchanged, which is empty on a first run.
		for (int i = 0; userArray != null && i < userArray.length(); i++) {
			JSONObject user = (JSONObject) userArray.get(i);
			WeiboUserInfor weiboUserInfor = new WeiboUserInfor();
			weiboUserInfor.setServerId(user.optInt("uid"));
			weiboUserInfor.setNickName(user.optString("nickname"));
			// "fans_count", "follow_count" and "topic_count" fill the fans, focus and weibo
			// counts; a missing key gives 0.
			weiboUserInfor.setFansCount(user.optInt("fans_count"));
			weiboUserInfor.setFocusCount(user.optInt("follow_count"));
			weiboUserInfor.setWeiboCount(user.optInt("topic_count"));
			weiboUserInfor.setFaceImage(user.optString("face"));
			weiboUserInfor.setIntroduction(user.optString("aboutme"));
			userList.add(weiboUserInfor);
		}
		return userList;
	}
}
