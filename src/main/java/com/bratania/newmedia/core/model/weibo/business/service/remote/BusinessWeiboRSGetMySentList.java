/*
 * Builds the request for the user's published-weibo list. The setters fill the paging, ordering
 * and filter fields, and addParam copies all seven into mainParam under the key names used by the
 * endpoint from getURL.
 */
package com.bratania.newmedia.core.model.weibo.business.service.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

/*
 * 获取商家微博,我的发布列表
 */
public class BusinessWeiboRSGetMySentList extends HSJSONRemoteService {

    String uid = "";
    int type ;
    /**
     * By default it asks for 20 items, with start and end item both 0; the paging values are kept
     * and sent as strings.
     */
    String pageitem = "20";
    String startItem = "0";
    String endItem = "0";
    int order; 
    String typeId;
    
    @Override
    protected void addParam() throws JSONException {
        mainParam.put("uid", uid);
        // typeId has no default and stays null unless setTypeId is called; org.json's put with a
        // null value removes the key, so type_id is then left out.
        mainParam.put("type_id", typeId);
        // type and order are ints that default to 0 and are sent as numbers, unlike the string
        // paging fields.
        mainParam.put("type", type);
        mainParam.put("order", order);
        mainParam.put("pageitem", pageitem);
        mainParam.put("startitem", startItem);
        mainParam.put("enditem", endItem);
    }
  
    /**
     * 我的发布列表接口
     */
    @Override
    protected String getURL() {
        return Config.RUL_GET_PUBLISHED_WEIBO;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageitem(String pageitem) {
        this.pageitem = pageitem;
    }

    public void setStartItem(String startItem) {
        this.startItem = startItem;
    }

    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
