/*
 * Models one node of the weibo publishing template tree: parent links upward, categories holds the
 * children, and a node may carry a Template. Server flags are kept as the raw strings received,
 * and the three shouldCheck methods derive booleans from checkMediaFlag by substring search. The
 * class is Serializable, and parent and categories are ordinary fields, so serializing a node also
 * writes the nodes it references.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博分类 (发布模版树中的一个节点). 有子分类的节点用于选择, 叶子节点带有模版
 */
public class Category implements Serializable {

    private String serverId;

    private String name;

    private String description;

    private String icon;

    /**
     * 模版项上方的提示
     */
    private String prompt;

    /**
     * 发布说明页地址 (senddesc_url)
     */
    private String noticeUrl;

    /**
     * 允许的媒体: "1" 图片, "2" 音频, "3" 视频
     */
    private String isFile;

    /**
     * 分享: "0" 显示, "1" 隐藏
     */
    private String isShare;

    /**
     * 发布协议: "0" 显示, "1" 隐藏
     */
    private String isRule;

    /**
     * 地址: "0" 显示, "1" 隐藏
     */
    private String isAdress;

    /**
     * 发布协议地址 (private_url)
     */
    private String userIntruction;

    /**
     * 必须添加的媒体 (is_check), 与 isFile 同样编码: "1" 图片, "2" 音频, "3" 视频
     */
    private String checkMediaFlag;

    /**
     * Counts are kept as the strings received and must be parsed before comparing.
     */
    private String maxImgCount;

    private String maxVideoCount;

    private String maxAudioImgCount;

    /**
     * 发布权限代码: "100" 可以发布
     */
    private String code;

    /**
     * 没有发布权限时的提示
     */
    private String message;

    private Template template;

    private Category parent;

    /**
     * Initialised eagerly, so getCategories never returns null and a node without children has an
     * empty list.
     */
    private List<Category> categories = new ArrayList<Category>();

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getIsFile() {
        return isFile;
    }

    public void setIsFile(String isFile) {
        this.isFile = isFile;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsRule() {
        return isRule;
    }

    public void setIsRule(String isRule) {
        this.isRule = isRule;
    }

    public String getIsAdress() {
        return isAdress;
    }

    public void setIsAdress(String isAdress) {
        this.isAdress = isAdress;
    }

    public String getUserIntruction() {
        return userIntruction;
    }

    public void setUserIntruction(String userIntruction) {
        this.userIntruction = userIntruction;
    }

    /**
     * Has only a setter and no getter; the flag is read through the shouldCheck methods below.
     */
    public void setCheckMediaFlag(String checkMediaFlag) {
        this.checkMediaFlag = checkMediaFlag;
    }

    /**
     * Uses a substring test on the raw flag, so "13" requires both an image and a video, and a
     * null flag requires nothing.
     */
    public boolean shouldCheckImage() {
        return checkMediaFlag != null && checkMediaFlag.contains("1");
    }

    public boolean shouldCheckAudio() {
        return checkMediaFlag != null && checkMediaFlag.contains("2");
    }

    /**
     * Any flag containing a 3 anywhere, such as "23", requires a video.
     */
    public boolean shouldCheckVideo() {
        return checkMediaFlag != null && checkMediaFlag.contains("3");
    }

    public String getMaxImgCount() {
        return maxImgCount;
    }

    public void setMaxImgCount(String maxImgCount) {
        this.maxImgCount = maxImgCount;
    }

    public String getMaxVideoCount() {
        return maxVideoCount;
    }

    public void setMaxVideoCount(String maxVideoCount) {
        this.maxVideoCount = maxVideoCount;
    }

    public String getMaxAudioImgCount() {
        return maxAudioImgCount;
    }

    public void setMaxAudioImgCount(String maxAudioImgCount) {
        this.maxAudioImgCount = maxAudioImgCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Category getParent() {
        return parent;
    }

    /**
     * Does not add this node to the parent's list, so call addCategories on the parent as well to
     * keep both directions in step.
     */
    public void setParent(Category parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, so changes made by a caller alter this node's children.
     */
    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Appends with no duplicate check and no parent update, so adding the same node twice lists it
     * twice.
     */
    public void addCategories(Category category) {
        categories.add(category);
    }
}
