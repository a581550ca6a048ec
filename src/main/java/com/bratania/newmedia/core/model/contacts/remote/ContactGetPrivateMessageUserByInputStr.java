/*
 * Remote JSON request that searches users by nickname one page at a time. It puts the nickname and
 * the paging values into the main parameters and sends them to the URL taken from Config.
 */
package com.bratania.newmedia.core.model.contacts.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 根据输入的用户昵称返回给请求端信息
 */
public class ContactGetPrivateMessageUserByInputStr extends HSJSONRemoteService {
	/**
	 * page is sent unchanged as startitem and count as pageitem.
	 */
	int page;
	int count;
	String nickname;
	
	public ContactGetPrivateMessageUserByInputStr(int page, int count, String nickname){
		this.page = page;
		this.count = count;
		this.nickname = nickname;
	}
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("nickname", nickname);
		mainParam.put("startitem", page);
		mainParam.put("pageitem", count);
	}

	@Override
	protected String getURL() {
		return Config.URL_WEIBO_FANS_LIST;
	}

}
