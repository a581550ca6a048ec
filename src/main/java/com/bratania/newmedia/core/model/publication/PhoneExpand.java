/*
 * Adds one phone number field, with a getter and setter, to the fields inherited from Expand.
 */
package com.bratania.newmedia.core.model.publication;

/**
 * 电话扩展
 */
public class PhoneExpand extends Expand {

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
