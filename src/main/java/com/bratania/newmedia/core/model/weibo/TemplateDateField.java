/*
 * Date form field that reads the shared template properties first, then a date format type from
 * the JSON key valuerule.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * wbapp日历类型对象
 */
public class TemplateDateField extends TemplateField implements Serializable {
    /**
     * 日期格式类型(取自 valuerule)
     */
    private int formatType;

    /**
     * 设置日期格式类型
     * 
     * @param formatType
     */
    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    /**
     * 
     * @return 日期格式类型
     */
    public int getFormatType() {
        return formatType;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        // optInt returns 0 when valuerule is missing or not numeric, so formatType then becomes 0.
        setFormatType(prop.optInt("valuerule"));
    }

}
