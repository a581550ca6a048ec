/*
 * Builds a remote search request. The constructor keeps a key and a flag, and addParam writes them
 * into the inherited JSON parameters as "indexLetter" and "flag". The request goes to
 * Config.URL_SEARCH.
 */
package com.bratania.yellowpage.model.search.key.remote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

public class IndustryRSSearchKey extends WJJSONRemoteService{

	private String searchKey;
	private int flag;

	public IndustryRSSearchKey(String s,int f) {
		super();
		this.searchKey = s;
		this.flag = f;
	}


	@Override
	protected void addParam() throws JSONException {

		mainParam.put("indexLetter", searchKey);
		mainParam.put("flag", flag);
	}

	@Override
	protected String getURL() {
		return Config.URL_SEARCH;
	}

	/**
	 * Returns the result status that the base service records from the response.
	 */
	public int getStatus() {
		return getResultStatus();
	}

}
