/*
 * Runs a news keyword search through a NeteaseNewsRSSearchGetter and turns its JSON reply into a
 * list of NeteaseNews. The constructors and setters only forward keyword and paging values to the
 * wrapped getter, so they take effect only if set before execution.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseNewsJsonResolve;
import com.bratania.newmedia.core.model.news.service.remote.NeteaseNewsRSSearchGetter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 网易新闻搜索服务
 */
public class NeteaseNewsBSSearchGetter extends BizService {

    /**
     * Holds every request parameter; each instance owns its own getter.
     */
    NeteaseNewsRSSearchGetter getter = new NeteaseNewsRSSearchGetter();

    public NeteaseNewsBSSearchGetter(Context context) {
        // Default search: blank keyword and range markers, with a page size of "20".
        super(context);
        getter.setEndItem("");
        getter.setStartItem("");
        getter.setPageItem("20");
        getter.setKeywords("");
    }

    public NeteaseNewsBSSearchGetter( Context context, String keyword, String startItem, String endItem, String pageItem) {
        super(context);
        getter.setEndItem(endItem);
        getter.setStartItem(startItem);
        getter.setPageItem(pageItem);
        getter.setKeywords(keyword);
    }


    public void setKeywords( String keywords ) {
        getter.setKeywords(keywords);
    }

    public void setEndItem(String endItem) {
        getter.setEndItem(endItem);
    }

    public void setStartItem(String startItem) {
        getter.setStartItem(startItem);
    }

    public void setPageItem(String pageItem) {
        getter.setPageItem(pageItem);
    }


    @Override
    protected Object onExecute() throws Exception {

        // The reply is cast to JSONObject and turned back into text because JsonResolveList takes
        // a string.
        JSONObject jsonObject = (JSONObject) getter.syncExecute();
        ArrayList<NeteaseNews> list = new NetEaseNewsJsonResolve().JsonResolveList(jsonObject.toString());
        return list;
    }
}
