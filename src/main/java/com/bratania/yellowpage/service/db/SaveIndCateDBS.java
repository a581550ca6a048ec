/*
 * Upserts one IndustryCategory, keyed by its yp_id. If a row with that industry id exists, the
 * first such row is overwritten field by field and updated in place. Otherwise the object itself
 * is written with createOrUpdate. setIndustryCategory must be called before execution.
 */
package com.bratania.yellowpage.service.db;

import com.j256.ormlite.dao.Dao;
import com.bratania.android.common.service.DBService;
import com.bratania.android.utils.LogUtil;
import com.bratania.yellowpage.model.YPApplicationContext;
import com.bratania.yellowpage.model.indcategory.IndustryCategory;

import java.util.List;

/**
 * 保存品类方法
 *
 */
public class SaveIndCateDBS extends DBService{

	private IndustryCategory industryCategory;
	
	@Override
	protected Object onExecute() throws Exception {
		
		Dao<IndustryCategory, Integer> dao =YPApplicationContext.getInstance()
						            .getDatabaseHelper().getIndustryCategory();
		
		List<IndustryCategory> list=dao.queryForEq("yp_id",industryCategory.getIndustoryId());
		
		
		if(list.size()>0){
			// Copying into the stored row keeps that row's own primary key, so the update hits the
			// existing record. When several rows share the id, only the first is changed.
			IndustryCategory inc=list.get(0);
				
			inc.setBussinessCount(industryCategory.getBussinessCount()); 
			inc.setCategoryName(industryCategory.getCategoryName());
			inc.setIndustoryCount(industryCategory.getIndustoryCount());
			inc.setIndustoryEngName(industryCategory.getIndustoryEngName());
			inc.setLifeCategory(industryCategory.getLifeCategory());
			inc.setIndustoryId(industryCategory.getIndustoryId());
			inc.setIndustoryName(industryCategory.getIndustoryName());
			inc.setAdId(industryCategory.getAdId());
			LogUtil.debug("ad here is "+industryCategory.getAdId());
			
			dao.update(inc);
			
		}else{
			// With no yp_id match, createOrUpdate inserts the object, or updates by the object's
			// own id if that id already exists in the table.
			dao.createOrUpdate(industryCategory);
		}
		return true;
	}

	public IndustryCategory getIndustryCategory() {
		return industryCategory;
	}

	public void setIndustryCategory(IndustryCategory IndustryCategory) {
		this.industryCategory = IndustryCategory;
	}

}
