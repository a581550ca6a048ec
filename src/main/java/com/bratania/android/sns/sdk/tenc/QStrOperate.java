package com.bratania.android.sns.sdk.tenc;

/**
 * String checks used when building request parameters.
 */
public class QStrOperate {

	/** True for a string holding something other than blanks. */
	public static boolean hasValue(String str) {
		return str != null && str.trim().length() > 0;
	}
}
