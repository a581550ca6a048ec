/*
 * Callbacks for an asynchronous Renren request: a raw response, a Renren error, or any other
 * failure.
 */
package com.bratania.android.sns.sdk.renren;

/**
 * 用于响应异步请求的响应 
 *
 */
public interface RequestListener {
	
	void onComplete(String response);
	
	void onRenrenError(RenrenError renrenError);
	
	void onFault(Throwable fault);
	
}
