/*
 * Adds the email's address, title and body content to the area and description it inherits from
 * Expand.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 邮件扩展
 */
public class EmailExpand extends Expand {

    /**
     * Stored as given; no address format check is made.
     */
    private String address;

    private String title;

    private String content;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
