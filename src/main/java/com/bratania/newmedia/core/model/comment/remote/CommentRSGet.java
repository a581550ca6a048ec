/*
 * Builds the parameters of a paged comment-list request for one news item and names the comment
 * URL from Config as its target.
 */
package com.bratania.newmedia.core.model.comment.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;

import org.json.JSONException;

public class CommentRSGet
        extends HSJSONRemoteService {
    private String mCommentId;
    private int mMax;

    private String mNewsId;

    public CommentRSGet(String commentId, int max, String newsId) {
        mCommentId = commentId;
        mMax = max;

        mNewsId = newsId;
    }

    /**
     * Fills the inherited mainParam with four keys: news id, an empty startitem, the given comment
     * id as enditem, and the page size.
     */
    protected void addParam()
            throws JSONException {
        mainParam.put("news_id", mNewsId);
        mainParam.put("startitem", "");
        // The comment id passed to the constructor is sent as enditem, not startitem.
        mainParam.put("enditem", mCommentId);
        mainParam.put("pageitem", mMax);
    }

    protected String getURL() {
        return Config.URL_COMMENT;
    }


}
