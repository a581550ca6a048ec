/*
 * Records application startup and close events in the analysis_application table, reads or deletes
 * those rows, and renders each row as a reporting JSON object whose content depends on its event
 * type. Most descriptive fields are stored encoded through DescPassUtils by their setters and
 * decoded by their getters. address, time, networkMode and type are stored plain. The inherited
 * startuptime column is the key used to load and clear one batch of rows.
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

@DatabaseTable(tableName = "analysis_application")
public class ApplicationModel extends AnalysisBaseModel{
	
	/**
	 * String codes for source markets; this class does not use them itself, and setSourceMarket
	 * accepts any string.
	 */
	public static final String MARKET_UNKNOW="0";
	public static final String MARKET_GO_APK = "2";
	public static final String MARKET_GFAN = "5";
	public static final String MARKET_HI_APK = "6";
	public static final String MARKET_189_STORE = "3";
	public static final String MARKET_GOOGLE_PLAY = "4";
	public static final String MARKET_TIAN_WANG = "7";
	public static final String MARKET_3G = "8";
	public static final String MARKET_APPCHINA = "9";
	public static final String MARKET_EOE_MARKET = "10";
	public static final String MARKET_MU_MA_YI = "11";
	public static final String MARKET_91 = "12";
	public static final String MARKET_360 = "13";
	public static final String MARKET_UMENG = "14";
	public static final String MARKET_MOBILE_MARKET = "15";
	public static final String MARKET_HSQ = "16";
	public static final String MARKET_TAO_BAO = "17";
	public static final String MARKET_XIAO_MI = "18";
	public static final String MARKET_NEAR_ME = "19";
	public static final String MARKET_BAIDU = "20";
	public static final String MAKRET_CHINA_UNICOM = "21";
	public static final String MAKRET_NET_EASE = "22";
	public static final String MAKRET_TENCENT = "23";
	public static final String MAKRET_SOU_GOU = "24";
	public static final String MAKRET_SNAP_PEA = "25";
	public static final String MAKRET_HUA_WEI = "26";
	public static final String MAKRET_COOL_CHUAN = "27";

	@DatabaseField(columnName = "identify")
	private String identify;
	@DatabaseField(columnName="operatesystem")
	private String operateSystem;
	@DatabaseField(columnName="address")
	private String address;
	@DatabaseField(columnName="devicemodel")
	private String deviceModel;
	@DatabaseField(columnName="resolution")
	private String resolution;
	@DatabaseField(columnName="sourcemarket")
	private String sourceMarket;
	/**
	 * Chooses the branch taken in toJSONObject and is persisted in the operatetype column.
	 */
	@DatabaseField(columnName="operatetype")
	private ModelType.ApplicationModelType type;
	@DatabaseField(columnName="networkmode")
	private String networkMode;
	@DatabaseField(columnName="transportmerchant")
	private String transportMerchant;
	@DatabaseField(columnName="appversion")
	private String appVersion;
	@DatabaseField(columnName="operatetime")
	private String time;
	@DatabaseField(columnName="longitude")
	private String longitude; 
	@DatabaseField(columnName="latitude")
	private String latitude;
	
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * time is read and written as is; toJSONObject later passes it through
	 * AnalysisUtils.LongTimeToDate.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the identify
	 */
	public String getIdentify() {
		// Decodes on each call and leaves the stored value encoded; every encoded getter below
		// works the same way.
		return DescPassUtils.decode(identify);
	}

	/**
	 * @param identify
	 *            the identify to set
	 */
	public void setIdentify(String identify) {
		// Each encoding setter keeps only the encoded form of its value, so the matching getter
		// must decode before the value is usable.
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

	/**
	 * @return the deviceModel
	 */
	public String getDeviceModel() {
		return DescPassUtils.decode(deviceModel);
	}

	/**
	 * @param deviceModel
	 *            the deviceModel to set
	 */
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = DescPassUtils.encode(deviceModel);
	}

	/**
	 * @return the operateSystem
	 */
	public String getOperateSystem() {
		return DescPassUtils.decode(operateSystem);
	}

	/**
	 * @param operateSystem
	 *            the operateSystem to set
	 */
	public void setOperateSystem(String operateSystem) {
		this.operateSystem = DescPassUtils.encode(operateSystem);
	}

	/**
	 * @return the resolution
	 */
	public String getResolution() {
		return DescPassUtils.decode(resolution);
	}

	/**
	 * @param resolution
	 *            the resolution to set
	 */
	public void setResolution(String resolution) {
		this.resolution = DescPassUtils.encode(resolution);
	}
	
	/**
	 * @return the transportMerchant
	 */
	public String getTransportMerchant() {
		return DescPassUtils.decode(transportMerchant);
	}
	
	/**
	 * @param transportMerchant
	 *            the transportMerchant to set
	 */
	public void setTransportMerchant(String transportMerchant) {
		this.transportMerchant = DescPassUtils.encode(transportMerchant);
	}
		
	/**
	 * @return the networkMode
	 */
	public String getNetworkMode() {
		// networkMode is the one device field in this group left unencoded, and toJSONObject sends
		// it exactly as stored.
		return networkMode;
	}
	
	/**
	 * @param networkMode
	 *            the networkMode to set
	 */
	public void setNetworkMode(String networkMode) {
		this.networkMode = networkMode;
	}
			
	/**
	 * @return the sourceMarket
	 */
	public String getSourceMarket() {
		return DescPassUtils.decode(sourceMarket);
	}
	
	/**
	 * @param sourceMarket
	 *            the source market
	 */
	public void setSourceMarket(String sourceMarket) {
		this.sourceMarket = DescPassUtils.encode(sourceMarket);
	}
	
	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return DescPassUtils.decode(longitude);
	}
	
	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = DescPassUtils.encode(longitude);
	}
	
	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return DescPassUtils.decode(latitude);
	}
	
	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = DescPassUtils.encode(latitude);
	}

	public ModelType.ApplicationModelType getType() {
		return type;
	}

	/**
	 * Must be set before toJSONObject is called; see the switch there.
	 */
	public void setType(ModelType.ApplicationModelType type) {
		this.type = type;
	}

	/**
	 * Returns every row in the table regardless of startup time; SQL errors go to the caller.
	 */
	public List<ApplicationModel> queryAll() throws SQLException {
		AnalysisDatabaseHelper analysisDatabaseHelper = 
			NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
		Dao<ApplicationModel, Integer> dao = analysisDatabaseHelper.getApplicationDao();
		return dao.queryForAll();
	}
		
	public void clearTableDataByTheTime(String startupTime) throws SQLException {
		AnalysisDatabaseHelper analysisDatabaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
		Dao<ApplicationModel, Integer> dao = analysisDatabaseHelper.getApplicationDao();
		DeleteBuilder<ApplicationModel, Integer> deleteBuilder = dao.deleteBuilder();
		// Removes only the rows of one startup batch, the same rows that loadAllDataByParam
		// returns for that time.
		deleteBuilder.where().eq("startuptime", startupTime);
		deleteBuilder.delete();
	}
		
	@Override
	public List<? extends AnalysisBaseModel> loadAllDataByParam(String startuptime) {
		List<ApplicationModel> list = null;
		AnalysisDatabaseHelper analysisDatabaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
		try {
			Dao<ApplicationModel, Integer> dao = analysisDatabaseHelper.getApplicationDao();
			// Catches any Exception, logs it and returns null, so callers must check for null
			// before iterating.
			list = dao.queryForEq("startuptime", startuptime);
		} catch (Exception e) {
			LogUtil.error("get applicationDao has an error !", e);
		} 
		return list;
	}
		
	@Override
	public JSONObject toJSONObject(){
		// Starts as null so that the error path can return null; on success it holds the object
		// built below.
		JSONObject jsonObject=null;
		
		try {
			jsonObject = new JSONObject();
			// getType() must be non-null: switching on a null enum throws a NullPointerException,
			// which the JSONException handler below does not catch.
			switch (getType()) {
			case Startup:
				// Startup events send actiontype "4" with the full device, network and location
				// profile, each encoded field decoded by its getter.
				setActionType("4");
				jsonObject.put("actiontype", getActionType());
				jsonObject.put("identify", getIdentify());
				jsonObject.put("appversion", getAppVersion());
				jsonObject.put("devicemodel", getDeviceModel());
				jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
				jsonObject.put("operatesystem", getOperateSystem());
				jsonObject.put("address", getAddress());
				jsonObject.put("resolution", getResolution());
				jsonObject.put("transportemerchant", getTransportMerchant());
				jsonObject.put("sourcemarket", getSourceMarket());
				jsonObject.put("networkmode", getNetworkMode());
				jsonObject.put("longitude", getLongitude());
				jsonObject.put("latitude", getLatitude());
				// version and terminal go out as the raw field values, without the decoding that
				// their getters apply.
				jsonObject.put("version", version); 
				jsonObject.put("terminal", terminal); 
				break;
			case Close:
				// Close events send actiontype "5" with only identify, appVersion, time, version
				// and terminal.
				setActionType("5");
				jsonObject.put("actiontype", getActionType());
				jsonObject.put("identify", getIdentify());
				jsonObject.put("appversion", getAppVersion());
				jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
				jsonObject.put("version", version); 
				jsonObject.put("terminal", terminal); 
				break;
			// Any other type leaves the object empty, so an empty JSONObject, not null, is
			// returned.
			default:
				break;
			}
		} catch (JSONException e) {
			LogUtil.error("ApplicationModel.toJSONObject has an error !", e);
			// On a JSONException the partly filled object is discarded and null is returned.
			jsonObject = null;
		}
		return jsonObject;
	}
}
