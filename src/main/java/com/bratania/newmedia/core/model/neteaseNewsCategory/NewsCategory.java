/*
 * Serializable holder for a category listing: a total count, a list of NeteaseCategoryItem entries
 * and a version string. Each value is set and read back unchanged through its accessor pair, with
 * no check that total matches the list size.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory;

import java.io.Serializable;
import java.util.List;

public class NewsCategory implements Serializable {

	private int total;
	
	private List<NeteaseCategoryItem> categoryList;
	private String version;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public List<NeteaseCategoryItem> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(
			List<NeteaseCategoryItem> categoryList) {
		this.categoryList = categoryList;
	}

	public String getVersion() {
		
		return version;
	}
	public void setVersion(String resultVersion) {
		this.version = resultVersion;
	}

}
