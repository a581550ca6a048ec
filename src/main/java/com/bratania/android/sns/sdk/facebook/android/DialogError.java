package com.bratania.android.sns.sdk.facebook.android;

/**
 * The sign-in page could not be shown or answered with something other than the redirect URL.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message, Throwable cause) {
		super(message, cause);
	}
}
