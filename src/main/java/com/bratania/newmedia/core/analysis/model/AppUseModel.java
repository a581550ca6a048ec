/*
 * Records one app-use event in the analysis_app_use table, reads and deletes those rows by startup
 * time, and turns a record into the JSON object used for reporting. identify, appId and appVersion
 * are stored encoded through DescPassUtils and decoded by their getters, while the times and
 * appType stay plain. toJSONObject relies on these getters, so calling it decodes appId in place.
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

@DatabaseTable(tableName = "analysis_app_use")
public class AppUseModel extends AnalysisBaseModel {
	@DatabaseField(columnName = "identify")
	private String identify;
	@DatabaseField(columnName = "appid")
	private String appId;
	@DatabaseField(columnName = "endtime")
	private String endTime;
	@DatabaseField(columnName = "operatetime")
	private String time;
	@DatabaseField(columnName = "appversion")
	private String appVersion;
	@DatabaseField(columnName = "apptype")
	private String appType;
	/**
	 * Not annotated as a column, so this value is absent when a row is read back from the
	 * database.
	 */
	private String appName;

	/**
	 * @return the appId
	 */
	public String getAppId() {
		// Stores the decoded value back into the field and clears decodedAppId, so the next
		// setAppId call encodes again.
		appId = DescPassUtils.decode(appId);
		decodedAppId = false;
		return appId;
	}

	/**
	 * Tracks whether setAppId has run since the last getAppId: setAppId("a") encodes and sets it
	 * to true, a second setAppId("b") then stores "b" unencoded, and getAppId resets it to false.
	 */
	boolean decodedAppId = false;

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		if(!decodedAppId){
			this.appId = DescPassUtils.encode(appId);
		}else{
			this.appId = appId;
		}
		decodedAppId = true;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endtime) {
		this.endTime = endtime;
	}

	/**
	 * @return the identify
	 */
	public String getIdentify() {
		return DescPassUtils.decode(identify);
	}

	/**
	 * @param identify
	 *            the identify to set
	 */
	public void setIdentify(String identify) {
		this.identify = DescPassUtils.encode(identify);
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return DescPassUtils.decode(appVersion);
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = DescPassUtils.encode(appVersion);
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public List<? extends AnalysisBaseModel> loadAllDataByParam(
			String startuptime) {
		List<AppUseModel> list = null;
		AnalysisDatabaseHelper analysisDatabaseHelper = NMApplicationContext
				.getInstance().getAnalysisDatabaseHelper();
		try {
			Dao<AppUseModel, Integer> dao = analysisDatabaseHelper
					.getAppUseDao();
			// Matches rows whose startuptime column, declared in the base class, equals the
			// argument; on a SQLException the error is logged and null is returned instead of a
			// list.
			list = dao.queryForEq("startuptime", startuptime);
		} catch (SQLException e) {
			LogUtil.error("get appUseDao has an error !", e);
		}
		return list;
	}

	public void clearTableDataByTheTime(String startupTime) throws SQLException {
		AnalysisDatabaseHelper analysisDatabaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
		Dao<AppUseModel, Integer> dao = analysisDatabaseHelper.getAppUseDao();
		DeleteBuilder<AppUseModel, Integer> deleteBuilder = dao.deleteBuilder();
		// Deletes every row with this startup time; SQL errors go to the caller.
		deleteBuilder.where().eq("startuptime", startupTime);
		deleteBuilder.delete();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject;
		try {
			setActionType("7");
			LogUtil.debug("SendAyalysisInfoRS: put elements to json: "+getEndTime());
			jsonObject = new JSONObject();
				jsonObject.put("actiontype", getActionType());
				jsonObject.put("identify", getIdentify());
				jsonObject.put("appversion", getAppVersion());
				// The comparison ignores case, so "10000" gives object_type "1"; any other value,
				// including a null appType, gives "0".
				if("10000".equalsIgnoreCase(this.getAppType())){
					jsonObject.put("object_type", "1");
				}else{
					jsonObject.put("object_type", "0");
				}
				jsonObject.put("apptype", getAppType());
				jsonObject.put("appid", getAppId());
				jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
				// version and terminal are put as stored in the fields, not through their decoding
				// getters.
				jsonObject.put("version", version); 
				jsonObject.put("terminal", terminal); 
				jsonObject.put("endtime",AnalysisUtils.LongTimeToDate(getEndTime()));
				
			return jsonObject;
		} catch (JSONException e) {
			LogUtil.error("AppUseModel.toJSONObject has an error !", e);
		}
		// Reached only after a JSONException, which has been logged.
		return null;
	}
}
