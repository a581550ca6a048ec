/*
 * Entry points the app calls to record analytics events. Most methods build a model, set its type
 * and ids, and pass it straight to AnalysisHelper.onEvent. Usage timing takes two steps:
 * analysisAppUse and channelUse store an AppUseModel stamped with its start time in a static map.
 * Later, analysisOnActivityResume or closeChannel removes it and fires the event, which stamps the
 * end time. A start with no matching end is never sent, and an end with no stored start does
 * nothing.
 */
package com.bratania.newmedia.core.analysis.utils;

import android.content.Context;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.analysis.model.LoginModel;
import com.bratania.newmedia.core.analysis.model.ModelType;

import java.util.HashMap;

public class AnalysisMethod {

    /**
     * Keyed by Context, so only a later resume with the same Context object finds the entry.
     */
    public static HashMap<Context, AppUseModel> appUsedModelHashMap = new HashMap<Context, AppUseModel>(2);

    /**
     * Keyed by channel id; a second channelUse for the same id before it is closed replaces the
     * earlier start.
     */
    public static HashMap<String, AppUseModel> channelUseModelMap = new HashMap<String, AppUseModel>(2);

    public static void sendJsonToServerAndAnalysisAppStartup(Context context) {
        LogUtil.debug("Begin to send analysis data to server");

        ApplicationModel applicationModel = new ApplicationModel();
        applicationModel.setType(ModelType.ApplicationModelType.Startup);
        AnalysisHelper.onEvent(context, applicationModel);
    }

    /**
     * 客户端离开了
     */
    public static void analysisAppClose(Context context) {
        ApplicationModel applicationModel = new ApplicationModel();
        applicationModel.setType(ModelType.ApplicationModelType.Close);
        AnalysisHelper.onEvent(context, applicationModel);
    }

    //用户登陆
    public static void analysisUserLogin(Context context) {
        // Left empty here; onLoginEvent fills in time, identify, version and the current user's
        // token.
        LoginModel loginModel = new LoginModel();
        AnalysisHelper.onEvent(context, loginModel);
    }

    /**
     * 频道类
     * --新增
     */
    public static void addChannel(Context context, String channelId) {
        CatalogModel catalogModel = new CatalogModel();
        catalogModel.setType(ModelType.CatalogModelType.Add);
        // genId prefixes "c", so channel "42" is reported with appId "c42", while
        // analysisCatalogAdd passes its appId unchanged.
        catalogModel.setAppId(genId(channelId));
        AnalysisHelper.onEvent(context, catalogModel);
    }

    /**
     * 期刊类
     * --新增
     */
    public static void analysisCatalogAdd(Context context, String appId) {
        CatalogModel catalogModel = new CatalogModel();
        catalogModel.setType(ModelType.CatalogModelType.Add);
        catalogModel.setAppId(appId);

        AnalysisHelper.onEvent(context, catalogModel);
    }


    /**
     * 期刊类
     * --删除
     */
    public static void analysisCatalogDelete(Context context, String appId) {
        CatalogModel catalogModel = new CatalogModel();
        catalogModel.setType(ModelType.CatalogModelType.Delete);
        catalogModel.setAppId(appId);

        AnalysisHelper.onEvent(context, catalogModel);
    }

    /**
     * 频道类
     * --删除
     */
    public static void deleteChannel(Context context, String channelId) {
        CatalogModel catalogModel = new CatalogModel();
        catalogModel.setType(ModelType.CatalogModelType.Delete);
        catalogModel.setAppId(genId(channelId));
        AnalysisHelper.onEvent(context, catalogModel);
    }

    /**
     * 期刊下载
     */
    public static void analysisDownloadApp(Context context, String jid) {
        DownloadAppModel downloadAppModel = new DownloadAppModel();
        downloadAppModel.setJid(jid);
        AnalysisHelper.onEvent(context, downloadAppModel);
    }

    /**
     * 期刊载入
     */
    public static void analysisAppUse(Context context, String appType, String appId,
                                      String appName) {
        AppUseModel appUseModel = new AppUseModel();
        appUseModel.setAppType(appType);
        appUseModel.setAppId(appId);
        appUseModel.setAppName(appName);
        appUseModel.setTime(String.valueOf(System.currentTimeMillis()));
        // Replaces any pending start for this context; the event is sent only on the next
        // analysisOnActivityResume for that context.
        appUsedModelHashMap.put(context, appUseModel);
    }


    public static void channelUse(Context context, String channelId) {
        LogUtil.debug("AnalysisMethod new item: " + channelId);
        AppUseModel appUseModel = new AppUseModel();
        appUseModel.setAppType("10000");
        appUseModel.setAppId(channelId);
        appUseModel.setTime(String.valueOf(System.currentTimeMillis()));
        channelUseModelMap.put(channelId, appUseModel);
    }

    /**
     * 期刊载入
     */
    public static void analysisOnActivityResume(Context context) {
        // The entry is removed before sending, so a second resume sends nothing for the same
        // usage.
        if (appUsedModelHashMap.get(context) != null) {
            AppUseModel appUseModel = appUsedModelHashMap.get(context);
            appUsedModelHashMap.remove(context);
            AnalysisHelper.onEvent(context, appUseModel);
        }
    }

    public static void closeChannel(Context context, String channelId) {
        // Goes through onEvent, which passes 0, so no desktop time is subtracted from the end
        // time.
        if (channelUseModelMap.get(channelId) != null) {
            AppUseModel appUseModel = channelUseModelMap.get(channelId);
            channelUseModelMap.remove(channelId);
            AnalysisHelper.onEvent(context, appUseModel);
        }
    }

    /**
     * 频道类
     *
     * @param gotoDeskTopTime 去到桌面的时间，从结束时间中扣除
     */
    public static void closeChannel(Context context, String channelId, int gotoDeskTopTime) {
        if (channelUseModelMap.get(channelId) != null) {
            AppUseModel appUseModel = channelUseModelMap.get(channelId);
            channelUseModelMap.remove(channelId);
            // Calls onAppUseEvent directly instead of onEvent, so that gotoDeskTopTime is
            // subtracted from the end time.
            AnalysisHelper.onAppUseEvent(context, appUseModel, gotoDeskTopTime);
        }
    }

    // 期刊
    /**
     * jid 期刊编号
     * layoutId 布局编号
     * categoryId 稿件类目
     * hotType 热点类型
     * hotInfo热点信息
     */
    public static void analysisJournalExpand(Context context, String jid, String layoutid, String blockid,
                                             String hotType, String hotInfo, String categoryId) {
        JournalModel journalModel = new JournalModel();
        LogUtil.debug("analysisJournalExpand: " + hotType + ", categoryId = " + categoryId);
        journalModel.setJid(jid);
        journalModel.setLayoutId(layoutid);
        journalModel.setBlockId(blockid);
        journalModel.setHotType(hotType);
        journalModel.setHotInfo(hotInfo);
        journalModel.setCategory(categoryId);
        AnalysisHelper.onEvent(context, journalModel);
    }

    /**
     * String concatenation turns a null id into "cnull".
     */
    private static String genId(String id) {
        return "c" + id;
    }
}
