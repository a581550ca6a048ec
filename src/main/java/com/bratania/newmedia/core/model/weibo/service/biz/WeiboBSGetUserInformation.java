/*
 * Fetches one user's profile through WeiboRSGetUserInformation and maps the returned JSON into a
 * WeiboUserInfor. The constructor builds the remote request for the given uid. onExecute runs it
 * synchronously, parses the text and copies the flat profile fields and media details. When
 * present, it also copies a nested business block with its phones, address entries and first
 * comment. The result is null when the response text is empty, and getStatue exposes the remote
 * call's result status, which is meaningful only after onExecute has run.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.Comment;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.LocationAndPhone;
import com.bratania.newmedia.core.model.weibo.WeiboBusinessInfor;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboPhoneInfo;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetUserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboBSGetUserInformation extends BizService {

	private WeiboRSGetUserInformation getter = null;

	public WeiboBSGetUserInformation(Context context, String uid) {
		super(context);
		LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> uid here is "+uid);
		getter = new WeiboRSGetUserInformation(uid);
	}

	@Override
	protected Object onExecute() throws Exception {
		WeiboUserInfor weiboUser = null;
		// The response is handled as text; an empty string ends the method with null before any
		// parsing.
		String userString = getter.syncExecute().toString();

		if (TextUtils.isEmpty(userString)) {
			return weiboUser;
		}
		// Malformed text makes the JSONObject constructor throw JSONException, which leaves
		// onExecute since it declares Exception.
		JSONObject userItem = new JSONObject(userString);

		if (userItem != null) {
			weiboUser = new WeiboUserInfor();

			// The opt getters never throw on missing keys: optInt gives 0 and optString gives an
			// empty string, so absent counts read as zero.
			weiboUser.setServerId(userItem.optInt("uid"));
			weiboUser.setUserName(userItem.optString("username"));
			weiboUser.setNickName(userItem.optString("nickname"));
			weiboUser.setIntroduction(userItem.optString("introduce"));
			weiboUser.setProvince(userItem.optString("province"));
			weiboUser.setCity(userItem.optString("city"));
			weiboUser.setArea(userItem.optString("area"));
			weiboUser.setFaceImage(userItem.optString("photo"));
			weiboUser.setFansCount(userItem.optInt("fanscount"));
			weiboUser.setFocusCount(userItem.optInt("followcount"));
			weiboUser.setBlackCount(userItem.optInt("blackcount"));
			weiboUser.setVideoCount(userItem.optInt("videocount"));
			weiboUser.setImageCount(userItem.optInt("imagecount"));
			weiboUser.setEventCount(userItem.optInt("eventcount"));
			weiboUser.setWeiboCount(userItem.optInt("topiccount"));
			weiboUser.setSendCount(userItem.optInt("sendcount"));
			weiboUser.setCollectCount(userItem.optInt("collectcount"));
			weiboUser.setUserRelationType(userItem.optInt("follow"));
			weiboUser.setUserType(userItem.optInt("usertype"));
			// Only a value of exactly 1 switches the media or person flag on; 0, a missing key or
			// any other number leaves the flag as WeiboUserInfor already holds it.
			int hasMediaPermission = userItem.optInt("is_media");
			// 0 没有认证，1认证
			if (hasMediaPermission == 1) {
				weiboUser.setMedia(true);
			}
			int person = userItem.optInt("is_person");
			if (person == 1) {
				weiboUser.setPerson(true);
			}
			// optDouble returns NaN for missing coordinates, so a user with no media position
			// still gets a Location object, holding NaN latitude and longitude.
			Location mediaLocation = new Location();
			mediaLocation.setAddress(userItem.optString("media_address"));
			mediaLocation.setLatitude(userItem.optDouble("media_latitude"));
			mediaLocation.setLongitude(userItem.optDouble("media_longitude"));
			weiboUser.setMedialocation(mediaLocation);
			weiboUser.setMediaPhone(userItem.optString("media_phone"));
			weiboUser.setMediaWebsite(userItem.optString("media_website"));
			weiboUser.setMediaBrand(userItem.optString("media_intro"));
			weiboUser.setUserStatus(userItem.optInt("user_status"));
			// blackRelation
			weiboUser.setBlackRelation(userItem.optInt("black"));

			// Without a businessinfo object the user is returned with no business info set.
			JSONObject businessInfo = userItem.optJSONObject("businessinfo");
			if (businessInfo != null) {
				WeiboBusinessInfor info = new WeiboBusinessInfor();
				info.setBusinessId(businessInfo.optString("businessid"));
				info.setBusinessName(businessInfo.optString("businessname"));
				info.setBusinessEnName(businessInfo
						.optString("business_englishname"));
				info.setAdvertiseCount(businessInfo.optInt("advertisecount"));
				info.setRecommendCount(businessInfo.optInt("recommendcount"));
				info.setNewsCount(businessInfo.optInt("newscount"));
				// The level is narrowed from double to float; a missing value becomes NaN.
				info.setRecommendLevel((float) businessInfo
						.optDouble("recommendlevel"));
				info.setIntroduce(businessInfo.optString("business_intro"));
				// 获得商家的联系方式和地址
				String address = businessInfo.optString("address");
				// A business Location is attached only for a non-empty address, and its
				// coordinates are read only in that case.
				if (StringUtil.isNullOrEmpty(address) == false) {
					Location location = new Location();
					location.setAddress(businessInfo.optString("address"));
					location.setLatitude(businessInfo.optDouble("latitude"));
					location.setLongitude(businessInfo.optDouble("longitude"));
					info.setLocation(location);

				}

				// Each phone entry is cast to JSONObject, so a non-object element throws; entries
				// without a num are dropped even when they carry a title.
				JSONArray phones = businessInfo.optJSONArray("phone");
				if (phones != null && phones.length() > 0) {
					for (int i = 0; i < phones.length(); i++) {
						JSONObject phoneJson = (JSONObject) phones.get(i);
						WeiboPhoneInfo phone = new WeiboPhoneInfo();
						phone.setDesc(phoneJson.optString("title"));

						String num = phoneJson.optString("num");
						if (StringUtil.isNullOrEmpty(num) == false) {
							phone.setNumber(num);
							info.addPhoneInfo(phone);
						}

					}

				}

				// 获得联系方式和地址的组合信息
				JSONArray addrJsonArray = businessInfo
						.optJSONArray("addressinfo");
				// Each addressinfo element becomes one LocationAndPhone that is added even when it
				// has no phones, and unlike the single business address its Location is built
				// without checking that the address is non-empty.
				if (addrJsonArray != null && addrJsonArray.length() > 0) {
					for (int i = 0; i < addrJsonArray.length(); i++) {
						JSONObject locJson = addrJsonArray.optJSONObject(i);
						LocationAndPhone loc = new LocationAndPhone();
						Location location = new Location();
						location.setAddress(locJson.optString("address"));
						location.setLatitude(locJson.optDouble("latitude"));
						location.setLongitude(locJson.optDouble("longitude"));
						loc.setLocation(location);
						JSONArray phonesJsonArray = locJson
								.optJSONArray("phones");
						if (phonesJsonArray != null
								&& phonesJsonArray.length() > 0) {
							for (int j = 0; j < phonesJsonArray.length(); j++) {
								JSONObject phoneJson = phonesJsonArray
										.optJSONObject(j);
								String num = phoneJson.optString("num");
								if (StringUtil.isNullOrEmpty(num) == false) {
									WeiboPhoneInfo phone = new WeiboPhoneInfo();
									phone.setDesc(phoneJson.optString("title"));
									phone.setNumber(num);
									loc.addPhoneInfo(phone);
								}
							}
						}

						info.addLocation(loc);
					}
				}

				info.setWebsite(businessInfo.optString("website"));
				info.setJobdesc(businessInfo.optString("jobdesc"));

				// Collect is set explicitly both ways: exactly 1 means true, and anything else,
				// including a missing key read as 0, means false.
				int isCollect = businessInfo.optInt("iscollect");
				if (isCollect == 1) {
					info.setCollect(true);
				} else {
					info.setCollect(false);
				}

				info.setHomepage(businessInfo.optString("homepage"));

				// The comment block supplies the total count and, when present, a first comment
				// rebuilt as a Comment with its text in a WeiboInfor and a writer holding only
				// uid, nickname and face.
				JSONObject commentJson = businessInfo.optJSONObject("comment");
				if (commentJson != null) {
					info.setCommentCount(commentJson.optInt("total"));
					JSONObject firstCommentJson = commentJson
							.optJSONObject("firstcomment");
					if (firstCommentJson != null) {
						Comment comment = new Comment();
						comment.setServerId(firstCommentJson
								.optInt("commentid"));
						comment.setGrade(firstCommentJson.optInt("grade"));
						comment.setPubTime(firstCommentJson
								.optString("dateline"));
						WeiboInfor weiboInfor = new WeiboInfor();
						weiboInfor.setContent(firstCommentJson
								.optString("content"));
						comment.setWeibo(weiboInfor);

						WeiboUserInfor userInfor = new WeiboUserInfor();
						userInfor.setServerId(firstCommentJson.optInt("uid"));
						userInfor.setNickName(firstCommentJson
								.optString("nickname"));
						userInfor.setFaceImage(firstCommentJson
								.optString("face"));
						comment.setWriter(userInfor);

						info.setFirstComment(comment);
					}
				}

				weiboUser.setBusinessInfo(info);
			}

		}
		return weiboUser;
	}
	public int getStatue() {
		return getter.getResultStatus();
	}

}
