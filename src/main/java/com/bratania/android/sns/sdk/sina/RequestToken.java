/*
 * Request-stage token whose building from the response string is left entirely to Token.
 */
package com.bratania.android.sns.sdk.sina;

public class RequestToken extends Token {

	public RequestToken(String response) {
		super(response);
	}
	
}
