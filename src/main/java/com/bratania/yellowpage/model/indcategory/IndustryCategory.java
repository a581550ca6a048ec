/*
 * ORMLite entity mapped to the yellow_paper table, carrying one industry category. Only fields
 * annotated with @DatabaseField are stored in columns. lifeCategory, industoryCount, categoryName,
 * categoryEngName and statue exist only in memory; IndustryBSSearch, for example, sets
 * categoryName from its search response. loadAllDataByParam reads through the application-wide
 * database helper and ignores this instance's fields.
 */
package com.bratania.yellowpage.model.indcategory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.db.AnalysisDatabaseHelper;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.bratania.yellowpage.model.lifecategory.LifeCategory;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName="yellow_paper")
public class IndustryCategory {

	/**
	 * 数据库自增ID
	 */
	@DatabaseField(generatedId=true,columnName="nid")
	public int nid;
	
	/**
	 * ADID
	 */
	@DatabaseField(columnName="yp_ad_id")
	public String adId;
	/**
	 * ICON
	 */
	@DatabaseField(columnName="yp_icon_url")
	public String categoryIcon;
	
	/**
	 * 用于服务器之间同步IndustoryCount数据库id，不要在本地更改
	 */
	@DatabaseField(columnName="yp_id")
    public String industoryId;
	
	/**
	 * 行业商家名字
	 */
	@DatabaseField(columnName="yp_name_china")
    public String industoryName;
	
	/**
	 * 行业商家英文名字
	 */
	@DatabaseField(columnName="yp_name_english")
    public String industoryEngName;
	
	/**
	 * 行业品牌代言数
	 */
	@DatabaseField(columnName="yp_count")
    public String bussinessCount;
	
    /**
     * 产品类别
     */
    public LifeCategory lifeCategory;
	
    /**
     * Not annotated, so unlike bussinessCount (column yp_count) this count is never written to or
     * read from the table.
     */
    public String industoryCount;

   

	/**
	 * Not annotated, so these names are not persisted. IndustryBSSearch fills categoryName from
	 * the response's "categoryName" key.
	 */
	public String categoryName;
	public String categoryEngName;

	public boolean statue;   //优惠劵标记
	
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getCategoryIcon() {
		return categoryIcon;
	}
	public String getCategoryEngName() {
		return categoryEngName;
	}
	public void setCategoryEngName(String categoryEngName) {
		this.categoryEngName = categoryEngName;
	}
	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}
	public boolean isStatue() {
		return statue;
	}
	public void setStatue(boolean statue) {
		this.statue = statue;
	}
	public String getBussinessCount() {
		return bussinessCount;
	}
	public void setBussinessCount(String bussinessCount) {
		this.bussinessCount = bussinessCount;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public String getIndustoryId() {
		return industoryId;
	}
	public void setIndustoryId(String industoryId) {
		this.industoryId = industoryId;
	}
	public String getIndustoryName() {
		return industoryName;
	}
	public void setIndustoryName(String industoryName) {
		this.industoryName = industoryName;
	}
	public String getIndustoryEngName() {
		return industoryEngName;
	}
	
	public void setIndustoryEngName(String industoryEngName) {
		this.industoryEngName = industoryEngName;
	}
	
	public String getIndustoryCount() {
		return industoryCount;
	}
	
	public void setIndustoryCount(String industoryCount) {
		this.industoryCount = industoryCount;
	}
	public LifeCategory getLifeCategory() {
		return lifeCategory;
	}
	public void setLifeCategory(LifeCategory lifeCategory) {
		this.lifeCategory = lifeCategory;
	}
	
	
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}

	/**
	 * 获取数据
	 * @return
	 */
	public List<? extends IndustryCategory> loadAllDataByParam(String startuptime) {
		
		// Stays null when the query throws, so callers must handle a null return as well as an
		// empty list.
		List<IndustryCategory> analysiss = null;
		
		AnalysisDatabaseHelper helper = YPApplicationContext.getInstance().getAnalysisDatabaseHelper();
		
		try {
			// queryForEq matches rows whose "startuptime" column equals the argument exactly. When
			// no row matches, the DAO returns an empty list, not null.
			analysiss = helper.getApplicationDao().queryForEq("startuptime", startuptime);
			
		} catch (SQLException se) {
			// The SQLException is logged and not rethrown, which is what leaves the null result.
			LogUtil.error("get LoginDao has an error !", se);
		}
		
		return analysiss;
		
	}
}
