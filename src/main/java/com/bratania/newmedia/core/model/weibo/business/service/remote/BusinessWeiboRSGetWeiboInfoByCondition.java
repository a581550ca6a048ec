/*
 * Turns a RequestSearchParams into the JSON body for a filtered weibo search. addParam puts the
 * paging fields at the top level of mainParam and nests everything else under searchitem: keywords
 * and coordinates, an optional search array of property filters, and an orders object with a
 * default order plus optional extra orders. setRequestParams must be called first, because
 * addParam reads the stored params directly.
 */
package com.bratania.newmedia.core.model.weibo.business.service.remote;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;
import com.bratania.newmedia.core.model.weibo.business.model.RequestSearchParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博条件搜索
 */
public class BusinessWeiboRSGetWeiboInfoByCondition extends HSJSONRemoteService {
    
    private RequestSearchParams requestParams;
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("appid", requestParams.getAppId());
        mainParam.put("maxid", requestParams.getMaxId());
        mainParam.put("minid", requestParams.getMinId());
        mainParam.put("pageitem", requestParams.getPageItem());
        
        JSONObject searchItemJsonObject = new JSONObject();
        
        // putOpt skips a null value, so keywords, longitude and latitude appear only when set; for
        // example, with keywords set and no location, searchitem starts with just the keywords
        // entry.
        searchItemJsonObject.putOpt("keywords", requestParams.getKeyWords());
        searchItemJsonObject.putOpt("longitude", requestParams.getLon());
        searchItemJsonObject.putOpt("latitude", requestParams.getLat());
        
        List<KeyValue> searchList = requestParams.getSearchList();
        // A null filter list leaves out the search key entirely, while an empty list still sends
        // an empty search array.
        if (searchList != null) {
            JSONArray searchJsonArray = new JSONArray();
            for (KeyValue value : searchList) {
                JSONObject searchJsonObject = new JSONObject();
                // Filter entries carry the property value under the key value, whereas order
                // entries below use propvalue.
                searchJsonObject.putOpt("propid", value.getPropId());
                searchJsonObject.putOpt("value", value.getPropValue());
                searchJsonArray.put(searchJsonObject);
            }
            searchItemJsonObject.put("search", searchJsonArray);
        }
        
        JSONObject ordersJsonObject = new JSONObject();
        ordersJsonObject.putOpt("defaultorders", requestParams.getDefultOrder());
        List<KeyValue> orderList = requestParams.getOtherOrderList();
        if (orderList != null) {
            JSONArray otherOrdersJsonArray = new JSONArray();
            for (KeyValue value :orderList) {
                JSONObject searchJsonObject = new JSONObject();
                searchJsonObject.putOpt("propid", value.getPropId());
                searchJsonObject.putOpt("propvalue", value.getPropValue());
                otherOrdersJsonArray.put(searchJsonObject);
            }
            // otherorders is added only when the list is non-null, but orders itself is always
            // sent, even as an empty object when no default order is set.
            ordersJsonObject.putOpt("otherorders", otherOrdersJsonArray);
        }
        searchItemJsonObject.put("orders", ordersJsonObject);
        
        mainParam.put("searchitem", searchItemJsonObject);
        // Logs the full request body at debug level, including keywords and coordinates.
        LogUtil.debug("search json String:  "+mainParam.toString());
    }

    @Override
    protected String getURL() {
        // Shares its endpoint with BusinessWeiboRSGetWeiboInfo; the two requests differ by the
        // searchitem object sent here.
        return Config.URL_BUSINESS_WEIBO_GET_INFO;
    }

	/**
	 * 设置搜索参数
	 * @param requestParams 搜索参数
	 */
	public void setRequestParams(RequestSearchParams requestParams) {
		this.requestParams = requestParams;
	}
}
