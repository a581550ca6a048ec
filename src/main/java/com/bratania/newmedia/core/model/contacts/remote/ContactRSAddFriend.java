/*
 * Remote JSON service that adds no request parameters and whose getURL returns null.
 */
package com.bratania.newmedia.core.model.contacts.remote;

import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**   
 * @Description: 添加好友的远程服务（todo）
 */
public class ContactRSAddFriend extends HSJSONRemoteService {

	@Override
	protected void addParam() throws JSONException {

	}

	@Override
	protected String getURL() {
		return null;
	}

}
