/*
 * Persists catalog add, delete and click events as rows of the analysis_catalog table through
 * ORMLite and turns each row into a JSON record. The setters for appId, token, identify and
 * appVersion pass values through DescPassUtils.encode before storing them, and the getters decode
 * them, while time and addType stay as given. Rows are fetched and deleted by the same startuptime
 * value, through the DAO from the application's AnalysisDatabaseHelper. toJSONObject reads the
 * decoded getters plus the inherited version and terminal fields.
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
 * 应用编目分析模型.
 */
@DatabaseTable(tableName = "analysis_catalog")
public class CatalogModel extends AnalysisBaseModel {

    /**
     * 操作类型 添加  删除  点击
     */
    @DatabaseField(columnName = "operatetype")
    private ModelType.CatalogModelType type;

    /**
     * appId
     */
    @DatabaseField(columnName = "appid")
    private String appId;

    /**
     * token
     */
    @DatabaseField(columnName = "token")
    private String token;

    /**
     * 版本信息
     */
    @DatabaseField(columnName = "identify")
    private String identify;

    /**
     * 时间
     */
    @DatabaseField(columnName = "operatetime")
    private String time;

    /**
     * 数据来源
     */
    @DatabaseField(columnName = "addtype")
    private String addType;

    /**
     * 主程序版本信息
     */
    @DatabaseField(columnName = "appversion")
    private String appVersion;

    public ModelType.CatalogModelType getType() {
        return type;
    }

    public void setType(ModelType.CatalogModelType type) {
        this.type = type;
    }

    public String getAppId() {
        // The decoded value is returned; the stored field keeps the encoded form.
        return DescPassUtils.decode(appId);
    }

    public void setAppId(String appId) {
        this.appId = DescPassUtils.encode(appId);
    }

    public String getToken() {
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

    /**
     * time is stored as given, not encoded, and toJSONObject passes it to
     * AnalysisUtils.LongTimeToDate.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getAppVersion() {
        return DescPassUtils.decode(appVersion);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = DescPassUtils.encode(appVersion);
    }

    /**
     * Returns each row whose startuptime column equals the argument, or an empty list when none
     * match. It returns null when getting the DAO or running the query throws SQLException, which
     * is only logged, so callers must check for null.
     */
    @Override
    public List<? extends AnalysisBaseModel> loadAllDataByParam(String startuptime) {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        List<CatalogModel> catalogList = null;
        try {
            Dao<CatalogModel, Integer> catalogDao = databaseHelper.getCatalogDao();
            catalogList = catalogDao.queryForEq("startuptime", startuptime);
        } catch (SQLException e) {
            LogUtil.error("get catalogDao has an error !", e);
        }
        return catalogList;
    }

    /**
     * Sets the inherited action type from the event kind before building the object: Add gives
     * "2", Delete gives "3", and Click leaves whatever action type the model already holds. type
     * must be set first, since switching on a null enum throws NullPointerException, which the
     * JSONException handler does not catch.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            switch (type) {
                case Add:
                    setActionType("2");
                    break;
                case Delete:
                    setActionType("3");
                    break;
                case Click:
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actiontype", getActionType());
            jsonObject.put("identify", getIdentify());
            String appId = getAppId();
            // A decoded appId containing "c" anywhere loses its first character and is tagged
            // object_type "1". For example, "c42" is sent as appid "42" with type "1", while "42"
            // is sent unchanged with type "0".
            if (appId.contains("c")) {
                jsonObject.put("appid", appId.substring(1));
                jsonObject.put("object_type", "1");
            } else {
                jsonObject.put("appid", appId);
                jsonObject.put("object_type", "0");
            }
            jsonObject.put("appversion", getAppVersion());
            jsonObject.put("token", getToken());
            jsonObject.put("addtype", getAddType());
            // time is converted here rather than sent raw; version and terminal come from the base
            // class.
            jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
            jsonObject.put("version", version);
            jsonObject.put("terminal", terminal);
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.error("CatalogModel.toJSONObject has an error !", e);
            return null;
        }
    }

    /**
     * Deletes the same rows loadAllDataByParam returns for this startuptime value. Unlike that
     * method, a SQLException from the DAO or the delete propagates to the caller.
     */
    public void clearTableDataByTheTime(String startupTime) throws SQLException {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        Dao<CatalogModel, Integer> catalogDao = databaseHelper.getCatalogDao();
        DeleteBuilder<CatalogModel, Integer> deleteBuilder = catalogDao.deleteBuilder();
        deleteBuilder.where().eq("startuptime", startupTime);
        // 删除需要进上传的内容
        deleteBuilder.delete();
    }
}
