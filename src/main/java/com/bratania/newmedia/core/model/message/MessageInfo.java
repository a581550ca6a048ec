/*
 * Plain holder with no logic, used among other places as the latest message of a Session. All
 * fields stay null or false until set.
 */
package com.bratania.newmedia.core.model.message;

/**
 * One private message: id, text, send time and the writer's uid. isSend marks a message this
 * device has sent.
 */
public class MessageInfo {

    private String messageId;

    private String message;

    private String time;

    private String writerId;

    /**
     * Defaults to false, so a message counts as received unless setIsSend(true) is called.
     */
    private boolean isSend;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Send time kept as a raw String; nothing here parses or compares it.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWriterId() {
        return writerId;
    }

    public void setWriterId(String writerId) {
        this.writerId = writerId;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

}
