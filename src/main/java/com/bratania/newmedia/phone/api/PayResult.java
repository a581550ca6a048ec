/*
 * Pulls the resultStatus value out of a payment result string and ignores its other parts.
 */
package com.bratania.newmedia.phone.api;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={..};memo={..};result={..}", split into
 * its parts.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// If several resultStatus parts appear, the last one wins; an empty input leaves the
			// status null.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			}
		}
	}

	private static String valueOf(String part) {
		int start = part.indexOf("={") + 2;
		int end = part.lastIndexOf("}");
		// For "resultStatus={9000}", start is 14 and end is 18, giving "9000". Without "={", start
		// is 1 and the result is empty.
		return start > 1 && end >= start ? part.substring(start, end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
