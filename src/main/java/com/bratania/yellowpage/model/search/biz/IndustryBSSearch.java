/*
 * Runs an IndustryRSSearch for a keyword and flag, then turns the response text into a list of
 * IndustryCategory. The text is parsed as a JSON object whose result array sits under a key equal
 * to the search keyword itself. Each array element becomes one category.
 */
package com.bratania.yellowpage.model.search.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;
import com.bratania.yellowpage.model.search.remote.IndustryRSSearch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryBSSearch extends BizService {
	private IndustryRSSearch search;
	private String keyWord;
	/**
	 * The key is used twice: as the search term for IndustryRSSearch, and, kept in keyWord, as the
	 * response field holding the result array.
	 */
	public IndustryBSSearch(Context context,String key ,int flag) {
		super(context);
		this.keyWord=key;
		search=new IndustryRSSearch(key,flag);
	}

	@Override
	protected Object onExecute() throws Exception {
		String reslut =search.syncExecute().toString();
		LogUtil.debug(">>>>>>>>>>>"+reslut);
		ArrayList<IndustryCategory> businessInfoList =new ArrayList<IndustryCategory>();
		if(!TextUtils.isEmpty(reslut)){
			JSONObject jsonobj =new JSONObject(reslut);
			// optJSONArray gives null when the key is missing or not an array, and the method then
			// returns an empty list.
			JSONArray jsonArray =jsonobj.optJSONArray(keyWord);
			if(jsonArray!=null&&jsonArray.length()>0){
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object =(JSONObject)jsonArray.get(i);
					IndustryCategory industryCategory =new IndustryCategory();
					// optString turns absent keys into "". For example,
					// {"hotel":[{"id":"5","name":"Spa"}]} searched with "hotel" yields one
					// category with id "5", name "Spa" and empty English name, categoryName and
					// count.
					industryCategory.setIndustoryId(object.optString("id"));
					industryCategory.setIndustoryName(object.optString("name"));;
					industryCategory.setIndustoryEngName(object.optString("englishName"));
					industryCategory.setCategoryName(object.optString("categoryName"));
					industryCategory.setBussinessCount(object.optString("businessCount"));
					businessInfoList.add(industryCategory);
				}
			}
		}
		return businessInfoList;
	}

}
