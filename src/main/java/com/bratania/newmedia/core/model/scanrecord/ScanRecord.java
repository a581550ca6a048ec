/*
 * Maps a browsing-history entry onto the hsq_scan_record table through ORMLite annotations. Each
 * persisted field names its column explicitly, so renaming a Java field does not change the
 * schema. Only the annotated fields make a round trip through the database.
 */
package com.bratania.newmedia.core.model.scanrecord;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

/**
 * One entry of the browsing history, stored in table hsq_scan_record. type tells which screen
 * opens it again (see ScanRecordActivity); time is the "yyyy-MM-dd HH:mm:ss" text of
 * Tool.timeStampDate. isDelete is only the selection state of the edit mode and is not stored.
 */
@DatabaseTable(tableName = "hsq_scan_record")
public class ScanRecord extends BaseModel {

    /**
     * Fixed so that serialized instances remain readable for as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "ref_id")
    private String refId;

    @DatabaseField(columnName = "area_id")
    private String areaId;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "source")
    private String source;

    /**
     * Stored as text rather than as a date column. Because the format runs from year to second in
     * fixed-width fields, text order matches time order if the column is sorted.
     */
    @DatabaseField(columnName = "time")
    private String time;

    /**
     * Plain int columns that default to 0 when never set.
     */
    @DatabaseField(columnName = "like_count")
    private int likeCount;

    @DatabaseField(columnName = "comment_count")
    private int commentCount;

    private boolean isDelete;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * Named setDelete to pair with isDelete(), following the bean naming for a boolean property.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
