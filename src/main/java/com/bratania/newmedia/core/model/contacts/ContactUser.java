/*
 * ORMLite entity: each @DatabaseField maps one field to the named column of hsq_contact_user, and
 * the getters and setters only copy values. Nothing here links fields to each other, so related
 * values such as nickName and pinyinName must be kept consistent by whoever fills the row.
 */
package com.bratania.newmedia.core.model.contacts;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

/**
 * A contact (friend or temporary chat partner) cached in table hsq_contact_user. Rows are looked
 * up by server_id; friends are the rows whose is_temp is false.
 */
@DatabaseTable(tableName = "hsq_contact_user")
public class ContactUser extends BaseModel {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The server's user id as text. This is the value ContactUserBSDeleteFriend passes to
     * ContactDBSDeleteFriend through setUserId.
     */
    @DatabaseField(columnName = "server_id")
    private String serverId;

    @DatabaseField(columnName = "username")
    private String userName;

    @DatabaseField(columnName = "nick_name")
    private String nickName;

    /**
     * Its own column; nothing in this class derives it from nickName, so the caller must set both.
     */
    @DatabaseField(columnName = "pinyin_name")
    private String pinyinName;

    /**
     * Avatar address stored as given, without any check.
     */
    @DatabaseField(columnName = "face_url")
    private String faceUrl;

    /** true for a temporary contact, false for a friend */
    @DatabaseField(columnName = "is_temp")
    private boolean temp;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public boolean isTemp() {
        return temp;
    }

    /**
     * The field defaults to false, so a newly built ContactUser counts as a friend unless
     * setTemp(true) is called before saving.
     */
    public void setTemp(boolean temp) {
        this.temp = temp;
    }
}
