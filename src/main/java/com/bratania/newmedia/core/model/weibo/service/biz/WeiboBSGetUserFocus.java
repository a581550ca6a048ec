/*
 * Fetches the accounts a user follows and maps each "users" entry into a WeiboUserInfor with ID,
 * nickname, gender, post count, face image and introduction. Follower and following counts are not
 * read. onExecute fills a list built in the constructor and returns it.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserFocus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户关注服务
 * 
 */
public class WeiboBSGetUserFocus extends BizService {

	private WeiboRSGetUserFocus getter;
	/**
	 * Kept across runs and never cleared, so a second onExecute on the same instance appends to
	 * the earlier results.
	 */
	private ArrayList<WeiboUserInfor> userList;

	public WeiboBSGetUserFocus(Context context, String uid, int endItem) {
		super(context);
		getter = new WeiboRSGetUserFocus(uid, endItem);
		userList = new ArrayList<WeiboUserInfor>();
	}

	@Override
	protected Object onExecute() throws Exception {
		JSONObject respJson = (JSONObject) getter.syncExecute();
		// weiboPictures holds the "users" array; when the key is missing, the list is returned
		// without changes.
		JSONArray weiboPictures = respJson.optJSONArray("users");
		if(weiboPictures != null){
			for (int i = 0; i < weiboPictures.length(); i++) {
				JSONObject weiboUser = (JSONObject) weiboPictures.get(i);
				WeiboUserInfor weiboUserInfor = new WeiboUserInfor();
				weiboUserInfor.setServerId(weiboUser.optInt("uid"));
				weiboUserInfor.setNickName(weiboUser.optString("nickname"));
				// Gender is kept as the raw integer from the reply, and a missing key gives 0.
				weiboUserInfor.setGender(weiboUser.optInt("gender"));
				weiboUserInfor.setWeiboCount(weiboUser.optInt("topic_count"));
				weiboUserInfor.setFaceImage(weiboUser.optString("face"));
				weiboUserInfor.setIntroduction(weiboUser.optString("aboutme"));
				userList.add(weiboUserInfor);
			}
		}
		return userList;
	}
}
