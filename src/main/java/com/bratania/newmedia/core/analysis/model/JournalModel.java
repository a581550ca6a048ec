/*
 * Stores journal click events in the analysis_journal table through ORMLite and serializes each
 * row as a JSON record with action type "8". appVersion, identify and hotType are always run
 * through DescPassUtils. jid, layoutId, blockId and hotInfo are encoded and decoded only when
 * non-empty, so null and empty values are stored and returned untouched. category and time are
 * kept in plain form, and rows are loaded and deleted by startuptime through the DAO from the
 * application's AnalysisDatabaseHelper.
 */
package com.bratania.newmedia.core.analysis.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.db.AnalysisDatabaseHelper;
import com.bratania.newmedia.core.analysis.utils.AnalysisUtils;
import com.bratania.newmedia.core.common.NMApplicationContext;
import com.bratania.newmedia.core.util.DescPassUtils;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日报分析模型.
 */
@DatabaseTable(tableName = "analysis_journal")
public class JournalModel extends AnalysisBaseModel {

    /**
     * 点击类型
     */
    @DatabaseField(columnName = "hottype")
    private String hotType;

    /**
     * 点击内容信息
     */
    @DatabaseField(columnName = "hotinfo")
    private String hotInfo;

    /**
     * 日报分类
     */
    @DatabaseField(columnName = "category")
    private String category;

    /**
     * 应用版本
     */
    @DatabaseField(columnName = "appversion")
    private String appVersion;

    /**
     * 版本信息
     */
    @DatabaseField(columnName = "identify")
    private String identify;

    /**
     * jid
     */
    @DatabaseField(columnName = "jid")
    private String jid;

    /***
     * 布局ID
     */
    @DatabaseField(columnName = "layoutid")
    private String layoutId;

    /**
     * 板块ID
     */
    @DatabaseField(columnName = "blockid")
    private String blockId;

    /**
     * 时间
     */
    @DatabaseField(columnName = "operatetime")
    private String time;

    public String getHotType() {
        // Unlike jid, layoutId, blockId and hotInfo, hotType is decoded without an empty check.
        // The decoded value is returned; the stored field keeps the encoded form.
        return DescPassUtils.decode(hotType);
    }

    /**
     * category is stored as given, without encoding, and read back through getCategoy.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoy() {
        return this.category;
    }

    public void setHotType(String hotType) {
        this.hotType = DescPassUtils.encode(hotType);
    }

    /**
     * The StringUtil.isNullOrEmpty guard returns null or empty stored values as they are, matching
     * setHotInfo, which leaves them unencoded. A round trip of "" therefore yields "" without
     * calling DescPassUtils.
     */
    public String getHotInfo() {
        if (!StringUtil.isNullOrEmpty(hotInfo)) {
            return DescPassUtils.decode(hotInfo);
        }
        return hotInfo;
    }

    public void setHotInfo(String hotInfo) {
        this.hotInfo = !StringUtil.isNullOrEmpty(hotInfo) ? DescPassUtils.encode(hotInfo) : hotInfo;
    }

    public String getAppVersion() {
        return DescPassUtils.decode(appVersion);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = DescPassUtils.encode(appVersion);
    }

    public String getIdentify() {
        return DescPassUtils.decode(identify);
    }

    public void setIdentify(String identify) {
        this.identify = DescPassUtils.encode(identify);
    }

    public String getJid() {
        // Same null-or-empty guard as hotInfo, written inline. A non-empty jid is returned decoded;
        // the field keeps the encoded form.
        if (jid != null && jid.length() > 0) {
            return DescPassUtils.decode(jid);
        }
        return jid;
    }

    /**
     * Only a non-null, non-empty jid is encoded; null and "" are stored as is, and getJid's
     * matching check returns them unchanged.
     */
    public void setJid(String jid) {
        this.jid = (jid != null && jid.length() > 0) ? DescPassUtils.encode(jid) : jid;
    }

    public String getLayoutId() {
        if (!StringUtil.isNullOrEmpty(layoutId)) {
            return DescPassUtils.decode(layoutId);
        }
        return layoutId;
    }

    /**
     * Encodes only when StringUtil.isNullOrEmpty is false, mirroring getLayoutId's check so that
     * both sides treat the same values as plain.
     */
    public void setLayoutId(String layoutId) {
        this.layoutId = !StringUtil.isNullOrEmpty(layoutId) ? DescPassUtils.encode(layoutId) : layoutId;
    }

    /**
     * Same conditional decode as getLayoutId, paired with the setter below, so a value stored
     * unencoded is never passed to decode.
     */
    public String getBlockId() {
        if (!StringUtil.isNullOrEmpty(blockId)) {
            return DescPassUtils.decode(blockId);
        }
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = !StringUtil.isNullOrEmpty(blockId) ? DescPassUtils.encode(blockId) : blockId;
    }

    /**
     * time is kept unencoded; toJSONObject converts it with AnalysisUtils.LongTimeToDate.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns rows whose startuptime column matches, or an empty list if none do. It returns null
     * after a logged SQLException.
     */
    @Override
    public List<? extends AnalysisBaseModel> loadAllDataByParam(String startuptime) {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        List<JournalModel> journalList = null;
        try {
            Dao<JournalModel, Integer> journalDao = databaseHelper.getJournalDao();
            journalList = journalDao.queryForEq("startuptime", startuptime);
        } catch (SQLException e) {
            LogUtil.error("get journalDao has an error !", e);
        }
        return journalList;
    }

    /**
     * Deletes exactly the rows the load method selects for the same startuptime; a SQLException is
     * thrown to the caller rather than logged.
     */
    public void clearTableDataByTheTime(String startupTime) throws SQLException {
        AnalysisDatabaseHelper databaseHelper = NMApplicationContext.getInstance().getAnalysisDatabaseHelper();
        Dao<JournalModel, Integer> journalDao = databaseHelper.getJournalDao();
        DeleteBuilder<JournalModel, Integer> deleteBuilder = journalDao.deleteBuilder();
        deleteBuilder.where().eq("startuptime", startupTime);
        // 删除需要进上传的内容
        deleteBuilder.delete();
    }

    /**
     * Sets the inherited action type to "8" on each call before building the object. A null jid,
     * layoutId, blockId or hotInfo leaves its key out, since JSONObject.put with a null value
     * removes the mapping. Any JSONException is logged and null is returned.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            setActionType("8");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("actiontype", getActionType());
            jsonObject.put("appversion", getAppVersion());
            jsonObject.put("jid", getJid());
            jsonObject.put("layoutid", getLayoutId());
            jsonObject.put("blockid", getBlockId());
            jsonObject.put("hot_type", getHotType());
            jsonObject.put("hot_info", getHotInfo());
            jsonObject.put("category", getCategoy());
            jsonObject.put("time", AnalysisUtils.LongTimeToDate(time));
            jsonObject.put("version", version);
            jsonObject.put("terminal", terminal);
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.error("JournalModel.toJSONObject has an error !", e);
            return null;
        }
    }
}
