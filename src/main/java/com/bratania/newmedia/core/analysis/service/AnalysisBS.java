/*
 * Uploads cached statistics to the server one startup time at a time, and deletes each startup
 * time's rows once the server accepts them. For each startup time, the rows of six record tables
 * are loaded, turned into JSON and merged into one array. The four shared request fields come from
 * the first application record found, and the extendsParams field keeps them for the rest of the
 * run. A failed request, or any status other than 100, stops the loop and returns false, so the
 * remaining startup times stay in the database. The boolean from loopSendJson becomes the service
 * result.
 */
package com.bratania.newmedia.core.analysis.service;

import android.content.Context;
import android.util.Log;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.model.ApplicationModel;
import com.bratania.newmedia.core.analysis.model.CatalogModel;
import com.bratania.newmedia.core.analysis.model.DownloadAppModel;
import com.bratania.newmedia.core.analysis.model.JournalModel;
import com.bratania.newmedia.core.analysis.model.LoginModel;
import com.bratania.newmedia.core.analysis.service.remote.SendAnalysisInfoRS;
import com.bratania.newmedia.core.model.exception.RemoteStatusException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来发送缓存的统计信息
 * 
 */
public class AnalysisBS extends BizService {
    /**
     * Startup times to upload, handled in list order. Each one selects the rows in every table
     * that belong to that launch.
     */
    private List<String> startupTimesList;
    /**
     * Shared request fields in the order appversion, identify, devicemodel, resolution. The field
     * is null until an application record supplies them, and is then reused for every later
     * startup time in the same run.
     */
    private List<String> extendsParams;

    public AnalysisBS(Context context, List<String> startupTimesList) {
        super(context);
        this.startupTimesList = startupTimesList;
    }

    @Override
    protected Object onExecute() throws Exception {
        // The result reaches the success handler set by the caller. False does not raise a fault;
        // it means some data was held back or a request failed.
        boolean isAllSend = loopSendJson();
        Log.i("hsc", "isAllSend==" + isAllSend);
        return isAllSend;
    }

