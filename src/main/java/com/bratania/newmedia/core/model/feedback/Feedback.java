/*
 * Serializable data holder for one feedback entry. It holds what the user sent (type, title, text,
 * reference id, email, images), details of the device and app it came from, and the reply's text,
 * time and images. The type constants give the four kinds of feedback. Most text fields are public
 * as well as wrapped by getters and setters, so both access paths reach the same state.
 */
package com.bratania.newmedia.core.model.feedback;

import com.bratania.newmedia.core.model.weibo.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈对象
 *
 */
public class Feedback implements Serializable {

    public static final int WEIBO_TYPE = 1; // 微博类型
    public static final int SHOP_TYPE = 2; // 商品类型
    public static final int NEWS_TYPE = 3; // 新闻类型
    public static final int CONTACT_TYPE = 4; // 联系我们

    /**
     * Private, unlike most fields; setType stores any int, so nothing keeps it to the four
     * constants above.
     */
    private int type; // 反馈类型
    public int id;

    public String content;
    public String indentify; // 设备唯一标识
    public String devicemodel; // 设备型号
    public String operatesystem; // 操作系统版本号
    public String transport; // 运营商
    public String networkmode; // 网络模式
    public String sourcemarket; // 渠道
    public String appversion; // 程序的版本号
    public String email;

    public String refId; // 反馈关联Id
    public String title; // 反馈标题
    /**
     * Starts as an empty list so addImage works on a new object without a prior setImages.
     */
    private List<Image> images = new ArrayList<Image>();

    // 下面的字段为回复反馈内容
    private List<Image> dueImages = new ArrayList<Image>();
    private String dueTime;
    private String dueContent;

    private String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIndentify() {
        return indentify;
    }

    public void setIndentify(String indentify) {
        this.indentify = indentify;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getOperatesystem() {
        return operatesystem;
    }

    public void setOperatesystem(String operatesystem) {
        this.operatesystem = operatesystem;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getNetworkmode() {
        return networkmode;
    }

    public void setNetworkmode(String networkmode) {
        this.networkmode = networkmode;
    }

    public String getSourcemarket() {
        return sourcemarket;
    }

    public void setSourcemarket(String sourcemarket) {
        this.sourcemarket = sourcemarket;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the held list itself, so a caller's changes to it change this feedback.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Keeps the given list rather than a copy; after setImages(null), a call to addImage throws
     * NullPointerException.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }
    
    /**
     * Appends to whichever list is currently held, including one passed in through setImages.
     */
    public void addImage(Image image) {
    	this.images.add(image);
    }

    /**
     * Reads the same public id field that callers may also set directly.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Same sharing as getImages: the reply's own list is returned.
     */
    public List<Image> getDueImages() {
        return dueImages;
    }

    /**
     * Like setImages, stores the caller's list, and null here makes addDueImage throw.
     */
    public void setDueImages(List<Image> dueImages) {
        this.dueImages = dueImages;
    }
    
    public void addDueImage(Image image) {
    	this.dueImages.add(image);
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public String getDueContent() {
        return dueContent;
    }

    public void setDueContent(String dueContent) {
        this.dueContent = dueContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
