/*
 * Fetches one subscription's feed through a SubscribeNewsRSGetter and builds a mixed list: entries
 * of type 1 are parsed as NetEase news using the shared RulePool, entries of type 2 as Weibo
 * items. The constructor sets subId, a page size of "20" and blank range markers; the setters may
 * change the paging before execution.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.news.NetEaseNewsJsonResolve;
import com.bratania.newmedia.core.model.news.service.remote.SubscribeNewsRSGetter;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.weibo.service.biz.WeiBoJsonResolve;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeNewsBSGetter extends BizService {

    SubscribeNewsRSGetter getter = new SubscribeNewsRSGetter();

    public SubscribeNewsBSGetter(Context context, String subId) {
        super(context);
        getter.setSubId(subId);
        getter.setPageItem("20");
        getter.setEndItem("");
        getter.setStartItem("");
    }

    public void setStartItem( String startItem ) {
        getter.setStartItem(startItem);
    }

    public void setEndItem( String endItem ) {
        getter.setEndItem(endItem);
    }

    public void setPageItem( String pageItem ) {
        getter.setPageItem(pageItem);
    }

    @Override
    protected Object onExecute() throws Exception {
        JSONObject obj = (JSONObject)getter.syncExecute();
        ArrayList<Object> result = new ArrayList<Object>();
        // A null reply gives an empty list rather than an error.
        if(obj != null) {
            int count = obj.optInt("total");
            JSONArray informart = obj.optJSONArray("information");
            RulePool pool = RulePool.getInstance();
            WeiBoJsonResolve weiboResolve = new WeiBoJsonResolve();
            NetEaseNewsJsonResolve netEaseResolve = new NetEaseNewsJsonResolve();
            // The null check on informart makes a missing "information" array yield an empty list.
            for(int i=0; informart != null && i < informart.length(); i++) {
                JSONObject subObject = informart.optJSONObject(i);
                Object object = null;
                String orderId = subObject.optString("content_id");
                String detail = subObject.optString("detail");
                // Each entry's "detail" text goes to the resolver along with its "content_id"; any
                // other type value, or a resolver returning null, drops the entry, so result can
                // be shorter than the array.
                if( subObject.optInt("type") == 1 ) { // type = 1 为网易的新闻
                     object = netEaseResolve.JSONResolve(detail, orderId, pool);
                }else if( subObject.optInt("type") == 2 ){ // type = 2 为微博的新闻
                     object = weiboResolve.JSONResolve(detail, orderId);
                }
                if( object != null ) {
                    result.add(object);
                }

            }
        }
        return result;
    }
}
