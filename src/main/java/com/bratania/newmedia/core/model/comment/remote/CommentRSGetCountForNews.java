/*
 * Describes a comment-count request: the news item's server id is its only parameter, and
 * Config.URL_COMMENT_AMOUNT is its target.
 */
package com.bratania.newmedia.core.model.comment.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONException;

public class CommentRSGetCountForNews extends HSJSONRemoteService {

    private NewsExpand currentNews;

    public CommentRSGetCountForNews(NewsExpand currentNews) {
        this.currentNews = currentNews;
    }

    @Override
    protected void addParam() throws JSONException {
        // The server id is read when the parameters are built, not at construction, so a null news
        // object fails here.
        mainParam.put("news_id", currentNews.getServerId());
    }

    @Override
    public String getURL() {

        return Config.URL_COMMENT_AMOUNT;

    }
}
