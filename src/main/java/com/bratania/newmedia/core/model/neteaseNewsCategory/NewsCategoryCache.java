/*
 * Serializable wrapper that pairs a NewsCategoryQueue with its own version string;
 * NewsCategoryCacheBSSave writes an instance of it to disk.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory;

import java.io.Serializable;

/**
 * 栏目数据缓存
 */

@SuppressWarnings("serial")
public class NewsCategoryCache implements Serializable {

	private NewsCategoryQueue newsCategoryQueue;
	
	/**
	 * Kept separately from the queue's own version field, and nothing here keeps the two in step.
	 */
	private String version;

	public NewsCategoryQueue getCategoryQueue(){
		return newsCategoryQueue;
	}

	public void setCategoryQueue(NewsCategoryQueue categoryQueue) {
		this.newsCategoryQueue = categoryQueue;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
