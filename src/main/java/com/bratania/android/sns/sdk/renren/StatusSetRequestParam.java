/*
 * Builds the status.set fields that StatusHelper.publish hands to Renren.requestJSON, which adds
 * the token, version and format before posting.
 */
package com.bratania.android.sns.sdk.renren;

import android.os.Bundle;

/**
 * Parameters of status.set.
 */
public class StatusSetRequestParam {

	private final String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}

	public Bundle getParams() {
		Bundle params = new Bundle();
		params.putString("method", "status.set");
		params.putString("status", status);
		return params;
	}
}
