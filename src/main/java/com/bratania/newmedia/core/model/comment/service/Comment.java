/*
 * Plain mutable holder with no logic or validation, filled by the comment list services. Every
 * field starts as null or false until a setter is called, and nothing here checks that the id
 * fields are present.
 */
package com.bratania.newmedia.core.model.comment.service;

/**
 * One comment of a news list (hot or newest), as the comment list services read it from the
 * server: uid, tid, nickname, content, face and dateline.
 */
public class Comment {

    private String userId;

    private String commentId;

    private String nickName;

    private String commentContent;

    private String imageUrl;

    /**
     * Kept as the String it was set with; this class does no date parsing or formatting.
     */
    private String dataLine;

    /**
     * Tells which of the two lists the comment came from. It defaults to false, so a comment
     * counts as newest unless setHotComment(true) is called.
     */
    private boolean hotComment;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDataLine() {
        return dataLine;
    }

    public void setDataLine(String dataLine) {
        this.dataLine = dataLine;
    }

    public boolean isHotComment() {
        return hotComment;
    }

    public void setHotComment(boolean hotComment) {
        this.hotComment = hotComment;
    }

}
