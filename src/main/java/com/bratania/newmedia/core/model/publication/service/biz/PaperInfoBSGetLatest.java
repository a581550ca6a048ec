/*
 * Fetches the newest papers of one catalog from the remote service, turns each JSON entry into a
 * PaperInfo, and registers ten LoginRule objects per paper in the shared RulePool. catalogId,
 * count and isHDQuality must be set through the setters before the service runs, since onExecute
 * passes them straight to PapersInfoRSGet. After the loop the pool's rule list is cached through
 * RuleBSCacheSave, and the parsed list is returned. An empty response skips both the rule work and
 * the cache save and yields an empty list, not null.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.remote.PapersInfoRSGet;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.rule.service.biz.RuleBSCacheSave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取最新的多条期刊，并保存其登录规则。
 */
public class PaperInfoBSGetLatest extends BizService {

    /**  期刊分类ID。*/
    private String catalogId;
    
    /**
     * Number of papers requested; it is passed unchanged as the second argument of
     * PapersInfoRSGet.
     */
    private int count;
    
    /** 是否为高清图标识，默认非高清图。 */
    private boolean isHDQuality = false;
    
    /**
     * Holds only the context; catalogId, count and quality come from the setters.
     */
    public PaperInfoBSGetLatest(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // Created before the request, so the method returns an empty list rather than null when
        // the server sends no entries.
        ArrayList<PaperInfo> paperInfos = new ArrayList<PaperInfo>();
        // The third and fourth arguments are fixed to 0 and an empty string here;
        // PaperInfoBSGetMore passes 5 and a paper id in those positions.
        PapersInfoRSGet paperInfoRs = new PapersInfoRSGet(catalogId, count, 0, "", isHDQuality);
        JSONArray jsonArray = (JSONArray) paperInfoRs.syncExecute();
        // With no entries, neither the rule pool nor the rule cache is touched.
        if (jsonArray.length() == 0) {
            // do nothing.
        } else {
            // Rules from every paper in this batch go into this one pool, which is saved as a
            // whole after the loop.
            RulePool rulePool = RulePool.getInstance();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                
                // parse paper info.
                PaperInfo paperInfo = new PaperInfo();
                paperInfo.setCatalogId(catalogId);
                // The opt getters let a missing field through: strings become "" and numbers 0.
                // One incomplete entry therefore does not abort the batch, unlike
                // PaperInfoBSGetMore, which uses the throwing getters.
                paperInfo.setServerId(jsonObject.optString("jid"));
                paperInfo.setName(jsonObject.optString("jname"));
                paperInfo.setCover(jsonObject.optString("cover"));
                paperInfo.setCoverThumbnail(jsonObject.optString("thumbnail"));
                String publishDateString = jsonObject.optString("publishtime");
                // A new formatter is built per entry; the text must match this pattern exactly or
                // parse fails.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date publishTime = null;
                // A missing publishtime (optString gives "") or a malformed one throws
                // ParseException here. It is logged, and the paper keeps a null publish time
                // instead of failing the batch.
                try {
                    publishTime = dateFormat.parse(publishDateString);
                } catch (ParseException e) {
                    LogUtil.error("Parse date fault", e);
                }
                paperInfo.setPublishTime(publishTime);
                paperInfo.setXml(jsonObject.optString("publishurl"));
                paperInfo.setSize(jsonObject.optInt("size"));
                paperInfo.setSizeHd(jsonObject.optInt("size_hd"));
                
                // add to list.
                paperInfos.add(paperInfo);

                // parse rule info.
                JSONObject ruleJson = jsonObject.optJSONObject("loginrule");
                // All ten flags start false, so a paper with no loginrule object still gets ten
                // rules, each with needLogin false.
                boolean paperLogin = false;
                boolean newsLogin = false;
                boolean emailLogin = false;
                boolean phoneLogin = false;
                boolean smsLogin = false;
                boolean productLogin = false;
                boolean profileLogin = false;
                boolean linkLogin = false;
                boolean paperCutLogin = false;
                boolean mapLogin = false;
                if (ruleJson != null) {
                    // optInt returns 0 for a missing key, so only an explicit 1 turns a flag on;
                    // "paper":0, "paper":2 or no key all leave paperLogin false.
                    int paperLoginValue = ruleJson.optInt("paper");
                    if (paperLoginValue == 1) {
                        paperLogin = true;
                    }
                    int newsLoginValue = ruleJson.optInt("news");
                    if (newsLoginValue == 1) {
                        newsLogin = true;
                    }
                    int emailLoginValue = ruleJson.optInt("email");
                    if (emailLoginValue == 1) {
                        emailLogin = true;
                    }
                    int phoneLoginValue = ruleJson.optInt("phone");
                    if (phoneLoginValue == 1) {
                        phoneLogin = true;
                    }
                    int smsLoginValue = ruleJson.optInt("sms");
                    if (smsLoginValue == 1) {
                        smsLogin = true;
                    }
                    int productLoginValue = ruleJson.optInt("product");
                    if (productLoginValue == 1) {
                        productLogin = true;
                    }
                    int profileLoginValue = ruleJson.optInt("profile");
                    if (profileLoginValue == 1) {
                        profileLogin = true;
                    }
                    int linkLoginValue = ruleJson.optInt("link");
                    if (linkLoginValue == 1) {
                        linkLogin = true;
                    }
                    // The map flag is read from its own "map" key under the same rule: only 1 sets
                    // it.
                    if (ruleJson.optInt("map") == 1) {
                        mapLogin = true;
                    }
                    int paperCutLoginValue = ruleJson.optInt("papercut");
                    if (paperCutLoginValue == 1) {
                        paperCutLogin = true;
                    }
                }
                
                // paper.
                LoginRule paperLoginRule = new LoginRule();
                // Each rule's target identity is built from the paper and the same numeric type
                // code that setTargetType receives, so every rule is tied to one paper and one
                // type. The codes used below are 2, 6, 3, 7, 10, 8, 9, 4, 5 and 11.
                paperLoginRule.setTargetIndentify(Rule.generateTargetIndentify(2, paperInfo));
                paperLoginRule.setTargetType(2);
                paperLoginRule.setNeedLogin(paperLogin);
                rulePool.addRule(paperLoginRule);
                // news.
                LoginRule newsLoginRule = new LoginRule();
                newsLoginRule.setTargetIndentify(Rule.generateTargetIndentify(6, paperInfo));
                newsLoginRule.setTargetType(6);
                newsLoginRule.setNeedLogin(newsLogin);
                rulePool.addRule(newsLoginRule);
                // email.
                LoginRule emailLoginRule = new LoginRule();
                emailLoginRule.setTargetIndentify(Rule.generateTargetIndentify(3, paperInfo));
                emailLoginRule.setTargetType(3);
                emailLoginRule.setNeedLogin(emailLogin);
                rulePool.addRule(emailLoginRule);
                // phone.
                LoginRule phoneLoginRule = new LoginRule();
                phoneLoginRule.setTargetIndentify(Rule.generateTargetIndentify(7, paperInfo));
                phoneLoginRule.setTargetType(7);
                phoneLoginRule.setNeedLogin(phoneLogin);
                rulePool.addRule(phoneLoginRule);
                // sms.
                LoginRule smsLoginRule = new LoginRule();
                smsLoginRule.setTargetIndentify(Rule.generateTargetIndentify(10, paperInfo));
                smsLoginRule.setTargetType(10);
                smsLoginRule.setNeedLogin(smsLogin);
                rulePool.addRule(smsLoginRule);
                // product.
                LoginRule productLoginRule = new LoginRule();
                productLoginRule.setTargetIndentify(Rule.generateTargetIndentify(8, paperInfo));
                productLoginRule.setTargetType(8);
                productLoginRule.setNeedLogin(productLogin);
                rulePool.addRule(productLoginRule);
                // profile.
                LoginRule profileLoginRule = new LoginRule();
                profileLoginRule.setTargetIndentify(Rule.generateTargetIndentify(9, paperInfo));
                profileLoginRule.setTargetType(9);
                profileLoginRule.setNeedLogin(profileLogin);
                rulePool.addRule(profileLoginRule);
                // link.
                LoginRule linkLoginRule = new LoginRule();
                linkLoginRule.setTargetIndentify(Rule.generateTargetIndentify(4, paperInfo));
                linkLoginRule.setTargetType(4);
                linkLoginRule.setNeedLogin(linkLogin);
                rulePool.addRule(linkLoginRule);
                // map, follows the link rule.
                LoginRule mapLoginRule = new LoginRule();
                mapLoginRule.setTargetIndentify(Rule.generateTargetIndentify(5, paperInfo));
                mapLoginRule.setTargetType(5);
                // needLogin here is mapLogin, read from the "map" key, so it is set independently
                // of linkLogin.
                mapLoginRule.setNeedLogin(mapLogin);
                rulePool.addRule(mapLoginRule);
                // paperClipping.
                LoginRule paperClippingLogin = new LoginRule();
                paperClippingLogin.setTargetIndentify(Rule.generateTargetIndentify(11, paperInfo));
                paperClippingLogin.setTargetType(11);
                // This rule takes paperCutLogin, which comes from the "papercut" key.
                paperClippingLogin.setNeedLogin(paperCutLogin);
                rulePool.addRule(paperClippingLogin);
            }    
            
            // save rule.
            RuleBSCacheSave rulePoolBSCacheSave = new RuleBSCacheSave(context);
            // The list handed to the cache is whatever getRules returns for the shared pool, not a
            // list built in this loop.
            rulePoolBSCacheSave.setRules(rulePool.getRules());
            // The save runs synchronously. Any exception it throws leaves onExecute, so the parsed
            // papers are then not returned.
            rulePoolBSCacheSave.syncExecute();
        }
        // The result is an ArrayList<PaperInfo> typed as Object.
        return paperInfos;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHDQuality() {
        return isHDQuality;
    }

    /**
     * Chooses between the HD and the normal request in PapersInfoRSGet; the default is false.
     */
    public void setHDQuality(boolean HDQuality) {
        isHDQuality = HDQuality;
    }
    
    
}
