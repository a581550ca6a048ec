/*
 * Runs an IndustryRSSearchKey for a keyword and flag, then maps the response into BusinessInfo
 * objects. The result array is read from the response under a key equal to the keyword. A missing
 * or non-array entry yields an empty list, and an empty response string skips parsing.
 */
package com.bratania.yellowpage.model.search.key.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.easybusiness.BusinessInfo;
import com.bratania.yellowpage.model.search.key.remote.IndustryRSSearchKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryBSSearchKey extends BizService {
	private IndustryRSSearchKey search;
	private String keyWord;
	public IndustryBSSearchKey(Context context,String key ,int flag) {
		super(context);
		this.keyWord=key;
		search=new IndustryRSSearchKey(key,flag);
	}

	@Override
	protected Object onExecute() throws Exception {
		String reslut =search.syncExecute().toString();
		LogUtil.debug(">>>>>>>>>>>"+reslut);
		ArrayList<BusinessInfo> mList =new ArrayList<BusinessInfo>();
		if(!TextUtils.isEmpty(reslut)){
			JSONObject jsonobj =new JSONObject(reslut);
			JSONArray jsonArray =jsonobj.optJSONArray(keyWord);
			if(jsonArray!=null&&jsonArray.length()>0){
				for (int i = 0; i < jsonArray.length(); i++) {
					// The cast assumes each array element is a JSON object; any other element type
					// throws ClassCastException and ends the search.
					JSONObject object =(JSONObject)jsonArray.get(i);
					BusinessInfo businessInfo =new BusinessInfo();
					// uid is read with getString, so an element without "uid" throws JSONException
					// and aborts the whole search. Every other field falls back to "" through
					// optString.
					businessInfo.uid =object.getString("uid");
					businessInfo.score =object.optString("score");
					businessInfo.busnessId=object.optString("businessId");
					businessInfo.busnessAddress=object.optString("contactAddress");
					businessInfo.busnessName=object.optString("businessName");
					businessInfo.busnessEngName=object.optString("businessEnglishName");
					businessInfo.busnessPhone=object.optString("businessPhone");
					businessInfo.busnessAddress=object.optString("contactAddress");
					businessInfo.busnessLatitude=object.optString("latitude");
					businessInfo.busnessLongitutde=object.optString("longitude");
					// busnessCount is filled from the response's "scoreCount" key, while score
					// comes from "score".
					businessInfo.busnessCount=object.optString("scoreCount");
					businessInfo.busnessVideo =object.optString("video");
					mList.add(businessInfo);
				}
			}
		}
		return mList;
	}

}
