/*
 * Turns a JSON array of menu entries into ChannelInfo objects, filling the common fields, the
 * delete and move flags, and data that depends on the type. Each channel is written to the
 * database as soon as it is parsed, and the full list is returned.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.channel.ChannelInfo;
import com.bratania.newmedia.core.model.channel.service.db.ChannelInfoDBSave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频道菜单的解析，解析结果同时保存到数据库
 */
public class MenusJsonResolve {

    public ArrayList<ChannelInfo> JSONResolve(JSONArray ja, boolean isDefault) throws Exception {

        ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();

        for (int i = 0; i < ja.length(); i++) {

            JSONObject jo = ja.optJSONObject(i);

            LogUtil.debug("user config moreMenusJsonOver : " + isDefault + " : " + jo.toString());

            ChannelInfo channelInfo = new ChannelInfo();

            channelInfo.setChannelId(jo.optString("menuid"));
            channelInfo.setChannelName(jo.optString("title"));
            channelInfo.setChannelType(jo.optInt("type"));

            int canMove = jo.optInt("ismove");

            JSONObject jo_data = jo.optJSONObject("data");

            // Only 1 makes a channel fixed; 0, a missing key or any other value leaves it
            // deletable, and "ismove" is handled the same way.
            int canDel = jo.optInt("isdel");// 0可删除1,不可删除

            if (canDel == 1) {
                channelInfo.setCanDel(false);
            } else {
                channelInfo.setCanDel(true);

            }
            if (canMove == 1) {
                channelInfo.setCanMove(false);
            } else {
                channelInfo.setCanMove(true);

            }

            // Types 1 and 4 take a category id, type 2 builds the nested app and its id, and type
            // 3 takes a URL; any other type keeps only the common fields.
            switch (channelInfo.getChannelType()) {
                case 1:
                case 4:
                    channelInfo.setCategoryId(jo_data.optString("category_id"));
                    break;
                case 2:
                    channelInfo.setApp(AppItem.parseFromJSONObject(jo_data));
                    channelInfo.setAppId(jo_data.optString("appid"));
                    break;
                case 3:
                    channelInfo.setUrl(jo_data.optString("url"));
                    break;
                default:
                    break;

            }

            // Records the flag the caller passed for the whole array.
            channelInfo.setDefault(isDefault);

            channelInfos.add(channelInfo);
            LogUtil.debug("user config channelInfos size : " + channelInfos.size());

            // Saving inside the loop means an exception part way leaves the earlier channels
            // stored while the returned list is lost.
            ChannelInfoDBSave sc = new ChannelInfoDBSave();
            sc.setChannel(channelInfo);
            sc.syncExecute();

        }

        return channelInfos;
    }

}
