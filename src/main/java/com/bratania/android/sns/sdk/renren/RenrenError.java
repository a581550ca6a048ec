/*
 * Unchecked exception for Renren SDK failures that carries a numeric error code and the raw server
 * response along with the message. The negative constants are local failure categories.
 * interpretErrorMessage swaps selected server codes for user-facing text.
 */
package com.bratania.android.sns.sdk.renren;

public class RenrenError extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public static final int ERROR_CODE_NULL_PARAMETER = -1;
	public static final int ERROR_CODE_PARAMETER_EXTENDS_LIMIT = -2;
	public static final int ERROR_CODE_ILLEGAL_PARAMETER = -3;
	public static final int ERROR_CODE_TOKEN_ERROR = -4;
	public static final int ERROR_CODE_UNABLE_PARSE_RESPONSE = -5;
	public static final int ERROR_CODE_OPERATION_CANCELLED = -6;
	public static final int ERROR_CODE_AUTH_FAILED = -7;
	public static final int ERROR_CODE_AUTH_CANCELLED = -8;
	public static final int ERROR_CODE_UNKNOWN_ERROR = -9;
	public static final int ERROR_RENREN_INIT_ERROR = -10;
	
	private int errorCode;
	private String orgResponse;
	
	public RenrenError() {
		
	}

	public RenrenError(String errorMessage) {
		super(errorMessage);
	}

	/**
	 * Only this constructor sets errorCode and orgResponse; the other two leave them at 0 and
	 * null.
	 */
	public RenrenError(int errorCode, String errorMessage, String orgResponse) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.orgResponse = orgResponse;
	}
	
	public String getOrgResponse() {
		return orgResponse;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "errorCode:" + this.errorCode + "\nerrorMessage:" + this.getMessage()
				+ "\norgResponse:" + orgResponse;
	}
	
	/**
	 * Unlisted codes return the given message unchanged. 300 gives an empty message, 20101 a
	 * try-again-later prompt, and 20102 and 20103 share one unsupported-photo-format message.
	 */
	public static String interpretErrorMessage(int code, String message) {
		switch (code) {
		case 300:
			message = "";
			break;
		case 20101:
			message = "请稍后重试";
			break;
		case 20102:
		case 20103:
			message = "暂不支持此格式照片，请重新选择";
			break;
		}
		return message;
	}
	
}
