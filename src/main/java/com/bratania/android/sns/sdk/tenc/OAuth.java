package com.bratania.android.sns.sdk.tenc;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sign-in state common to the OAuth versions: the outcome of the last sign-in and the address of
 * the client that makes the calls.
 */
public class OAuth {

	/** Sign-in succeeded. */
	public static final int STATUS_OK = 0;

	/** Sign-in failed. */
	public static final int STATUS_FAILED = 1;

	/** The user cancelled the sign-in. */
	public static final int STATUS_CANCELLED = 2;

	protected int status = STATUS_OK;

	protected String clientIP = "127.0.0.1";

	public int getStatus() {
		return status;
	}

	/** The client address sent with calls that take no clientip of their own. */
	public String getClientIP() {
		return clientIP;
	}

	/** The parameters that authenticate an API call; none at this level. */
	public List<NameValuePair> getTokenParamsList() {
		return new QArrayList();
	}
}
