/*
 * Loads the extended data of one news item within one area from a remote service and maps the
 * returned JSON object into a NewsExpand. Both ids are sent to the remote call. The news keeps the
 * server id, and a new Area holding the area id is linked to the news in both directions. An
 * optional clipping URL becomes a type 1 Resource on the area. Each entry of an optional images
 * array becomes a NewsImage with an original and a thumbnail image.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.publication.Area;
import com.bratania.newmedia.core.model.publication.NewsExpand;
import com.bratania.newmedia.core.model.publication.NewsImage;
import com.bratania.newmedia.core.model.publication.Resource;
import com.bratania.newmedia.core.model.publication.ReusableImage;
import com.bratania.newmedia.core.model.publication.service.remote.NewsExpandRSGetByIdInArea;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsExpandBSGetByIdInArea extends BizService {

	private String serverId;

	private String areaId;

	public NewsExpandBSGetByIdInArea(Context context) {
		super(context);
	}

	protected Object onExecute() throws Exception {

		NewsExpandRSGetByIdInArea remote = new NewsExpandRSGetByIdInArea();

		remote.setServerId(serverId);
		remote.setAreaId(areaId);

		// 获取新闻拓展数据
		Object result = remote.syncExecute();

		// The remote result is cast directly to JSONObject, so any other result type fails here
		// with a ClassCastException.
		JSONObject jsonObject = (JSONObject) result;

		NewsExpand news = new NewsExpand();

		news.setServerId(serverId);

		news.setTitle(jsonObject.optString("title"));
		news.setContent(jsonObject.optString("content"));
		news.setSubtitle(jsonObject.optString("subtitle"));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		String createTimeStr = jsonObject.optString("createtime");
		// optString returns an empty string for a missing key, so a missing date is simply
		// skipped. A value not in yyyy-MM-dd form makes parse throw, which ends the whole call.
		if (!StringUtil.isNullOrEmpty(createTimeStr)) {
			news.setCreateTime(format.parse(createTimeStr));
		}

		news.setSource(jsonObject.optString("source"));
		news.setKeywords(jsonObject.optString("keywords"));
		news.setSummary(jsonObject.optString("newsprospectus"));

		// 文章剪辑
		Area area = new Area();
		area.getExpands().add(news);
		area.setServerId(areaId);
		news.setArea(area);

		if (!StringUtil.isNullOrEmpty(jsonObject.optString("clipping"))) {
			Resource clipping = new Resource();
			clipping.setUrl(jsonObject.optString("clipping"));
			clipping.setType(1);
			area.setClipping(clipping);
		}

		JSONArray images = jsonObject.optJSONArray("images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				JSONObject imageJsonObject = images.optJSONObject(i);

				NewsImage newsImage = new NewsImage();

				ReusableImage origImage = new ReusableImage();
				// getString throws when the key is missing, so an image entry lacking either URL
				// fails the whole load instead of being skipped.
				origImage.setUrl(imageJsonObject.getString("original_pic"));
				newsImage.setOrigImage(origImage);
				ReusableImage thumbnail = new ReusableImage();
				thumbnail.setUrl(imageJsonObject.getString("thumbnail_pic"));
				newsImage.setThumbnailImage(thumbnail);

				news.getImages().add(newsImage);
			}
		}

		return news;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

}
