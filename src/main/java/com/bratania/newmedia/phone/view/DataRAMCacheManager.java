/*
 * Serves Service results from an in-memory map of soft references keyed by string, so cached data
 * can be dropped by the garbage collector under memory pressure. asyncLoad answers from the map
 * when it can; otherwise it runs the service, wrapping its success handler so the fresh result is
 * stored. asyncSave writes a value into the map before running its service. Every delivery goes
 * through one Handler with a 10 ms delay, so callbacks arrive later even on a cache hit.
 */
package com.bratania.newmedia.phone.view;

import android.os.Handler;

import com.bratania.android.common.service.BizService;
import com.bratania.android.common.service.Service;
import com.bratania.android.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 用SoftReference来缓存数据
 */
public class DataRAMCacheManager {

	private static DataRAMCacheManager manager = new DataRAMCacheManager();
	private HashMap<String, SoftReference<Object>> mDataReferenceMap = new HashMap<String, SoftReference<Object>>();

	public static void asyncLoad(final BizService service,final String key) {
		final String cacheKey = key;
		Object cachedData = manager.getAvaliableData(cacheKey);

		final Service.OnSuccessHandler successHandler = service
				.getOnSuccessHandler();

		if (cachedData != null) {
			// A hit delivers the cached value and never runs the service.
			manager.onServiceExecSucc(successHandler, service, cachedData);
		} else {
			service.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Service service, Object data) {

					// Checked again because asyncSave may have stored a value for this key while
					// the service ran; that stored value is delivered instead of the fresh data.
					Object cachedData = manager.getAvaliableData(cacheKey);

					if (cachedData != null) {
						manager.onServiceExecSucc(successHandler, service,
								cachedData);
					} else {
						manager.onServiceExecSucc(successHandler, service, data);
						manager.mDataReferenceMap.put(cacheKey,new SoftReference<Object>(data));
					}
				}
			});
			service.asyncExecute();
		}
	}

	/**
	 * Bound to the thread that builds the singleton, whose Looper runs every delayed callback.
	 */
	Handler mHandler = new Handler();

	private void onServiceExecSucc(final Service.OnSuccessHandler successHandler,
			final Service service,final Object data) {
		if (successHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					successHandler.onSuccess(service, data);
				}
			}, 10);
		}
	}

	private Object getAvaliableData(String cacheKey) {
		if (manager.mDataReferenceMap.containsKey(cacheKey)) {
			SoftReference<Object> value = manager.mDataReferenceMap
					.get(cacheKey);
			// An enqueued reference is removed from the map; otherwise get() returns the object,
			// or null once it has been cleared, and the entry stays.
			if (value.isEnqueued()) {
				manager.mDataReferenceMap.remove(cacheKey);
			} else {
				return value.get();
			}
		}
		return null;
	}

	public static void asyncSave(BizService service, final Object obj,final String key) {
		LogUtil.debug("save: " + key);
		final String cacheKey = key;
		manager.mDataReferenceMap.put(cacheKey,new SoftReference<Object>(obj));
		service.asyncExecute();
	}
}
