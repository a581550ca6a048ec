/*
 * Serializable cache that keeps news items from all categories in one flat list, together with a
 * category queue and a version. The lookup, removal and trimming methods tell items apart by
 * getCategory().getCategoryId(), which they read on each item. Every cached item therefore needs a
 * non-null category. removeExcessCachedNews keeps the first MAX_COUNT_PER_CATEGORY items of one
 * category, in list order, and drops the rest.
 */
package com.bratania.newmedia.core.model.neteaseNewsList;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class NeteaseNewsCache implements Serializable {

	private static final int MAX_COUNT_PER_CATEGORY = 20;// 缓存中每个页面存取20条新闻

	private NewsCategoryQueue newsCategoryQueue;

	private List<NeteaseNews> newsList = new ArrayList<NeteaseNews>();

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<NeteaseNews> getNewsList() {
		return newsList;
	}

	public NewsCategoryQueue getCategoryQueue() {
		return newsCategoryQueue;
	}

	public void setCategoryQueue(NewsCategoryQueue categoryQueue) {
		this.newsCategoryQueue = categoryQueue;
	}

	/**
	 * Stores the given list reference itself, so later additions and removals act on the caller's
	 * list.
	 */
	public void setNewsList(List<NeteaseNews> newsList) {
		this.newsList = newsList;
	}

	public void addNewsList(List<NeteaseNews> newAddList) {
		this.newsList.addAll(newAddList);
	}

	public void removeNewsList(List<NeteaseNews> newAddList) {
		// removeAll matches items through NeteaseNews.equals, so an item with the same content id
		// and texts is removed even when it is a different object.
		this.newsList.removeAll(newAddList);
	}

	public void removeNewsListByCategoryId(int categoryId) {
		ListIterator<NeteaseNews> newsItor = newsList.listIterator();
		int removedCount = 0;
		while (newsItor.hasNext()) {
			NeteaseNews news = newsItor.next();
			int catId = news.getCategory().getCategoryId();
			if (catId == categoryId) {
				newsItor.remove();
				removedCount++;
			}
		}
		LogUtil.debug("removeNewsListByCategoryId: " + categoryId
				+ ",removed : " + removedCount + ", newsList = "
				+ newsList.size());
	}
	

	/**
	 * Returns a new list in cache order; changing it does not change the cache.
	 */
	public ArrayList<NeteaseNews> getNewsListByCategoryId(int categoryId) {

		ArrayList<NeteaseNews> resultList = new ArrayList<NeteaseNews>();

		for (NeteaseNews news : newsList) {
			if (news.getCategory().getCategoryId() == categoryId) {
				resultList.add(news);
			}
		}

		return resultList;
	}

	public void removeExcessCachedNews(int categoryID) {
		ListIterator<NeteaseNews> newsItor = newsList.listIterator();
		// Counts down from 20 on each item of the category. The 21st match takes count to -1 and
		// is removed, along with every later match, so a category holding 25 items keeps its first
		// 20.
		int count = MAX_COUNT_PER_CATEGORY;
		while (newsItor.hasNext()) {
			NeteaseNews news = newsItor.next();
			if (news.getCategory().getCategoryId() == categoryID) {
				count--;
				if (count < 0) {
					newsItor.remove();
				}
			}
		}
	}
}
