/*
 * Fetches every ad queue from the server and turns each JSON entry into an AdQueue of Ad objects,
 * registering a login rule for each ad that carries an app. onExecute runs AdRSGetAll
 * synchronously with currentVersion, which must be set before execution. It keys a type-to-cache
 * map by the value getAdQueueTypeByCodeString derives from each entry's code. It publishes that
 * map in AdQueueCacheHashMap.dataCache and then saves it synchronously through AdQueueCacheBSSave.
 * The result wraps the queue list in ServiceResult, carrying the remote service's status.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.AdQueueCache;
import com.bratania.newmedia.core.model.ad.AdQueueCacheHashMap;
import com.bratania.newmedia.core.model.ad.service.remote.AdRSGetAll;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdBSGetAll extends BizService {

    /**
     * Passed to AdRSGetAll before the request; it stays 0 if setCurrentVersion is never called.
     */
    private int currentVersion;

    public AdBSGetAll(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected Object onExecute() throws Exception {

        AdRSGetAll adRService = new AdRSGetAll();
        adRService.setCurrentVersion(currentVersion);
        // Decoding is turned off on the remote service, and its result is cast straight to
        // JSONArray, so a result of any other type makes onExecute throw ClassCastException.
        adRService.setNeedDecode(false);

        ArrayList<AdQueue> adQueues = new ArrayList<AdQueue>();

        // Get ads from server
        JSONArray adList = (JSONArray) adRService.syncExecute();
        // A null response throws NullPointerException here, before any queue is parsed or any
        // cache is changed.
        LogUtil.debug("adbsget result is " + adList.toString());
        LogUtil.debug("jsonArray length is " + adList.length());
        HashMap<Integer, AdQueueCache> queueCaches = new HashMap<Integer, AdQueueCache>();// type
                                                                                          // 和
                                                                                          // 缓存对象的映射

        for (int i = 0; i < adList.length(); i++) {

            JSONObject jsonObject = adList.optJSONObject(i);
            LogUtil.debug("jsonObject is"+jsonObject.toString());

            // Login rules for every app-bearing ad in every queue go into this one shared
            // singleton pool.
            RulePool rulePool = RulePool.getInstance();

            AdQueue adQueue = new AdQueue();
            List<Ad> ads = new ArrayList<Ad>();
            // Every queue field uses an opt getter, so a missing key gives 0 or an empty string
            // rather than an exception.
            adQueue.setPlayMode(jsonObject.optInt("playmodel"));
            adQueue.setVersion(jsonObject.optInt("version"));
            String codeString = jsonObject.optString("code");
            // This type becomes the map key. Two entries that resolve to the same type overwrite
            // each other in queueCaches, with the later entry kept, while both remain in adQueues.
            int type = getAdQueueTypeByCodeString(codeString);
            adQueue.setType(type);
            adQueue.setIntervalTime(jsonObject.optInt("interval_time"));                
            adQueue.setContentSource(jsonObject.optInt("ad_type"));
            adQueue.setAdCode(jsonObject.optString("ad_code"));
            adQueue.setShowAtPosition(jsonObject.optInt("position"));
                          
            JSONArray adInnerArray = jsonObject.optJSONArray("ad");

          
            // The null check means an entry without an "ad" array still yields a queue, holding an
            // empty list.
            for (int j = 0; adInnerArray != null && j < adInnerArray.length(); j++) {
                JSONObject adInnerObject = adInnerArray.optJSONObject(j);
                Ad ad = new Ad();

                ad.setVerticalImageURL(adInnerObject.optString("v_path"));
                
                ad.setHorizontalImageURL(adInnerObject.optString("h_path"));                   
              
                ad.setTargetUrl(adInnerObject.optString("url"));
                ad.setOpenType(adInnerObject.optInt("open_type"));
                ad.setTitle(adInnerObject.optString("words"));
                ad.setContentId(adInnerObject.optString("content_id"));
                ad.setWeight(adInnerObject.optInt("weights"));
                ad.setWidth(adInnerObject.optInt("v_width"));
                ad.setHeight(adInnerObject.optInt("v_height"));
                // AppItem here
                JSONObject appJsonObject = adInnerObject.optJSONObject("app");
                // The app object is used only when it is non-null and its JSON text is neither
                // blank nor "{}", so an empty object leaves appItem null and adds no rule.
                if (appJsonObject != null && (false == TextUtils.isEmpty(appJsonObject.toString().trim()))
                        && (false == appJsonObject.toString().trim().equals("{}"))) {
                    AppItem item = new AppItem();
                    item.setAppId(appJsonObject.optString("appid"));
                    item.setAppName(appJsonObject.optString("appname"));
                    item.setAppType(appJsonObject.optString("apptype"));
                    item.setAppValue(appJsonObject.optString("appvalue"));
                    item.setExpendParam(appJsonObject.optString("expendparam"));
                    item.setAppDetail(appJsonObject.optString("appdetail"));
                    item.setNodeType(appJsonObject.optString("nodetype"));
                    item.setIcon(appJsonObject.optString("icon"));
                    item.setAddType(appJsonObject.optString("addtype"));
                    item.setBanner(appJsonObject.optString("appbanner"));
                    item.setImageQuality(appJsonObject.optInt("hd_quality"));
                    item.setRefId(appJsonObject.optString("refid"));
                    
                    item.setWebMode(appJsonObject.optInt("show_type"));
                    item.setWebStyle(appJsonObject.optString("show_content"));
                    item.setTopUrl(appJsonObject.optString("top_url"));
                    item.setTopTitle(appJsonObject.optString("top_title"));
                    item.setTopImg(appJsonObject.optString("top_img"));
                    
                    ad.setAppItem(item);
                    JSONObject loginRuleJson = appJsonObject.optJSONObject("loginrule");
                    boolean appNeedLogin = false;
                    // Login is required only when loginrule.app equals 1; a missing loginrule or
                    // any other value leaves appNeedLogin false.
                    if(loginRuleJson!=null){
                        
                        int needLogin = loginRuleJson.optInt("app");
                        if (needLogin == 1) {
                            appNeedLogin = true;
                        }
                    }
                    
                    // A rule is added for every app item, including those that need no login, so
                    // the pool holds an explicit false for them.
                    LoginRule loginRule = new LoginRule();
                    loginRule.setTargetIndentify(Rule.generateTargetIndentify(1, item));
                    loginRule.setNeedLogin(appNeedLogin);
                    rulePool.addRule(loginRule);
                }
                // Ads keep the server's order, whether or not they carry an app.
                ads.add(ad);
            }

            adQueue.setAds(ads);
            // The cache's adType is never set here, so it stays 0; only the map key records the
            // type.
            AdQueueCache cache = new AdQueueCache();
            cache.setAdQueue(adQueue);
            adQueues.add(adQueue);
            
            queueCaches.put(type, cache);
        }

        // Service save cached ads
        AdQueueCacheBSSave adQueueCacheBSSave = new AdQueueCacheBSSave(context);
        adQueueCacheBSSave.setAdQueueCacheHashMap(queueCaches);
        // The in-memory map is replaced before the save runs, so readers of dataCache see the new
        // ads even if saving fails.
        AdQueueCacheHashMap.dataCache=queueCaches;          
        // The save result is only logged and does not affect the status returned below.
        boolean isSaveSucceess = (Boolean) adQueueCacheBSSave.syncExecute();
        LogUtil.debug("isSaveSucceess is "+isSaveSucceess);

        // The status is read only after syncExecute has completed the remote call above.
        int resultStatus = adRService.getResultStatus();
        ServiceResult serviceResult = new ServiceResult(adQueues);
        serviceResult.setStatus(resultStatus);

        return serviceResult;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Fixed codes map to hard-coded types; for example, "1_1" gives 1 and "1_7" gives 3. Any other
     * code with three or more parts becomes a news-category type, and everything else becomes 0.
     * The initial value of 1 is overwritten in every branch.
     */
    private int getAdQueueTypeByCodeString(String codeString) {
        int type = 1;
        if (codeString.equals("1_1")) {
            type = 1;
            LogUtil.debug("add TYPE_STARTUP");
        } else if (codeString.equals("1_3")) {
            type = 2;
            LogUtil.debug("add TYPE_DESKTOP");
        } else if (codeString.equals("1_4")) {
            type = 4;
            LogUtil.debug("add TYPE_SPONSORED");
        }  else if (codeString.equals("1_7")) {
            type = 3;
            LogUtil.debug("add TYPE_NEWS_DETAIL");
        } else if (codeString.equals("1_8")) {
            type = 5;
            LogUtil.debug("add TYPE_YP_SEARCH");
        } else if (codeString.equals("1_11")) {
            type = 13;
            LogUtil.debug("add TYPE_TABLETOP_GALLERY");
        } else if(codeString.equals("1_12")){
            type = 6;
            LogUtil.debug("add TYPE_YP_USER_CENTER");
        }else if(codeString.equals("1_13")){
            type = 7;
            LogUtil.debug("add TYPE_NETEASE_NEWS_TOP");
        }else if(codeString.equals("1_9")){
            type = 14;
            LogUtil.debug("add TYPE_YP_BANNER");
        }else if(codeString.equals("1_10")){
            type = 15;
            LogUtil.debug("add TYPE_YP_SHOP_DETAIL");
        }else if(codeString.equals("1_14")){
            type = 8;
            LogUtil.debug("add TYPE_NETEASE_NEWS_HTML");
        }else if(codeString.equals("1_15")){
            type = 9;
            LogUtil.debug("add TYPE_NETEASE_NEWS_ONE");
        }else if(codeString.equals("1_16")){
            type = 10;
            LogUtil.debug("add TYPE_NETEASE_NEWS_TWO");
        }else if(codeString.equals("1_17")){
            type = 11;
            LogUtil.debug("add TYPE_NETEASE_NEWS_THREE");
        }else if(codeString.equals("1_18")){
            type = 12;
            LogUtil.debug("add TYPE_SUBSCRIBE_THREE");
        } 
        
        else {
            //其他广告类型
            type = 0;
            // For example, "1_12_3" gives category 12 at position 3, so the type is 12003.
            // "1_12_2_10" gives position 2*100+10 = 210, so the type is 12210. A two-part code
            // such as "1_99" stays 0, and the first part is never checked.
            String[] strings = codeString.split("_");
            if (strings.length >= 3) {// 判断是否是1_x_y这样的格式
                try {
                    // 新闻分类中的广告
                    int nCategoryId = Tool.getInt(strings[1]);
                    int position=0;
                    if (strings.length>=4) {
                        position= Tool.getInt(strings[2])*100+Tool.getInt(strings[3]);//位置哦大于10的情况位置代码2_10，有两个小标
                    }else {
                        position=Tool.getInt(strings[2]);
                    }
                    type = AdQueueCache.getNewsCategoryCacheType(nCategoryId, position);
                    
                } catch (NumberFormatException e) {
                }
            } else {
                type = 0;
            }
        }
        
        return type;
    }

    /**
     * Carries the parsed queues in server order together with the remote status; getStatusMessage
     * always returns null.
     */
    public static class ServiceResult extends NMServiceResult {
        private List<AdQueue> adQueueList;

        public ServiceResult(List<AdQueue> adQueueList) {

            this.adQueueList = adQueueList;
        }

        /**
         * Returns the same list instance that onExecute built, not a copy.
         */
        public List<AdQueue> getQueueList() {
            return adQueueList;
        }

        @Override
        public String getStatusMessage() {
            return null;
        }

    }
}
