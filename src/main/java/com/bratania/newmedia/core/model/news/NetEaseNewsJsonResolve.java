/*
 * Turns the server's news JSON into NeteaseNews objects. JsonResolveList reads the "news" array
 * and passes each object element to JSONResolve. JSONResolve copies fields using opt getters, so
 * missing keys become "" or 0 rather than errors. It also builds a NeteaseCategoryItem and, when
 * an "app" object with "appid" is present, attaches an AppItem. For each such app it also adds a
 * LoginRule to the shared RulePool, so parsing changes global state beyond the returned objects.
 */
package com.bratania.newmedia.core.model.news;

import android.text.TextUtils;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategoryItem;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetEaseNewsJsonResolve {
      /**
       * 解析 news 新闻一列
       * 
       * @param jsonString
       *            解析字串
       * @return 解析好的数据
       * @throws Exception
       */
      public ArrayList<NeteaseNews> JsonResolveList(String jsonString)throws Exception {
          ArrayList<NeteaseNews> infos = new ArrayList<NeteaseNews>();
          // Null or empty input returns null rather than an empty list. Callers must check for
          // null when they pass raw strings.
          if (TextUtils.isEmpty(jsonString)) {
              infos = null;
          } else {
              JSONObject json = new JSONObject(jsonString);
              // If "news" is missing or is not an array, the loop is skipped and an empty list is
              // returned.
              JSONArray oJsonArray = json.optJSONArray("news");
              // The singleton pool is fetched once and passed to every element, so all login rules
              // from one list go into the same pool.
              RulePool rulePool = RulePool.getInstance();
              if (oJsonArray!=null) {
                  for (int j = 0; j < oJsonArray.length(); j++) {
                      JSONObject oJsonObject = oJsonArray.optJSONObject(j);
                      // Elements that are not objects are skipped. For example, an array like
                      // [{...}, 5, {...}] yields two items.
                      if (oJsonObject != null) {
                          // Every list item gets an empty order id. Each element is re-serialized
                          // to a string and parsed again inside JSONResolve.
                          NeteaseNews info = JSONResolve(oJsonObject.toString(), "",
                                  rulePool);
                          infos.add(info);
                      }
                  }
              }
          }
          return infos;
      }

    /**
     * 解析单个New View
     * 
     * @param object
     *            页面所需资料
     * @return 解析好的内容
     * @throws Exception
     */
    public NeteaseNews JSONResolve(String object,String order, RulePool rulePool)throws Exception {
        LogUtil.debug("JSONResolve :\u3000" + object);
        // Any malformed JSON throws JSONException here, before any field is read.
        JSONObject jsonObject = new JSONObject(object);

        NeteaseNews  news = new NeteaseNews();
        NeteaseCategoryItem categoryItem = new NeteaseCategoryItem();
        news.setOrderId(order);
        news.setContentId(jsonObject.optString("content_id"));
        news.setInfoId(jsonObject.optString("info_id"));
        news.setBelongToAppID(jsonObject.optString("appid"));
        news.setTitle(jsonObject.optString("title"));
        news.setSummary(jsonObject.optString("summary"));
        news.setSpecialTopic(jsonObject.optInt("is_special_topic"));
        news.setImageTipName(jsonObject.optString("img_tip"));
        news.setImageTipColor(jsonObject.optString("img_tip_color"));
        // The height is read first. If Tool.getInt throws NumberFormatException on it, the width
        // lines are skipped as well, and both stay at their defaults.
        try{
            String imageHeight = jsonObject.optString("height");
            news.setBigImageHeight(Tool.getInt(imageHeight));
            String imageWidth = jsonObject.optString("width");
            news.setBigImageWidth(Tool.getInt(imageWidth));
        } catch (NumberFormatException e) {
        }
        news.setImageUrl(jsonObject.optString("list_image"));
        news.setImageUrl2(jsonObject.optString("list_image2"));
        news.setImageUrl3(jsonObject.optString("list_image3"));
        news.setShowType(jsonObject.optInt("show_type"));
        news.setViewCount(jsonObject.optString("view_count"));
        news.setDatetime(jsonObject.optString("time"));
        news.setEditor(jsonObject.optString("source"));
        // The key's presence alone decides this: when "home_image" exists, it replaces list_image,
        // even if its value is empty.
        if(jsonObject.has("home_image"))
            news.setImageUrl(jsonObject.optString("home_image"));
        news.setGallerysImageCount(jsonObject.optInt("img_count"));
        news.setCategoryColor(jsonObject.optString("category_color"));
        // Only the value 1 sets the flag. A missing key gives 0, and any other number also gives
        // false. The same rule applies to the video, audio and ad flags below.
        if(jsonObject.optInt("is_picture") == 1)
            news.setPicture(true);
        else
            news.setPicture(false);
        if(jsonObject.optInt("is_video") == 1)
            news.setVedeo(true);
        else
            news.setVedeo(false);
        if(jsonObject.optInt("is_audio") == 1)
            news.setAudio(true);
        else
            news.setAudio(false);
        if(jsonObject.optInt(" is_ad") == 1)
            news.setAD(true);
        else
            news.setAD(false);
         news.setTopicUrl(jsonObject.optString("url"));
         news.setDetailUrl(jsonObject.optString("detail_url"));
         news.setOpenType(jsonObject.optInt("open_type"));
         // A missing or non-numeric category_id becomes 0.
         categoryItem.setCategoryId(jsonObject.optInt("category_id"));
         categoryItem.setCategoryName(jsonObject.optString("category_name"));
         news.setCategoryItem(categoryItem);
        
         JSONObject jsonApp = jsonObject.optJSONObject("app");
         // Without an "app" object containing "appid", the news keeps no AppItem and no login rule
         // is added.
         if(jsonApp!=null && jsonApp.has("appid")){
        
            
                AppItem apptt = new AppItem();
                // The AppItem is attached first and then filled; the news holds this same object,
                // so the setters below show up through it.
                news.setAppItem(apptt);
                apptt.setAppId(jsonApp.optString("appid"));
                apptt.setAppName(jsonApp.optString("appname"));                
                apptt.setNodeType(jsonApp.optString("nodetype"));
                apptt.setAppType(jsonApp.optString("apptype"));
                apptt.setAppValue(jsonApp.optString("appvalue"));
                apptt.setExpendParam(jsonApp.optString("expendparam"));
                apptt.setAppDetail(jsonApp.optString("appdetail"));
                apptt.setIcon(jsonApp.optString("icon"));
                apptt.setBanner(jsonApp.optString("appbanner"));
                apptt.setAddType(jsonApp.optString("addtype"));
                apptt.setImageQuality(jsonApp.optInt("hd_quality"));
                apptt.setRefId(jsonApp.optString("refid"));
                // This "show_type" is read from the app object and is separate from the news-level
                // show_type read earlier.
                apptt.setWebMode(jsonApp.optInt("show_type"));
                apptt.setWebStyle(jsonApp.optString("show_content"));
                apptt.setCategoryOpentype(jsonApp.optInt("category_opentype"));
                apptt.setCategoryParam(jsonApp.optString("category_param"));
                apptt.setTopUrl(jsonApp.optString("top_url"));
                apptt.setTopTitle(jsonApp.optString("top_title"));
                apptt.setTopImg(jsonApp.optString("top_img"));
                
                JSONObject jsonAppRule = jsonApp.optJSONObject("loginrule");
                boolean loginRule = false;
                // Login is required only when a "loginrule" object exists and its "app" value is
                // 1; any other case gives false.
                if (jsonAppRule != null&&jsonAppRule.optInt("app") == 1) {
                    loginRule = true;
                }
                // A rule is added for every app parsed, including those with needLogin false.
                LoginRule appLoginRule = new LoginRule();
                appLoginRule.setTargetIndentify(Rule.generateTargetIndentify(1, apptt));
                appLoginRule.setNeedLogin(loginRule);
                rulePool.addRule(appLoginRule);
        }
       
        return  news;
    }
}
