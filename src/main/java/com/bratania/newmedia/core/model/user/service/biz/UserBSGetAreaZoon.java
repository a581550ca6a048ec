/*
 * Fetches the areas of one city through UserRSGetAreaZoon and turns the JSON array text into
 * LocationChoosenInfo items carrying id, code, name and englishname. An empty response or an empty
 * array gives an empty list, never null.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.LocationChoosenInfo;
import com.bratania.newmedia.core.model.user.service.remote.UserRSGetAreaZoon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBSGetAreaZoon extends BizService {
	private UserRSGetAreaZoon getter;

	public UserBSGetAreaZoon(Context context, String cityId) {
		super(context);
		getter = new UserRSGetAreaZoon(cityId);
	}

	@Override
	protected Object onExecute() throws Exception {
		ArrayList<LocationChoosenInfo> provinceInfo = new ArrayList<LocationChoosenInfo>();
		// The result is turned into text and parsed again as an array, so text holding a JSON
		// object makes the JSONArray constructor throw a JSONException.
		String result = getter.syncExecute().toString();
		if(!TextUtils.isEmpty(result)){
			JSONArray provinceArray = new JSONArray(result);
			if(provinceArray != null && provinceArray.length() > 0){
				for(int i = 0; i < provinceArray.length(); i++){
					// Each element must be a JSON object or the cast throws. A missing key becomes
					// an empty string through optString.
					JSONObject provinceItem = (JSONObject) provinceArray.get(i);
					LocationChoosenInfo info = new LocationChoosenInfo();
					info.setId(provinceItem.optString("id"));
					info.setCode(provinceItem.optString("code"));
					info.setName(provinceItem.optString("name"));
					info.setEnglishName(provinceItem.optString("englishname"));
					LogUtil.debug("id "+ provinceItem.optString("id")+" code is "+ provinceItem.optString("code")
					+" name is "+provinceItem.optString("name")+" english name is "
					+provinceItem.optString("englishname"));
					provinceInfo.add(info);
				}
			}
		}
		return provinceInfo;
	}

}
