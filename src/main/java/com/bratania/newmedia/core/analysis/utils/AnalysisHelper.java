/*
 * Stamps each analytics event with common fields and hands it to AnalysisService. onEvent picks a
 * handler by the model's runtime class. Each handler sets the time, the device identify and the
 * app version, plus fields for its own type. sendMessageToService then packs the model and a
 * ModelType.Type command into an Intent and starts the service. Application events are the
 * exception: they first request a location on an AsyncTask and are sent from its onPostExecute.
 */
package com.bratania.newmedia.core.analysis.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AnalysisBaseModel;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.analysis.model.LoginModel;
import com.bratania.newmedia.core.analysis.model.ModelType;
import com.bratania.newmedia.core.analysis.service.AnalysisService;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.util.BaiduLocationManager;

/**
 * 统一通过onEvent方法分发统计事件
 */
public class AnalysisHelper {

    // 模型类型
    public static final String MODEL = "ANALYSIS_MODEL";
    // 命令
    public static final String COMMAND = "COMMAND";

    /**
     * 注册事件
     */
    public static void onEvent(Context context, AnalysisBaseModel baseModel) {
        LogUtil.debug("Analysis on event " + baseModel);
        // A model that matches no branch, including null since instanceof is false for null, is
        // only logged and never sent.
        if (baseModel instanceof LoginModel) {
            onLoginEvent(context, (LoginModel) baseModel);
        } else if (baseModel instanceof ApplicationModel) {
            onApplicationEvent(context, (ApplicationModel) baseModel);
        } else if (baseModel instanceof CatalogModel) {
            onCatalogEvent(context, (CatalogModel) baseModel);
        } else if (baseModel instanceof DownloadAppModel) {
            onDownloadAppEvent(context, (DownloadAppModel) baseModel);
        } else if (baseModel instanceof AppUseModel) {
            onAppUseEvent(context, (AppUseModel) baseModel, 0);
        } else if (baseModel instanceof JournalModel) {
            onJournalEvent(context, (JournalModel) baseModel);
        }
    }

    private static void onJournalEvent(Context context,
                                       JournalModel journalModel) {
        // Times are System.currentTimeMillis() values stored as decimal strings, as in every
        // handler here.
        journalModel.setTime(String.valueOf(System.currentTimeMillis()));
        journalModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        journalModel.setAppVersion(AnalysisUtils.getVersionName(context));

        sendMessageToService(context, journalModel,
                ModelType.Type.JOURNAL_EVENT);
    }

    public static void onAppUseEvent(Context context,
                                     AppUseModel appUseModel, int gotoDeskTopTime) {
        // Subtracts gotoDeskTopTime in milliseconds: at now = 50000 with 3000 passed, the end time
        // is "47000". onEvent always passes 0, so nothing is subtracted on that path.
        appUseModel.setEndTime(String.valueOf(System.currentTimeMillis() - gotoDeskTopTime));
        appUseModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        appUseModel.setAppVersion(AnalysisUtils.getVersionName(context));

        sendMessageToService(context, appUseModel,
                ModelType.Type.APP_USE_EVENT);
    }

    private static void onDownloadAppEvent(Context context,
                                           DownloadAppModel downloadAppModel) {
        downloadAppModel.setTime(String.valueOf(System.currentTimeMillis()));
        downloadAppModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        downloadAppModel.setAppVersion(AnalysisUtils.getVersionName(context));

        sendMessageToService(context, downloadAppModel,
                ModelType.Type.DOWNLOAD_APP_EVENT);
    }

    private static void onLoginEvent(Context context,
                                     LoginModel loginModel) {
        loginModel.setTime(String.valueOf(System.currentTimeMillis()));
        loginModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        loginModel.setAppVersion(AnalysisUtils.getVersionName(context));
        // Requires a logged-in user, because getToken() is called directly on getCurrentUser()'s
        // result.
        loginModel.setToken(NMApplicationContext.getInstance().getCurrentUser().getToken());
        // 这里就发送消息吧
        sendMessageToService(context, loginModel,
                ModelType.Type.LOGIN_EVENT);
    }

    private static void onApplicationEvent(final Context context, final ApplicationModel applicationModel) {
        // 没有type 可能是null未知异常
        if (applicationModel.getType().equals(ModelType.ApplicationModelType.Startup)) {
            applicationModel.setStartupTime(String.valueOf(System.currentTimeMillis()));
            applicationModel.setOperateSystem(android.os.Build.VERSION.RELEASE);
            applicationModel.setTransportMerchant(String.valueOf(AnalysisUtils.getTransportMerchant(context)));
            applicationModel.setNetworkMode(AnalysisUtils.getNetworkMode(context));
            applicationModel.setSourceMarket(AnalysisUtils.getSourceMarket(context));
            // Index 0 is recorded as latitude and index 1 as longitude.
            double[] latAndLong = AnalysisUtils.getCurrLocation(context);
            applicationModel.setLatitude(String.valueOf(latAndLong[0]));
            applicationModel.setLongitude(String.valueOf(latAndLong[1]));
            new Build();
            applicationModel.setDeviceModel(android.os.Build.MODEL);
            applicationModel.setResolution(AnalysisUtils.getResolution(context));
        }
        applicationModel.setTime(String.valueOf(System.currentTimeMillis()));
        applicationModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        applicationModel.setAppVersion(AnalysisUtils.getVersionName(context));

        // The location callback below sets only the address; latitude and longitude keep the
        // values taken from getCurrLocation above.
        final BaiduLocationManager manager = BaiduLocationManager.instance(context);
        AsyncTask task = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // doInBackground returns as soon as requestLocation returns, and onPostExecute
                // then sends the model on the main thread. The address is therefore included only
                // if this listener has already fired by then.
                manager.requestLocation(new BaiduLocationManager.LocationManagetListener() {
                    @Override
                    public void onReceiveLocation(BaiduLocationManager.Location location) {
                        applicationModel.setAddress(location.getAddress());
                        LogUtil.debug("analysis--- : 经度--" + location.getLongitude() + ",纬度--" + location.getLatitude() + ",地址--" + location.getAddress());
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                sendMessageToService(context, applicationModel, ModelType.Type.APPLICATION_EVENT);
            }
        };

        task.execute();
    }

    private static void onCatalogEvent(Context context, CatalogModel catalogModel) {
        // Only Add events get addType "2"; Delete events leave addType unset.
        if (catalogModel.getType().equals(ModelType.CatalogModelType.Add)) {
            // 新增类型为 2
            catalogModel.setAddType("2");
        }
        catalogModel.setTime(String.valueOf(System.currentTimeMillis()));
        catalogModel.setIdentify(AnalysisUtils.getImeiStatus(context));
        catalogModel.setAppVersion(AnalysisUtils.getVersionName(context));

        sendMessageToService(context, catalogModel, ModelType.Type.CATALOG_EVENT);
    }

    // 把统计模型和命令交给AnalysisService处理
    private static void sendMessageToService(Context context,
                                             AnalysisBaseModel baseModel, ModelType.Type type) {
        // Each call delivers a separate Intent to the service, one per event. Both extras must be
        // Serializable or Parcelable for these putExtra overloads to apply.
        Intent intent = new Intent(context, AnalysisService.class);
        intent.putExtra(MODEL, baseModel);
        intent.putExtra(COMMAND, type);
        context.startService(intent);
    }
}
