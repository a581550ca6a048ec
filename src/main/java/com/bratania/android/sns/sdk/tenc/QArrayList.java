/*
 * Parameter list whose add drops any pair whose value QStrOperate.hasValue rejects and returns
 * false for it. Only add(NameValuePair) is filtered; other inserting methods are inherited
 * unchanged.
 */
package com.bratania.android.sns.sdk.tenc;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 对ArrayList进行改造，使其在添加属性时，过滤掉无值的属性
 * 
 */
public class QArrayList extends ArrayList<NameValuePair> {

	private static final long serialVersionUID = 1L;


	@Override
	public boolean add(NameValuePair object) {
		
		if (QStrOperate.hasValue(object.getValue()))
			return super.add(object);
		else
			return false;
		
	}

}
