/*
 * Fetches the category list and preloaded news in one remote call and packs both into a
 * ServiceResult. onExecute builds a NewsCategoryRSGetAll from the constructor arguments, runs it
 * synchronously, and copies its status and version onto the result. It turns each entry of the
 * "categorys" array into a TableNewsCategory that wraps a NeteaseCategory with only its id and
 * name set. It then hands the whole response to NetEaseNewsJsonResolve to build the news list. An
 * appId is sent only when the five-argument constructor supplies one.
 */
package com.bratania.newmedia.core.model.neteaseNewsCategory.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategory;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryQueue;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseNewsJsonResolve;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCategoryBSGetAll extends BizService {

	private NewsCategoryRSGetAll newsCategoryRSGet;
	
	private String appId;

	private int categoryId;

	private int newsNum;

	/**
	 * Sent to the server as "resultversion"; the version stored on the result comes from the
	 * response instead.
	 */
	private String resultversion;

	public NewsCategoryBSGetAll(Context context, String resultversion,
			int categoryId, int newsNum) {
		super(context);
		this.resultversion = resultversion;
		this.categoryId = categoryId;
		this.newsNum = newsNum;
	}
	
	public NewsCategoryBSGetAll(Context context, String resultversion,
			int categoryId, int newsNum,String appId) {
		super(context);
		this.resultversion = resultversion;
		this.categoryId = categoryId;
		this.newsNum = newsNum;
		this.appId = appId;
	}

	@Override
	protected Object onExecute() throws Exception {
		newsCategoryRSGet = new NewsCategoryRSGetAll(resultversion,
				categoryId, newsNum,appId);

		newsCategoryRSGet.setNeedDecode(false);
		JSONObject jsonObject = (JSONObject) newsCategoryRSGet.syncExecute();

		ServiceResult result = new ServiceResult();

		result.setStatus(newsCategoryRSGet.getResultStatus());

		
		NewsCategoryQueue categoryQueue = new NewsCategoryQueue();

		// Concatenating with "" turns whatever getResultVersion returns into text, so a null
		// reference would become the string "null" rather than a null version.
		String resultVersion = "" + newsCategoryRSGet.getResultVersion();
		categoryQueue.setVersion(resultVersion);
	
		//解析栏目数据
		
		JSONArray categorysArray = jsonObject.optJSONArray("categorys");
		
		
		List<TableNewsCategory> dataList = new ArrayList<TableNewsCategory>();
		
		for (int i = 0; i < categorysArray.length(); i++) {
			JSONObject categoryObject = categorysArray.optJSONObject(i);
			
			NeteaseCategory neteaseCategory = new NeteaseCategory();
			
			TableNewsCategory tableNewsCategory = new TableNewsCategory();
			
			// The id is read as text and converted through Tool.getInt before being stored as an
			// int.
			neteaseCategory.setCategoryId(Tool.getInt(categoryObject.optString("category_id")));
			
			neteaseCategory.setCategoryName(categoryObject.optString("category_name"));
			
			tableNewsCategory.setCategory(neteaseCategory);
			
			dataList.add(tableNewsCategory);
		}

		jsonObject.optJSONArray("news");
		
		categoryQueue.setCategoryList(dataList);
		
		// The total is the number of categories parsed above, not a count taken from the response.
		categoryQueue.setTotal(dataList.size());
		
		//解析新闻数据
		NetEaseNewsJsonResolve resolveList = new NetEaseNewsJsonResolve();
		
		// The resolver receives the full response serialized back to text, not just the "news"
		// array, so locating the news entries is left to it.
		List<NeteaseNews> ls = resolveList.JsonResolveList(jsonObject.toString());
		
		result.preloadNewsList = ls;
		
		result.setNewsCategoryQueue(categoryQueue);

		result.setResultVersion(newsCategoryRSGet.getResultVersion());
		return result;
	}
	
	public static class ServiceResult extends NMServiceResult {
		
		private NewsCategoryQueue newsCategoryQueue;
		
		public List<NeteaseNews> preloadNewsList;
		
		public NewsCategoryQueue getNewsCategoryQueue() {
			return newsCategoryQueue;
		}

		public void setNewsCategoryQueue(NewsCategoryQueue newsCategoryQueue) {
			this.newsCategoryQueue = newsCategoryQueue;
		}

		/**
		 * Returns null whatever the status is; no message is built from the status code.
		 */
		@Override
		public String getStatusMessage() {
			return null;
		}
		
		public List<NeteaseNews> getNews(){
			return preloadNewsList;
		}
	}

}
