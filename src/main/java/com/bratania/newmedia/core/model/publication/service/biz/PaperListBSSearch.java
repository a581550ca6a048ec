/*
 * Runs one remote paper-list query and turns its JSON reply into a ServiceResult that holds
 * papers, category names and sort orders. Each of the three constructors passes a different set of
 * query parameters to the PaperListRSSearch request. onExecute then reads the reply in three
 * passes: papers, then categories, then orders. For each paper it also builds ten LoginRule
 * entries from the paper's "loginrule" object. These rules go into the shared RulePool singleton,
 * and after the paper loop the whole pool is written to storage through RuleBSCacheSave. A
 * category label and a default order entry are always placed first, so those two lists are never
 * empty.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.remote.PaperListRSSearch;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;
import com.bratania.newmedia.core.model.rule.service.biz.RuleBSCacheSave;
import com.bratania.newmedia.core.model.weibo.business.model.KeyValue;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperListBSSearch extends BizService {

    /**
     * Set from the appid argument and copied onto every PaperInfo built in onExecute, so each
     * parsed paper records the catalog it came from.
     */
    private String catalogId;

    private int count;

    /**
     * Built once in the constructor. onExecute runs it synchronously, so the query parameters are
     * fixed when this object is created.
     */
    private PaperListRSSearch paperListRSSearch;

    public PaperListBSSearch(Context context, String appid, int datetype, String dateValue) {
        super(context);
        this.catalogId = appid;
        paperListRSSearch = new PaperListRSSearch(appid, datetype, dateValue);
    }

    /**
     * Same as the first constructor, but also passes a sort order and a category to the remote
     * query.
     */
    public PaperListBSSearch(Context context, String appid, int datetype, String dateValue, String order,
            String category) {
        super(context);
        this.catalogId = appid;
        paperListRSSearch = new PaperListRSSearch(appid, datetype, dateValue, order, category);
    }

    /**
     * Same as the first constructor, but also passes a search string to the remote query.
     */
    public PaperListBSSearch(Context context, String appid, int datetype, String dateValue, String search) {
        super(context);
        this.catalogId = appid;
        paperListRSSearch = new PaperListRSSearch(appid, datetype, dateValue, search);
    }

    @Override
    public Object onExecute() throws Exception {

        // The reply is cast straight to JSONObject. Missing arrays are handled below through
        // optJSONArray, which returns null rather than throwing.
        JSONObject resultJson = (JSONObject) paperListRSSearch.syncExecute();

        ServiceResult serviceResult = new ServiceResult();

        // paper array
        JSONArray paperJsonArray = resultJson.optJSONArray("parperArray");
        if (paperJsonArray != null) {
            int paperLen = paperJsonArray.length();
            // Rule building and the cache save happen only when at least one paper arrives. An
            // absent or empty array leaves the RulePool untouched and writes nothing.
            if (paperLen > 0) {
                // Process-wide singleton, so rules added here sit beside rules from earlier calls
                // and from other code using the pool.
                RulePool rulePool = RulePool.getInstance();

                for (int i = 0; i < paperJsonArray.length(); i++) {
                    JSONObject jsonObject = paperJsonArray.optJSONObject(i);

                    PaperInfo paperInfo = new PaperInfo();
                    paperInfo.setCatalogId(catalogId);
                    paperInfo.setServerId(jsonObject.optString("jid"));
                    paperInfo.setName(jsonObject.optString("jname"));                    
                    paperInfo.setCover(jsonObject.optString("cover"));
                    paperInfo.setCoverThumbnail(jsonObject.optString("thumbnail"));

                    String publishDateString = jsonObject.optString("publishtime");
                    // A new formatter is created for each paper. The text must match
                    // year-month-day hour:minute:second with a space between date and time, for
                    // example a value shaped like "yyyy-MM-dd HH:mm:ss".
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date publishTime = null;
                    // A missing "publishtime" gives optString's default, which fails to parse.
                    // That failure, like any other parse failure, is only logged and leaves the
                    // publish time null, so one bad date never drops the paper.
                    try {
                        publishTime = dateFormat.parse(publishDateString);
                    } catch (ParseException e) {
                        LogUtil.error("Parse date fault", e);
                    }
                    paperInfo.setPublishTime(publishTime);
                    paperInfo.setXml(jsonObject.optString("publishurl"));

                    paperInfo.setSize(jsonObject.optInt("size"));
                    paperInfo.setSizeHd(jsonObject.optInt("size_hd"));

                    serviceResult.addPaperInfo(paperInfo);

                    // the rule of current paperInfo
                    JSONObject ruleJson = jsonObject.optJSONObject("loginrule");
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
                        if (ruleJson.optInt("map") == 1) {
                            mapLogin = true;
                        }
                        int paperCutLoginValue = ruleJson.optInt("papercut");
                        if (paperCutLoginValue == 1) {
                            paperCutLogin = true;
                        }
                    }

                    // Ten rules are added for every paper whatever the flags are, one per numeric
                    // target type. The same number is passed to both generateTargetIndentify and
                    // setTargetType, so a rule's identifier and its type always agree.
                    LoginRule paperLoginRule = new LoginRule();
                    paperLoginRule.setTargetIndentify(Rule.generateTargetIndentify(2, paperInfo));
                    paperLoginRule.setTargetType(2);
                    paperLoginRule.setNeedLogin(paperLogin);
                    rulePool.addRule(paperLoginRule);

                    LoginRule newsLoginRule = new LoginRule();
                    newsLoginRule.setTargetIndentify(Rule.generateTargetIndentify(6, paperInfo));
                    newsLoginRule.setTargetType(6);
                    newsLoginRule.setNeedLogin(newsLogin);
                    rulePool.addRule(newsLoginRule);

                    LoginRule emailLoginRule = new LoginRule();
                    emailLoginRule.setTargetIndentify(Rule.generateTargetIndentify(3, paperInfo));
                    emailLoginRule.setTargetType(3);
                    emailLoginRule.setNeedLogin(emailLogin);
                    rulePool.addRule(emailLoginRule);

                    LoginRule phoneLoginRule = new LoginRule();
                    phoneLoginRule.setTargetIndentify(Rule.generateTargetIndentify(7, paperInfo));
                    phoneLoginRule.setTargetType(7);
                    phoneLoginRule.setNeedLogin(phoneLogin);
                    rulePool.addRule(phoneLoginRule);

                    LoginRule smsLoginRule = new LoginRule();
                    smsLoginRule.setTargetIndentify(Rule.generateTargetIndentify(10, paperInfo));
                    smsLoginRule.setTargetType(10);
                    smsLoginRule.setNeedLogin(smsLogin);
                    rulePool.addRule(smsLoginRule);

                    LoginRule productLoginRule = new LoginRule();
                    productLoginRule.setTargetIndentify(Rule.generateTargetIndentify(8, paperInfo));
                    productLoginRule.setTargetType(8);
                    productLoginRule.setNeedLogin(productLogin);
                    rulePool.addRule(productLoginRule);

                    LoginRule profileLoginRule = new LoginRule();
                    profileLoginRule.setTargetIndentify(Rule.generateTargetIndentify(9, paperInfo));
                    profileLoginRule.setTargetType(9);
                    profileLoginRule.setNeedLogin(profileLogin);
                    rulePool.addRule(profileLoginRule);

                    LoginRule linkLoginRule = new LoginRule();
                    linkLoginRule.setTargetIndentify(Rule.generateTargetIndentify(4, paperInfo));
                    linkLoginRule.setTargetType(4);
                    linkLoginRule.setNeedLogin(linkLogin);
                    rulePool.addRule(linkLoginRule);

                    LoginRule mapLoginRule = new LoginRule();
                    mapLoginRule.setTargetIndentify(Rule.generateTargetIndentify(5, paperInfo));
                    mapLoginRule.setTargetType(5);
                    mapLoginRule.setNeedLogin(mapLogin);
                    rulePool.addRule(mapLoginRule);                    
                    
                    LoginRule paperClippingLogin = new LoginRule();
                    paperClippingLogin.setTargetIndentify(Rule.generateTargetIndentify(11, paperInfo));
                    paperClippingLogin.setTargetType(11);
                    paperClippingLogin.setNeedLogin(paperCutLogin);
                    rulePool.addRule(paperClippingLogin);
                }

                // save all rules to storage
                RuleBSCacheSave rulePoolBSCacheSave = new RuleBSCacheSave(this.context);
                rulePoolBSCacheSave.setRules(rulePool.getRules());
                rulePoolBSCacheSave.syncExecute();
            }
        }

        // category array
        JSONArray categoryJsonArray = resultJson.optJSONArray("category");

        // A fixed label is always the first category, so with, say, three server categories the
        // list holds four entries and index 0 is never a server name.
        serviceResult.addCategory("全部分类"); // first one
        if (categoryJsonArray != null) {
            int categoryLen = categoryJsonArray.length();
            if (categoryLen > 0) {

                for (int j = 0; j < categoryLen; j++) {
                    // Each entry contributes only its "category_name". A missing name becomes
                    // optString's default instead of being skipped.
                    JSONObject categoryJson = categoryJsonArray.optJSONObject(j);
                    serviceResult.addCategory(categoryJson.optString("category_name"));
                }
            }
        }

        // order array
        JSONArray orderJsonArray = resultJson.optJSONArray("orderArray");

        // A default entry is always first in the order list, ahead of the server entries,
        // mirroring the category list.
        KeyValue defaultOrder = new KeyValue(); // first one
        defaultOrder.setPropId("");
        defaultOrder.setPropValue("默认排序");
        serviceResult.addOrder(defaultOrder);
        if (orderJsonArray != null) {
            int orderLen = orderJsonArray.length();
            if (orderLen > 0) {
                for (int k = 0; k < orderLen; k++) {
                    JSONObject orderJson = orderJsonArray.optJSONObject(k);
                    KeyValue order = new KeyValue();
                    // "ordervalue" becomes the key and "ordername" the shown value of each order
                    // entry.
                    order.setPropId(orderJson.optString("ordervalue"));
                    order.setPropValue(orderJson.optString("ordername"));
                    serviceResult.addOrder(order);
                }
            }
        }

        return serviceResult;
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

    /**
     * Plain holder filled by onExecute. The getters return the live lists, so changes made by a
     * caller show up in this result.
     */
    public static class ServiceResult extends NMServiceResult implements Serializable {

        private List<PaperInfo> paperList = new ArrayList<PaperInfo>();

        private List<String> categoryList = new ArrayList<String>();

        private List<KeyValue> orderList = new ArrayList<KeyValue>();

        public List<PaperInfo> getPaperList() {
            return paperList;
        }

        public List<String> getCategoryList() {
            return categoryList;
        }

        public List<KeyValue> getOrderList() {
            return orderList;
        }

        public void addPaperInfo(PaperInfo paper) {
            paperList.add(paper);
        }

        public void addCategory(String category) {
            categoryList.add(category);
        }

        public void addOrder(KeyValue order) {
            orderList.add(order);
        }

        /**
         * Always returns null; this result carries no status text.
         */
        @Override
        public String getStatusMessage() {
            return null;
        }
    }
}
