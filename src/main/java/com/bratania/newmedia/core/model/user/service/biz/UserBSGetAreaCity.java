/*
 * Fetches the cities of one province through UserRSGetAreaCity and turns the JSON array text into
 * LocationChoosenInfo items carrying id, code, name and englishname. An empty response or an empty
 * array gives an empty list, never null.
 */
package com.bratania.newmedia.core.model.user.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.user.LocationChoosenInfo;
import com.bratania.newmedia.core.model.user.service.remote.UserRSGetAreaCity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBSGetAreaCity extends BizService {
	private UserRSGetAreaCity getter;

	public UserBSGetAreaCity(Context context, String proviceId) {
		super(context);
		getter = new UserRSGetAreaCity(proviceId);
	}

	@Override
	protected Object onExecute() throws Exception {
		ArrayList<LocationChoosenInfo> cityInfo = new ArrayList<LocationChoosenInfo>();
		// The result is turned into text and parsed again, so it must be a JSON array; object text
		// makes the JSONArray constructor throw a JSONException.
		String result = getter.syncExecute().toString();
		if(!TextUtils.isEmpty(result)){
			JSONArray cityArray = new JSONArray(result);
			if(cityArray != null && cityArray.length() > 0){
				for(int i = 0; i < cityArray.length(); i++){
					// Each element must be a JSON object or the cast throws. A missing key becomes
					// an empty string through optString.
					JSONObject cityItem = (JSONObject) cityArray.get(i);
					LocationChoosenInfo info = new LocationChoosenInfo();
					info.setId(cityItem.optString("id"));
					info.setCode(cityItem.optString("code"));
					info.setName(cityItem.optString("name"));
					info.setEnglishName(cityItem.optString("englishname"));
					LogUtil.debug("id "+ cityItem.optString("id")+" code is "+ cityItem.optString("code")
					+" name is "+cityItem.optString("name")+" english name is "
					+cityItem.optString("englishname"));
					cityInfo.add(info);
				}
			}
		}
		return cityInfo;
	}

}
