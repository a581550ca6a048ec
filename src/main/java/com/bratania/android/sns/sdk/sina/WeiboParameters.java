package com.bratania.android.sns.sdk.sina;

import java.util.ArrayList;

/**
 * Ordered name/value parameters of a Weibo API request.
 */
public class WeiboParameters {

	private final ArrayList<String> keys = new ArrayList<String>();

	private final ArrayList<String> values = new ArrayList<String>();

	/** Adds a parameter; a name added again replaces the earlier value. */
	public void add(String key, String value) {
		int index = keys.indexOf(key);
		if (index >= 0) {
			values.set(index, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	/** The value of key, or null. */
	public String getValue(String key) {
		int index = keys.indexOf(key);
		return index < 0 ? null : values.get(index);
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}

	public int size() {
		return keys.size();
	}
}
