/*
 * Fetches the comment count for one news item: the constructor builds the count request from the
 * news object, and onExecute runs it and reduces the JSON reply to an int.
 */
package com.bratania.newmedia.core.model.comment;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.comment.remote.CommentRSGetCountForNews;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONObject;

public class CommentBSGetCountForNews
        extends BizService {
    /**
     * Holds a remote request, despite the field name; it is built once in the constructor and run
     * by onExecute.
     */
    private CommentRSGetCountForNews CommentBizServiceGetCountForNews;


    public CommentBSGetCountForNews(Context context, NewsExpand newsExpand) {
        super(context);
        CommentBizServiceGetCountForNews = new CommentRSGetCountForNews(newsExpand);
    }

    public Object onExecute()
            throws Exception {
        JSONObject jsonObject = (JSONObject) CommentBizServiceGetCountForNews.syncExecute();

        // optInt yields 0 when "total" is missing or not numeric, so a reply without a count reads
        // as zero comments.
        int totalCount = jsonObject.optInt("total", 0);

        return totalCount;
    }
}
