/*
 * Fetches the full app catalog from the remote service and turns it into AppItem objects with
 * login rules. onExecute first loads the recommended apps through AppItemBSGetRecommand. It then
 * calls the catalog service with the caller's current version and parses each JSON entry, letting
 * recommended entries override the add type. Each item gets one LoginRule in the shared RulePool.
 * After the loop every rule in the pool is written to the rule cache, and the items are returned
 * with the version the server reported. If setCurrentVersion is never called, 0 is sent.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.remote.AppItemRSGetAll;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.rule.service.biz.RuleBSCacheSave;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppItemBSGetAll extends BizService {

    /**
     * Filled by loadRecommendApp at the start of each execution and used only to look up the add
     * type of catalog entries by app id.
     */
    private List<AppItem> recommendList = new ArrayList<AppItem>();

    /**
     * Kept as a field so the result version can be read from it after syncExecute returns.
     */
    private AppItemRSGetAll appRSGet = new AppItemRSGetAll();

    /**
     * Version of the catalog the caller already holds, passed to the remote call.
     */
    private int currentVersion;

    public AppItemBSGetAll(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // Must run before the parse loop, because the loop reads recommendList; the recommended
        // call also adds its own login rules to the same RulePool.
        loadRecommendApp();
        JSONArray jsonArray = null;
        appRSGet.setCurrentVersion(currentVersion);
        appRSGet.setNeedDecode(false);
        jsonArray = (JSONArray) appRSGet.syncExecute();

        ArrayList<AppItem> catalogItems = new ArrayList<AppItem>();

        RulePool rulePool = RulePool.getInstance();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            AppItem item = new AppItem();
            item.setAppId(jsonObject.optString("appid"));
            item.setAppName(jsonObject.optString("appname"));
            item.setAppType(jsonObject.optString("apptype"));
            item.setAppValue(jsonObject.optString("appvalue"));
            item.setAppDetail(jsonObject.optString("appdetail"));
            item.setNodeType(jsonObject.optString("nodetype"));
            item.setIcon(jsonObject.optString("icon"));
            // A missing addtype becomes "4". For example, an entry without the key that is not
            // recommended keeps "4", while one whose appid is in the recommended list takes the
            // recommendation's value below.
            item.setAddType(jsonObject.optString("addtype", "4"));
            item.setExpendParam(jsonObject.optString("expendparam"));
            item.setParentId(jsonObject.optString("parentid"));
            item.setBanner(jsonObject.optString("appbanner"));
            LogUtil.debug(" hd_quality = " + jsonObject.optString("hd_quality"));
            // optInt gives 0 when hd_quality is absent or not a number.
            item.setImageQuality(jsonObject.optInt("hd_quality"));
            item.setRefId(jsonObject.optString("refid"));
            item.setWebMode(jsonObject.optInt("show_type"));
            item.setWebStyle(jsonObject.optString("show_content"));
            item.setTopUrl(jsonObject.optString("top_url"));
            item.setTopTitle(jsonObject.optString("top_title"));
            item.setTopImg(jsonObject.optString("top_img"));
            catalogItems.add(item);

            // A recommended app keeps the add type the recommendation gave it
            if (recommendList != null) {
                for (AppItem recommendItem : recommendList) {
                    // Matching is on app id only, and the first recommended entry with that id
                    // wins.
                    if (item.getAppId().equals(recommendItem.getAppId())) {
                        item.setAddType(recommendItem.getAddType());
                        LogUtil.debug("delete recommendList ---");
                        break;
                    }
                }
            }

            JSONObject loginRuleJson = jsonObject.optJSONObject("loginrule");
            boolean needLogin = false;
            if (loginRuleJson != null) {
                // Only the value 1 requires login; 0, a missing key or any other number leaves
                // needLogin false.
                int login = loginRuleJson.optInt("app");
                if (login == 1) {
                    needLogin = true;
                }
            }
            Rule rule = new LoginRule();
            // The target identifier is built from the item with the type argument 1, so each
            // catalog item gets its own rule.
            rule.setTargetIndentify(Rule.generateTargetIndentify(1, item));
            ((LoginRule) rule).setNeedLogin(needLogin);
            rulePool.addRule(rule);
        }

        // Saves every rule now in the pool, including those added by the recommended call, not
        // only the ones from this catalog.
        RuleBSCacheSave rulePoolBSCacheSave = new RuleBSCacheSave(context);
        rulePoolBSCacheSave.setRules(rulePool.getRules());
        rulePoolBSCacheSave.syncExecute();
        // Read after syncExecute, which has taken the version from the response.
        int resultVersion = appRSGet.getResultVersion();
        ServiceResult result = new ServiceResult(resultVersion, catalogItems);

        return result;
    }

    private void loadRecommendApp() throws Exception {
        AppItemBSGetRecommand appItemBSGetRecommand = new AppItemBSGetRecommand(context);
        String token = null;
        String userServerId = null;
        User currentUser = NMApplicationContext.getInstance().getCurrentUser();
        if (currentUser != null) {
            token = currentUser.getToken();
            userServerId = currentUser.getServerId();
        }
        if (token != null && !"".equals(token)) {
            appItemBSGetRecommand.setToken(token);
            appItemBSGetRecommand.setUserServerId(userServerId);
        }
        AppItemBSGetRecommand.Result result = (AppItemBSGetRecommand.Result) appItemBSGetRecommand.syncExecute();

        recommendList = result.getAppItems();
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Pairs the parsed items with the server's catalog version, so the caller can keep the version
     * and send it next time.
     */
    public static class ServiceResult {

        private int resultVersion;

        private List<AppItem> appItems;

        public ServiceResult(int resultVersion, List<AppItem> appItems) {
            super();
            this.resultVersion = resultVersion;
            this.appItems = appItems;
        }

        public int getResultVersion() {
            return resultVersion;
        }

        public List<AppItem> getAppItems() {
            return appItems;
        }
    }
}
