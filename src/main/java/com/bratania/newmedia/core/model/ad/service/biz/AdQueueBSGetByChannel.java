/*
 * Fetches the ad queue for one channel and value through a synchronous remote call and turns the
 * returned JSON into an AdQueue of Ad objects, wrapped in a ServiceResult. Callers set channel and
 * value before execution, and onExecute copies both into the remote request. An ad that carries an
 * app also gets a login rule, registered in the shared RulePool singleton, and a one-page Paper.
 * When the ad lists hot areas, the page gets a single Area whose expand points are built from each
 * entry's type. A status of 201 stops parsing early and returns an empty queue.
 */
package com.bratania.newmedia.core.model.ad.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.ad.Ad;
import com.bratania.newmedia.core.model.ad.AdQueue;
import com.bratania.newmedia.core.model.ad.service.remote.AdQueueRSGetByChannel;
import com.bratania.newmedia.core.model.app.AppItem;
import com.bratania.newmedia.core.model.publication.AppExpand;
import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.AreaPoint;
import com.bratania.newmedia.core.model.publication.BusinessWeiboAppExpand;
import com.bratania.newmedia.core.model.publication.EmailExpand;
import com.bratania.newmedia.core.model.publication.Expand;
import com.bratania.newmedia.core.model.publication.LinkExpand;
import com.bratania.newmedia.core.model.publication.MapExpand;
import com.bratania.newmedia.core.model.publication.MultiPublicationAppExpand;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.Page;
import com.bratania.newmedia.core.model.publication.Paper;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.PhoneExpand;
import com.bratania.newmedia.core.model.publication.ProfileExpand;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.SMSExpand;
import com.bratania.newmedia.core.model.publication.SinglePublicationAppExpand;
import com.bratania.newmedia.core.model.publication.URLAppExpand;
import com.bratania.newmedia.core.model.publication.WeiboAppExpand;
import com.bratania.newmedia.core.model.publication.YellowPageAppExpand;
import com.bratania.newmedia.core.model.rule.LoginRule;
import com.bratania.newmedia.core.model.rule.Rule;
import com.bratania.newmedia.core.model.rule.RulePool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前广告队列。
 * 
 */
public class AdQueueBSGetByChannel extends BizService {

    /**
     * Channel codes for setChannel; onExecute passes the chosen code to the remote request
     * unchanged.
     */
    public static final int CHANNEL_APP         = 1;

    public static final int CHANNEL_YP_CATALOG  = 2;

    /**
     * 广告频道
     */
    private int             channel;

    /**
     * 广告频道值
     */
    private String          value;

    /**
     * 默认构造函数。
     * 
     * @param context
     */
    public AdQueueBSGetByChannel(Context context){
        super(context);
    }

