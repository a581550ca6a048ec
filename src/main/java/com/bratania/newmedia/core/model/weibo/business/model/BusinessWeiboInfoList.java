/*
 * Carries one page of weibo entries plus the response's pageitem string; each biz service builds
 * one per call and returns it.
 */
package com.bratania.newmedia.core.model.weibo.business.model;

import com.bratania.newmedia.core.model.weibo.WeiboInfor;

import java.util.ArrayList;
import java.util.List;

public class BusinessWeiboInfoList {

	private String pageItem;
	/**
	 * Starts empty, but the setter swaps in the caller's list reference.
	 */
	private List<WeiboInfor> businessWeiboInfo = new ArrayList<WeiboInfor>();

	public String getPageItem() {
		return pageItem;
	}

	public void setPageItem(String pageItem) {
		this.pageItem = pageItem;
	}

	public List<WeiboInfor> getBusinessWeiboInfo() {
		return businessWeiboInfo;
	}

	public void setBusinessWeiboInfo(List<WeiboInfor> businessWeiboInfo) {
		this.businessWeiboInfo = businessWeiboInfo;
	}

}
