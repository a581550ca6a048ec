/*
 * Abstract base for parsed responses; its constructor takes the JSON text but does nothing with
 * it.
 */
package com.bratania.android.sns.sdk.renren;

public abstract class ResponseBean {

	public ResponseBean(String jsonResponse) {
		
	}

}
