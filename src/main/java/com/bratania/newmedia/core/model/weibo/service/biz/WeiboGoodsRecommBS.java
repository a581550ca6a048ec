/*
 * Loads goods recommended for a weibo id and reduces each entry to a lightweight WeiboInfor
 * holding its id, one image URL, a price and a name. onExecute parses the remote result as a JSON
 * object and walks its "item" array. For each entry it picks the first non-empty image URL from a
 * fixed fallback order, then scans the props for price and title values.
 */
package com.bratania.newmedia.core.model.weibo.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.android.utils.StringUtil;
import com.bratania.newmedia.core.model.weibo.WeiboInfor;
import com.bratania.newmedia.core.model.weibo.service.remote.WeiboGoodsRecommRS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboGoodsRecommBS extends BizService {
    private WeiboGoodsRecommRS weiboGoodsRecommRS;

    public WeiboGoodsRecommBS(Context attachedContext,String wid) {
        super(attachedContext);
        weiboGoodsRecommRS = new WeiboGoodsRecommRS(wid);
    }

    @Override
    protected Object onExecute() throws Exception {
        Object objectItem = weiboGoodsRecommRS.syncExecute();
        // The list is created up front, so a null response or a missing "item" array returns an
        // empty list rather than null.
        ArrayList<WeiboInfor> weibolist = new ArrayList<WeiboInfor>();
        if (objectItem != null) {
            JSONObject object = new JSONObject(objectItem.toString());
            final JSONArray weiboRecommGoods = object.optJSONArray("item");
            if (weiboRecommGoods != null) {
                for (int i = 0; i < weiboRecommGoods.length(); i++) {
                    final JSONObject RecommGoods = weiboRecommGoods.getJSONObject(i);
                    final WeiboInfor weibo = new WeiboInfor();
                    weibo.setServerId(RecommGoods.optString("wid"));
                    // Fallback order: the entry's thumbnail_pic, then bmiddle_pic, then
                    // original_pic, then the same three keys on the first photos_array element. If
                    // all are empty, no image URL is set.
                    if (!StringUtil.isNullOrEmpty(RecommGoods.optString("thumbnail_pic"))) {
                        weibo.setRecommGoodsImgUrl(RecommGoods.optString("thumbnail_pic"));
                    } else if (!StringUtil.isNullOrEmpty(RecommGoods.optString("bmiddle_pic"))) {
                        weibo.setRecommGoodsImgUrl(RecommGoods.optString("bmiddle_pic"));
                    } else if (!StringUtil.isNullOrEmpty(RecommGoods.optString("original_pic"))) {
                        weibo.setRecommGoodsImgUrl(RecommGoods.optString("original_pic"));
                    } else {
                        final JSONArray imageList = RecommGoods.optJSONArray("photos_array");
                        if (imageList != null && imageList.length() > 0) {
                            // Only the first photo is considered; later photos are never used as a
                            // fallback.
                            final JSONObject imageItem = imageList.optJSONObject(0);
                            if (!StringUtil.isNullOrEmpty(imageItem.optString("thumbnail_pic"))) {
                                weibo.setRecommGoodsImgUrl(imageItem.optString("thumbnail_pic"));
                            } else if (!StringUtil.isNullOrEmpty(imageItem.optString("bmiddle_pic"))) {
                                weibo.setRecommGoodsImgUrl(imageItem.optString("bmiddle_pic"));
                            } else if (!StringUtil.isNullOrEmpty(imageItem.optString("original_pic"))) {
                                weibo.setRecommGoodsImgUrl(imageItem.optString("original_pic"));
                            }
                        }
                    }
                    if (RecommGoods.has("props")) {
                        // 解析富文本数据
                        final JSONArray props = RecommGoods.optJSONArray("props");
                        // A later prop with the same key overwrites an earlier one, so the last
                        // viewprice or title wins. Any other prop_key is ignored.
                        for (int j = 0; j < props.length(); j++) {
                            final JSONObject richObject = props.getJSONObject(j);
                            final String goodsName = richObject.optString("text");
                            final String linkType = richObject.optString("prop_key");
                            if ("viewprice".equalsIgnoreCase(linkType)) { // 设置推荐商品价格
                                weibo.setRecommGoodsPrice(goodsName);
                            } else if ("title".equalsIgnoreCase(linkType)) { // 设置推荐商品名字
                                weibo.setRecommGoodsName(goodsName);
                            }
                        }
                    }
                    // An entry is added even when it has no image, price or name.
                    weibolist.add(weibo);
                }
            }
        }
        return weibolist;
    }
}
