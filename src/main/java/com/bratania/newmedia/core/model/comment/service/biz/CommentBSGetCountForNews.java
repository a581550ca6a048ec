/*
 * Returns the number of comments on one news item as an int. The request is built either from a
 * news object or from a news id plus a flag, then run synchronously in onExecute. The JSON reply's
 * "total" field is the count.
 */
package com.bratania.newmedia.core.model.comment.service.biz;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.comment.service.remote.CommentRSGetCountForNews;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONObject;

public class CommentBSGetCountForNews
        extends BizService {
    private CommentRSGetCountForNews CommentBizServiceGetCountForNews;

    public CommentBSGetCountForNews(Context context, NewsExpand newsExpand) {
        super(context);
        CommentBizServiceGetCountForNews = new CommentRSGetCountForNews(newsExpand);
    }

    /**
     * Passes the id and the isServerId flag straight to the request; how the flag changes the id
     * sent is settled there.
     */
    public CommentBSGetCountForNews(Context context, String newsId, boolean isServerId) {
        super(context);
        CommentBizServiceGetCountForNews = new CommentRSGetCountForNews(newsId, isServerId);
    }

    public Object onExecute()
            throws Exception {
        JSONObject jsonObject = (JSONObject) CommentBizServiceGetCountForNews.syncExecute();

        // A missing or non-numeric "total" gives 0, not an exception.
        int totalCount = jsonObject.optInt("total", 0);

        return totalCount;
    }
}
