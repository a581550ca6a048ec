/*
 * Follows or unfollows a user through one class: the mode given to the constructor picks the
 * endpoint in getURL, while addParam sends only uid.
 */
package com.bratania.newmedia.core.model.weibo.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSSetUserFocus extends HSJSONRemoteService {

	private String uid;

	private int mode;

	public WeiboRSSetUserFocus(String uid, int mode) {
		this.uid = uid;
		this.mode = mode;
	}

	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", uid);
	}

	@Override
	protected String getURL() {
		// Mode 9001 (ADD_FOCUS) selects Config.URL_WEIBO_ADD_FOUSE and 9000 (DEL_FOCUS) the remove
		// endpoint; any other mode leaves url as the empty string it starts with.
		String url = "";
		if (mode == FocusMode.ADD_FOCUS) {
			url = Config.URL_WEIBO_ADD_FOUSE;
		} else if (mode == FocusMode.DEL_FOCUS) {
			url = Config.URL_WEIBO_REMOVE_FOUSE;
		}
		return url;
	}

	/**
	 * Mode codes accepted by the constructor and compared in getURL.
	 */
	public static class FocusMode {
		/** 添加用户关注 */
		public static final int ADD_FOCUS = 9001;
		/** 删除用户关注 */
		public static final int DEL_FOCUS = 9000;
	}
}
