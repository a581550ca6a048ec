/*
 * Adds the two parts of a text message, the target phone and the message body, to the inherited
 * Expand fields as plain strings with getters and setters.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 短信扩展
 */
public class SMSExpand extends Expand {

    private String phone;

    private String content;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
