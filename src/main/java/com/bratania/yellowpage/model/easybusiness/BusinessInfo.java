/*
 * Holds one business entry for the yellow pages: paging values, contact and location details,
 * media and comment data, activity fields, score, distance, site and link. The ORMLite
 * DatabaseTable annotation ties the class to the table world_journal. Every value except the two
 * paging ints is a String, so coordinates, distance, score and the comment count are kept as text,
 * and any numeric use must parse them. Most fields are public and also have accessors, while
 * areaZipCode, busnessComment and busnessPage are private and reachable only through theirs.
 */
package com.bratania.yellowpage.model.easybusiness;

import com.j256.ormlite.table.DatabaseTable;

// 便民服务列表相应数据

@DatabaseTable(tableName = "world_journal")
public class BusinessInfo {

    // 页码
    public int pageIndex;

    // 页容量
    public int pageSize;

    // 商家id
    public String busnessId;

    // 商家名字
    public String busnessName;

    // 商家缩写
    public String busnessEngName;

    // 商家电话
    public String busnessPhone;

    // 商家地址
    public String busnessAddress;

    // 地区邮编
    private String areaZipCode;

    // 纬度
    public String busnessLatitude;

    // 经度
    public String busnessLongitutde;

    // 商家介绍
    public String busnessCount;

    // 商家新闻
    public String busnessNews;

    // 商家视频
    public String busnessVideo;

    // 商家留言
    private String busnessComment;

    // 商家邮箱
    public String busnessMail;

    // 企业简介
    private String busnessPage;

    // 商家留言的个数
    public String commentCount;

    // 商家广告图片
    public String advertiseImageUrl;
    
    //uid
    public String uid;
    
    //搜索联系距离
    public String distance;
    
    // 活动名称name
    public String activityName;

    // 活动图片URL字符串
    public String activityImageURL;

    // 活动连接到的内容
    public String activityTextString;
    
    //评分分数
    public String score;
    
    /**
     * site has a getter and setter, while link below has none, like advertiseImageUrl and
     * distance, and is read or written only as a public field.
     */
    public String site;
    
    public String link;

    /**
     * The activity accessors read and write the public fields directly with no checks, so setting
     * a value through the field or through the setter has the same effect.
     */
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityImageURL() {
        return activityImageURL;
    }

    public void setActivityImageURL(String activityImageURL) {
        this.activityImageURL = activityImageURL;
    }

    public String getActivityTextString() {
        return activityTextString;
    }

    public void setActivityTextString(String activityTextString) {
        this.activityTextString = activityTextString;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * The paging values are the only int fields and default to 0 until set; ContentRsGet and
     * ActivityRSGet send request parameters with the same names.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * commentCount is text rather than an int, so a count such as "12" must be parsed before any
     * arithmetic.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getBusnessId() {
        return busnessId;
    }

    public void setBusnessId(String busnessId) {
        this.busnessId = busnessId;
    }

    public String getBusnessName() {
        return busnessName;
    }

    public void setBusnessName(String busnessName) {
        this.busnessName = busnessName;
    }

    public String getBusnessEngName() {
        return busnessEngName;
    }

    public void setBusnessEngName(String busnessEngName) {
        this.busnessEngName = busnessEngName;
    }

    public String getBusnessPhone() {
        return busnessPhone;
    }

    public void setBusnessPhone(String busnessPhone) {
        this.busnessPhone = busnessPhone;
    }

    public String getBusnessAddress() {
        return busnessAddress;
    }

    public void setBusnessAddress(String busnessAddress) {
        this.busnessAddress = busnessAddress;
    }

    /**
     * Coordinates are stored as text exactly as given, with no range or format check, so both
     * "31.2" and "abc" are accepted.
     */
    public String getBusnessLatitude() {
        return busnessLatitude;
    }

    public void setBusnessLatitude(String busnessLatitude) {
        this.busnessLatitude = busnessLatitude;
    }

    public String getBusnessLongitutde() {
        return busnessLongitutde;
    }

    public void setBusnessLongitutde(String busnessLongitutde) {
        this.busnessLongitutde = busnessLongitutde;
    }

    /**
     * Its field comment describes busnessCount as the business introduction; like the other text
     * fields, it may be null until set.
     */
    public String getBusnessCount() {
        return busnessCount;
    }

    public void setBusnessCount(String busnessCount) {
        this.busnessCount = busnessCount;
    }

    public String getBusnessNews() {
        return busnessNews;
    }

    public void setBusnessNews(String busnessNews) {
        this.busnessNews = busnessNews;
    }

    public String getBusnessVideo() {
        return busnessVideo;
    }

    public void setBusnessVideo(String busnessVideo) {
        this.busnessVideo = busnessVideo;
    }

    public String getBusnessMail() {
        return busnessMail;
    }

    public void setBusnessMail(String busnessMail) {
        this.busnessMail = busnessMail;
    }

    /**
     * busnessPage, busnessComment and areaZipCode are private, so these accessors are the only way
     * other classes can reach them.
     */
    public String getBusnessPage() {
        return busnessPage;
    }

    public void setBusnessPage(String busnessPage) {
        this.busnessPage = busnessPage;
    }

    public String getBusnessComment() {
        return busnessComment;
    }

    public void setBusnessComment(String busnessComment) {
        this.busnessComment = busnessComment;
    }

    public String getAreaZipCode() {
        return areaZipCode;
    }

    public void setAreaZipCode(String areaZipCode) {
        this.areaZipCode = areaZipCode;
    }

}
