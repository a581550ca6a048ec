/*
 * Fetches one business account's profile through a remote request built in the constructor and
 * turns the JSON reply into a WeiboUserInfor with a nested WeiboBusinessInfor. onExecute runs the
 * request synchronously and parses the top-level object. It zeroes the counters the reply lacks,
 * then copies the "businessinfo" block into the business model: main address, phone list, extra
 * addresses with their own phones, website, collect flag, homepage and the first comment.
 * getStatue reads the status of that same request, so it reflects a result only after onExecute
 * has run it. An empty reply yields null instead of a user object.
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
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboRSGetBusinessUserInfor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商家用户信息
 */
public class WeiboBSGetBusinessUserInfor extends BizService {

	/**
	 * The single remote request this service wraps; onExecute and getStatue both use this
	 * instance.
	 */
	private WeiboRSGetBusinessUserInfor getBusinessUserInfor;

	public WeiboBSGetBusinessUserInfor(Context context, String businessID) {
		super(context);
		getBusinessUserInfor = new WeiboRSGetBusinessUserInfor(businessID);
		getBusinessUserInfor.setNeedDecode(false);
	}

	@Override
	protected Object onExecute() throws Exception {

		WeiboUserInfor userInfo = null;
		// The reply is read as text and parsed again. An empty string skips parsing and the method
		// returns null. Text that is not a JSON object makes the JSONObject constructor throw
		// JSONException, which leaves onExecute through its throws clause.
		String recommendUserString = getBusinessUserInfor.syncExecute()
				.toString();
		userInfo = null;
		if (!TextUtils.isEmpty(recommendUserString)) {
			JSONObject user = new JSONObject(recommendUserString);
			if (user != null) {
				userInfo = new WeiboUserInfor();
				// 默认信息
				userInfo.setFansCount(0);
				userInfo.setFocusCount(0);
				userInfo.setVideoCount(0);
				userInfo.setWeiboCount(0);

				// 企业信息
				JSONObject businessInfo = user.optJSONObject("businessinfo");
				// Without a "businessinfo" object, the user is returned with only the zeroed
				// counters and no business attached.
				if (businessInfo != null) {
					WeiboBusinessInfor business = new WeiboBusinessInfor();

					// 企业中的用户信息
					userInfo.setImageCount(businessInfo.optInt("imagecount"));
					userInfo.setFaceImage(businessInfo.optString("photo"));

					business.setBusinessId(businessInfo
							.optString("businessid"));
					business.setBusinessName(businessInfo
							.optString("businessname"));
					LogUtil.debug("....."
							+ businessInfo.optString("businessname"));
					business.setBusinessEnName(businessInfo
							.optString("business_englishname"));
					business.setAdvertiseCount(businessInfo
							.optInt("advertisecount"));
					business.setRecommendCount(businessInfo
							.optInt("recommendcount"));
					business.setNewsCount(businessInfo.optInt("newscount"));
					// optDouble yields NaN for a missing "recommendlevel", and the float cast
					// keeps NaN.
					business.setRecommendLevel((float) businessInfo
							.optDouble("recommendlevel"));
					business.setIntroduce(businessInfo
							.optString("business_intro"));

					// 默认公司的地址
					String addressStr = businessInfo.optString("address");
					// A Location is attached only when the address text is non-empty, so
					// coordinates are ignored without an address; coordinates missing from the
					// JSON become NaN.
					if (!StringUtil.isNullOrEmpty(addressStr)) {
						Location location = new Location();
						location.setAddress(addressStr);
						location.setLatitude(businessInfo
								.optDouble("latitude"));
						location.setLongitude(businessInfo
								.optDouble("longitude"));
						business.setLocation(location);
					}

					// 默认公司的电话信息
					JSONArray phoneList = businessInfo.optJSONArray("phone");
					if (phoneList != null && phoneList.length() > 0) {
						for (int i = 0; i < phoneList.length(); i++) {
							// Each entry is cast to a JSON object. Entries whose "num" is empty
							// are dropped: an array of three phones where one has an empty "num"
							// adds two phone infos.
							JSONObject phone = (JSONObject) phoneList.get(i);
							WeiboPhoneInfo phoneInfo = new WeiboPhoneInfo();
							phoneInfo.setDesc(phone.optString("title"));
							String phoneNumber = phone.optString("num");
							if (!StringUtil.isNullOrEmpty(phoneNumber)) {
								phoneInfo.setNumber(phoneNumber);
								business.addPhoneInfo(phoneInfo);
							}
						}
					}
					// 其它地址信息和地址对应的电话信息
					JSONArray addArray = businessInfo
							.optJSONArray("addressinfo");
					if (addArray != null && addArray.length() > 0) {
						for (int i = 0; i < addArray.length(); i++) {
							// Unlike the main address, each "addressinfo" entry is added even when
							// its address text is empty. Its phones, again skipping empty numbers,
							// go into that entry's own LocationAndPhone, not the business-wide
							// phone list.
							JSONObject addItem = addArray.optJSONObject(i);
							LocationAndPhone locationAndPhone = new LocationAndPhone();
							Location location = new Location();
							location.setAddress(addItem.optString("address"));
							location.setLatitude(addItem.optDouble("latitude"));
							location.setLongitude(addItem
									.optDouble("longitude"));
							locationAndPhone.setLocation(location);

							JSONArray phones = addItem.optJSONArray("phones");
							if (phones != null && phones.length() > 0) {
								for (int j = 0; j < phones.length(); j++) {
									JSONObject phone = phones.optJSONObject(j);
									String phoneNumber = phone.optString("num");
									if (!StringUtil.isNullOrEmpty(phoneNumber)) {
										WeiboPhoneInfo phoneInfo = new WeiboPhoneInfo();
										phoneInfo
												.setDesc(phone.optString("title"));
										phoneInfo.setNumber(phoneNumber);
										locationAndPhone
												.addPhoneInfo(phoneInfo);
									}
								}
							}
							business.addLocation(locationAndPhone);
						}
					}

					// 商家网站
					business.setWebsite(businessInfo.optString("website"));

					// 是否收藏
					int isCollect = businessInfo.optInt("iscollect");
					// Only the exact value 1 marks the business as collected; 0, a missing key or
					// any other number clears the flag.
					if (isCollect == 1) {
						business.setCollect(true);
					} else {
						business.setCollect(false);
					}
					// 详情url
					business.setHomepage(businessInfo.optString("homepage"));

					// 获取评论
					JSONObject comments = businessInfo.optJSONObject("comment");
					if (comments != null) {
						// The comment total is taken from "total" even when "firstcomment" is
						// absent. Only that first comment is parsed, with its text stored in a
						// WeiboInfor and its author in a separate WeiboUserInfor.
						business.setCommentCount(comments.optInt("total"));
						JSONObject firstcomment = comments
								.optJSONObject("firstcomment");
						if (firstcomment != null) {
							Comment comment = new Comment();
							comment.setServerId(firstcomment.optInt("commentid"));
							comment.setGrade(firstcomment.optInt("grade"));
							comment.setPubTime(firstcomment.optString("dateline"));
							WeiboInfor weiboInfor = new WeiboInfor();
							weiboInfor.setContent(firstcomment.optString("content"));
							comment.setWeibo(weiboInfor);
							WeiboUserInfor writerInfor = new WeiboUserInfor();
							writerInfor.setServerId(firstcomment.optInt("uid"));
							writerInfor.setNickName(firstcomment.optString("nickname"));
							writerInfor.setFaceImage(firstcomment.optString("face"));
							comment.setWriter(writerInfor);
							business.setFirstComment(comment);
						}
					}
					
					userInfo.setBusinessInfo(business);
				}

			}
		}

		return userInfo;
	}
	
	/**
	 * Returns the status recorded by the wrapped remote request; the request runs only inside
	 * onExecute.
	 */
	public int getStatue(){
		return getBusinessUserInfor.getResultStatus();
	}
}
