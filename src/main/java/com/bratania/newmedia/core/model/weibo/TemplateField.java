/*
 * Abstract base for form fields described by a server template. getFieldFromJson copies the common
 * properties from one JSON object into these fields, and each subclass calls it before reading its
 * own keys. Latitude and longitude start at sentinel values outside the valid coordinate ranges.
 * The required flag can be set from an int or from a boolean.
 */
package com.bratania.newmedia.core.model.weibo;

import com.bratania.android.utils.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class TemplateField implements Serializable {

    /**
     * False by default, and only the setters change it.
     */
    private boolean isrequired;

    public static final String HOT_ADDRESS = "hot_address";// 热区为内嵌地址
    public static final String HOT_PHONE = "hot_phone";// 热区为内嵌电话
    public static final String HOT_EMAIL = "hot_email";// 热区为内嵌邮箱
    public static final String HOT_TITLE = "title";// 热区为内嵌标头
    public static final String HOT_URL = "hot_url";// 热区内嵌URL

    /**
     * 所属组别名称<br>
     * (由服务器端定义)
     */
    private String group;
    /**
     * 字段名称<br>
     * (由服务器端定义)
     */
    private String name;
    /**
     * 字段展示名称<br>
     * (由服务器端定义)
     */
    private String displayName;
    /**
     * 输入提示:表单项的输入文字前的提示
     */
    private String defultDec;
    /**
     * 默认值,也即表单项的输入文字（有可能是下拉列表项的标题）
     */
    private String defultInfo;
    /**
     * 错误提示
     */
    private String errorNote;

    /**
     * 用于上传服务器备用
     */
    private String propkey;

    /**
     * 纬度默认值
     */
    private double lat;

    /**
     * 经度默认值
     */
    private double lon;

    /**
     * 单位
     */
    private String unit;

    /**
     * -100 and -200 lie outside the valid ranges of ±90 and ±180, so these values can never be
     * mistaken for a real default position.
     */
    public TemplateField() {
        // 经纬度默认置空
        this.lat = -100;
        this.lon = -200;
    }

    public boolean getIsrequired() {
        return isrequired;
    }

    /**
     * Only 1 turns the flag on, and any other value leaves it unchanged, so this overload never
     * clears it. Example: setIsrequired(1) followed by setIsrequired(0) still reports the field as
     * required.
     */
    public void setIsrequired(int isrequired) {
        if (isrequired == 1) {
            this.isrequired = true;
        }
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returns the same flag as getIsrequired.
     */
    public boolean isrequired() {
        return isrequired;
    }

    /**
     * The boolean overload sets or clears the flag outright, unlike the int version.
     */
    public void setIsrequired(boolean isrequired) {
        this.isrequired = isrequired;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDefultDec() {
        return defultDec;
    }

    public void setDefultDec(String defultDec) {
        this.defultDec = defultDec;
        // Each assignment is also written to the debug log.
        LogUtil.debug("default dec is " + defultDec);
    }

    public String getErrorNote() {
        return errorNote;
    }

    public void setErrorNote(String errorNote) {
        this.errorNote = errorNote;
    }

    public String getPropkey() {
        return propkey;
    }

    public void setPropkey(String propkey) {
        this.propkey = propkey;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDefultInfo() {
        return defultInfo;
    }

    public void setDefultInfo(String defultInfo) {
        this.defultInfo = defultInfo;
    }

    /**
     * optString returns an empty string, not null, for a missing key, so every string field here
     * is non-null after this call. isrequired goes through the int overload, so a missing key
     * reads as 0 and leaves the flag unchanged. Latitude and longitude are not read here, so they
     * keep their sentinels unless setLat or setLon is called.
     */
    public void getFieldFromJson(JSONObject prop) {
        this.setName(prop.optString("propid"));
        this.setDisplayName(prop.optString("title"));
        this.setIsrequired(prop.optInt("isrequired"));
        this.setDefultDec(prop.optString("defaultdesc"));
        this.setDefultInfo(prop.optString("defaultcontent"));
        this.setPropkey(prop.optString("propkey"));
        this.setErrorNote(prop.optString("errortip"));
        this.setUnit(prop.optString("unit"));
        this.setGroup(prop.optString("sendgroup"));
    }

}
