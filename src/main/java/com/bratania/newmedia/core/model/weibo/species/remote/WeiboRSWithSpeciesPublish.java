/*
 * Remote service that adds no parameters of its own. WeiboBSWithSpeciesPublish creates it and runs
 * it synchronously.
 */
package com.bratania.newmedia.core.model.weibo.species.remote;

import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class WeiboRSWithSpeciesPublish extends HSJSONRemoteService {

	public WeiboRSWithSpeciesPublish() {
		super();

	}

	@Override
	protected void addParam() throws JSONException {

	}

	@Override
	protected String getURL() {
		return null;

	}

}
