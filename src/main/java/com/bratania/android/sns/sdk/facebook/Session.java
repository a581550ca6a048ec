package com.bratania.android.sns.sdk.facebook;

import android.os.Bundle;

/**
 * The access token of a signed-in Facebook account.
 */
public class Session {

	private String accessToken;

	public Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	/** Takes the "access_token" of a completed sign-in or token extension. */
	synchronized void extendTokenCompleted(Bundle bundle) {
		accessToken = bundle.getString("access_token");
	}

	/** Forgets the token. */
	public synchronized void closeAndClearTokenInformation() {
		accessToken = null;
	}
}
