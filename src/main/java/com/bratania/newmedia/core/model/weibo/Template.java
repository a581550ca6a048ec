/*
 * Keeps a template's form fields in the order they were added, which is the order getFields gives
 * back.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博模版: 发布时要填写的表单项, 按服务器给出的顺序
 */
public class Template implements Serializable {

    private List<TemplateField> fields = new ArrayList<TemplateField>();

    public void addField(TemplateField field) {
        fields.add(field);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TemplateField> getFields() {
        return fields;
    }
}
