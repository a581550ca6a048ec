/*
 * Holds the choices of one dimension of a multi-dimensional drop-down.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

/**
 * 多维下拉列表中一维的选项
 */
public class TemplateMultipleSelectFieldOption implements Serializable {

    /**
     * Null until setOptions is called; the array is kept as passed.
     */
    private String[] options;

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }
}
