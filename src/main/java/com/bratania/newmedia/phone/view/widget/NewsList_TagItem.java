/*
 * Flattens a Paper into rows for a news list. Each catalog child gets one title-line item,
 * followed by one item per distinct news expand on the matching page. getAListTagItem builds that
 * list, and getTitleLinePosition counts rows by the same rules to find where a given page's title
 * line sits. Instances are created only inside getAListTagItem through the private constructor.
 * data holds a Page for title lines and a NewsExpand for news rows, and info holds the catalog
 * name or the news title.
 */
package com.bratania.newmedia.phone.view.widget;

import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.CatalogItem;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsList_TagItem {
	private boolean isTitleLine=false;
	private Object data=null;
	private String info=null;
	private NewsList_TagItem(boolean isTitleLine) {
		this.setTitleLine(isTitleLine);
	}
	
	/**
	 * For each page before pagePosition, adds one for the page's title line plus one for each
	 * distinct news server id on that page. Example: if page 0 holds news expands with server ids
	 * A, A and B, position 1 returns 2 + 1 = 3, which is the index of page 1's title line in
	 * getAListTagItem's list. Position 0 returns 0. pagePosition must not exceed the number of
	 * pages.
	 */
	public static int getTitleLinePosition(Paper paper,int pagePosition){
		int result=0;
		List<Page> pages = paper.getPageList();
		for (int i = 0; i < pagePosition; i++) {
			Page page = pages.get(i);
			List<Area> areas = page.getAreaList();
			// A fresh map is made for each page, so an id that repeats on a later page is counted
			// again there.
			HashMap<String, String> serviseId = new HashMap<String, String>();
			for (int j = 0; j < areas.size(); j++) {
				Area area = areas.get(j);
				List<Expand> expands = area.getExpands();
				for (int k = 0; k <expands.size(); k++) {
					Expand expand = expands.get(k);
					if (expand instanceof NewsExpand) {
						NewsExpand newsExpand = (NewsExpand) expand;
						String id = serviseId.get(newsExpand.getServerId().toString());
						if (id == null || id.equals("")){
							result++;
							serviseId.put(newsExpand.getServerId().toString(), newsExpand.getServerId());
						}
					}
				}
			}
			result++;
		}
		return result;
	}
	
	public static List<NewsList_TagItem> getAListTagItem(Paper paper){
		List<NewsList_TagItem> list=new ArrayList<NewsList_TagItem>();
		List<Page> pages = paper.getPageList();
		List<CatalogItem> cateItemList = paper.getCatalogItem().getChildren();
		// Loops over the catalog children and reads pages with the same index i. Catalog child i
		// is paired with page i, so the paper needs at least as many pages as catalog children.
		for (int i = 0; i < cateItemList.size(); i++) {
			Page page = pages.get(i);
			CatalogItem catalogItem = cateItemList.get(i);
			NewsList_TagItem catalogTagItemSection =new NewsList_TagItem(true);
			catalogTagItemSection.setData(page);
			catalogTagItemSection.setInfo(catalogItem.getName());
			list.add(catalogTagItemSection);
			
			List<Area> areas = page.getAreaList();
			HashMap<String, String> serviseId = new HashMap<String, String>();
			for (int j = 0; j < areas.size(); j++) {
				Area area = areas.get(j);
				List<Expand> expands = area.getExpands();
				for (int k = 0; k <expands.size(); k++) {
					Expand expand = expands.get(k);
					if (expand instanceof NewsExpand) {
						NewsExpand newsExpand = (NewsExpand) expand;
						NewsList_TagItem newsTagItem = new NewsList_TagItem(false);
						newsTagItem.setData(newsExpand);
						newsTagItem.setInfo(newsExpand.getTitle());
						// Only the first news expand for a server id on this page is added. Later
						// expands with the same id are built but not added.
						String id = serviseId.get(newsExpand.getServerId().toString());
						if (id==null||id.equals("")) {
							list.add(newsTagItem);
							serviseId.put(newsExpand.getServerId().toString(), newsExpand.getServerId());
						}
					}
				}
			}
		}
		
		return list;
	}

	public void setTitleLine(boolean isTitleLine) {
		this.isTitleLine = isTitleLine;
	}
	public boolean isTitleLine() {
		return isTitleLine;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
}
