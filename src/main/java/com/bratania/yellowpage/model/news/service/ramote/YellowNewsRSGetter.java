/*
 * Remote request for a page of news at Config.URL_YELLOWPAGE_NEWS_LIST, keyed by the business id
 * and end item given to the constructor.
 */
package com.bratania.yellowpage.model.news.service.ramote;

import com.bratania.yellowpage.model.Config;
import com.bratania.yellowpage.model.WJJSONRemoteService;

import org.json.JSONException;

public class YellowNewsRSGetter extends WJJSONRemoteService {
    private String businessid;
	private String enditem;
	public YellowNewsRSGetter(String businessid,String enditem){
		this.businessid=businessid;
		this.enditem=enditem;
	}
	@Override
	protected void addParam() throws JSONException {
		  // Every request fixes startitem to "" and pageitem to "20". Under org.json, putting a
		  // null businessid or enditem removes that key rather than sending null.
		  mainParam.put("businessid", businessid);
		  mainParam.put("enditem", enditem);
		  mainParam.put("startitem", "");
		  mainParam.put("pageitem", "20");
		 
		  
	}

	@Override
	protected String getURL() {
		return Config.URL_YELLOWPAGE_NEWS_LIST;
	}

}
