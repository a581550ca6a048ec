/*
 * Fetches one contact from the server by id, sending the given id as the uid parameter to the URL
 * held in Config.
 */
package com.bratania.newmedia.core.model.contacts.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class ContactRSGetPrivateMessageUserFromServerById extends HSJSONRemoteService {

	private String contactId;
	
	public ContactRSGetPrivateMessageUserFromServerById(String contactId) {
		this.contactId = contactId;
	}
	
	@Override
	protected void addParam() throws JSONException {
		mainParam.put("uid", contactId);
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_ONE_CONTACT;
	}
}
