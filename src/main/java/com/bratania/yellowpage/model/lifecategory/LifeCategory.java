/*
 * In-memory holder for one life category: count, name, English name, id, image URL and the
 * industry categories under it. IndustryCategory points back through its own lifeCategory field,
 * but no setter on either side updates the other.
 */
package com.bratania.yellowpage.model.lifecategory;

import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.ArrayList;
import java.util.List;

public class LifeCategory {
	private String lifeCateCount;
	private String lifeCateEngName;
	private String lifeCateId;
	private String lifeCateName;
	private String lifeCateImgUrl;
	/**
	 * Starts as an empty ArrayList, so the getter returns a list that can be added to before any
	 * setter call. The setter stores the given reference, so caller and object share one list.
	 * Passing null makes the getter return null.
	 */
	private List<IndustryCategory> industryCategoryList = new ArrayList<IndustryCategory>();

	public String getLifeCateCount() {
		return lifeCateCount;
	}

	public void setLifeCateCount(String lifeCateCount) {
		this.lifeCateCount = lifeCateCount;
	}

	public String getLifeCateName() {
		return lifeCateName;
	}

	public void setLifeCateName(String lifeCateName) {
		this.lifeCateName = lifeCateName;
	}

	public String getLifeCateId() {
		return lifeCateId;
	}

	public void setLifeCateId(String lifeCateId) {
		this.lifeCateId = lifeCateId;
	}

	public String getLifeCateEngName() {
		return lifeCateEngName;
	}

	public void setLifeCateEngName(String lifeCateEngName) {
		this.lifeCateEngName = lifeCateEngName;
	}

	public String getLifecateImgUrl() {
		return lifeCateImgUrl;
	}

	public void setLifecateImgUrl(String lifecateImgUrl) {
		this.lifeCateImgUrl = lifecateImgUrl;
	}

	/**
	 * 行业列表
	 * 
	 * @return
	 */
	public List<IndustryCategory> getIndustryCategoryList() {
		return industryCategoryList;
	}

	public void setIndustryCategoryList(List<IndustryCategory> industryCategoryList) {
		this.industryCategoryList = industryCategoryList;
	}

}
