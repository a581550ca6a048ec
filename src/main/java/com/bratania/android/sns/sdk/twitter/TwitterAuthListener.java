package com.bratania.android.sns.sdk.twitter;

import android.os.Bundle;

/**
 * onCancelLogin carries no data, while onComplete and onCancelAuth both receive a Bundle.
 */
public interface TwitterAuthListener {

	/**
	 * Called when the request to the authorization token url is successful.
	 * Represents a successful login to Twitter.
	 */
	public void onComplete(Bundle values);

	/**
	 * Called when the request is unsuccessful. Represents an unsuccessful login
	 * to Twitter.
	 */
	public void onCancelLogin();

	/**
	 * Called when a Twitter Action is cancelled or there is an error in the
	 * user account integrated with the Twitter App. Represents a "Deny" on the
	 * allow application dialog.
	 */
	public void onCancelAuth(Bundle values);

}
