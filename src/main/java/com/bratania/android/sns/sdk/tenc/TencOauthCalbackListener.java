/*
 * Outcome callbacks of a Tencent OAuth2 authorization; every callback except cancel receives the
 * OAuthV2 token.
 */
package com.bratania.android.sns.sdk.tenc;

public interface TencOauthCalbackListener {

	public void onComplete(OAuthV2 token);

	public void onError(OAuthV2 token);
	
	public void onWeiboException(OAuthV2 token);

	public void onCancel();	
	
}
