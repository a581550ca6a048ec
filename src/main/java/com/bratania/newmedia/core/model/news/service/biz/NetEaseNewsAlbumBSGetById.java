/*
 * Fetches one picture album by id from a remote service and turns its JSON into a ServiceResult
 * holding a reported total and a list of NetEaseNewsPicture objects. setAlbumId has to be called
 * before execution because the id is passed to the remote service on each run. The result's status
 * is copied from the remote service, and getStatusMessage maps that status to a localized string.
 */
package com.bratania.newmedia.core.model.news.service.biz;

import android.content.Context;
import android.util.Log;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.ResUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.model.news.service.remote.NetEaseNewsAlbumRSGetById;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetEaseNewsAlbumBSGetById extends BizService {

	/**
	 * Forwarded to the remote service on each run; it stays null if setAlbumId was never called.
	 */
	private String albumId;

	public NetEaseNewsAlbumBSGetById(Context context) {
		super(context);
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	@Override
	protected Object onExecute() throws Exception {
		// ========================================================================
		// call remote service to get album data
		// ========================================================================
		NetEaseNewsAlbumRSGetById pictureRSGetList = new NetEaseNewsAlbumRSGetById();
		pictureRSGetList.setId(albumId);

		// syncExecute blocks until the remote call finishes; its result is cast to JSONObject and
		// may be null.
		JSONObject jsonObject = (JSONObject) pictureRSGetList.syncExecute();
		LogUtil.debug("json==" + jsonObject);
		// ========================================================================
		// create service result, and add service stauts, status message
		// ========================================================================
		ServiceResult serviceResult = new ServiceResult();
		// The status is set before the null check, so a failed fetch still yields a result that
		// carries a status and an empty picture list.
		serviceResult.setStatus(pictureRSGetList.getResultStatus());
		Log.d("json", "NetEaseNewsAlbumBSGetById====" + jsonObject);
		if (jsonObject != null) {
			// optInt gives 0 when "total" is absent; this is the server's figure, not the size of
			// the list built below.
			serviceResult.setTotal(jsonObject.optInt("total"));
			// add all the pitures to service result
			JSONArray pictureJsonArray = jsonObject.optJSONArray("images");
			if (pictureJsonArray != null) {
				int length = pictureJsonArray.length();
				for (int i = 0; i < length; i++) {
					// ========================================================================
					// convert each json node of array into an object of
					// NetEaseNewsPicture
					// ========================================================================
					JSONObject picJson = pictureJsonArray.optJSONObject(i);
					NetEaseNewsPicture picture = new NetEaseNewsPicture();
					// optString returns an empty string for missing keys, so picture fields are
					// never null.
					picture.setId(picJson.optString("id"));
					picture.setTitle(picJson.optString("title"));
					picture.setDesc(picJson.optString("desc"));
					picture.setUrl(picJson.optString("url"));
					// add to service result
					serviceResult.addPicture(picture);
				}
			}
		}
		return serviceResult;
	}

	/**
	 * An inner class, so getStatusMessage can read the enclosing service's context to load
	 * strings.
	 */
	public class ServiceResult extends NMServiceResult {

		/**
		 * Starts empty. setPictureList replaces the whole list, and later addPicture calls append
		 * to the replacement.
		 */
		private List<NetEaseNewsPicture> pictureList = new ArrayList<NetEaseNewsPicture>();
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<NetEaseNewsPicture> getPictureList() {
			return pictureList;
		}

		public void setPictureList(List<NetEaseNewsPicture> pictureList) {
			this.pictureList = pictureList;
		}

		public void addPicture(NetEaseNewsPicture picture) {
			pictureList.add(picture);
		}

		@Override
		public String getStatusMessage() {
			String msg = null;

			// Only statuses 100 and 201 have messages; any other status returns null.
			switch (this.getStatus()) {

			case 100:
				msg = ResUtil.getString(context,
						"net_ease_news_album_get_status_100");
				break;
			case 201:
				msg = ResUtil.getString(context,
						"net_ease_news_album_get_status_201");
				break;
			}
			return msg;
		}
	}

}
