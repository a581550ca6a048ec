/*
 * Records application package downloads as rows of the analysis_download_app table through ORMLite
 * and serializes each row as a JSON record with action type "6". identify, jid and appVersion are
 * encoded with DescPassUtils on the way in and decoded on the way out, while time is kept
 * unencoded. loadAllDataByParam and clearTableDataByTheTime select rows by the same startuptime
 * value, through the DAO held by the application's AnalysisDatabaseHelper.
 */
package com.bratania.newmedia.core.analysis.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.analysis.db.AnalysisDatabaseHelper;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序下载.
 */
@DatabaseTable(tableName = "analysis_download_app")
public class DownloadAppModel extends AnalysisBaseModel {

    /**
     * 下载的移动应用identify.
     */
    @DatabaseField(columnName = "identify")
    private String identify;

    /**
     * 移动应用ID.
     */
    @DatabaseField(columnName = "jid")
    private String jid;

    /**
     * 主应用版本信息.
     */
    @DatabaseField(columnName = "appversion")
    private String appVersion;

    /**
     * 下载时间.
     */
    @DatabaseField(columnName = "operatetime")
    private String time;

    public String getIdentify() {
        // The decoded value is returned; the stored field keeps the encoded form.
        return DescPassUtils.decode(identify);
    }

    public void setIdentify(String identify) {
        this.identify = DescPassUtils.encode(identify);
    }

    /**
     * jid is encoded and decoded with no empty check here, unlike the conditional handling in
     * JournalModel.
     */
    public String getJid() {
        return DescPassUtils.decode(jid);
    }

    public void setJid(String jid) {
        this.jid = DescPassUtils.encode(jid);
    }

    public String getAppVersion() {
        return DescPassUtils.decode(appVersion);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = DescPassUtils.encode(appVersion);
    }

    /**
     * Raw time string, not encoded; toJSONObject converts it with AnalysisUtils.LongTimeToDate.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Queries rows whose startuptime column equals the argument and yields an empty list when none
     * match. It returns null when a SQLException is raised, which is only logged.
     */
    @Override
    public List<? extends AnalysisBaseModel> loadAllDataByParam(String startuptime) {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        List<DownloadAppModel> downloadAppList = null;
        try {
            Dao<DownloadAppModel, Integer> downloadAppDao = databaseHelper.getDownloadAppDao();
            downloadAppList = downloadAppDao.queryForEq("startuptime", startuptime);
        } catch (SQLException e) {
            LogUtil.error("get downloadAppDao has an error !", e);
        }
        return downloadAppList;
    }

    /**
     * Removes the same rows loadAllDataByParam would return for this startuptime. SQLException is
     * not caught here and reaches the caller.
     */
    public void clearTableDataByTheTime(String startupTime) throws SQLException {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        Dao<DownloadAppModel, Integer> downloadAppDao = databaseHelper.getDownloadAppDao();
        DeleteBuilder<DownloadAppModel, Integer> deleteBuilder = downloadAppDao.deleteBuilder();
        deleteBuilder.where().eq("startuptime", startupTime);
        // 删除需要进上传的内容
        deleteBuilder.delete();
    }

    /**
     * Overwrites the inherited action type with "6" on every call, then emits the decoded fields,
     * the converted time and the base version and terminal values. On JSONException the error is
     * logged and null is returned instead of a partial object.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            setActionType("6");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actiontype", getActionType());
            jsonObject.put("identify", getIdentify());
            jsonObject.put("jid", getJid());
            jsonObject.put("appversion", getAppVersion());
            jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
            jsonObject.put("version", version);
            jsonObject.put("terminal", terminal);
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.error("DownloadAppModel.toJSONObject has an error !", e);
            return null;
        }
    }

}
