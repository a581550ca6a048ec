/*
 * Loads one page of picture groups and turns the JSON reply into a CaptionResult. The constructor
 * picks the request: an app's list by appid, or the favourites list. onExecute then makes one
 * Caption from each entry of the "pictures" array.
 */
package com.bratania.newmedia.core.model.caption.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.caption.CaptionResult;
import com.bratania.newmedia.core.model.caption.service.remote.GalleryCaptionRS;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryCaptionBS extends BizService {
    private GalleryCaptionRS getter;

    public GalleryCaptionBS(Context ctx, int appid, int startitem, int enditem, int pageitem) {
        super(ctx);
        getter = new GalleryCaptionRS(appid, startitem, enditem, pageitem);
    }

    /**
     * The app id is left at 0 here, and GalleryCaptionRS still sends it with the page range.
     */
    public GalleryCaptionBS(Context ctx, boolean isFavor, int startitem, int enditem, int pageitem) {
        super(ctx);
        getter = new GalleryCaptionRS(isFavor, startitem, enditem, pageitem);
    }

    @Override
    public Object onExecute() throws Exception {
        // Blocks until the request finishes; request errors propagate out of onExecute as
        // exceptions.
        JSONObject resultJSON = (JSONObject) getter.syncExecute();
        CaptionResult result = new CaptionResult();
        result.setCategoryName(resultJSON.optString("categoryname"));
        JSONArray picturesArray = resultJSON.optJSONArray("pictures");// 图片列表
        // If "pictures" is missing or is not an array, the result holds only the category name and
        // no captions.
        if (picturesArray != null) {
            for (int i = 0; i < picturesArray.length(); i++) {
                JSONObject newsObject = picturesArray.optJSONObject(i);
                Caption caption = new Caption();
                
                // The opt getters fall back to defaults: a missing content_id or pic_count gives
                // 0, and a missing title or cover gives "".
                caption.setContent_id(newsObject.optInt("content_id"));
                caption.setTitle(newsObject.optString("title"));
                String cover = newsObject.optString("cover");
                caption.setCover(cover);
                caption.setCaptionCount(newsObject.optInt("pic_count"));//图片数量

                result.addCaption(caption);                
            }
        }     
        return result;
    }

    /**
     * Turns a comma-separated index string into a list of ints, converting each piece with
     * Tool.getInt. For example, "2,5" splits into "2" and "5", giving two entries. Text without a
     * comma gives one entry. Trailing empty pieces are dropped by split, so "2," yields one entry.
     * The input must not be null.
     */
    private ArrayList<Integer> getIndexPic(String cover_index) {
        ArrayList<Integer> indexPictures = new ArrayList<Integer>();
        if (cover_index.contains(",")) {
            String[] sourceStrArray = cover_index.split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                indexPictures.add(Tool.getInt(sourceStrArray[i]));
            }
        } else {
            indexPictures.add(Tool.getInt(cover_index));
        }
        return indexPictures;
    }
}
