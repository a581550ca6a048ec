/*
 * Fetches a gallery news list from a remote service by result version and category, parses it into
 * NeteaseNews items wrapped in a NetEaseTableTopNewsListCache, and saves that cache to disk
 * through NetEaseTopGalleryBSCacheSave before returning. The setters configure the remote service
 * created in the constructor, so they have to be called before execution. onExecute returns null
 * when the remote call yields no JSON.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.neteaseNewsList.NeteaseNews;
import com.bratania.newmedia.core.model.news.NetEaseNewsJsonResolve;
import com.bratania.newmedia.core.model.news.NetEaseTableTopNewsListCache;
import com.bratania.newmedia.core.model.news.service.remote.NetEaseNewsGalleryRSGetByVersion;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetEaseNewsGalleryBSGetByVersion extends BizService {

	/**
	 * One remote-service instance is reused for every run, so each setter call configures the next
	 * request.
	 */
	private NetEaseNewsGalleryRSGetByVersion galleryRSGetByVersion;
	private NetEaseTableTopNewsListCache cache;
	private ServiceResult serviceResult;
	private int oldVersion;
	private String mFromAppExpend;
	private String category;

	/**
	 * oldVersion is kept only so the log can compare it with the version the remote service holds
	 * after the call.
	 */
	public void setNewsResultVersion(int newsResultVersion) {
		oldVersion = newsResultVersion;
		galleryRSGetByVersion.setResultVersion(newsResultVersion);
	}

	/**
	 * mFromAppExpend is also the cache key in saveCache when no setCategoryId_new category is set.
	 */
	public void setCategoryId(String categoryId) {
		mFromAppExpend = categoryId;
		galleryRSGetByVersion.setCategoryId(categoryId);
	}
	/**
	 * When set, category takes precedence over mFromAppExpend as the cache key in saveCache.
	 */
	public void setCategoryId_new(String categoryId) {
		category = categoryId;
		galleryRSGetByVersion.setcateid(categoryId);
	}

	public NetEaseNewsGalleryBSGetByVersion(Context context) {
		super(context);
		galleryRSGetByVersion = new NetEaseNewsGalleryRSGetByVersion();
		// do not need json resolve
		galleryRSGetByVersion.setNeedDecode(false);
	}

	@Override
	protected Object onExecute() throws Exception {

		JSONObject resultJSON = (JSONObject) galleryRSGetByVersion
				.syncExecute();

		LogUtil.debug("gallery old result version here is " + oldVersion
				+ " new version is "
				+ galleryRSGetByVersion.getResultVersion());
		LogUtil.debug("gallery old result version here is "
				+ resultJSON);

		cache = new NetEaseTableTopNewsListCache();
		// The version is read after syncExecute, so the cache records whatever version the remote
		// service holds after the call, not the one passed in.
		cache.setResultVersion(galleryRSGetByVersion.getResultVersion());

		// With no JSON, no result is returned and the stored cache is left as it is.
		if (resultJSON != null) {
			serviceResult = new ServiceResult();

			// The JSON object is turned back into a string because the resolver parses from text.
			ArrayList<NeteaseNews> newsList = new NetEaseNewsJsonResolve()
					.JsonResolveList(resultJSON.toString());
			cache.setNewsList(newsList);
			serviceResult.setCache(cache);

			// cache data
			saveCache();
		} else {
			serviceResult = null;
		}

		return serviceResult;
	}

	/**
	 * The save runs synchronously inside onExecute, so the file is written before the result is
	 * returned. Exceptions from the save are caught and logged, so a failed write does not fail
	 * the fetch.
	 */
	private void saveCache() {
		NetEaseTopGalleryBSCacheSave bsSave = new NetEaseTopGalleryBSCacheSave(
				context);
		bsSave.setCache(cache);
		// Picks the directory key. With category "c1" the file is
		// PATH_SYSTEM_CACHE/c1/top_news_gallery_v2.dat; with no category and an empty or null
		// mFromAppExpend, the saver falls back to the root file.
		if (category != null)
			bsSave.setCategory(category);
		else
			bsSave.setTag(mFromAppExpend);
		bsSave.setOnSuccessHandler(new OnSuccessHandler() {

			public void onSuccess(Service service, Object result) {
				LogUtil.debug("save table top news gallery success");
			}
		});
		bsSave.setOnFaultHandler(new OnFaultHandler() {

			public void onFault(Service service, Exception e) {
				LogUtil.error("save table top news gallery fault", e);
			}
		});
		try {
			bsSave.syncExecute();
		} catch (Exception e) {
			LogUtil.error("save table top news gallery fault", e);
		}
	}

	public class ServiceResult extends NMServiceResult {

		private NetEaseTableTopNewsListCache cache;

		public NetEaseTableTopNewsListCache getCache() {
			return cache;
		}

		public void setCache(NetEaseTableTopNewsListCache cache) {
			this.cache = cache;
		}

		@Override
		public String getStatusMessage() {
			String noticeMessage = null;
			// 100 yields an empty message, 200 and -100 have their own strings, and any other
			// status gets "error_unknown".
			switch (this.getStatus()) {
			case 100:
				noticeMessage = "";
				break;
			case 200:
				noticeMessage = ResUtil.getString(context, "error_200");
				break;
			case -100:
				noticeMessage = ResUtil.getString(context, "error_negative_100");
				break;
			default:
				noticeMessage = ResUtil.getString(context, "error_unknown");
				break;
			}
			return noticeMessage;
		}
	}
}
