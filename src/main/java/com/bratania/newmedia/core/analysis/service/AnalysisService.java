/*
 * Android service that receives statistics events through start intents and stores each one in the
 * local analysis database, tagged with the startup time of the current launch. The "COMMAND" extra
 * chooses the record kind and "ANALYSIS_MODEL" carries the record; the matching *ModelBS then
 * stores it synchronously. A Startup application event first starts an asynchronous upload of
 * earlier startup times through AnalysisBS. It then remembers its own startup time, so events that
 * follow are stored under the new launch. That time is kept only in this service instance's field.
 */
package com.bratania.newmedia.core.analysis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AnalysisBaseModel;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.analysis.model.LoginModel;
import com.bratania.newmedia.core.analysis.model.ModelType;

import java.util.ArrayList;
import java.util.List;

public class AnalysisService extends Service {
    /**
     * Startup time of the latest Startup application event this instance handled. It is null until
     * one arrives, so events before it are stored with a null startup time.
     */
    private String startupTime;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.debug("On start");
        // A null intent is ignored and nothing is stored.
        if (intent != null) {
            super.onStart(intent, startId);

            // The model in "ANALYSIS_MODEL" must match the command. A mismatch makes the cast in
            // that case throw ClassCastException, which the case's catch logs.
            ModelType.Type type = (ModelType.Type) intent.getSerializableExtra("COMMAND");
            AnalysisBaseModel baseModel = (AnalysisBaseModel) intent.getSerializableExtra("ANALYSIS_MODEL");

            LogUtil.debug("Type " + type);
            switch (type) {
                case CATALOG_EVENT:
                    try {
                        CatalogModel catalogModel = (CatalogModel) baseModel;
                        // Each event gets the current startup time before it is stored, so
                        // AnalysisBS can later load and delete it together with the rest of that
                        // launch.
                        catalogModel.setStartupTime(startupTime);
                        CatalogModelBS catalogModelBS = new CatalogModelBS(this, catalogModel);
                        catalogModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                    }
                    break;

                case LOGIN_EVENT:
                    try {
                        LoginModel loginModel = (LoginModel) baseModel;
                        loginModel.setStartupTime(startupTime);
                        LoginModelBS loginModelBS = new LoginModelBS(this, loginModel);
                        loginModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                    }
                    break;

                case APP_USE_EVENT:
                    try {
                        AppUseModel appUseModel = (AppUseModel) baseModel;
                        appUseModel.setStartupTime(startupTime);
                        AppUseModelBS appUseModelBS = new AppUseModelBS(this, appUseModel);
                        appUseModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                    }
                    break;

                case DOWNLOAD_APP_EVENT:
                    try {
                        DownloadAppModel downloadAppModel = (DownloadAppModel) baseModel;
                        downloadAppModel.setStartupTime(startupTime);
                        DownloadAppModelBS downloadAppModelBS = new DownloadAppModelBS(this, downloadAppModel);
                        downloadAppModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                    }
                    break;

                case JOURNAL_EVENT:
                    try {
                        JournalModel journalModel = (JournalModel) baseModel;
                        journalModel.setStartupTime(startupTime);
                        JournalModelBS journalModelBS = new JournalModelBS(this, journalModel);
                        journalModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage(), e);
                    }
                    break;

                case APPLICATION_EVENT:
                    try {
                        ApplicationModel applicationModel = (ApplicationModel) baseModel;
                        // A Startup record marks a new launch, so everything stored under earlier
                        // startup times is handed to the uploader before the remembered time
                        // changes.
                        if (applicationModel.getType() == ModelType.ApplicationModelType.Startup) {
                            // 当数据库里面有启动相关的记录需要发送到服务器

                            LogUtil.debug("Begin send to server");
                            // Only rows of type Startup add a time to the list, one entry per
                            // startup row. Example: startup rows from launches t1 and t2 give the
                            // list [t1, t2], whatever other rows exist.
                            List<ApplicationModel> applicationModels = applicationModel.queryAll();
                            if (applicationModels.size() != 0) {
                                List<String> startupTimesList = new ArrayList<String>();
                                for (int i = 0; i < applicationModels.size(); i++) {
                                    if (applicationModels.get(i).getType() == ModelType.ApplicationModelType.Startup) {
                                        String startTime = applicationModels.get(i).getStartupTime();
                                        startupTimesList.add(startTime);
                                    }
                                }

                                LogUtil.debug("Application need to send " + startupTimesList.size());
                                AnalysisBS analysisBS = new AnalysisBS(this, startupTimesList);
                                // 发送成功时回调
                                analysisBS.setOnSuccessHandler(new com.bratania.android.common.service.Service.OnSuccessHandler() {

                                    @Override
                                    public void onSuccess(com.bratania.android.common.service.Service service,
                                            Object result) {
                                        if ((Boolean) result) {
                                            LogUtil.info("统计信息全部发送到服务器");
                                        } else {
                                            LogUtil.info("统计信息没有完全发送到服务器");
                                        }
                                    }

                                });

                                // 发送失败时回调
                                analysisBS.setOnFaultHandler(new com.bratania.android.common.service.Service.OnFaultHandler() {

                                    @Override
                                    public void onFault(com.bratania.android.common.service.Service service, Exception e) {
                                        LogUtil.error("统计信息发送服务器失败", e);
                                    }

                                });
                                // The upload runs in the background and its handlers only log the
                                // result. The current record is stored by the code below without
                                // waiting for it.
                                analysisBS.asyncExecute();
                            }

                            // The new startup time is set only after the upload list is built, so
                            // the current launch is not uploaded now, even if its row is written
                            // while the upload is still running.
                            startupTime = applicationModel.getStartupTime();

                        } else {
                            // Non-startup application events are stored under the remembered
                            // launch time.
                            applicationModel.setStartupTime(startupTime);
                        }

                        // Both branches store the application record. For a Startup event this row
                        // gives the current launch its time entry for the next upload.
                        ApplicationModelBS applicationModelBS = new ApplicationModelBS(this, applicationModel);
                        applicationModelBS.syncExecute();
                    } catch (Exception e) {
                        LogUtil.error("Parse application event fault", e);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
