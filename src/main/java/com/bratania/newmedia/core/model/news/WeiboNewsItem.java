/*
 * Plain holder, one instance per post. It declares no serialVersionUID, so Java computes one from
 * the class shape. Adding, removing or retyping a field therefore makes feeds cached before the
 * change fail to deserialize.
 */
package com.bratania.newmedia.core.model.news;

import java.io.Serializable;

/**
 * One post of a publication's weibo news feed (uid, wid, t_text, created_at, username, nickname,
 * profile_image_url and the three picture sizes). Serializable because the feed is cached to disk.
 */
public class WeiboNewsItem implements Serializable {

    /**
     * uid and wid are ints, so the parser must convert the JSON values to int, and an id above
     * 2147483647 cannot be held.
     */
    private int uid;

    private int wid;

    /**
     * Post text from t_text, kept exactly as set.
     */
    private String text;

    /**
     * created_at kept as a raw String; no date parsing happens here.
     */
    private String createdAt;

    private String username;

    private String nickname;

    /**
     * Avatar address of the posting account, stored without checks.
     */
    private String profileImageUrl;

    /**
     * Each of the three picture fields holds its own address, and none is derived from another. A
     * post without pictures leaves all three null.
     */
    private String bmiddlePic;

    private String originalPic;

    private String thumbnailPic;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getBmiddlePic() {
        return bmiddlePic;
    }

    public void setBmiddlePic(String bmiddlePic) {
        this.bmiddlePic = bmiddlePic;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

}
