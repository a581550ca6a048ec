/*
 * Fetches one page of news for a category and parses the reply into NeteaseNews objects. The
 * caller sets the start and end item bounds before execution. onExecute passes them to
 * NeteaseNewsRSGetById, runs it synchronously, and turns the returned JSONObject back into a
 * string for NetEaseNewsJsonResolve. The parsed list and the request's status are returned
 * together in a ServiceResult.
 */
package com.bratania.newmedia.core.model.neteaseNewsList.service;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseNewsJsonResolve;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NeteaseNewsBSGetById extends BizService {

    private String             categoryId;
    private List<NeteaseNews>  newsList = new ArrayList<NeteaseNews>();
    private String             appId;
    private String             startItem;
    private String             endItem;

    public NeteaseNewsBSGetById(Context context, String categoryId, String appId) {
        super(context);
        this.categoryId = categoryId;
        this.appId = appId;
    }
    @Override
    protected Object onExecute() throws Exception {
        NeteaseNewsRSGetById rs = new NeteaseNewsRSGetById(categoryId, appId);
        rs.setNeedDecode(false);
        rs.setStartItem(startItem);
        rs.setEndItem(endItem);
        // The reply is cast to JSONObject; if syncExecute returns null, the toString call below
        // throws NullPointerException, which leaves onExecute.
        JSONObject jsonObject = (JSONObject)rs.syncExecute();
        NetEaseNewsJsonResolve resolve = new NetEaseNewsJsonResolve();
        // JSONObject.toString is never empty (at least "{}"), so JsonResolveList does not take its
        // null branch here. A reply without a "news" array gives an empty list, not null.
        newsList = resolve.JsonResolveList(jsonObject.toString());
        
        ServiceResult result = new ServiceResult();
        result.setStatus(rs.getResultStatus());
        result.setNeteaseNewsList(newsList);
        return result;
    }
    
    public static class ServiceResult extends NMServiceResult {//返回结果
        private List<NeteaseNews>  neteaseNewsList;
        @Override
        public String getStatusMessage() {
            // No status text is produced; callers must read the status code.
            return null;
        }
        public List<NeteaseNews> getNeteaseNewsList() {
            return neteaseNewsList;
        }
        public void setNeteaseNewsList(List<NeteaseNews> neteaseNewsList) {
            this.neteaseNewsList = neteaseNewsList;
        }
    }
    
    public String getEndItem() {
        return endItem;
    }
    /**
     * Sent unchanged as the "enditem" request parameter; if left null, the parameter is omitted.
     */
    public void setEndItem(String endItem) {
        this.endItem = endItem;
    }
    public String getStartItem() {
        return startItem;
    }
    /**
     * Sent unchanged as the "startitem" request parameter; if left null, the parameter is omitted.
     */
    public void setStartItem(String startItem) {
        this.startItem = startItem;
    }
}
