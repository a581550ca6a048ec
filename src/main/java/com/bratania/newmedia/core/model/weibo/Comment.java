/*
 * Serializable value holder for one comment on a weibo post. It links the comment's writer and the
 * post it belongs to, and holds its id, publish time and grade, all read and written through plain
 * accessors.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 微博的评论实体
 */
public class Comment implements Serializable {
    /**
     * 评论id
     */
    private int serverId;
    /**
     * 评论的拥有者
     */
    private WeiboUserInfor writer;
    /**
     * 评论的发布时间
     */
    private String pubTime;
    /**
     * 被评论的微博(评论所属的微博)
     */
    private WeiboInfor weibo;
    /**
     * 评论的评分
     */
    private int grade;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public WeiboUserInfor getWriter() {
        return writer;
    }

    public void setWriter(WeiboUserInfor writer) {
        this.writer = writer;
    }

    public String getPubTime() {
        return pubTime;
    }

    /**
     * The publish time is kept as a raw string, with no parsing or format check.
     */
    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public WeiboInfor getWeibo() {
        return weibo;
    }

    public void setWeibo(WeiboInfor weibo) {
        this.weibo = weibo;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Any int is accepted, with no range enforced for the grade.
     */
    public void setGrade(int grade) {
        this.grade = grade;
    }

}
