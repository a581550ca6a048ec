/*
 * Loads one goods weibo from a remote call and maps its JSON onto a WeiboInfor. onExecute runs the
 * request and parses the response only when the remote status is 100. The static JSONResolve
 * builds the author, text, counters and location, then the rich-text props, default and extra
 * images, videos and audios. It then recurses into root_weibo for a nested original post. Missing
 * keys fall back to org.json defaults, an empty string or 0, rather than failing.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;
import android.text.TextUtils;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.LogUtil;
import com.bratania.newmedia.core.model.weibo.Image;
import com.bratania.newmedia.core.model.weibo.Location;
import com.bratania.newmedia.core.model.weibo.WeiboImage;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.WeiboRichText;
import com.bratania.newmedia.core.model.weibo.WeiboUserInfor;
import com.bratania.newmedia.core.model.weibo.WeiboVideo;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboGoodsDetailRS;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboGoodsDetailBS extends BizService {

    private String wid;
    private WeiboGoodsDetailRS weiboGoodsDetailRS;

    public WeiboGoodsDetailBS(Context attachedContext, String wid) {
        super(attachedContext);
        weiboGoodsDetailRS = new WeiboGoodsDetailRS(wid);
    }

    /**
     * Forwards the remote call's status so callers can tell a failure status apart from an empty
     * response after execution.
     */
    public int getResultStatus() {
        return weiboGoodsDetailRS.getResultStatus();
    }

    @Override
    protected Object onExecute() throws Exception {
        // The raw result is later turned back into text with toString and reparsed, so it must
        // render as JSON object text.
        Object item = weiboGoodsDetailRS.syncExecute();
        WeiboInfor weibo = null;

        // Only status 100 is parsed. A null response or any other status returns null.
        if (item != null && weiboGoodsDetailRS.getResultStatus() == 100) {
            weibo = JSONResolve(item.toString());
        }
        return weibo;
    }

    /**
     * Static so it can also parse nested root_weibo objects. It throws JSONException when item is
     * not valid JSON object text.
     */
    public static WeiboInfor JSONResolve(String item) throws Exception {

        LogUtil.debug("wei bo here in json is " + item);
        // 解析成json数据
        final JSONObject itemObject = new JSONObject(item);

        WeiboInfor weibo = new WeiboInfor();
        WeiboUserInfor weibouser = new WeiboUserInfor();
        Location locaPoint = new Location();

        weibouser.setServerId(itemObject.optInt("uid"));// 设置weibo作者Id
        weibouser.setNickName(itemObject.optString("nickname"));// 设置微博作者
        weibouser.setFaceImage(itemObject.optString("profile_image_url"));// 设置weiByuser头像路径

        weibo.setWriter(weibouser);// 发微博的人是谁
        weibo.setContent(itemObject.optString("t_text"));// 微博文字信息
        weibo.setCategoryId(itemObject.optString("category_id"));// 种类id
        weibo.setCategoryName(itemObject.optString("category_name"));// 种类名字
        weibo.setServerId(itemObject.optString("wid"));// 微博id
        weibo.setLikeMode(itemObject.optInt("has_like"));
        weibo.setFavorMode(itemObject.optInt("has_collect"));
        weibo.setScanCount(itemObject.optString("view_count"));
        weibo.setSendUser(itemObject.optString("send_user"));
        weibo.setPublishCount(itemObject.optString("send_count"));
        weibo.setReplayCount(itemObject.optInt("comments_count"));// 微博回复人数
        weibo.setForwardCount(itemObject.optInt("reposts_count"));// 微博转发人数
        // 设置当前微博是不是商家微博
        weibo.setBusinessCheck(itemObject.optInt("business_weibo"));
        weibo.setLikeCount(itemObject.optInt("like_count"));// 设置赞
        weibo.setShowType(itemObject.optInt("showtype"));// 设置微博类型

        weibo.setPubTime(itemObject.optString("created_at"));// 发布时间
        weibo.setTitle(itemObject.optString("img_title"));// 微博照片上的标题
        // 设置微博地理位置
        locaPoint.setAddress(itemObject.optString("address"));
        // Both coordinates default to 0.0 when absent or not numeric.
        locaPoint.setLatitude(itemObject.optDouble("latitude", 0.0));
        locaPoint.setLongitude(itemObject.optDouble("longitude", 0.0));
        weibo.setLocation(locaPoint);
        weibo.setWeiBoUrl(itemObject.optString("url"));
        // 设置一些参数，可以控制一条微博做一些业务级别的数据
        weibo.setAppValue(itemObject.optString("appvalue"));
        // 设置微博变换丰富文本
        if (itemObject.has("props")) {
            // 解析富文本数据
            final JSONArray props = itemObject.optJSONArray("props");

            for (int i = 0; i < props.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // whole parse rather than skipping that prop.
                final JSONObject richObject = props.getJSONObject(i);

                final WeiboRichText richText = new WeiboRichText();
                richText.setContent(richObject.optString("text"));
                richText.setProp_title(richObject.optString("prop_title"));// 设置显示文字
                richText.setTextSize(richObject.optInt("font_style"));// 设置字体大小
                // 设置字体是否有删除线 ==1 表示有实现，==0表示没有
                richText.setDelLine(richObject.optInt("isdelline") == 1);
                // 设置字体是否换行
                richText.setForceNewLine(richObject.optInt("isbr") == 1);
                // showlines is applied only when the key is present, so the maximum line count
                // keeps the WeiboRichText default otherwise.
                if (richObject.has("showlines") && richObject.optString("showlines") != null) {
                    richText.setMaxLines(richObject.optInt("showlines"));// 设置行数
                }

                // org.json's optString returns an empty string, not null, for a missing key, so a
                // missing font_color splits into one part and takes the default colour below.
                final String colorString = richObject.optString("font_color");

                if (colorString != null) {
                    final String[] spiltString = colorString.split(",");

                    if (spiltString.length < 3) {
                        richText.setColor(0xFF121212);// 默认颜色
                    } else {
                        int color = 0;

                        // Each part is shifted in as one byte and alpha is forced on every pass.
                        // Assuming Tool.getInt parses decimals, "255,128,0" gives 0xFF0000FF, then
                        // 0xFF00FF80, then 0xFFFF8000. By the last shift, the alpha bits set in
                        // earlier passes have been pushed out. A part that throws
                        // NumberFormatException is skipped without a shift, so the later parts
                        // move up one byte.
                        for (int index = 0; index < 3; index++) {
                            try {
                                int t = Tool.getInt(spiltString[index]);
                                color = (color << 8) | t;
                            } catch (final NumberFormatException e) {

                            }

                            color |= 0xFF000000;

                            richText.setColor(color);
                        }
                    }
                }
                LogUtil.debug("richText.color = " + richText.getColor());

                // prop_key is matched case-insensitively to link-type codes: hot_phone 1,
                // hot_email 2, hot_url 3, hot_address 4, title 5, pay_url 6, desc 7, viewprice 8.
                // Any other value, including a missing key, gives 0.
                final String linkType = richObject.optString("prop_key");
                if ("viewprice".equalsIgnoreCase(linkType)) { // 门票
                    richText.setLinkType(8);
                } else if ("pay_url".equalsIgnoreCase(linkType)) { // 支付链接
                    richText.setLinkType(6);
                } else if ("title".equalsIgnoreCase(linkType)) { // 商品名称
                    richText.setLinkType(5);
                } else if ("desc".equalsIgnoreCase(linkType)) { // 商品原价
                    richText.setLinkType(7);

                } else if ("hot_phone".equalsIgnoreCase(linkType)) { // 热点电话
                    richText.setLinkType(1);
                } else if ("hot_email".equalsIgnoreCase(linkType)) { // 热点邮箱
                    richText.setLinkType(2);
                } else if ("hot_url".equalsIgnoreCase(linkType)) { // 热点链接
                    richText.setLinkType(3);
                } else if ("hot_address".equalsIgnoreCase(linkType)) { // 热点地址
                    richText.setLinkType(4);
                } else { // 无法解析的 key , 都视为普通文本
                    richText.setLinkType(0);
                }
                LogUtil.debug(" richObject : " + richObject.toString());

                weibo.addWeiboRichText(richText);
            }

        }

        // 设置微博默认图片
        WeiboImage defaultImage = new WeiboImage();
        Image detImage = new Image();
        detImage.setUrl(itemObject.optString("thumbnail_pic"));
        defaultImage.setSmallImage(detImage);

        detImage = new Image();
        detImage.setUrl(itemObject.optString("bmiddle_pic"));
        defaultImage.setMiddleImage(detImage);

        detImage = new Image();
        detImage.setUrl(itemObject.optString("original_pic"));
        defaultImage.setBigIamge(detImage);

        weibo.setDefaultImage(defaultImage);

        weibo.setFromString(itemObject.optString("comefrom"));
        // 设置微博距离
        weibo.setDistance(itemObject.optString("distance"));// 微博距离
        // 设置图片集合
        final JSONArray imageList = itemObject.optJSONArray("photos_array");
        // 如果存在图片集合
        if (imageList != null) {
            // Each photos_array element becomes a WeiboImage with its id and the same three sizes.
            // A missing array adds no images.
            for (int j = 0; j < imageList.length(); j++) {
                final JSONObject imageItem = imageList.optJSONObject(j);
                final WeiboImage weiboImage = new WeiboImage();
                final Image image = new Image();

                weiboImage.setImageId(imageItem.optInt("id"));
                image.setUrl(imageItem.optString("thumbnail_pic"));
                weiboImage.setSmallImage(image);

                final Image image1 = new Image();
                image1.setUrl(imageItem.optString("bmiddle_pic"));
                weiboImage.setMiddleImage(image1);

                final Image image2 = new Image();
                image2.setUrl(imageItem.optString("original_pic"));
                weiboImage.setBigIamge(image2);

                weibo.addWeiboImage(weiboImage);
            }
        }
        final JSONArray videoArray = itemObject.optJSONArray("videos");
        // Videos are set only for a non-empty array, so the weibo keeps its default video list
        // otherwise. Each video takes its cover from imagepath and its file from filepath.
        if (videoArray != null && videoArray.length() > 0) {
            final ArrayList<WeiboVideo> videos = new ArrayList<WeiboVideo>(videoArray.length());

            for (int i = 0; i < videoArray.length(); i++) {
                final JSONObject videoObject = videoArray.optJSONObject(i);

                final String videoCoverUrl = videoObject.optString("imagepath");
                final String videoUrl = videoObject.optString("filepath");

                final WeiboVideo video = new WeiboVideo();
                video.setCoverUrl(videoCoverUrl);
                video.setUrl(videoUrl);
                videos.add(video);
            }

            weibo.setVideos(videos);
        }
        // 设置音频集合
        final JSONArray audioArray = itemObject.optJSONArray("audios");
        // Only the filepath of each audio entry is kept, as a plain URL string.
        if (audioArray != null && audioArray.length() > 0) {
            final ArrayList<String> audios = new ArrayList<String>(audioArray.length());

            for (int i = 0; i < audioArray.length(); i++) {
                final JSONObject audioObject = audioArray.optJSONObject(i);
                final String audioUrl = audioObject.optString("filepath");
                audios.add(audioUrl);
            }

            weibo.setAudios(audios);
        }
        // 设置root weibo
        final JSONObject rootJson = itemObject.optJSONObject("root_weibo");
        // The nested root weibo goes through this same method, so chains of root_weibo objects are
        // resolved to any depth.
        if (rootJson != null && (!TextUtils.isEmpty(rootJson.toString()))) {
            weibo.setRootWeibo(WeiboGoodsDetailBS.JSONResolve(rootJson.toString()));
        }
        return weibo;
    }

}
