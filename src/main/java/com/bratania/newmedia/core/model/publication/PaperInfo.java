package com.bratania.newmedia.core.model.publication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

import java.util.Date;

/**
 * One issue of a publication, stored in table hsq_paper_info when it is put on the bookshelf.
 * catalogId is the publication (app value), serverId the issue id ("jid"), xml the address of
 * the xml ("publishurl").
 */
@DatabaseTable(tableName = "hsq_paper_info")
public class PaperInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "catalog_id")
    private String catalogId;

    @DatabaseField(columnName = "server_id")
    private String serverId;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "cover")
    private String cover;

    @DatabaseField(columnName = "cover_thumbnail")
    private String coverThumbnail;

    @DatabaseField(columnName = "publish_time")
    private Date publishTime;

    @DatabaseField(columnName = "xml")
    private String xml;

    @DatabaseField(columnName = "size")
    private int size;

    @DatabaseField(columnName = "size_hd")
    private int sizeHd;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverThumbnail() {
        return coverThumbnail;
    }

    public void setCoverThumbnail(String coverThumbnail) {
        this.coverThumbnail = coverThumbnail;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSizeHd() {
        return sizeHd;
    }

    public void setSizeHd(int sizeHd) {
        this.sizeHd = sizeHd;
    }
}
