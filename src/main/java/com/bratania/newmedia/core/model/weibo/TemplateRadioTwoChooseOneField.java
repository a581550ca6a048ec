/*
 * Two-choice radio field that reads the common properties, then turns each comma-separated name in
 * propvalue into an option appended to its list.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * wbapp单选类型只包含两个选项 对象
 */
public class TemplateRadioTwoChooseOneField extends TemplateField implements
        Serializable {

    /**
     * 选项数组
     */
    private List<TemplateSelectFieldOption> options = new ArrayList<TemplateSelectFieldOption>();

    private int selectedIndex;

    public List<TemplateSelectFieldOption> getOptions() {
        return options;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        // Example: "yes,no" gives two options named yes and no. The number of options follows the
        // number of comma pieces, and an empty value gives one option with an empty name.
        String[] options = prop.optString("propvalue").split(",");
        for (int n = 0; n < options.length; n++) {
            TemplateSelectFieldOption option = new TemplateSelectFieldOption();
            option.setName(options[n]);
            this.getOptions().add(option);
        }

    }
}
