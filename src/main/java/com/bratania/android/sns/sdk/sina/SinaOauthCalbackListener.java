/*
 * Callbacks at the end of a Sina authorization: a result bundle, a dialog error, a Weibo
 * exception, or a cancel.
 */
package com.bratania.android.sns.sdk.sina;

import android.os.Bundle;

public interface SinaOauthCalbackListener {
	
	public void onComplete(Bundle values);

	public void onError(DialogError e);
	
	public void onWeiboException(WeiboException e);

	public void onCancel();	
	
}
