/*
 * Asks the server whether an app may be accessed and wraps the reply's status and message in a
 * ServiceResult. For status 202 it also builds an AppItem from the reply's "app" object. In that
 * case it records a LoginRule for the app in the shared RulePool, so the parsed login requirement
 * outlives this call.
 */
package com.bratania.newmedia.core.model.app.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.app.service.remote.AppItemRSGetAccessPermission;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;

import org.json.JSONObject;

/**
 * get AppItem with its login rule
 */
public class AppItemBSGetAccessPermission extends BizService {

    private AppItemRSGetAccessPermission getter;

    /**
     * The remote request is bound to the app id once here, and each execution reuses it.
     */
    public AppItemBSGetAccessPermission(Context context, String appId) {
        super(context);
        getter = new AppItemRSGetAccessPermission(appId);
    }

    @Override
    protected Object onExecute() throws Exception {
        // result on server
        String result = getter.syncExecute().toString();

        // temp object to return
        ServiceResult serviceResult = new ServiceResult();

        int status = getter.getResultStatus();
        serviceResult.setStatus(status);

        // A reply that is not a JSON object makes this throw out of onExecute; the message is kept
        // for every status.
        JSONObject json = new JSONObject(result);
        serviceResult.setMessage(json.optString("message"));
        // Only 202 yields an app; for other statuses, or when "app" is missing, getApp returns
        // null.
        if (status == 202) {
            JSONObject appJson = json.optJSONObject("app");
            if (appJson != null) {
                AppItem appItem = new AppItem();
                // optString gives an empty string for a missing key and optInt gives 0, so absent
                // fields never stay null.
                appItem.setAppId(appJson.optString("appid"));
                appItem.setAppName(appJson.optString("appname"));
                appItem.setNodeType(appJson.optString("nodetype"));
                appItem.setAppType(appJson.optString("apptype"));
                appItem.setAppValue(appJson.optString("appvalue"));
                appItem.setAppDetail(appJson.optString("appdetail"));
                appItem.setExpendParam(appJson.optString("expendparam"));
                appItem.setIcon(appJson.optString("icon"));
                appItem.setAddType(appJson.optString("addtype"));
                appItem.setBanner(appJson.optString("appbanner"));
                appItem.setImageQuality(appJson.optInt("hd_quality"));
                appItem.setRefId(appJson.optString("refid"));
                appItem.setWebMode(appJson.optInt("show_type"));
                appItem.setWebStyle(appJson.optString("show_content"));
				appItem.setTopUrl(appJson.optString("top_url"));
                appItem.setTopTitle(appJson.optString("top_title"));
                appItem.setTopImg(appJson.optString("top_img"));

                // parse the rule, add it to RulePool
                JSONObject ruleJson = appJson.optJSONObject("loginrule");
                // Login is required only when loginrule.app equals 1: {"app":1} gives true, while
                // {"app":0}, a missing "app" or no loginrule gives false, and a rule is added in
                // every case.
                boolean appLogin = false;
                if (ruleJson != null) {
                    int appLoginValue = ruleJson.optInt("app");
                    if (appLoginValue == 1) {
                        appLogin = true;
                    }
                }

                LoginRule appLoginRule = new LoginRule();
                appLoginRule.setTargetIndentify(Rule.generateTargetIndentify(
                        1, appItem));
                appLoginRule.setNeedLogin(appLogin);

                RulePool rulePool = RulePool.getInstance();
                rulePool.addRule(appLoginRule);

                serviceResult.setApp(appItem);
            }
        }

        return serviceResult;
    }

    /**
     * Reads the status from the remote request, not from ServiceResult; the two match after
     * execution because onExecute copies it across.
     */
    public int getStatus() {
        return getter.getResultStatus();
    }

    /**
     * Carries the status, the message and the parsed app back to the caller.
     */
    public class ServiceResult extends NMServiceResult {

        private int status;
        private String message;
        private AppItem app;

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }

        public AppItem getApp() {
            return app;
        }

        public void setApp(AppItem app) {
            this.app = app;
        }

        @Override
        public String getStatusMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

}
