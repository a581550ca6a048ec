/*
 * Builds a list of AppItem objects from a JSON array of column entries, keeping the array's order.
 * It also adds one login rule per item to the shared RulePool. When every entry is parsed, it
 * saves all the pool's rules locally in a single call. The current user's token and server id are
 * read into instance fields first, and the server id is stamped on each item.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.rule.service.biz.RuleBSCacheSave;
import com.bratania.newmedia.core.model.user.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目json解析
 */

public class AppJsonResolve {

    /**
     * These are refreshed from the current user on each call, and keep their earlier values when
     * there is no user.
     */
    String token = null;

    String userServerId = null;

    public ArrayList<AppItem> JSONResolve(Context context, JSONArray ja, boolean isDefault) throws Exception {

        ArrayList<AppItem> catalogItems = new ArrayList<AppItem>();

        RulePool rulePool = RulePool.getInstance();

        User user = NMApplicationContext.getInstance().getCurrentUser();
        if (user != null) {
            token = user.getToken();
            userServerId = user.getServerId();
        }

        for (int i = 0; i < ja.length(); i++) {

            JSONObject jo = ja.optJSONObject(i);

            AppItem item = new AppItem();

            // Missing keys become empty strings through optString, and missing numbers become 0
            // through optInt, rather than null.
            item.setAppId(jo.optString("appid"));
            item.setAppName(jo.optString("appname"));
            item.setAppType(jo.optString("apptype"));
            item.setAppValue(jo.optString("appvalue"));
            item.setAppDetail(jo.optString("appdetail"));
            item.setNodeType(jo.optString("nodetype"));
            item.setIcon(jo.optString("icon"));
            item.setAddType(jo.optString("addtype"));
            item.setExpendParam(jo.optString("expendparam"));
            item.setParentId(jo.optString("parentid"));
            item.setBanner(jo.optString("appbanner"));
            LogUtil.debug(" hd_quality = "+jo.optString("hd_quality"));
            item.setImageQuality(jo.optInt("hd_quality"));
            item.setRefId(jo.optString("refid"));
            item.setWebMode(jo.optInt("show_type"));
            item.setWebStyle(jo.optString("show_content"));
            item.setTopUrl(jo.optString("top_url"));
            item.setTopTitle(jo.optString("top_title"));
            item.setTopImg(jo.optString("top_img"));
            // Without a user server id, the item keeps whatever default AppItem gives it.
            if (userServerId != null) {
                item.setUserServerId(userServerId);
            }

            catalogItems.add(item);

            // 检测栏目是否需要登录
            JSONObject loginRuleJO = jo.optJSONObject("loginrule");

            boolean appLogin = false;

            // Login is required only when a "loginrule" object exists and its "app" value is 1.
            // For example, {"app":1} gives true, while {"app":2}, a missing key or a missing
            // object gives false.
            if (loginRuleJO != null && loginRuleJO.optInt("app") == 1) {

                appLogin = true;
            }

            // Every item gets a rule, so items that need no login are recorded with needLogin
            // false rather than left out.
            LoginRule appLoginRule = new LoginRule();
            appLoginRule.setTargetIndentify(Rule.generateTargetIndentify(1, item));
            appLoginRule.setNeedLogin(appLogin);

            rulePool.addRule(appLoginRule);

        }

        // 缓存规则到本地
        RuleBSCacheSave rulePoolBSCacheSave = new RuleBSCacheSave(context);
        // All rules in the pool are saved, not only the ones added by this call.
        rulePoolBSCacheSave.setRules(rulePool.getRules());
        rulePoolBSCacheSave.syncExecute();

        return catalogItems;
    }

}
