/*
 * Turns server JSON for weibo posts into WeiboInfor objects. JsonResolveList reads the "item"
 * array of a response and passes each entry, as JSON text, to JSONResolve. JSONResolve fills in
 * the post, its writer, location, category, rich-text properties, images, videos, audio and any
 * quoted root post. Fields are read with org.json's opt methods, so a missing key gives 0, 0.0 or
 * an empty string rather than an exception. Malformed JSON text, or a "props" entry that is not an
 * object, does throw.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.text.TextUtils;

import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.Category;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.WeiboVideo;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json数据解析类
 * 
 */
public class WeiBoJsonResolve {

	/**
	 * 将json数据解析成列表
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public ArrayList<WeiboInfor> JsonResolveList(String result)
			throws Exception {
		// Builds the list in response order. Entries of "item" that are not JSON objects are
		// skipped, and every post gets an empty order id.
		ArrayList<WeiboInfor> infos = new ArrayList<WeiboInfor>();
		// A null or empty response returns null, not an empty list, so callers must check for
		// null. A response with no "item" array returns an empty list.
		if (TextUtils.isEmpty(result)) {
			infos = null;
		} else {
			JSONObject  jsonObject=new JSONObject(result);
			//获取weibo 
			JSONArray weiboItems=jsonObject.optJSONArray("item");
			if (weiboItems != null) {
				for (int i = 0; i < weiboItems.length(); i++) {
					JSONObject item=weiboItems.optJSONObject(i);
					if (item != null) {
						// 解析单条信息
						WeiboInfor weibo=JSONResolve(item.toString(),"");
						infos.add(weibo);
					}
				}
			}
		}
		return infos;
	}

	/**
	 * json转换单条数据
	 * 
	 * @param itemString
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public WeiboInfor JSONResolve(String itemString,String orderId) throws Exception {
		// Parses one post from its JSON text and tags it with orderId. It calls itself for
		// "root_weibo", so a reposted post comes back nested inside the result.
		LogUtil.debug("wei bo here in json is " + itemString);
		JSONObject item=new JSONObject(itemString);
		
		WeiboInfor weibo = new WeiboInfor();
		WeiboUserInfor weibouser = new WeiboUserInfor();	
		Location locaPoint = new Location();

		// 创建者数据
		weibouser.setServerId(item.optInt("uid"));
		weibouser.setNickName(item.optString("nickname"));
		weibouser.setFaceImage(item.optString("profile_image_url"));

		//是否为商家
		int isBusiness=item.optInt("is_business");
		// The writer's user type is 2 when "is_business" is 1, and 1 for any other value,
		// including a missing key.
		if(isBusiness==1){
			weibouser.setUserType(2);
		}else {
			weibouser.setUserType(1);
		}

		//是否为个人
		int person = item.optInt("is_person");
		// Only an explicit 1 marks the writer as a person; otherwise the flag keeps the
		// WeiboUserInfor default.
		if(person==1){
			weibouser.setPerson(true);
		}

		
		weibo.setWriter(weibouser);
		weibo.setOrderId(orderId);
		weibo.setContent(item.optString("t_text"));
		weibo.setServerId(item.optString("wid"));
		weibo.setLikeMode(item.optInt("has_like"));
		weibo.setFavorMode(item.optInt("has_collect"));
		weibo.setReplayCount(item.optInt("comments_count"));
		weibo.setForwardCount(item.optInt("reposts_count"));
		weibo.setBusinessCheck(item.optInt("business_weibo"));
		weibo.setLikeCount(item.optInt("like_count"));
		weibo.setPubTime(item.optString("created_at"));
		weibo.setTitle(item.optString("img_title"));
		weibo.setTargetType(item.optInt("target_type"));
		weibo.setOpenType(item.optInt("open_type"));
		weibo.setBanner(item.optString("banner"));
		weibo.setShowType(item.optInt("showtype"));
		weibo.setSource(item.optString("source"));
		weibo.setStatus(item.optInt("type"));
		weibo.setContentCategory(item.optInt("content_type"));

		//话题
		weibo.setTalkId(item.optString("talk_id"));
		weibo.setTalkTitle(item.optString("talk_title"));
		weibo.setTalkUrl(item.optString("talk_url"));

		weibo.setAppValue(item.optString("appvalue"));
		weibo.setShareUrl(item.optString("share_url"));
		weibo.setAppName(item.optString("app_name"));
		weibo.setUrl(item.optString("url"));

		// detail_model is applied only when the key is present, so a missing key leaves
		// WeiboInfor's own default rather than 0.
		if(item.has("detail_model")){
			weibo.setContentType(item.optInt("detail_model"));
		}
		// 类型
		if (item.has("category_name")) {
			// A category is attached only when "category_name" exists. Its id is read separately
			// and becomes an empty string if absent.
			Category category = new Category();
			category.setName(item.optString("category_name"));
			category.setServerId(item.optString("category_id"));
			weibo.setCategory(category);
		}

		// 定位数据
		locaPoint.setAddress(item.optString("address"));
		locaPoint.setLatitude(item.optDouble("latitude", 0.0));
		locaPoint.setLongitude(item.optDouble("longitude", 0.0));
		weibo.setLocation(locaPoint);
		// The same "url" value is stored both as the url and as the weibo url.
		weibo.setWeiBoUrl(item.optString("url"));

		//属性
		if (item.has("props")) {
			JSONArray props=item.optJSONArray("props");
			for (int i = 0; i < props.length(); i++) {
				// Unlike the opt calls around it, getJSONObject throws when an entry is not an
				// object, which aborts the whole parse.
				JSONObject richObject= props.getJSONObject(i);

				WeiboRichText richText = new WeiboRichText();
				richText.setContent(richObject.optString("text"));
				richText.setTextSize(richObject.optInt("font_style"));
				richText.setDelLine(richObject.optInt("isdelline") == 1 ? true
						: false);
				richText.setForceNewLine(richObject.optInt("isbr") == 1 ? true
						: false);

				// Max lines is set only when "showlines" exists, so otherwise the rich text keeps
				// its own default.
				if (richObject.has("showlines")
						&& richObject.optString("showlines") != null)
					richText.setMaxLines(richObject.optInt("showlines"));

				String colorString = richObject.optString("font_color");
				if (colorString != null) {
					// font_color is split on commas. Fewer than three parts falls back to
					// 0xff121212, and any parts after the third are ignored.
					String[] spiltString = colorString.split(",");
					if (spiltString.length < 3) {
						richText.setColor(0xff121212);
					} else {
						int color = 0;
						for (int index = 0; index < 3; index++) {
							try {
								int temp = Tool.getInt(spiltString[index]);
								// Each component is shifted in as the next byte, and a part that
								// fails to parse is skipped without shifting. With parts giving
								// 255, 0 and 0, color goes 0xFF0000FF, then 0xFF00FF00, then
								// 0xFFFF0000. The alpha bits OR'd in on each pass are shifted out
								// by the next pass, and the color set after the third pass is the
								// one kept.
								color = ((color << 8) | temp);
							} catch (NumberFormatException e) {
							}
							color |= 0xff000000;
							richText.setColor(color);
						}
					}

				}
				String linkType = richObject.optString("prop_key");
				// prop_key is matched case-insensitively to a link type: 1 hot_phone, 2 hot_email,
				// 3 hot_url, 4 hot_address, 5 title, 6 pay_url, 7 desc, 8 viewprice. Any other
				// key, including a missing one, gives 0.
				if ("viewprice".equalsIgnoreCase(linkType)) {
					richText.setLinkType(8);
				} else if ("desc".equalsIgnoreCase(linkType)) {
					richText.setLinkType(7);
				} else if ("title".equalsIgnoreCase(linkType)) {
					richText.setLinkType(5);
				} else if ("pay_url".equalsIgnoreCase(linkType)) {
					richText.setLinkType(6);
				} else if ("hot_phone".equalsIgnoreCase(linkType)) {
					// for number
					richText.setLinkType(1);
				} else if ("hot_email".equalsIgnoreCase(linkType)) {
					// for mail
					richText.setLinkType(2);
				} else if ("hot_url".equalsIgnoreCase(linkType)) {
					// for url
					richText.setLinkType(3);
				} else if ("hot_address".equalsIgnoreCase(linkType)) {
					// for address
					richText.setLinkType(4);
				} else {
					richText.setLinkType(0);
				}
				LogUtil.debug(" richObject : "+richObject.toString());
				weibo.addWeiboRichText(richText);
			}
		}

		// 默认图片
		WeiboImage defaultImage = new WeiboImage();

		// 默认缩略图
		Image detImage = new Image();
		// The top-level thumbnail, middle and original picture urls form the default image. It is
		// set even when all three urls are empty.
		detImage.setUrl(item.optString("thumbnail_pic"));
		defaultImage.setSmallImage(detImage);

		// 默认中图
		detImage = new Image();
		detImage.setUrl(item.optString("bmiddle_pic"));
		defaultImage.setMiddleImage(detImage);

		// 默认大图
		detImage = new Image();
		detImage.setUrl(item.optString("original_pic"));
		defaultImage.setBigIamge(detImage);

		weibo.setDefaultImage(defaultImage);
		weibo.setFromString(item.optString("comefrom"));
		weibo.setDistance(item.optString("distance"));

		// 图片列表
		JSONArray imageList = item.optJSONArray("photos_array");
		// Each photos_array entry becomes a WeiboImage holding its id and three sizes of url,
		// added in array order.
		if (imageList != null) {
			for (int j = 0; j < imageList.length(); j++) {
				JSONObject imageItem = imageList.optJSONObject(j);
				WeiboImage weiboImage = new WeiboImage();

				Image image = new Image();
				weiboImage.setImageId(imageItem.optInt("id"));

				// 缩略图
				image.setUrl(imageItem.optString("thumbnail_pic"));
				weiboImage.setSmallImage(image);

				// 中图
				image = new Image();
				image.setUrl(imageItem.optString("bmiddle_pic"));
				weiboImage.setMiddleImage(image);

				// 大图
				image = new Image();
				image.setUrl(imageItem.optString("original_pic"));
				weiboImage.setBigIamge(image);

				weibo.addWeiboImage(weiboImage);
			}
		}

		// video
		JSONArray videoArray = item.optJSONArray("videos");
		// The video list is set only when "videos" has at least one entry. Each entry's imagepath
		// becomes the cover and filepath becomes the url.
		if (videoArray != null && videoArray.length() > 0) {
			ArrayList<WeiboVideo> videos = new ArrayList<WeiboVideo>(
					videoArray.length());
			for (int i = 0; i < videoArray.length(); i++) {
				JSONObject videoObject = videoArray.optJSONObject(i);
				String videoCoverUrl = videoObject.optString("imagepath");
				String videoUrl = videoObject.optString("filepath");
				WeiboVideo video = new WeiboVideo();
				video.setCoverUrl(videoCoverUrl);
				video.setUrl(videoUrl);
				videos.add(video);
			}
			weibo.setVideos(videos);
		}

		// for old time video
		JSONObject oldVideo = item.optJSONObject("video");
		// The single "video" object is stored apart from the "videos" list, and one post may have
		// both set.
		if (oldVideo != null) {
			WeiboVideo video = new WeiboVideo();
			video.setCoverUrl(oldVideo.optString("cover"));
			video.setUrl(oldVideo.optString("url"));
			weibo.setVideo(video);
		}

		// audio
		JSONArray audioArray = item.optJSONArray("audios");
		// Audio entries contribute only their filepath, and the list is set only when it is
		// non-empty.
		if (audioArray != null && audioArray.length() > 0) {
			ArrayList<String> audios = new ArrayList<String>(
					audioArray.length());
			for (int i = 0; i < audioArray.length(); i++) {
				JSONObject audioObject = audioArray.optJSONObject(i);
				String audioUrl = audioObject.optString("filepath");
				audios.add(audioUrl);
			}
			weibo.setAudios(audios);
		}

		// 根微博
		JSONObject rootJson = item.optJSONObject("root_weibo");
		// The root post is parsed recursively with an empty order id. A root that has its own
		// root_weibo nests again.
		if (rootJson != null && !TextUtils.isEmpty(rootJson.toString())) {
			weibo.setRootWeibo(JSONResolve(rootJson.toString(), ""));
		}
		return weibo;

	}
}
