package com.bratania.newmedia.core.model.question;

/**
 * 问题反馈: the question text and the contact way the user left.
 */
public class Question {

    private String content;

    private String contactway;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContactway() {
        return contactway;
    }

    public void setContactway(String contactway) {
        this.contactway = contactway;
    }

}
