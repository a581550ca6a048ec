/*
 * Fetches the category list from a remote call and turns its JSON array into a list of
 * WeiboCategory objects, each holding its statuses. onExecute casts the remote result to a
 * JSONArray and walks each element. For each one it reads the id and name, then the optional
 * status_array, where every entry supplies a name, an integer value and a colour.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.weibo.WeiboCategory;
import com.bratania.newmedia.core.model.weibo.WeiboCategoryStatus;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboCategoryRSGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboCategoryBSGet extends BizService {

    private WeiboCategoryRSGet get;

    public WeiboCategoryBSGet(Context attachedContext) {
        super(attachedContext);
        get = new WeiboCategoryRSGet();
    }

    @Override
    protected Object onExecute() throws Exception {
        // The cast expects the remote call to yield a JSONArray or null; any other result type
        // throws ClassCastException out of onExecute.
        JSONArray resultJsonArray = (JSONArray) get.syncExecute();
        if (resultJsonArray != null) {
            int length = resultJsonArray.length();
            if (length > 0) {
                List<WeiboCategory> list = new ArrayList<WeiboCategory>();

                JSONObject categoryJson;
                WeiboCategory category;
                for (int i = 0; i < length; i++) {
                    // 解析业务分类数据
                    categoryJson = resultJsonArray.optJSONObject(i);
                    category = new WeiboCategory();
                    category.setId(categoryJson.optString("id"));
                    category.setName(categoryJson.optString("name"));
                    JSONArray statusArray = categoryJson.optJSONArray("status_array");
                    if (statusArray != null) {
                        int statusLength = statusArray.length();
                        if (statusLength > 0) {
                         // 每个分类的状态类型
                            WeiboCategoryStatus status;
                            JSONObject statusJson;
                            for (int j = 0; j < statusLength; j++) {
                                statusJson = statusArray.optJSONObject(j);
                                status = new WeiboCategoryStatus();
                                status.setName(statusJson.optString("status_name"));
                                // optInt yields 0 when status_value is missing or not numeric, and
                                // optString yields an empty string for missing text fields.
                                status.setValue(statusJson.optInt("status_value"));
                                status.setColor(statusJson.optString("status_color"));

                                category.addStatus(status);
                            }
                        }
                    }
                    // A category is added even when status_array is missing or empty, so it may
                    // carry no statuses.
                    list.add(category);
                }
                return list;
            }
        }
        // Reached for a null result or an empty array, so callers get null rather than an empty
        // list.
        return null;
    }
}
