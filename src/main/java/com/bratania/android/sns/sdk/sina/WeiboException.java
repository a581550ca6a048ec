package com.bratania.android.sns.sdk.sina;

/**
 * A Weibo API error: the "error" text of the answer as message and its "error_code" as status
 * code, or a failed exchange (status code -1).
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode = -1;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public WeiboException(Exception cause) {
		super(cause.getMessage(), cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
