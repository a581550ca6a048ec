/*
 * Fetches one page of the user's favourites and turns the JSON array reply into UserFavorItem
 * objects. The constructor prepares a UserFavorRSGetter for the given start value. onExecute runs
 * it synchronously, copies named fields of each array element into a new item, and returns the
 * list.
 */
package com.bratania.newmedia.core.model.favor.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.model.favor.service.remote.UserFavorRSGetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFavorBSNewsInforGetter extends BizService {
	
	private UserFavorRSGetter getfavor;
	
	/**
	 * Created once in the constructor and only appended to, so running onExecute twice on one
	 * instance returns the items of both replies.
	 */
	private ArrayList<UserFavorItem> resutlItem;
	

	public UserFavorBSNewsInforGetter(Context context,int curpage) {
		super(context);
		getfavor = new UserFavorRSGetter(curpage);
		
		resutlItem = new ArrayList<UserFavorItem>();
		
	}

	@Override
	public Object onExecute() throws Exception {
		
		String ruesult = getfavor.syncExecute().toString();
		
		// An empty reply skips parsing and returns the empty list. A non-empty reply must be JSON
		// array text, otherwise JSONArray throws and the exception leaves onExecute.
		if (ruesult != null && !"".equals(ruesult)) {
			
			JSONArray array = new JSONArray(ruesult);
			
			for(int i = 0; i < array.length(); i ++) {
				JSONObject object = (JSONObject) array.get(i);
				
				UserFavorItem item = new UserFavorItem();
				// optString gives an empty string for a missing key, so absent fields are stored
				// as empty strings rather than null.
				item.setCollectid(object.optString("collectid"));
				item.setJournalid(object.optString("journalid"));
				item.setLayoutid(object.optString("layoutid"));
				item.setCategoryname(object.optString("categoryname"));
				item.setCollectname(object.optString("collectname"));
				item.setCollecttype(object.optString("collecttype"));
				item.setCollecttime(object.optString("collecttime"));
				item.setBlockid(object.optString("blockid"));
				item.setItemname(object.optString("itemname"));
				item.setAppname(object.optString("appname"));
				item.setOpen_type(object.optString("open_type"));
				item.setOpen_url(object.optString("url"));
			
				resutlItem.add(item);
				
			}
		}	else {
			
			LogUtil.debug("返回为空");
			
		}
		return resutlItem;
	}

}
