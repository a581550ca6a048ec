/*
 * Multi-choice form field. After the common properties, it splits the comma-separated propvalue
 * into one option per name and appends each option to its list.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TemplateMultipleField extends TemplateField implements Serializable {

    /**
     * 下拉列表的选项数组
     */
    private List<TemplateSelectFieldOption> options = new ArrayList<TemplateSelectFieldOption>();
    /**
     * 选项名称拼成的字符 例如 (电影,文化,娱乐,电子类)
     */
    private String propvalues;

    /**
     * 第一次默认选择项
     */
    private int selectedIndex;

    public List<TemplateSelectFieldOption> getOptions() {
        return options;
    }

    public String getPropvalues() {
        return propvalues;
    }

    public void setPropvalues(String propvalues) {
        this.propvalues = propvalues;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        // A missing propvalue gives an empty string, and splitting that yields one option with an
        // empty name. "a,,b" gives three options with an empty middle one. Trailing empty pieces
        // are dropped, so "a,b," gives two options.
        String[] options = prop.optString("propvalue").split(",");
        for (int n = 0; n < options.length; n++) {
            TemplateSelectFieldOption option = new TemplateSelectFieldOption();
            option.setName(options[n]);
            // Options are appended, so parsing twice into the same object repeats every option.
            this.getOptions().add(option);
        }
    }

}