    /**
     * Returns false as soon as a request fails. It also returns false when some startup time had
     * data but no shared fields could be read yet. Otherwise it returns true. A failed delete is
     * only logged and does not change the result.
     */
    private boolean loopSendJson() throws SQLException {
        boolean isAllSent = true;
        for (int i = 0; i < startupTimesList.size(); i++) {
            String startupTime = startupTimesList.get(i);
            List<JSONObject> applicationModelJsonObjects = getApplicationModelJsonObjects(startupTime);
            List<JSONObject> appUseModelJsonObjects = getAppUseModelJsonObjects(startupTime);
            List<JSONObject> catalogModelJsonObjects = getCatalogModelJsonObjects(startupTime);
            List<JSONObject> downloadAppModelJsonObjects = getDownloadAppModelJsonObjects(startupTime);
            List<JSONObject> journalModelJsonObjects = getJournalModelJsonObjects(startupTime);
            List<JSONObject> loginModelJsonObjects = getLoginModelJsonObjects(startupTime);
            // The array holds application, app use, catalog, download, journal and login records
            // in that order, all from the same startup time.
            JSONArray jsonArray = getJsonStrByJsonObjects(applicationModelJsonObjects, appUseModelJsonObjects,
                    catalogModelJsonObjects, downloadAppModelJsonObjects, journalModelJsonObjects, loginModelJsonObjects);

            LogUtil.debug("sendAnalysisJson: " + jsonArray.toString());
            // A startup time with no rows in any table is skipped. Nothing is deleted for it and
            // the result is not affected.
            if (jsonArray.length() == 0) {
                // 如果没有需要发送的数据时,跳出此处循环
                continue;
            }
            // 统计信息中的公共字段只拿取一次
            if (extendsParams == null && applicationModelJsonObjects.size() != 0) {
                // Only the first application record of the first startup time that has one is
                // read. If its JSON lacks any of the four keys, getExtendsParams returns null and
                // the next startup time with application records tries again.
                extendsParams = getExtendsParams(applicationModelJsonObjects.get(0));
            }
            // Example: for times [t1, t2], where t1 has only catalog rows and t2 starts with an
            // application row, t1 is kept and the result becomes false. t2 is sent, and t1 waits
            // for a later run.
            if (extendsParams == null) {
                // 公共字段尚未取得, 保留该时间点的数据以便之后再发送
                isAllSent = false;
                continue;
            }
            // Indices 0 to 3 follow the order in which getExtendsParams fills the list, so that
            // order and this call must change together.
            SendAnalysisInfoRS sendAnalysisInfoRS = new SendAnalysisInfoRS(jsonArray, extendsParams.get(0),
                    extendsParams.get(1), extendsParams.get(2), extendsParams.get(3));

            try {
                sendAnalysisInfoRS.syncExecute();
                int status = sendAnalysisInfoRS.getResultStatus();
                // Only status 100 counts as accepted. Any other status becomes an exception, so it
                // follows the same path as a network error.
                if (status != 100) {
                    // 在这里抛出远程调用异常
                    throw new RemoteStatusException("status返回异常 status = [" + status + "]");
                }
            } catch (Exception e) {
                // 如果在这里返回异常,则认为网络发送信息服务器失败,因而也不继续执行下面的语句
                LogUtil.error("SendAnalysisInfoRS request exception", e);
                // Startup times already sent and cleared stay cleared. This one and every later
                // one remain in the database and go out again on the next run.
                return false;
            }

            // 成功后,清除数据库中相应表在该时间点的数据
            try {
                // Rows are deleted only after status 100. If deleting fails, the error is only
                // logged, the rows remain, and they will be part of a later upload again.
                clearAllTableDataByTheTime(startupTimesList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("清除数据库统计信息失败失败的时间点为：" + startupTimesList.get(i), e);
            }

        }

        return isAllSent;

    }

    /**
     * Deletes one startup time's rows from all six tables, in the same order they are loaded. If
     * one table throws, the tables after it are not cleared, and the exception goes to
     * loopSendJson, which logs it.
     */
    private void clearAllTableDataByTheTime(String startTime) throws Exception {
        ApplicationModel applicationModel = new ApplicationModel();
        applicationModel.clearTableDataByTheTime(startTime);
        AppUseModel appUseModel = new AppUseModel();
        appUseModel.clearTableDataByTheTime(startTime);
        CatalogModel catalogModel = new CatalogModel();
        catalogModel.clearTableDataByTheTime(startTime);
        DownloadAppModel downloadAppModel = new DownloadAppModel();
        downloadAppModel.clearTableDataByTheTime(startTime);
        JournalModel journalModel = new JournalModel();
        journalModel.clearTableDataByTheTime(startTime);
        LoginModel loginModel = new LoginModel();
        loginModel.clearTableDataByTheTime(startTime);

    }

    /**
     * Reads the four shared fields from one application record's JSON. If any key is missing,
     * getString throws JSONException and the whole result becomes null instead of a partial list,
     * so a non-null result always has four entries.
     */
    private List<String> getExtendsParams(JSONObject applicationModelJsonObject) {
        List<String> extendsParams = new ArrayList<String>();
        try {
            String appversion = applicationModelJsonObject.getString("appversion");
            String identify = applicationModelJsonObject.getString("identify");
            String devicemodel = applicationModelJsonObject.getString("devicemodel");
            String resolution = applicationModelJsonObject.getString("resolution");
            extendsParams.add(appversion);
            extendsParams.add(identify);
            extendsParams.add(devicemodel);
            extendsParams.add(resolution);
        } catch (JSONException e) {
            LogUtil.error("get applicationModelJsonObject info has an error", e);
            extendsParams = null;
        }
        return extendsParams;
    }

    /**
     * Flattens the six lists into one JSONArray, keeping the order of lists and of records within
     * each list. A null list adds nothing. The getters below always return a list, which may be
     * empty.
     */
    private JSONArray getJsonStrByJsonObjects(List<JSONObject> applicationModelJsonObjects,
            List<JSONObject> appUseModelJsonObjects, List<JSONObject> catalogModelJsonObjects,
            List<JSONObject> downloadAppModelJsonObjects, List<JSONObject> journalModelJsonObjects,
            List<JSONObject> loginModelJsonObjects) {
        JSONArray jsonArray = new JSONArray();
        if (applicationModelJsonObjects != null) {
            for (int i = 0; i < applicationModelJsonObjects.size(); i++) {
                JSONObject jsonObject = applicationModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        if (appUseModelJsonObjects != null) {
            for (int i = 0; i < appUseModelJsonObjects.size(); i++) {
                JSONObject jsonObject = appUseModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        if (catalogModelJsonObjects != null) {
            for (int i = 0; i < catalogModelJsonObjects.size(); i++) {
                JSONObject jsonObject = catalogModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        if (downloadAppModelJsonObjects != null) {
            for (int i = 0; i < downloadAppModelJsonObjects.size(); i++) {
                JSONObject jsonObject = downloadAppModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        if (journalModelJsonObjects != null) {
            for (int i = 0; i < journalModelJsonObjects.size(); i++) {
                JSONObject jsonObject = journalModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        if (loginModelJsonObjects != null) {
            for (int i = 0; i < loginModelJsonObjects.size(); i++) {
                JSONObject jsonObject = loginModelJsonObjects.get(i);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Loads the application rows stored under one startup time and converts each with
     * toJSONObject. The result is an empty list, not null, when no rows match. The unchecked cast
     * expects loadAllDataByParam to return ApplicationModel instances.
     */
    private List<JSONObject> getApplicationModelJsonObjects(String startupTime) {
        ApplicationModel applicationModel = new ApplicationModel();
        List<ApplicationModel> applicationModelList = (List<ApplicationModel>) applicationModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < applicationModelList.size(); i++) {
            JSONObject jsonObject = applicationModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
        }
        return jsonObjectList;
    }

    /**
     * Same loading and conversion for app-use rows, with each converted record also written to the
     * debug log.
     */
    private List<JSONObject> getAppUseModelJsonObjects(String startupTime) {
        AppUseModel appUseModel = new AppUseModel();
        List<AppUseModel> appUseModelList = (List<AppUseModel>) appUseModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        LogUtil.debug("GetAppUseModelJsonObject: start");
        for (int i = 0; i < appUseModelList.size(); i++) {
            JSONObject jsonObject = appUseModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
            LogUtil.debug("GetAppUseModelJsonObject: " + jsonObject.toString());
        }
        return jsonObjectList;
    }

    /**
     * Same loading and conversion for catalog rows of one startup time.
     */
    private List<JSONObject> getCatalogModelJsonObjects(String startupTime) {
        CatalogModel catalogModel = new CatalogModel();
        List<CatalogModel> catalogModelList = (List<CatalogModel>) catalogModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < catalogModelList.size(); i++) {
            JSONObject jsonObject = catalogModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
        }
        return jsonObjectList;
    }

    /**
     * Same loading and conversion for download rows of one startup time.
     */
    private List<JSONObject> getDownloadAppModelJsonObjects(String startupTime) {
        DownloadAppModel downloadAppModel = new DownloadAppModel();
        List<DownloadAppModel> downloadAppModelList = (List<DownloadAppModel>) downloadAppModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < downloadAppModelList.size(); i++) {
            JSONObject jsonObject = downloadAppModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
        }
        return jsonObjectList;
    }

    /**
     * Same loading and conversion for journal rows of one startup time.
     */
    private List<JSONObject> getJournalModelJsonObjects(String startupTime) {
        JournalModel journalModel = new JournalModel();
        List<JournalModel> journalModelList = (List<JournalModel>) journalModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < journalModelList.size(); i++) {
            JSONObject jsonObject = journalModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
        }
        return jsonObjectList;
    }

    /**
     * Same loading and conversion for login rows of one startup time.
     */
    private List<JSONObject> getLoginModelJsonObjects(String startupTime) {
        LoginModel loginModel = new LoginModel();
        List<LoginModel> loginModelList = (List<LoginModel>) loginModel.loadAllDataByParam(startupTime);
        List<JSONObject> jsonObjectList = new ArrayList<JSONObject>();
        for (int i = 0; i < loginModelList.size(); i++) {
            JSONObject jsonObject = loginModelList.get(i).toJSONObject();
            jsonObjectList.add(jsonObject);
        }
        return jsonObjectList;
    }
}
