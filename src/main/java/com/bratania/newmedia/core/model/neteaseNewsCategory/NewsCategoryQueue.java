/*
 * Serializable list of TableNewsCategory entries, with a total and a version, whose equals decides
 * whether two category listings match. The versions and totals must be equal, and the lists must
 * both be null, be the same object, or have the same size. Entries are then compared pairwise by
 * position, and the first mismatch ends the check.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory;

import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class NewsCategoryQueue implements Serializable {

	private int total;

	private List<TableNewsCategory> categoryList;
	/**
	 * Starts as "0", so a queue built without setVersion still has a non-null version for equals
	 * to compare.
	 */
	private String version = "0";

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<TableNewsCategory> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<TableNewsCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof NewsCategoryQueue) {
			NewsCategoryQueue temp = (NewsCategoryQueue) o;

			// Lists of different sizes fail here, so the loop below can index both lists with the
			// same i without running past the end of temp's list.
			result = (this.version == null ? temp.version == null : this.version.equals(temp.version))
					&& this.total == temp.total
					&& (this.categoryList == temp.categoryList
							|| (this.categoryList != null
									&& temp.getCategoryList() != null && this.categoryList
									.size() == temp.getCategoryList().size()));
			if (result && categoryList != null) {
				for (int i = 0; i < categoryList.size(); i++) {
					TableNewsCategory d1 = categoryList.get(i);
					TableNewsCategory d2 = temp.categoryList.get(i);

					// type 3 matches by url, types 1 and 4 by category id, type 2 by app
					result = d1.getType() == d2.getType()
							&& d1.getName() != null
							&& d1.getName().equalsIgnoreCase(d2.getName())
							&& (d1.getUrl() == null ? d2.getUrl() == null : d1.getUrl().equals(d2.getUrl()))
							&& (d1.getType() == 3
									|| ((d1.getType() == 1 || d1
											.getType() == 4)
											&& d1.getCategory() != null
											&& d2.getCategory() != null && d1
											.getCategory().getCategoryId() == d2
											.getCategory().getCategoryId()) || (d1
											.getType() == 2 && d1
											.getApp() != null
											&& d2.getApp() != null && d1
											.getApp().equals(d2.getApp())));

					// The url is compared for every type, and the type-specific test is added on
					// top of it; a type outside 1 to 4 never matches. A null name on the left
					// entry always fails. Names compare ignoring case while urls compare exactly,
					// so "News" and "news" with equal urls and type 3 match.
					if (!result) {
						return result;
					}
				}
			}
		}
		return result;
	}

}
