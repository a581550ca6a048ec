/*
 * Stores login events in the analysis_login table through ORMLite and turns each row into a JSON
 * record with action type "1". token, identify and appVersion are encoded with DescPassUtils by
 * their setters and decoded by their getters, while time is stored as given. Rows are read by
 * loadAllDataByParam and deleted by clearTableDataByTheTime, using the same startuptime value and
 * the DAO from the application's AnalysisDatabaseHelper.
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
 * 登陆模型
 */
@DatabaseTable(tableName = "analysis_login")
public class LoginModel extends AnalysisBaseModel {

    /**
     * 版本信息
     */
    @DatabaseField(columnName = "identify")
    private String identify;

    /**
     * id
     */
    @DatabaseField(columnName = "token")
    private String token;

    /**
     * appVersion version
     */
    @DatabaseField(columnName = "appversion")
    private String appVersion;

    /**
     * operate time
     */
    @DatabaseField(columnName = "operatetime")
    private String time;

    public String getToken() {
        // The decoded token is returned; the stored field keeps the encoded form.
        return DescPassUtils.decode(token);
    }

    public void setToken(String token) {
        this.token = DescPassUtils.encode(token);
    }

    public String getIdentify() {
        return DescPassUtils.decode(identify);
    }

    public void setIdentify(String identify) {
        this.identify = DescPassUtils.encode(identify);
    }

    public String getAppVersion() {
        return DescPassUtils.decode(appVersion);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = DescPassUtils.encode(appVersion);
    }

    /**
     * Plain time string; toJSONObject converts it through AnalysisUtils.LongTimeToDate.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns rows whose startuptime column equals the argument, or an empty list when none match.
     * It returns null when a SQLException occurs, after logging it.
     */
    @Override
    public List<? extends AnalysisBaseModel> loadAllDataByParam(String startuptime) {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        List<LoginModel> loginList = null;
        try {
            Dao<LoginModel, Integer> loginDao = databaseHelper.getLoginDao();
            loginList = loginDao.queryForEq("startuptime", startuptime);
        } catch (SQLException e) {
            LogUtil.error("get LoginDao has an error !", e);
        }
        return loginList;
    }

    /**
     * Overwrites the inherited action type with "1" each time, then adds the decoded identify,
     * appVersion and token, the converted time and the base version and terminal fields. On
     * JSONException it logs the error and returns null.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            setActionType("1");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actiontype", getActionType());
            jsonObject.put("identify", getIdentify());
            jsonObject.put("appversion", getAppVersion());
            jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
            jsonObject.put("token", getToken());
            jsonObject.put("version", version);
            jsonObject.put("terminal", terminal);
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.error("LoginModel.toJSONObject has an error !", e);
            return null;
        }
    }

    /**
     * Removes the same set of rows loadAllDataByParam yields for this startuptime; a SQLException
     * propagates instead of being logged.
     */
    public void clearTableDataByTheTime(String startupTime) throws SQLException {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        Dao<LoginModel, Integer> loginDao = databaseHelper.getLoginDao();
        DeleteBuilder<LoginModel, Integer> deleteBuilder = loginDao.deleteBuilder();
        deleteBuilder.where().eq("startuptime", startupTime);
        // 删除需要进上传的内容
        deleteBuilder.delete();
    }
    
}
