package com.bratania.android.sns.sdk.facebook.android;

/**
 * An error answer of the Facebook API or sign-in page.
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public FacebookError(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
