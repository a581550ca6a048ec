package com.bratania.android.sns.sdk.renren;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Parameters of users.getInfo.
 */
public class UsersGetInfoRequestParam {

	/** The fields asked for when none are named. */
	public static final String FIELDS_DEFAULT = "uid,name,headurl";

	private final String[] uids;

	private final String fields;

	public UsersGetInfoRequestParam(String[] uids) {
		this(uids, FIELDS_DEFAULT);
	}

	/** @param fields the fields to return, comma separated */
	public UsersGetInfoRequestParam(String[] uids, String fields) {
		this.uids = uids;
		this.fields = fields;
	}

	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("method", "users.getInfo");
		params.putString("uids", TextUtils.join(",", uids));
		params.putString("fields", fields);
		return params;
	}
}
