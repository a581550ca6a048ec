/*
 * Records a browsing-history entry in the local scan-record store. Each public method fills a
 * ScanRecord with the given fields, a type code and the current time, picks a source, and saves
 * the record through an asynchronous database service. When the caller passes no source, the name
 * of an app from the analysis usage map is used instead. If no name is found there, the source is
 * an empty string.
 */
package com.bratania.newmedia.phone.view;

import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.analysis.model.AppUseModel;
import com.bratania.newmedia.core.analysis.utils.AnalysisMethod;
import com.bratania.newmedia.core.model.scanrecord.ScanRecord;
import com.bratania.newmedia.core.model.scanrecord.db.ScanRecordDBAdd;
import com.bratania.newmedia.core.util.Tool;

import java.util.Collection;
import java.util.Iterator;

/**
 * 扫描记录工具类
 * 
 */
public class ScanRecordUtil {

	public static void addWeiboUrl(String refId, String title, String url,
			int likeCount, int commentCount, String source) {

		ScanRecord scanRecord = new ScanRecord();
		scanRecord.setRefId(refId);
		scanRecord.setTitle(title);
		// 微博扫描记录
		scanRecord.setType(5);

		scanRecord.setUrl(url);
		scanRecord.setLikeCount(likeCount);
		scanRecord.setCommentCount(commentCount);
		// Stamped at call time, not when the save completes.
		scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));

		// A null or empty source falls back to getAppName.
		if (!StringUtil.isNullOrEmpty(source)) {

			scanRecord.setSource(source);

		} else {

			scanRecord.setSource(getAppName());
		}

		addRecordToDB(scanRecord);
	}

	public static void addUrl(String refId, String title, String url, String source) {

		ScanRecord scanRecord = new ScanRecord();
		scanRecord.setRefId(refId);
		scanRecord.setTitle(title);
		// 浏览链接
		scanRecord.setType(8);

		scanRecord.setUrl(url);
		scanRecord.setTime(Tool.timeStampDate(System.currentTimeMillis()));

		if (!StringUtil.isNullOrEmpty(source)) {

			scanRecord.setSource(source);

		} else {

			scanRecord.setSource(getAppName());
		}

		addRecordToDB(scanRecord);
	}

	private static String getAppName() {
		Collection<AppUseModel> appUseModels = AnalysisMethod.appUsedModelHashMap
				.values();

		int size = appUseModels.size();

		LogUtil.debug("appUseModels.size====" + size);

		if (size > 0) {

			Iterator<AppUseModel> iterator = appUseModels.iterator();

			// Takes whichever value the map's iterator yields first, so with several entries the
			// chosen app depends on the map's ordering.
			AppUseModel model = iterator.next();

			if (model != null) {
				return model.getAppName();
			}
		}
		// Also returned when that first value is null.
		return "";
	}

	private static void addRecordToDB(ScanRecord scanRecord) {

		// The save runs in the background; the handlers below only log the outcome.
		ScanRecordDBAdd add = new ScanRecordDBAdd(scanRecord);
		add.asyncExecute();

		add.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object o) {

				LogUtil.debug("add scanrecord success======");
			}
		});

		add.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Service service, Exception e) {

				LogUtil.error("add scanrecord error", e);
			}
		});
	}
}
