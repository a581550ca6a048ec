package com.bratania.android.sns.sdk.renren;

/**
 * A failed sign-in: the "error" code of the sign-in page and its description.
 */
public class RenrenAuthError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String error;

	public RenrenAuthError(String error, String errorDescription) {
		super(errorDescription);
		this.error = error;
	}

	@Override
	public String toString() {
		return "RenrenAuthError: " + error + " " + getMessage();
	}
}
