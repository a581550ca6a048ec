package com.bratania.android.sns.sdk.renren;

import org.json.JSONObject;

/**
 * One user of a users.getInfo answer, with the fields that were asked for.
 */
public class UserInfo {

	private String name;

	private String headurl;

	private final String text;

	public UserInfo(JSONObject json) {
		StringBuilder sb = new StringBuilder();
		if (json.has("uid")) {
			sb.append(json.optLong("uid"));
		}
		if (json.has("name")) {
			name = json.optString("name");
			sb.append(sb.length() > 0 ? "," : "").append(name);
		}
		if (json.has("headurl")) {
			headurl = json.optString("headurl");
			sb.append(sb.length() > 0 ? "," : "").append(headurl);
		}
		text = sb.toString();
	}

	public String getName() {
		return name;
	}

	public String getHeadurl() {
		return headurl;
	}

	/**
	 * The values the answer carried, in uid, name, headurl order, joined by ','. An answer to a
	 * request for one field gives just that field's value.
	 */
	@Override
	public String toString() {
		return text;
	}
}
