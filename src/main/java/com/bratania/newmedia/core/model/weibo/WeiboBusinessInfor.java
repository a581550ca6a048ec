/*
 * Serializable record of a merchant: name, headquarters location, branch locations with phones, a
 * phone list, opening hours, introduction, website, recommendation and counter values, a collected
 * flag and the first comment. The branch and phone lists are created empty, so the add methods
 * work on a new object. setPhoneInfos swaps the phone list, while branch locations can only be
 * appended. Every value is a plain field with no parsing or validation.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微博商家信息
 */
public class WeiboBusinessInfor implements Serializable {

    /**
     * 商家名称
     */
    private String businessName;
    /**
     * 地址所在的多个位置
     */
    private ArrayList<LocationAndPhone> locationInfos = new ArrayList<LocationAndPhone>();
    /**
     * 总部办公室地址
     */
    private Location location;
    /**
     * 商家营业时间
     */
    private String businessTime;
    /**
     * 商家介绍
     */
    private String introduce;

    private String jobdesc;
    /**
     * 商家电话
     */
    private ArrayList<WeiboPhoneInfo> phoneInfos = new ArrayList<WeiboPhoneInfo>();
    /**
     * 商家网址
     */
    private String website;
    /**
     * 推荐指数
     */
    private float recommendLevel;
    /**
     * 推荐次数
     */
    private int recommendCount;
    /**
     * 最新资讯个数
     */
    private int newsCount;
    /**
     * 广告条数
     */
    private int advertiseCount;

    /**
     * 商家ID
     */
    private String businessId;

    /**
     * 是否已收藏
     */
    private boolean isCollect;

    /**
     * 商家英文名称
     */
    private String businessEnName;

    /**
     * 显示点评的条数
     */
    private int commentCount;

    /**
     * 第一条评论
     */
    private Comment firstComment;

    private String homepage;

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    /**
     * Any int is stored as given, and negative counts are not rejected.
     */
    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getAdvertiseCount() {
        return advertiseCount;
    }

    public void setAdvertiseCount(int advertiseCount) {
        this.advertiseCount = advertiseCount;
    }

    /**
     * A float, so fractional levels such as 4.5 are kept as they are, with no range enforced.
     */
    public float getRecommendLevel() {
        return recommendLevel;
    }

    public void setRecommendLevel(float recommendLevel) {
        this.recommendLevel = recommendLevel;
    }

    /**
     * Stored separately from recommendLevel, and nothing keeps the two consistent.
     */
    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    /**
     * 获得商家电话列表
     */
    public ArrayList<WeiboPhoneInfo> getPhoneInfo() {
        // Returns the live list rather than a copy, so changes made by the caller change this
        // merchant's phones.
        return this.phoneInfos;
    }

    /**
     * 添加一个商家电话
     * 
     * @param phoneInfo
     */
    public void addPhoneInfo(WeiboPhoneInfo phoneInfo) {
        // Appends to whatever list is current, including one passed to setPhoneInfos. If that
        // setter was given null, this throws NullPointerException.
        this.phoneInfos.add(phoneInfo);
    }

    /**
     * 设置商家电话列表
     * 
     * @param infors
     */
    public void setPhoneInfos(ArrayList<WeiboPhoneInfo> infors) {
        // Stores the caller's list itself, so later edits to it show up here.
        this.phoneInfos = infors;
    }

    /**
     * 获得商家所有的地址
     */
    public ArrayList<LocationAndPhone> getLocationInfos() {
        // Returns the live list, and callers may modify it directly.
        return this.locationInfos;
    }

    /**
     * 添加一个地址
     * 
     * @param location
     */
    public void addLocation(LocationAndPhone location) {
        // This list has no setter, so it is always the list created with the object, and this
        // method is the only way to grow it apart from editing the returned list.
        this.locationInfos.add(location);
    }

    /**
     * 获得商家的总部地址
     */
    public Location getLocation() {
        // Null until setLocation is called, because no default is created.
        return location;
    }

    /**
     * 设置商家的总部地址
     * 
     * @param location
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public String getBusinessEnName() {
        return businessEnName;
    }

    public void setBusinessEnName(String businessEnName) {
        this.businessEnName = businessEnName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * 判断此商家是否已收藏。
     * 
     * @return true已收藏，否则未收藏
     */
    public boolean isCollect() {
        // False on a new object until setCollect(true) is called.
        return isCollect;
    }

    /**
     * 设置此商家是否已收藏。
     * 
     * @param isCollect
     *            true已收藏，否则未收藏
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Set independently of firstComment, so a positive count can sit alongside a null first
     * comment.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public Comment getFirstComment() {
        return firstComment;
    }

    public void setFirstComment(Comment firstComment) {
        this.firstComment = firstComment;
    }

}
