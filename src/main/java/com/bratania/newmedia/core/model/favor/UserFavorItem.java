/*
 * A serializable bean for one favorite entry, kept as plain strings with a local isDeleteFavor
 * flag. Each field has a plain getter and setter with no validation or conversion. Values such as
 * collecttime or open_type therefore stay in whatever string form the caller supplied.
 */
package com.bratania.newmedia.core.model.favor;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the runtime derives the stream version from the class shape.
 * Adding, removing or renaming a field changes it, and data written before the change then fails
 * to deserialize.
 */
public class UserFavorItem implements Serializable {
    /**
     * As public static final ints, these are compile-time constants copied into the classes that
     * use them, so changing a value means recompiling those classes too.
     */
    public static final int APP_NEWS_DETAIL = 1;
    public static final int URL_NEWS_DETAIL = 2;

    private String journalid;
    private String layoutid;
    private String blockid;
    private String itemname;
    private String collectid;
    private String categoryname;
    private String collectname;
    private String collecttype;
    private String collecttime;
    private String appname;
    /**
     * open_type and open_url keep underscores, and so do their accessors. Renaming a field changes
     * the serialized form described above.
     */
    private String open_type;
    private String open_url;

    /**
     * Starts false for every new instance. It is not transient, so it is serialized along with the
     * string fields.
     */
    private boolean isDeleteFavor = false;

    public String getJournalid() {
        return journalid;
    }

    public void setJournalid(String journalid) {
        this.journalid = journalid;
    }

    public String getLayoutid() {
        return layoutid;
    }

    public void setLayoutid(String layoutid) {
        this.layoutid = layoutid;
    }

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getCollectid() {
        return collectid;
    }

    public void setCollectid(String collectid) {
        this.collectid = collectid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCollectname() {
        return collectname;
    }

    public void setCollectname(String collectname) {
        this.collectname = collectname;
    }

    public String getCollecttype() {
        return collecttype;
    }

    public void setCollecttype(String collecttype) {
        this.collecttype = collecttype;
    }

    public String getCollecttime() {
        return collecttime;
    }

    public void setCollecttime(String collecttime) {
        this.collecttime = collecttime;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getOpen_url() {
        return open_url;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public boolean isDeleteFavor() {
        return isDeleteFavor;
    }

    public void setDeleteFavor(boolean isDeleteFavor) {
        this.isDeleteFavor = isDeleteFavor;
    }
}
