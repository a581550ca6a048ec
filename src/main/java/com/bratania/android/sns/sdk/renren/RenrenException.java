package com.bratania.android.sns.sdk.renren;

/**
 * An error answer of the Renren API ("error_code", "error_msg").
 */
public class RenrenException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public RenrenException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
