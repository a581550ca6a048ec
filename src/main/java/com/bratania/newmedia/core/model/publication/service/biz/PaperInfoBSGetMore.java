/*
 * Fetches a further batch of papers for one catalog, relative to a given paper id, and maps each
 * JSON entry to a PaperInfo without touching login rules or any cache. catalogId, paperId, count
 * and getHDImage must be set before execution. The result is null when the server returns no
 * entries, so callers must handle null as well as a list.
 */
package com.bratania.newmedia.core.model.publication.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.publication.PaperInfo;
import com.bratania.newmedia.core.model.publication.service.remote.PapersInfoRSGet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取更多期刊；无数据时返回 null。
 */
public class PaperInfoBSGetMore extends BizService {

    /**  期刊分类ID。*/
    private String catalogId;
    
    private String paperId;
    
    private int count;
    
    /*是否获取高清图*/
    public boolean getHDImage = false;
    
    
    public PaperInfoBSGetMore(Context context) {
        super(context);
    }

    @Override
    public Object onExecute() throws Exception {
        // Unlike the latest-papers service, the third argument is 5 and paperId fills the fourth
        // position.
        PapersInfoRSGet paperInfoRs = new PapersInfoRSGet(catalogId, count, 5, paperId,this.getHDImage);
        JSONArray jsonArray = (JSONArray) paperInfoRs.syncExecute();
        // Stays null on an empty response; a list is created only when at least one entry arrives.
        ArrayList<PaperInfo> paperInfos = null;
        if (jsonArray.length() == 0) {
            // do nothing.
        } else {
            paperInfos = new ArrayList<PaperInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PaperInfo paperInfo = new PaperInfo();
                paperInfo.setCatalogId(catalogId);
                // The throwing getters abort the whole call with a JSONException, returning no
                // partial list, if jid, jname, cover, thumbnail, publishtime, publishurl or size
                // is missing. Only size_hd falls back to 0.
                paperInfo.setServerId(jsonObject.getString("jid"));
                paperInfo.setName(jsonObject.getString("jname"));
                paperInfo.setCover(jsonObject.getString("cover"));
                paperInfo.setCoverThumbnail(jsonObject.getString("thumbnail"));
                String publishDateString = jsonObject.getString("publishtime");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A publishtime that does not match "yyyy-MM-dd HH:mm:ss" throws ParseException
                // out of onExecute instead of leaving the date null.
                Date publishTime = dateFormat.parse(publishDateString);
                paperInfo.setPublishTime(publishTime);
                paperInfo.setXml(jsonObject.getString("publishurl"));
                paperInfo.setSize(jsonObject.getInt("size"));
                paperInfo.setSizeHd(jsonObject.optInt("size_hd"));
                paperInfos.add(paperInfo);
            }    
        }
        return paperInfos;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public boolean isGetHDImage() {
        return getHDImage;
    }

    public void setGetHDImage(boolean getHDImage) {
        this.getHDImage = getHDImage;
    }

    
}
