/*
 * Fetches one page of news items from a remote service, reports whether another page is likely,
 * and on refresh saves that page to a single shared list cache file. The constructor fixes the
 * page size, and the setters pass the version, the decode flag and the end item to the remote
 * service before execution. onExecute always returns a ServiceResult, but it attaches a cache only
 * when JSON came back.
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
import com.bratania.newmedia.core.model.news.service.remote.NetEaseNewsListRSGetByVersion;

import java.util.ArrayList;

import org.json.JSONObject;

public class NetEaseNewsListBSGetByVersion extends BizService {

	private NetEaseNewsListRSGetByVersion listRSGetByVersion;
	private NetEaseTableTopNewsListCache cache;
	private ServiceResult serviceResult;
	/**
	 * Decides whether a fetched page is written to disk; with the default false, pages are only
	 * returned.
	 */
	private boolean isRefresh = false;
	private String endItem = "";
	private String startItem = "";
	private int oldResultVersion;
	private int pageItem;

	/**
	 * nums is both the page size requested from the server and the threshold for shouldLoadMore.
	 */
	public NetEaseNewsListBSGetByVersion(Context context, int nums) {
		super(context);
		listRSGetByVersion = new NetEaseNewsListRSGetByVersion();
		listRSGetByVersion.setPageItem(nums);
		pageItem = nums;
	}

	public void setNewsResultVersion(int newsResultVersion) {
		oldResultVersion = newsResultVersion;
		listRSGetByVersion.setResultVersion(newsResultVersion);
	}

	public void setNeedResultEncode(boolean encode) {
		listRSGetByVersion.setNeedDecode(encode);
	}

	@Override
	protected Object onExecute() throws Exception {

		JSONObject resultJSON = (JSONObject) listRSGetByVersion.syncExecute();
		LogUtil.debug("list old result version here is " + oldResultVersion
				+ " new version is "
				+ listRSGetByVersion.getResultVersion());

		// Created even when no JSON arrives, so the caller then gets a result with a null cache
		// and shouldLoadMore false.
		serviceResult = new ServiceResult();

		// A new cache object is created on each run, so pages from earlier runs are not merged
		// here.
		cache = new NetEaseTableTopNewsListCache();

		if (resultJSON != null) {
			ArrayList<NeteaseNews> newsList = new NetEaseNewsJsonResolve()
					.JsonResolveList(resultJSON.toString());
			cache.setResultVersion(listRSGetByVersion.getResultVersion());
			// With pageItem 20, a page of 20 items sets true and a page of 15 sets false. A full
			// last page still sets true, and the next call then returns fewer items.
			if (newsList.size() < pageItem) {
				serviceResult.setShouldLoadMore(false);
			} else {
				serviceResult.setShouldLoadMore(true);
			}
			// Only a refresh writes to disk, so the stored file holds the latest refreshed page.
			if (isRefresh) {
				cache.setNewsList(newsList);
				saveCache();
			} else {
				if (cache.getNewsList() != null) {
					cache.getNewsList().addAll(newsList);
				} else {
					cache.setNewsList(newsList);
				}
			}
			serviceResult.setCache(cache);
		}

		return serviceResult;
	}

	/**
	 * Saves synchronously; failures are logged and swallowed so the fetch result is still
	 * returned.
	 */
	private void saveCache() {
		NetEaseTopListBSCacheSave bsSave = new NetEaseTopListBSCacheSave(
				context);
		bsSave.setCache(cache);
		bsSave.setOnSuccessHandler(new OnSuccessHandler() {

			public void onSuccess(Service service, Object result) {
				LogUtil.debug("save table top news list success");
			}
		});
		bsSave.setOnFaultHandler(new OnFaultHandler() {

			public void onFault(Service service, Exception e) {
				LogUtil.error("save table top news list fault", e);
			}
		});
		try {
			bsSave.syncExecute();
		} catch (Exception e) {
			LogUtil.error("save table top news list fault", e);
		}
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public String getEndItem() {
		return endItem;
	}

	/**
	 * The end item is forwarded to the remote service to position the next page.
	 */
	public void setEndItem(String endItem) {
		this.endItem = endItem;
		listRSGetByVersion.setEndItem(endItem);
	}

	public String getStartItem() {
		return startItem;
	}

	/**
	 * Unlike endItem, startItem is only stored and is not passed to the remote service.
	 */
	public void setStartItem(String startItem) {
		this.startItem = startItem;
	}

	public class ServiceResult extends NMServiceResult {

		private NetEaseTableTopNewsListCache cache;
		private boolean shouldLoadMore = false;

		public boolean isShouldLoadMore() {
			return shouldLoadMore;
		}

		public void setShouldLoadMore(boolean shouldLoadMore) {
			this.shouldLoadMore = shouldLoadMore;
		}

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
