/*
 * Loads the contents of one picture group by its content id and returns a Caption. Only the
 * picture count and the picture list are filled, with a title, description and url for each entry
 * of "images". The id, title and cover keep their defaults.
 */
package com.bratania.newmedia.core.model.caption.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.caption.Caption;
import com.bratania.newmedia.core.model.caption.service.remote.GalleryCaptionDetailRS;
import com.bratania.newmedia.core.model.news.NetEaseNewsPicture;
import com.bratania.newmedia.core.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图组内容列表获取service
 */
public class GalleryCaptionDetailBS extends BizService {
    private GalleryCaptionDetailRS getter;

    public GalleryCaptionDetailBS(Context ctx, String contentid) {
        super(ctx);
        getter = new GalleryCaptionDetailRS(contentid);
    }

    @Override
    public Object onExecute() throws Exception {
        JSONObject resultJSON = (JSONObject) getter.syncExecute();
        Caption caption = new Caption();
        // Taken from the server's pic_count field, not counted from the images array, so it can
        // differ from the list size.
        caption.setCaptionCount(resultJSON.optInt("pic_count"));
        JSONArray imagesJSONObject = resultJSON.optJSONArray("images");
        ArrayList<NetEaseNewsPicture> Images = new ArrayList<NetEaseNewsPicture>();
        // The null check sits in the loop condition, so a missing "images" array leaves an empty
        // list rather than a null one.
        for (int j = 0; imagesJSONObject != null && j < imagesJSONObject.length(); j++) {
            JSONObject picObject = imagesJSONObject.optJSONObject(j);
            NetEaseNewsPicture captionPicture = new NetEaseNewsPicture();
            captionPicture.setTitle(picObject.optString("title"));
            captionPicture.setDesc(picObject.optString("desc"));
            captionPicture.setUrl(picObject.optString("url"));
            Images.add(captionPicture);
        }
        caption.setImages(Images);
        return caption;
    }


    /**
     * Splits a comma-separated index string and converts each piece with Tool.getInt. For example,
     * "1,4" yields two entries, and a string with no comma yields one.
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
