package com.bratania.newmedia.core.model.message.service;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.bratania.newmedia.core.model.BaseModel;

/**
 * 私信
 * 
 */
@DatabaseTable(tableName = "hsq_private_message")
public class PrivateMessage extends BaseModel {

    /**
     * Only message text is stored here; its column name matches the field, unlike the id columns
     * below.
     */
    @DatabaseField(columnName = "message")
    private String  message;

    /**
     * Stored in column sender_server_id although the field is named contactId. The column names
     * must stay as written or rows in existing tables no longer map to fields.
     */
    @DatabaseField(columnName = "sender_server_id")
    private String  contactId;

    /**
     * 本人uid（self_server_id）
     */
    @DatabaseField(columnName = "self_server_id")
    private String  selfId;

    /**
     * 发信时间
     */
    @DatabaseField(columnName = "send_time")
    private String  sendTime;

    /**
     * 是否为发出的私信
     */
    @DatabaseField(columnName = "is_send")
    private boolean isSend;

    /**
     * 发信者id （massage_sender_id）
     */
    @DatabaseField(columnName = "massage_sender_id")
    private String  senderId;

    /**
     * 是否加载过了私信
     */
    @DatabaseField(columnName = "is_load_message")
    private boolean isLoadMessage;

    /**
     * Persisted flag. It stays false until a caller sets it, because nothing in this class changes
     * it.
     */
    public boolean isLoadMessage() {
        return isLoadMessage;
    }

    public void setLoadMessage(boolean isLoadMessage) {
        this.isLoadMessage = isLoadMessage;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }
}
