package com.bratania.android.sns.sdk.renren;

import android.os.Bundle;

/**
 * Outcome of Renren.authorize, on the main thread.
 */
public interface RenrenAuthListener {

	/** Signed in; values holds the page's parameters ("access_token", "expires_in", "scope"). */
	public void onComplete(Bundle values);

	public void onRenrenAuthError(RenrenAuthError renrenAuthError);

	/** The user left the sign-in ("login_denied"). */
	public void onCancelLogin();

	/** The user refused the app's permissions ("access_denied"); values holds the page's parameters. */
	public void onCancelAuth(Bundle values);
}
