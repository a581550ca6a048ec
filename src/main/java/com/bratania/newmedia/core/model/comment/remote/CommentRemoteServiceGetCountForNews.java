/*
 * Builds a comment-count request that sends only the news item's server id, as news_id, to
 * Config.URL_COMMENT_AMOUNT.
 */
package com.bratania.newmedia.core.model.comment.remote;

import com.bratania.newmedia.core.common.Config;
import com.bratania.newmedia.core.model.HSJSONRemoteService;
import com.bratania.newmedia.core.model.publication.NewsExpand;

import org.json.JSONException;

public class CommentRemoteServiceGetCountForNews extends HSJSONRemoteService {

    private NewsExpand currentNews;

    public CommentRemoteServiceGetCountForNews(NewsExpand intent) {
        this.currentNews = intent;
    }

    @Override
    protected void addParam() throws JSONException {
        // The news object is kept as given and read only here, so its server id must be set before
        // the parameters are built.
        mainParam.put("news_id", currentNews.getServerId());

    }

    @Override
    public String getURL() {

        return Config.URL_COMMENT_AMOUNT;

    }
}
