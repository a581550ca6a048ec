/*
 * Searches paper news through a PaperNewsSearchRSGetter and maps each entry of the reply's "item"
 * array to a UserFavorItem. The setters forward keyword and paging values to the wrapped getter;
 * no defaults are set here, so unset values are whatever the getter starts with.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.favor.UserFavorItem;
import com.bratania.newmedia.core.model.news.service.remote.PaperNewsSearchRSGetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperNewsSearchBSGetter extends BizService {

    PaperNewsSearchRSGetter getter = new PaperNewsSearchRSGetter();

    public PaperNewsSearchBSGetter(Context context) {
        super(context);
    }

    public void setKeyword( String keyword ) {
        getter.setKeyword(keyword);
    }

    public void setPageItem( String pageItem ) {
        getter.setPageItem(pageItem);
    }

    public void setStartItem( String startItem ) {
        getter.setStartItem(startItem);
    }

    public void setEndItem( String endItem ) {
        getter.setEndItem(endItem);
    }

    @Override
    protected Object onExecute() throws Exception {
        JSONObject jsonObject = (JSONObject)getter.syncExecute();
        // optJSONArray gives null when "item" is missing or not an array, and the loop's null
        // check then yields an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("item");
        // 20 is only the initial capacity, not a limit on results.
        ArrayList<UserFavorItem> news = new ArrayList<UserFavorItem>(20);
        for(int i=0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            UserFavorItem item = new UserFavorItem();
            // layoutname fills both the app name and the item name, and collecttype and open_type
            // are fixed at "1" for every search result.
            item.setAppname(obj.optString("layoutname"));
            item.setLayoutid(obj.optString("layoutid"));
            item.setBlockid(obj.optString("blockid"));
            item.setCollectid(obj.optString("newsid"));
            item.setCategoryname(obj.optString("journalname"));
            item.setCollectname(obj.optString("title"));
            item.setItemname(obj.optString("layoutname"));
            item.setJournalid(obj.optString("journalid"));
            item.setCollecttype("1");
            item.setOpen_type("1");
            news.add(item);
        }
        return news;
    }

}
