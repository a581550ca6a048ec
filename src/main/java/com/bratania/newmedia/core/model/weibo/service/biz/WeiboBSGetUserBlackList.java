package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserBlackList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前用户的黑名单
 */
public class WeiboBSGetUserBlackList extends BizService {

	private int end;

	private int size;

	public WeiboBSGetUserBlackList(Context context) {
		super(context);
	}

	/**
	 * Pages by enditem (the server id of the last user held, 0 for the first page) with startitem
	 * 0, like the other user lists. Every user in the reply is in the current user's black list,
	 * so each is marked IN_BLACK. The reply is {total, users:[{uid, nickname, face, aboutme}]}.
	 */
	@Override
	protected Object onExecute() throws Exception {
		WeiboRSGetUserBlackList getter = new WeiboRSGetUserBlackList();
		getter.setEndItem(end);
		getter.setSize(size);

		JSONObject respJson = (JSONObject) getter.syncExecute();

		List<WeiboUserInfor> userList = new ArrayList<WeiboUserInfor>();
		int total = respJson.optInt("total");
		JSONArray userArray = respJson.optJSONArray("users");
		if (userArray != null) {
			for (int i = 0; i < userArray.length(); i++) {
				JSONObject user = userArray.getJSONObject(i);
				WeiboUserInfor weiboUserInfor = new WeiboUserInfor();
				weiboUserInfor.setServerId(user.optInt("uid"));
				weiboUserInfor.setNickName(user.optString("nickname"));
				weiboUserInfor.setFaceImage(user.optString("face"));
				weiboUserInfor.setIntroduction(user.optString("aboutme"));
				weiboUserInfor.setInBlack(WeiboUserInfor.IN_BLACK);
				userList.add(weiboUserInfor);
			}
		}
		return new Result(userList, total);
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public static class Result {

		private List<WeiboUserInfor> weiboUserInfors;

		private int total;

		public Result(List<WeiboUserInfor> weiboUserInfors, int total) {
			this.weiboUserInfors = weiboUserInfors;
			this.total = total;
		}

		public List<WeiboUserInfor> getWeiboUserInfors() {
			return weiboUserInfors;
		}

		/**
		 * 黑名单的总人数
		 */
		public int getTotal() {
			return total;
		}
	}
}
