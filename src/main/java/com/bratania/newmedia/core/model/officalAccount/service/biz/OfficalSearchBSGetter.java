/*
 * Searches subscription accounts by keyword. The setters forward the keyword and the paging values
 * to the remote getter, and onExecute runs the search synchronously. It then passes the reply's
 * "item" array to OfficalUserInfo.parseList and returns the result.
 */
package com.bratania.newmedia.core.model.officalAccount.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.officalAccount.OfficalUserInfo;
import com.bratania.newmedia.core.model.officalAccount.service.remote.OfficalSearchRSGetter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficalSearchBSGetter extends BizService {
    /**
     * All setters write into this one remote getter, so they must be called before execute for
     * their values to be sent.
     */
    OfficalSearchRSGetter getter = new OfficalSearchRSGetter();

    public OfficalSearchBSGetter(Context context) {
        super(context);
    }

    /**
     * 设置关键字
     * @param keyword
     */
    public void setKeyword( String keyword){
        getter.setKeyword(keyword);
    }

    /**
     * 获取数目
     * @param pageItem
     */
    public void setPageItem(String pageItem) {
        getter.setPageItem(pageItem);
    }

    /**
     * 起始于
     * @param startItem
     */
    public void setStartItem(String startItem) {
        getter.setStartItem(startItem);
    }

    /**
     * 结束于
     * @param endItem
     */
    public void setEndItem(String endItem) {
        getter.setEndItem(endItem);
    }

    @Override
    protected Object onExecute() throws Exception {
        // The reply is used directly with no null check, so a null result from syncExecute causes
        // a NullPointerException at the next line.
        JSONObject resultObject = (JSONObject) getter.syncExecute();
        // optJSONArray returns null when "item" is missing or is not an array, and that null is
        // passed on to parseList.
        JSONArray items = resultObject.optJSONArray("item");
        return OfficalUserInfo.parseList(items);
    }
}