    /**
     * Runs on the calling thread. It blocks on the remote call and always returns a ServiceResult
     * holding an AdQueue, which is empty when the status is 201. Absent JSON keys fall back to the
     * optInt/optString defaults of 0 and the empty string, rather than failing.
     */
    @Override
    protected Object onExecute() throws Exception {

        AdQueueRSGetByChannel rs = new AdQueueRSGetByChannel();

        rs.setChannel(channel);
        rs.setValue(this.value);
        // Decoding is turned off, and the result is then cast straight to JSONObject.
        rs.setNeedDecode(false);

        // 实现同步远程调用
        JSONObject result = (JSONObject) rs.syncExecute();

        ServiceResult serviceResult = new ServiceResult();

        // The status is copied first so that the 201 check below can read it from serviceResult.
        serviceResult.setStatus(rs.getResultStatus());

        AdQueue adQueue = new AdQueue();

        // The queue is attached before it is filled, so the early 201 return still carries a
        // non-null, empty AdQueue.
        serviceResult.setAdQueue(adQueue);

        // 状态为201时，直接返回
        if (serviceResult.getStatus() == 201) {

            return serviceResult;
        }

        adQueue.setVersion(result.optInt("version"));
        adQueue.setPositionId(result.optString("position_id"));

        String code = result.optString("code");

        LogUtil.debug("code--" + code);

        // Maps the server code to a local queue type. For example, "1_7" gives type 3 and "1_18"
        // gives type 12. Any code not listed, including the empty string when "code" is missing,
        // leaves setType uncalled.
        if (code.equals("1_1")) {

            adQueue.setType(1);

        } else if (code.equals("1_3")) {

            adQueue.setType(2);

        } else if (code.equals("1_4")) {

            adQueue.setType(4);

        } else if (code.equals("1_7")) {

            adQueue.setType(3);

        } else if (code.equals("1_8")) {

            adQueue.setType(5);

        } else if (code.equals("1_12")) {

            adQueue.setType(6);

        } else if (code.equals("1_13")) {

            adQueue.setType(7);
        } else if (code.equals("1_11")) {

            adQueue.setType(13);
        }
        else if (code.equals("1_18")) {

            adQueue.setType(12);
        }

        adQueue.setPlayMode(result.optInt("playmodel"));
        adQueue.setIntervalTime(result.optInt("interval_time"));

        adQueue.setContentSource(result.optInt("ad_type"));
        adQueue.setAdCode(result.optString("ad_code"));
        adQueue.setShowAtPosition(result.optInt("position"));

        // A missing "ad" array gives null, and the loop guard then skips the loop, leaving an ad
        // queue with no ads.
        JSONArray adArray = result.optJSONArray("ad");

        RulePool rulePool = RulePool.getInstance();

        for (int i = 0; adArray != null && i < adArray.length(); i++) {

            JSONObject addJSON = adArray.optJSONObject(i);

            Ad ad = new Ad();

            // The ad is added to the queue before its fields are filled; later setters change the
            // same object in place.
            adQueue.getAds().add(ad);

            ad.setVerticalImageURL(addJSON.optString("v_path"));

            ad.setHorizontalImageURL(addJSON.optString("h_path"));

            ad.setOpenType(addJSON.optInt("open_type"));

            ad.setTitle(addJSON.optString("words"));

            ad.setContentId(addJSON.optString("content_id"));

            ad.setTargetUrl(addJSON.optString("url"));

            ad.setWeight(addJSON.optInt("weights"));

            // 广告的app加入广告
            JSONObject appJSON = addJSON.optJSONObject("app");

            // Only ads with an "app" object get an AppItem, a login rule, a page and hot areas.
            // Other ads keep just the plain fields set above.
            if (appJSON != null) {

                AppItem app = new AppItem();

                ad.setAppItem(app);

                app.setAppId(appJSON.optString("appid"));

                app.setAppName(appJSON.optString("appname"));

                app.setNodeType(appJSON.optString("nodetype"));

                app.setAppType(appJSON.optString("apptype"));

                app.setAppValue(appJSON.optString("appvalue"));

                app.setExpendParam(appJSON.optString("expendparam"));

                app.setAppDetail(appJSON.optString("appdetail"));

                app.setIcon(appJSON.optString("icon"));

                app.setBanner(appJSON.optString("appbanner"));

                app.setAddType(appJSON.optString("addtype"));

                app.setImageQuality(appJSON.optInt("hd_quality"));

                app.setRefId(appJSON.optString("refid"));

                app.setWebMode(appJSON.optInt("show_type"));

                app.setWebStyle(appJSON.optString("show_content"));

                app.setTopUrl(appJSON.optString("top_url"));

                app.setTopTitle(appJSON.optString("top_title"));

                app.setTopImg(appJSON.optString("top_img"));

                JSONObject loginRuleJSON = appJSON.optJSONObject("loginrule");

                // Login is required only when loginrule.app equals 1. A missing loginrule object
                // or any other value leaves it false.
                boolean login = false;

                if (loginRuleJSON != null) {

                    int loginValue = loginRuleJSON.optInt("app");

                    if (loginValue == 1) {

                        login = true;
                    }
                }

                LoginRule loginRule = new LoginRule();

                // The rule's target is built from kind 1 and this ad's AppItem. It is computed
                // here, before the "application" branch below reassigns the local app variable.
                loginRule.setTargetIndentify(Rule.generateTargetIndentify(1, app));

                loginRule.setNeedLogin(login);

                // 加入应用登录规则
                rulePool.addRule(loginRule);

                // 添加应用的 Paper
                Paper paper = new Paper();
                PaperInfo paperInfo = new PaperInfo();
                // Both the catalog id and the server id of the paper take the app's "appvalue".
                paperInfo.setCatalogId(appJSON.optString("appvalue"));
                paperInfo.setServerId(appJSON.optString("appvalue"));
                paper.setPaperInfo(paperInfo);

                // 构造 Page
                Page page = new Page();
                page.setPaper(paper);
                ad.setPage(page);

                // Every ad page gets the same fixed server id, so this id does not tell ad pages
                // apart.
                page.setServerId("ad_page_server_id");

                // 生成页面图片对象
                Resource pageResource = new Resource();
                page.setImage(pageResource);
                // The page image reuses the ad's vertical image URL and its storage path, with
                // resource type 1.
                pageResource.setUrl(ad.getVerticalImageURL());
                pageResource.setType(1);
                pageResource.setPath(ad.getVerticalImageStoragePath());

                // 为广告页面生成一个热点区域，和其加入扩展点
                JSONArray areaExpandArray = addJSON.optJSONArray("hot_areas");

                // The area is created only when "hot_areas" has at least one entry. One Area per
                // page then holds the expands of every entry.
                if (areaExpandArray != null && areaExpandArray.length() > 0) {

                    Area area = new Area();
                    page.getAreaList().add(area);
                    area.setPage(page);

                    List<AreaPoint> pointList = new ArrayList<AreaPoint>();
                    area.setPointList(pointList);

                    // The four points are the corners of the unit square, in the order (0,0),
                    // (0,1), (1,1), (1,0).
                    AreaPoint point1 = new AreaPoint();
                    pointList.add(point1);
                    point1.setX(0);
                    point1.setY(0);

                    AreaPoint point2 = new AreaPoint();
                    pointList.add(point2);
                    point2.setX(0);
                    point2.setY(1);

                    AreaPoint point3 = new AreaPoint();
                    pointList.add(point3);
                    point3.setX(1);
                    point3.setY(1);

                    AreaPoint point4 = new AreaPoint();
                    pointList.add(point4);
                    point4.setX(1);
                    point4.setY(0);

                    area.setServerId("ad_page_area_server_id");

                    for (int j = 0; j < areaExpandArray.length(); j++) {

                        JSONObject areaExpandJSON = areaExpandArray.optJSONObject(j);

                        String type = areaExpandJSON.optString("type");

                        JSONObject value = areaExpandJSON.optJSONObject("value");

                        // Stays null for the "product" and "message" types and for any unlisted
                        // type. Such entries reach the error log below and are not added to the
                        // area.
                        Expand expand = null;

                        if (type.equals("news")) {

                            // 新闻类型
                            NewsExpand newsExpand = new NewsExpand();

                            newsExpand.setServerId(value.optString("newsid"));

                            newsExpand.setTitle(value.optString("title"));

                            newsExpand.setKeywords(value.optString("keywords"));

                            expand = newsExpand;

                        } else if (type.equals("product")) {

                            // 商品

                        } else if (type.equals("phone")) {

                            // 电话
                            PhoneExpand phoneExpand = new PhoneExpand();

                            phoneExpand.setNumber(value.optString("phone"));

                            expand = phoneExpand;

                        } else if (type.equals("sms")) {

                            // 短信
                            SMSExpand smsExpand = new SMSExpand();

                            // 获取 phone
                            smsExpand.setPhone(value.optString("phone"));

                            // 获取 content
                            smsExpand.setContent(value.optString("content"));

                            expand = smsExpand;

                        } else if (type.equals("email")) {

                            // 邮件
                            EmailExpand emailExpand = new EmailExpand();

                            emailExpand.setAddress(value.optString("address"));

                            // 获取 title
                            emailExpand.setTitle(value.optString("title"));

                            // 获取 content
                            emailExpand.setContent(value.optString("content"));

                            expand = emailExpand;

                        } else if (type.equals("link")) {

                            // 网址
                            LinkExpand linkExpand = new LinkExpand();

                            linkExpand.setUrl(value.optString("url"));

                            expand = linkExpand;

                        } else if (type.equals("map")) {

                            // 地图

                            MapExpand mapExpand = new MapExpand();

                            mapExpand.setLat((float) value.optDouble("lat"));

                            mapExpand.setLon((float) value.optDouble("lon"));

                            mapExpand.setName(value.optString("name"));

                            expand = mapExpand;

                        } else if (type.equals("profile")) {

                            // 用户名片
                            ProfileExpand profileExpand = new ProfileExpand();

                            profileExpand.setUserId(value.optString("userid"));

                            expand = profileExpand;

                        } else if (type.equals("message")) {

                            // 留言

                        } else if (type.equals("application")) {

                            // 应用
                            AppExpand appExpand = null;

                            // reset
                            app = new AppItem();
                            app.setAppId(value.optString("appid"));
                            app.setAppName(value.optString("appname"));
                            app.setNodeType(value.optString("nodetype"));
                            app.setAppType(value.optString("apptype"));
                            app.setAppValue(value.optString("appvalue"));
                            app.setExpendParam(value.optString("expandparam"));
                            app.setAppDetail(value.optString("appdetail"));
                            app.setIcon(value.optString("icon"));
                            app.setBanner(value.optString("appbanner"));
                            app.setAddType(value.optString("addtype"));
                            app.setImageQuality(value.optInt("hd_quality")); // 图片质量

                            // 数据来源标示
                            app.setRefId(value.optString("refid"));

                            // 网页显示方式
                            app.setWebMode(value.optInt("show_type"));

                            // 网页样式
                            app.setWebStyle(value.optString("show_content"));

                            // 网页顶链接地址
                            app.setTopUrl(value.optString("top_url"));

                            // 网页顶标题
                            app.setTopTitle(value.optString("top_title"));

                            // 网页顶图标

                            app.setTopImg(value.optString("top_img"));

                            // Chooses the AppExpand subclass by app type, then by the expend
                            // parameter. Type "1" with parameter "1" or "2" gives a single or
                            // multi publication. Type "1" with any other parameter gets no expand.
                            if ("1".equals(app.getAppType())) {
                                // 单个报刊
                                if ("1".equals(app.getExpendParam())) {
                                    SinglePublicationAppExpand singlePublicationAppExpand = new SinglePublicationAppExpand();
                                    appExpand = singlePublicationAppExpand;

                                    // Only the single-publication case reads the nested
                                    // "expandproperty" object, taking the journal id, the journal
                                    // name and the page id from it.
                                    JSONObject expandProperty = value.optJSONObject("expandproperty");
                                    singlePublicationAppExpand.setPaperId(expandProperty.optString("journalid"));
                                    singlePublicationAppExpand.setPaperName(expandProperty.optString("journalname"));
                                    singlePublicationAppExpand.setPageId(expandProperty.optString("lytid"));

                                } else if ("2".equals(app.getExpendParam())) {
                                    MultiPublicationAppExpand multiPublicationAppExpand = new MultiPublicationAppExpand();
                                    appExpand = multiPublicationAppExpand;
                                }
                            } else if ("2".equals(app.getAppType())) {

                                WeiboAppExpand weiboAppExpand = new WeiboAppExpand();

                                // The Weibo parameter sets the display type and the source type.
                                // For example, "6" gives display 4 and source 1, and "3" gives
                                // display 3 and source 2. Any other parameter still produces a
                                // WeiboAppExpand, with both fields left unset.
                                if ("4".equals(app.getExpendParam())) {

                                    weiboAppExpand.setDisplayType(4);
                                    weiboAppExpand.setSourceType(2);

                                }
                                else if ("6".equals(app.getExpendParam())) {

                                    weiboAppExpand.setDisplayType(4);
                                    weiboAppExpand.setSourceType(1);

                                }
                                else if ("3".equals(app.getExpendParam())) {

                                    weiboAppExpand.setDisplayType(3);
                                    weiboAppExpand.setSourceType(2);

                                }
                                else if ("5".equals(app.getExpendParam())) {

                                    weiboAppExpand.setDisplayType(3);
                                    weiboAppExpand.setSourceType(1);
                                }

                                appExpand = weiboAppExpand;

                            } else if ("5".equals(app.getAppType())) {
                                URLAppExpand urlAppExpand = new URLAppExpand();
                                // For URL apps, the expend parameter itself is used as the target
                                // URL.
                                urlAppExpand.setUrl(app.getExpendParam());

                                appExpand = urlAppExpand;

                            } else if ("4".equals(app.getAppType())) {
                                YellowPageAppExpand yellowPageAppExpand = new YellowPageAppExpand();
                                appExpand = yellowPageAppExpand;

                            } else if ("6".equals(app.getAppType())) {
                                BusinessWeiboAppExpand businessWeiboAppExpand = new BusinessWeiboAppExpand();
                                appExpand = businessWeiboAppExpand;
                            }

                            // 设置应用实体
                            if (appExpand != null) {

                                appExpand.setAppItem(app);

                            } else {

                                // Logs a created NullPointerException for its stack trace without
                                // throwing it. The null expand then falls through to the check
                                // below and is skipped there too.
                                LogUtil.error("The app expand is null", new NullPointerException());
                            }

                            expand = appExpand;
                        }

                        // The description, the area back-reference and membership in the area list
                        // are shared by all expand kinds, so they are set once here.
                        if (expand != null) {

                            // 设置描述
                            expand.setDescription(value.optString("desc"));

                            // 设置所属区域
                            expand.setArea(area);

                            // 把生成的扩展点加入区域
                            area.getExpands().add(expand);

                        } else {

                            LogUtil.error("Expand for type " + type + "is null", new NullPointerException());
                        }

                    }
                }
            }
        }
        return serviceResult;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 服务处理结果。
     */
    public static class ServiceResult extends NMServiceResult {

        private AdQueue adQueue;

        public AdQueue getAdQueue() {
            return adQueue;
        }

        public void setAdQueue(AdQueue adQueue) {
            this.adQueue = adQueue;
        }

        /**
         * Supplies no message for any status.
         */
        @Override
        public String getStatusMessage() {
            return null;
        }
    }
}
