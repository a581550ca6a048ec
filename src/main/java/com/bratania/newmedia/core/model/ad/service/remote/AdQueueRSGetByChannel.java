/*
 * Describes the remote request for a channel's ad queue. addParam puts the channel number as
 * "type" and value as "id" into mainParam, and getURL points at Config.URL_GET_CHANNEL_AD. Both
 * fields are read only when addParam runs.
 */
package com.bratania.newmedia.core.model.ad.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/**
 * 根据频道获取AdQueueCache对象的远程服务。
 */
public class AdQueueRSGetByChannel extends HSJSONRemoteService {

	/**
	 * Channel codes that setChannel takes and that are sent as the type parameter.
	 */
	public static final int CHANNEL_APP = 1;

	public static final int CHANNEL_YP_CATALOG = 2;

	private int channel;

	private String value;

	@Override
	protected void addParam() throws JSONException {
		// String.valueOf turns the int into text; CHANNEL_YP_CATALOG, for example, is sent as "2".
		mainParam.put("type", String.valueOf(channel));
		mainParam.put("id", value);
	}

	@Override
	protected String getURL() {
		return Config.URL_GET_CHANNEL_AD;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
