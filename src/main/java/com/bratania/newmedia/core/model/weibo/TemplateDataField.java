/*
 * Extends TemplateField with a serializable integer format type that is stored and read back
 * through a plain setter and getter.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

public class TemplateDataField extends TemplateField implements Serializable {
    private int formatType;

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public int getFormatType() {
        return formatType;
    }
}
