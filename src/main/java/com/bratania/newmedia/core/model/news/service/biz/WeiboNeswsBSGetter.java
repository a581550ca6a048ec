/*
 * Loads one page of Weibo posts for an app through a WeiboNewsRSGetter and copies each entry of
 * the reply's "item" array into a WeiboNewsItem. Request parameters are fixed at construction.
 * Fields are read with opt calls, so absent keys become 0 or an empty string instead of errors.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.news.WeiboNewsItem;
import com.bratania.newmedia.core.model.news.service.remote.WeiboNewsRSGetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboNeswsBSGetter extends BizService {

    private WeiboNewsRSGetter getter;

    public WeiboNeswsBSGetter(Context context, int appid, int start, int end, int pageitem) {
        super(context);
        getter = new WeiboNewsRSGetter(appid, start, end, pageitem);
    }

    @Override
    public Object onExecute() throws Exception {
        ArrayList<WeiboNewsItem> NewsInforList = new ArrayList<WeiboNewsItem>();
        Object newsinfor = getter.syncExecute();
        JSONObject jsonobject;
        // The reply is turned into text and parsed again, so any object whose toString is JSON
        // works; the text is also logged at debug level.
        String models = newsinfor.toString();
        LogUtil.debug("last news here is " + models);
        jsonobject = new JSONObject(models.toString());
        // getJSONArray, unlike optJSONArray, throws JSONException when "item" is missing, so the
        // whole call fails instead of returning an empty list.
        JSONArray jsNewsItems = jsonobject.getJSONArray("item");
        for (int i = 0; i < jsNewsItems.length(); i++) {
            WeiboNewsItem newsModel = new WeiboNewsItem();
            JSONObject object = jsNewsItems.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can hold fewer items than the
            // array.
            if (object != null) {
                newsModel.setUid(object.optInt("uid"));
                newsModel.setWid(object.optInt("wid"));
                newsModel.setText(object.optString("t_text"));
                newsModel.setCreatedAt(object.optString("created_at"));
                newsModel.setUsername(object.optString("username"));
                newsModel.setNickname(object.optString("nickname"));
                newsModel.setProfileImageUrl(object.optString("profile_image_url"));
                newsModel.setBmiddlePic(object.optString("bmiddle_pic"));
                newsModel.setOriginalPic(object.optString("original_pic"));
                newsModel.setThumbnailPic(object.optString("thumbnail_pic"));
                NewsInforList.add(newsModel);
            }
        }
        return NewsInforList;
    }
}
