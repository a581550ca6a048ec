/*
 * Wraps a comment-list request built from a start comment id, a page size and a news id, and
 * returns whatever that request's synchronous run yields, unchanged.
 */
package com.bratania.newmedia.core.model.comment;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.model.comment.remote.CommentRSGet;

public class CommentBSGet
        extends BizService {

    private CommentRSGet commentRSGet;

    public CommentBSGet(Context context, String startCommentId, int max, String newsId) {
        super(context);
        commentRSGet = new CommentRSGet(startCommentId, max, newsId);
    }

    public Object onExecute()
            throws Exception {
        return commentRSGet.syncExecute();
    }

}
