/*
 * Fetches the recommended apps from the remote service, parses them into AppItem objects and
 * registers a login rule for each in the shared RulePool. The shape of the response depends on
 * Config.APP. For "wj" it is an object holding the app list and two default app ids; for "hsq" it
 * is the bare list, and both ids are fixed values. After parsing, all rules in the pool are saved
 * to the rule cache, and the items are returned with the two ids in a Result. The token and the
 * user's server id are optional and are set before execution.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.remote.AppItemRSGetRecommand;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.rule.service.biz.RuleBSCacheSave;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppItemBSGetRecommand extends BizService {

    /**
     * Sent to the remote service; when it is never set, an empty string is sent instead.
     */
    private String token;

    /**
     * When set, it is copied onto every parsed item; when null, the items keep their default.
     */
    private String userServerId;

    public AppItemBSGetRecommand(Context context) {
        super(context);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserServerId(String userServerId) {
        this.userServerId = userServerId;
    }

    @Override
    protected Object onExecute() throws Exception {
        AppItemRSGetRecommand appItemRSGetRecommand = new AppItemRSGetRecommand();
        appItemRSGetRecommand.setNeedDecode(false);
        if (token == null) {
            appItemRSGetRecommand.setToken("");
        } else {
            appItemRSGetRecommand.setToken(token);
        }

        Result result = null;

        JSONArray jsonArray = null;
        String weiboAppId = null;
        String publicationAppId = null;

        if (Config.APP.equals("wj")) {
            JSONObject resultJsonObject = (JSONObject) appItemRSGetRecommand.syncExecute();

            // The journal and real_news values of default_app become the publication and weibo app
            // ids of the result.
            JSONObject defaultAppObject = resultJsonObject.optJSONObject("default_app");
            publicationAppId = defaultAppObject.optString("journal");
            weiboAppId = defaultAppObject.optString("real_news");
            jsonArray = resultJsonObject.optJSONArray("app_list");
        } else if (Config.APP.equals("hsq")) {
            jsonArray = (JSONArray) appItemRSGetRecommand.syncExecute();

            // This response carries no default ids, so fixed ids are used.
            publicationAppId = "100001";
            weiboAppId = "200001";
        }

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
            // Unlike the full catalog call, no default is given here, so a missing addtype becomes
            // an empty string.
            item.setAddType(jsonObject.optString("addtype"));
            item.setExpendParam(jsonObject.optString("expendparam"));
            item.setParentId(jsonObject.optString("parentid"));
            item.setBanner(jsonObject.optString("appbanner"));
            item.setImageQuality(jsonObject.optInt("hd_quality"));
            item.setRefId(jsonObject.optString("refid"));
            item.setWebMode(jsonObject.optInt("show_type"));
            item.setWebStyle(jsonObject.optString("show_content"));
            item.setTopUrl(jsonObject.optString("top_url"));
            item.setTopTitle(jsonObject.optString("top_title"));
            item.setTopImg(jsonObject.optString("top_img"));

            if (userServerId != null) {
                item.setUserServerId(userServerId);
            }
            catalogItems.add(item);

            JSONObject loginRuleJson = jsonObject.optJSONObject("loginrule");
            boolean needLogin = false;
            if (loginRuleJson != null) {
                // Only the value 1 requires login; any other value or a missing key leaves it
                // false.
                int login = loginRuleJson.optInt("app");
                if (login == 1) {
                    needLogin = true;
                }
            }
            Rule rule = new LoginRule();
            rule.setTargetIndentify(Rule.generateTargetIndentify(1, item));
            ((LoginRule) rule).setNeedLogin(needLogin);
            rulePool.addRule(rule);
        }
        // Persists the whole pool, which may hold rules from other calls too, not only this list.
        RuleBSCacheSave rulePoolBSCacheSave = new RuleBSCacheSave(context);
        rulePoolBSCacheSave.setRules(rulePool.getRules());
        rulePoolBSCacheSave.syncExecute();
        result = new Result(weiboAppId, publicationAppId, catalogItems);
        return result;
    }

    /**
     * Carries the two default app ids alongside the items; AppItemBSGetAll reads only the items.
     */
    public static class Result {

        private String weiboAppId;

        private String publicationAppId;

        private List<AppItem> appItems;

        public Result(String weiboAppId, String publicationAppId, List<AppItem> appItems) {
            super();
            this.weiboAppId = weiboAppId;
            this.publicationAppId = publicationAppId;
            this.appItems = appItems;
        }

        public String getWeiboAppId() {
            return weiboAppId;
        }

        public String getPublicationAppId() {
            return publicationAppId;
        }

        public List<AppItem> getAppItems() {
            return appItems;
        }
    }
}
