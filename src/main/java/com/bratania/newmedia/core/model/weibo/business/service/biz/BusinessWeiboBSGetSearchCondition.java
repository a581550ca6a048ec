/*
 * Turns the search-condition response for an appId into a SearchCondition: the keywords string
 * plus an ordered list of menu items. The list may open with a synthetic recommend item, then
 * holds one item per search array entry with its values parsed by type code, and may close with a
 * synthetic sort item built from the orders object. Each value list attached to a menu item starts
 * with an entry from addDefault, which gives the placeholder an empty child list.
 */
package com.bratania.newmedia.core.model.weibo.business.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.model.weibo.business.model.SearchCondition;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItem;
import com.bratania.newmedia.core.model.weibo.business.model.SearchConditionMenuItemInfor;
import com.bratania.newmedia.core.model.weibo.business.service.remote.BusinessWeiboRSGetSearchCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessWeiboBSGetSearchCondition extends BizService {

    private String appId;

    public BusinessWeiboBSGetSearchCondition(Context ctx, String appId) {
        super(ctx);
        this.appId = appId;
    }

    @Override
    protected Object onExecute() throws Exception {
        BusinessWeiboRSGetSearchCondition rs = new BusinessWeiboRSGetSearchCondition(
                appId);

        JSONObject resultJsonObject = (JSONObject) rs.syncExecute();

        // Stays null when the remote call yields no JSON object, so callers must handle a null
        // result.
        SearchCondition result = null;
        if (resultJsonObject != null) {

            result = new SearchCondition();
            
            result.setKeywords(resultJsonObject.optString("keywords"));

            JSONArray searchJsonArray = resultJsonObject.optJSONArray("search");

            List<SearchConditionMenuItem> searchConditionMenuItemList = new ArrayList<SearchConditionMenuItem>();

            // The list is attached before it is filled, so later add calls show up in the result
            // directly.
            result.setSearchList(searchConditionMenuItemList);
            
            // optInt gives 0 when has_commend is missing, so the recommend item is added only for
            // the value 1.
            int recommendFlag = resultJsonObject.optInt("has_commend");
            
            if(recommendFlag == 1){
                // The recommend item has only a title and the recommend flag: no propid, type or
                // value list.
                SearchConditionMenuItem searchMenuItem = new SearchConditionMenuItem();
                searchMenuItem.setTitle("热品推荐");
                searchMenuItem.setRecommend(true);
                searchConditionMenuItemList.add(searchMenuItem);
            }

            // A missing search array leaves the list with at most the recommend item and the sort
            // item.
            if (searchJsonArray != null) {
                int searchLength = searchJsonArray.length();
                for (int j = 0; j < searchLength; j++) {
                    SearchConditionMenuItem searchMenuItem = new SearchConditionMenuItem();
                    searchConditionMenuItemList.add(searchMenuItem);

                    JSONObject searchItemJson = searchJsonArray
                            .optJSONObject(j);
                    // Title is stored twice so defaultTitle keeps the response title alongside
                    // title.
                    searchMenuItem.setDefaultTitle(searchItemJson.optString("title"));
                    searchMenuItem.setTitle(searchItemJson.optString("title"));
                    searchMenuItem.setPropid(searchItemJson.optString("propid"));
                    String propkey = searchItemJson.optString("propkey");
                    if ("hot_category".equals(propkey)) {
                    	searchMenuItem.setHasHotCategory(true);
                    }

                    String type = searchItemJson.optString("type");
                    searchMenuItem.setType(type);

                    // Every search item gets a value list whose index 0 is the default entry, even
                    // for types other than 6 and 8, which get nothing else.
                    List<SearchConditionMenuItemInfor> valueList = new ArrayList<SearchConditionMenuItemInfor>();
                    searchMenuItem.setValue(valueList);
                    valueList.add(addDefault("全部"));

                    // Type 6 yields a flat list: each response entry becomes one choice with no
                    // child list, added after the default entry.
                    if ("6".equals(type)) {
                        JSONArray valueJsonArray = searchItemJson
                                .optJSONArray("value");
                        if (valueJsonArray != null) {
                            int arrayLength = valueJsonArray.length();
                            for (int i = 0; i < arrayLength; i++) {
                                SearchConditionMenuItemInfor infor = new SearchConditionMenuItemInfor();
                                valueList.add(infor);

                                JSONObject jsonObject = valueJsonArray
                                        .optJSONObject(i);

                                // each value entry is a single-key object: name -> prop value
                                String key = jsonObject.names().optString(0);
                                infor.setName(key);
                                infor.setPropValue(jsonObject.getString(key));
                            }
                        }
                    }

                    // Type 8 yields a two-level tree: each response entry becomes a category, and
                    // its list array becomes that category's children.
                    if ("8".equals(type)) {
                        JSONArray valueJsonArray = searchItemJson
                                .optJSONArray("value");

                        if (valueJsonArray != null) {
                            int valueLength = valueJsonArray.length();
                            for (int k = 0; k < valueLength; k++) {

                                SearchConditionMenuItemInfor infor = new SearchConditionMenuItemInfor();
                                valueList.add(infor);

                                JSONObject inforJson = valueJsonArray
                                        .optJSONObject(k);

                                // name and defaultName start equal; id and pid come straight from
                                // the response, empty when missing.
                                infor.setDefaultName(inforJson.optString("name"));
                                infor.setName(inforJson.optString("name"));
                                infor.setId(inforJson.optString("id"));
                                infor.setPid(inforJson.optString("pid"));
                                JSONArray listJsonArray = inforJson.optJSONArray("list");
                                
                                List<SearchConditionMenuItemInfor> inforList = new ArrayList<SearchConditionMenuItemInfor>();
                                // Every category gets a child list and selectPosition 0, even when
                                // the response has no list array, so the list is empty rather than
                                // null.
                                infor.setList(inforList);
                                infor.setSelectPosition(0);
                                
                                if (listJsonArray != null) {
                                	int listLength = listJsonArray.length();
                                	// The default child is added only when there is at least one
                                	// real child. Example: a list of 3 entries gives 4 children, a
                                	// list of 0 entries gives none.
                                	if(listLength > 0){
                                		inforList.add(addDefault("全部"));
                                	}
                                    for (int m = 0; m < listLength; m++) {

                                        SearchConditionMenuItemInfor itemInfor = new SearchConditionMenuItemInfor();
                                        inforList.add(itemInfor);

                                        JSONObject itemJson = listJsonArray
                                                .optJSONObject(m);
                                        itemInfor.setName(itemJson
                                                .optString("name"));
                                        itemInfor.setId(itemJson
                                                .optString("id"));
                                        itemInfor.setPid(itemJson
                                                .optString("pid"));

                                        JSONArray itemListJsonArray = itemJson
                                                .optJSONArray("list");

                                        // A third-level list array only gives the child an empty
                                        // list, not parsed entries; without the array the child's
                                        // list stays null.
                                        if (itemListJsonArray != null) {
                                            List<SearchConditionMenuItemInfor> itemList = new ArrayList<SearchConditionMenuItemInfor>();
                                            itemInfor.setList(itemList);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // The orders object, when present, adds the sort item at the end of the list, after
            // every search item.
            JSONObject ordersJsonObject = resultJsonObject.optJSONObject("orders");
            
            if(ordersJsonObject != null){
            
            	SearchConditionMenuItem menuItem = new SearchConditionMenuItem();
            	searchConditionMenuItemList.add(menuItem);
            	
            	// The sort item uses type 6 and propid -1, and setOrder marks it apart from parsed
            	// items.
            	menuItem.setType("6");
            	menuItem.setDefaultTitle("排序");
            	menuItem.setTitle("排序");
            	menuItem.setPropid("-1");
            	menuItem.setOrder(true);
            	List<SearchConditionMenuItemInfor> orderList = new ArrayList<SearchConditionMenuItemInfor>();
            	menuItem.setValue(orderList);
            	// Index 0 of the sort list is the default choice, named from the default_order
            	// resource.
            	orderList.add(addDefault(ResUtil.getString(context, "default_order")));
            	
            	// Splitting an empty string yields one empty element, so the length check on the
            	// raw string is what skips an absent defaultorders. Example: 1,3 gives two
            	// default-order choices with ids 1 and 3.
            	String[] defaultOrders = ordersJsonObject.optString("defaultorders").split(",");
            	
            	if(defaultOrders != null && ordersJsonObject.optString("defaultorders").length() > 0){
            		int defaultLength = defaultOrders.length;
            		for(int i = 0; i < defaultLength; i++){
            			SearchConditionMenuItemInfor infor = new SearchConditionMenuItemInfor();
            			infor.setDefaultOrder(true);
            			infor.setId(defaultOrders[i]);
            			
            			// Ids 1 to 4 take their names from the resources like_text, time_text,
            			// distance_text and caption_pic; any other id is still added, with a null
            			// name.
            			if("1".equals(defaultOrders[i])){
            				infor.setName(ResUtil.getString(context, "like_text"));
            			}else if ("2".equals(defaultOrders[i])){
            				infor.setName(ResUtil.getString(context, "time_text"));
            			}else if("3".equals(defaultOrders[i])){
            				infor.setName(ResUtil.getString(context, "distance_text"));
            			}else if("4".equals(defaultOrders[i])){
            				infor.setName(ResUtil.getString(context, "caption_pic"));
            			}
            			
            			orderList.add(infor);
            		}
            	}
            	
            	// Other orders come after the default orders; each keeps its propid as id and
            	// value as propValue.
            	JSONArray jsonArray = ordersJsonObject.optJSONArray("otherorders");
            	
            	if(jsonArray != null){
            		int otherOrderLength = jsonArray.length();
            		for(int i = 0; i < otherOrderLength; i++){
            			JSONObject jsonObject = jsonArray.optJSONObject(i);
            			
            			SearchConditionMenuItemInfor infor = new SearchConditionMenuItemInfor();
            			infor.setId(jsonObject.optString("propid"));
            			infor.setPropValue(jsonObject.optString("value"));
            			
            			// Only values 1 and 2 take the title as name; any other value leaves the
            			// name null.
            			if("1".equals(jsonObject.optString("value"))){
            				infor.setName(jsonObject.optString("title"));     			
            			}else if("2".equals(jsonObject.optString("value"))){
            				infor.setName(jsonObject.optString("title"));
            			}
            			
            			orderList.add(infor);
            		}
            	}
            }

        }

        return result;
    }
    
    /**
     * Builds a placeholder choice with the given name and an empty, non-null child list; its id,
     * pid and propValue stay null.
     */
    private SearchConditionMenuItemInfor addDefault(String name){
        SearchConditionMenuItemInfor infor = new SearchConditionMenuItemInfor();
        infor.setName(name);
        List<SearchConditionMenuItemInfor> inforList = new ArrayList<SearchConditionMenuItemInfor>();
        infor.setList(inforList);
        
        return infor;
    }

}
