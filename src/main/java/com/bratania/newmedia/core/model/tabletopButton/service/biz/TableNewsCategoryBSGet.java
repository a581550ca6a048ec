/*
 * Fetches the desktop menu through TableNewsCategoryRSGet and turns each entry of its "menus"
 * array into a TableNewsCategory inside a NewsCategoryQueue, along with the server's version and
 * total count. What each category holds depends on its type: an app, a link or a news category.
 * App entries also add a LoginRule to the shared RulePool singleton, so a run changes state beyond
 * the queue it returns.
 */
package com.bratania.newmedia.core.model.tabletopButton.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NeteaseCategory;
import com.bratania.newmedia.core.model.neteaseNewsCategory.NewsCategoryQueue;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.tabletopButton.TableNewsCategory;
import com.bratania.newmedia.core.model.tabletopButton.service.remote.TableNewsCategoryRSGet;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableNewsCategoryBSGet extends BizService {

    /**
     * One request object per service instance, executed in onExecute.
     */
    TableNewsCategoryRSGet getter = new TableNewsCategoryRSGet();

    public TableNewsCategoryBSGet(Context context, String version) {
        super(context);
    }

    @Override
    protected Object onExecute() throws Exception {
        // The response must be a JSON object. The getter's result version is read only after this
        // call.
        JSONObject result = (JSONObject) this.getter.syncExecute();
        
        NewsCategoryQueue newsCategoryQueue = new NewsCategoryQueue();
        // The version is stored as a string; a result version of 7 becomes "7".
        newsCategoryQueue.setVersion(String.valueOf(this.getter.getResultVersion()));
        
        // 8 is only the initial capacity, and longer menus grow the list. The list is attached to
        // the queue before it is filled, so the queue holds every category added below.
        ArrayList<TableNewsCategory> categorys = new ArrayList<TableNewsCategory>(
                8);
        newsCategoryQueue.setCategoryList(categorys);
        JSONArray menus = result.optJSONArray("menus");
        // Taken from the server's "total", or 0 if it is absent; it is not compared with the
        // number of menu entries.
        newsCategoryQueue.setTotal(result.optInt("total"));//设置个数
        // Without a "menus" array the queue is still returned, with an empty list.
        if (menus != null) {
        	// Each run adds one rule per app entry that has data, through the same pool instance.
        	RulePool rulePool = RulePool.getInstance();
            for (int i = 0; i < menus.length(); i++) {
                // The cast throws if an entry is not a JSON object, which fails the whole service.
                JSONObject menu = (JSONObject) menus.get(i);
                TableNewsCategory category = new TableNewsCategory();
                category.setType(menu.optInt("type"));
                category.setName(menu.optString("title"));
                JSONObject data = menu.optJSONObject("data");
                
                // Logs an empty name when the entry has no data object.
                LogUtil.debug(" category name: " + (data != null ? data.optString("title") : ""));

                // Types 2 is an app, 3 a link, and 1 and 4 a news category. Any other type is kept
                // with only its type and name set, as is an entry without data.
                if (data != null) switch (category.getType()) {
                // Missing string fields become empty strings through optString, and missing number
                // fields become 0 through optInt.
                case 2:
                    // 应用
                    final AppItem appItem = new AppItem();
                    appItem.setAppId(data.optString("appid"));
                    appItem.setAppName(data.optString("appname"));
                    appItem.setAppType(data.optString("apptype"));
                    appItem.setAppValue(data.optString("appvalue"));
                    appItem.setExpendParam(data.optString("expendparam"));
                    appItem.setAppDetail(data.optString("appdetail"));
                    appItem.setNodeType(data.optString("nodetype"));
                    appItem.setIcon(data.optString("icon"));
                    appItem.setAddType(data.optString("addtype"));
                    appItem.setBanner(data.optString("appbanner"));
                    appItem.setImageQuality(data.optInt("hd_quality"));
                    appItem.setRefId(data.optString("refid"));
                    
                    appItem.setWebMode(data.optInt("show_type"));
                    appItem.setWebStyle(data.optString("show_content"));
                    
                    appItem.setTopUrl(data.optString("top_url"));
                    appItem.setTopTitle(data.optString("top_title"));
                    appItem.setTopImg(data.optString("top_img"));
                    
                    
                    // The app is attached before the rule is built; the rule's identity comes from
                    // this fully filled appItem.
                    category.setApp(appItem);
                    // 登录规则
                    JSONObject ruleJson = data.optJSONObject("loginrule");
                    // Login is required only when loginrule.app is exactly 1. A missing loginrule
                    // or any other value gives false.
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
                    rulePool.addRule(appLoginRule);
                    break;

                // Link entries keep only the url, which is an empty string if absent.
                case 3:
                    // 链接
                    category.setUrl(data.optString("url"));
                    break;
                // Types 1 and 4 share the same news-category handling.
                case 1:
                case 4:
                    // 新闻分类
                    final NeteaseCategory c = new NeteaseCategory();
                    // optString turns a numeric JSON value into its text, so both 12 and "12"
                    // reach Tool.getInt as "12".
                    c.setCategoryId(Tool.getInt(data.optString("category_id")));
                    c.setCategoryName(data.optString("category_name"));
                    category.setCategory(c);
                    break;
                }
                // Added even when data is missing or the type is unknown, so the list keeps the
                // order of "menus".
                categorys.add(category);
            }
        }
        return newsCategoryQueue;
    }

}
