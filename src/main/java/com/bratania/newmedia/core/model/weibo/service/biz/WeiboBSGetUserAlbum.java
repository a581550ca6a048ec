/*
 * Fetches pictures from a user's album and returns them in the inner ServiceResult, together with
 * the server's picture total. A flag set through setBusinessUser is passed to the remote request
 * at the start of onExecute. onExecute then runs that request synchronously and turns each
 * "pictures" entry into a WeiboImage, with a big image from "original_pic" and a small one from
 * "thumbnail_pic".
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.common.service.NMServiceResult;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserAlbum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户微相册图片列表服务
 * 
 */
public class WeiboBSGetUserAlbum extends BizService {

	private WeiboRSGetUserAlbum getUserAlbum;
	/**
	 * Forwarded only when true; while it stays false, setBusinessUser is never called on the
	 * remote request, which keeps its own setting.
	 */
	private boolean isBusinessUser = false;

	public void setBusinessUser(boolean isBusinessUser) {
		this.isBusinessUser = isBusinessUser;
	}

	public WeiboBSGetUserAlbum(Context context, String uid, int enditem) {
		super(context);
		getUserAlbum = new WeiboRSGetUserAlbum(uid, enditem);
	}

	@Override
	protected Object onExecute() throws Exception {
		ServiceResult result = new ServiceResult();
		// The flag has to be set before execution, because it is read only at this point.
		if (isBusinessUser) {
			getUserAlbum.setBusinessUser(true);
		}
		JSONObject respJson = (JSONObject) getUserAlbum.syncExecute();
		// The total is the server's count and can be larger than the number of pictures in this
		// reply.
		result.setTotal(respJson.optInt("total"));
		JSONArray weiboPictures = respJson.optJSONArray("pictures");
		// A missing "pictures" array is replaced by an empty one so the size log and the loop need
		// no null check; the result then has no images but keeps the total.
		if (weiboPictures == null) {
			weiboPictures = new JSONArray();
		}
		LogUtil.debug("pictures size is " + weiboPictures.length());
		for (int i = 0; i < weiboPictures.length(); i++) {
			JSONObject pic = (JSONObject) weiboPictures.get(i);
			WeiboImage weiboImage = new WeiboImage();
			Image bigImage = new Image();
			Image smallImage = new Image();
			bigImage.setUrl(pic.optString("original_pic"));
			smallImage.setUrl(pic.optString("thumbnail_pic"));
			weiboImage.setImageId(pic.optInt("id"));
			weiboImage.setBigIamge(bigImage);
			weiboImage.setSmallImage(smallImage);
			result.addWeiboImage(weiboImage);
		}
		return result;
	}

	/**
	 * Carries the image list and the total back to the caller. As an inner class, each instance
	 * belongs to the service that created it, and its status message is always null.
	 */
	public class ServiceResult extends NMServiceResult {

		private ArrayList<WeiboImage> weiboImageList = new ArrayList<WeiboImage>();
		private int total;

		public ArrayList<WeiboImage> getWeiboImageList() {
			return weiboImageList;
		}

		public void addWeiboImage(WeiboImage weiboImage) {
			weiboImageList.add(weiboImage);
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		@Override
		public String getStatusMessage() {
			return null;
		}
	}
}
