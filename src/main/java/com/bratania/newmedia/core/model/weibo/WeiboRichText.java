/*
 * Describes one styled run of post text: its link kind, display text, color, text size, line-break
 * and strike-through flags, and a line limit. WeiboInfor keeps a list of these and looks them up
 * by linkType. The fields are package-private, so code in the same package can write them without
 * going through the setters.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

public class WeiboRichText implements Serializable {
    private static final long serialVersionUID = 5819113603886046082L;

    public static final int LINK_DEFAULT = 0; // 默认： 刚好可以包括 热线，邮箱，地址
    public static final int LINK_PHONE = 1; // 电话：
    public static final int LINK_EMAIL = 2; // 邮箱；
    public static final int LINK_URL = 3; // url
    public static final int LINK_ADDRESS = 4; // 地址；

    public static final int LINK_TITLE = 5; // 标题
    public static final int LINK_PAY_URL = 6; // Url付款
    public static final int LINK_DESC = 7; // 描述

    public static final int LINK_VIEWPRICE = 8; // 显示价格

    /**
     * Starts at LINK_DEFAULT (0); WeiboInfor.getRichTextsForType compares against this value with
     * ==.
     */
    int linkType = LINK_DEFAULT;
    String content; // 显示内容
    /**
     * Settable and readable, but left out of toString.
     */
    private String prop_title;
    int color; // 显示颜色
    boolean forceNewLine; // 是否强制换行
    boolean isDelLine; // 是否加横线
    /**
     * Starts at -1 until set; no code in this class reads it besides its getter.
     */
    int maxLines = -1;

    public static final int SIZE_BIG = 1;
    public static final int SIZE_MIDDLE = 2;
    public static final int SIZE_SMALL = 3;

    /**
     * Starts at SIZE_MIDDLE (2); setTextSize accepts any int, not just the three SIZE constants.
     */
    int textSize = SIZE_MIDDLE;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProp_title() {
        return prop_title;
    }

    public void setProp_title(String prop_title) {
        this.prop_title = prop_title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isForceNewLine() {
        return forceNewLine;
    }

    public void setForceNewLine(boolean forceNewLine) {
        this.forceNewLine = forceNewLine;
    }

    public boolean isDelLine() {
        return isDelLine;
    }

    public void setDelLine(boolean isDelLine) {
        this.isDelLine = isDelLine;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public String toString() {
        // Lists linkType, content, color, the two flags and textSize; prop_title and maxLines do
        // not appear, and a null content prints as the text null.
        return "linkType = " + linkType + ",content = " + content + ",color = " + color + ", forceNewLine = "
                + forceNewLine + ", isDelLine = " + isDelLine + ", textSize = " + textSize;
    }
}
