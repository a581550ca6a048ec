/*
 * Posts a comment's text for one news item and returns the version number from the reply. When
 * that version equals Notification.NOTICE_ACTION, it broadcasts the news id through the PureMVC
 * facade.
 */
package com.bratania.newmedia.core.model.comment;

import android.content.Context;

import com.bratania.android.common.service.BizService;
import com.bratania.newmedia.core.common.Notification;
import com.bratania.newmedia.core.model.comment.remote.CommentRSSave;

import org.puremvc.java.patterns.facade.Facade;

public class CommentBSSave
        extends BizService {

    private CommentRSSave commentRSSave;
    private String newsId;

    public CommentBSSave(Context context, String content, String newsId) {
        super(context);

        commentRSSave = new CommentRSSave(content, newsId);
        this.newsId = newsId;
    }

    public Object onExecute()
            throws Exception {
        commentRSSave.syncExecute();

        // The version is read only after syncExecute has run, so it reflects this request's reply.
        int version = commentRSSave.getResultVersion();


        // Listeners get the news id as the notification body only on this version value; any other
        // version is returned with no broadcast.
        if (version == Notification.NOTICE_ACTION) {

            //发送通知， 此新闻的被评论了
            Facade.getInstance().sendNotification("com.bratania.huashangq.notification.commentNews", newsId);
        }
        return version;
    }

    /**
     * Gives the status of the save request; it is meaningful only after onExecute has run.
     */
    public int getStatus() {
        return commentRSSave.getResultStatus();
    }
}
