/*
 * A drop-down field whose choices come from one comma-separated string in the JSON. Each piece
 * becomes a TemplateSelectFieldOption, kept in the order it appears.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * wbapp下拉列表类型对象
 */
public class TemplateSelectField extends TemplateField implements Serializable {

    /**
     * 下拉列表的选项数组
     */
    private List<TemplateSelectFieldOption> options = new ArrayList<TemplateSelectFieldOption>();

    public List<TemplateSelectFieldOption> getOptions() {
        return options;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        // 选项以 "," 分隔
        String[] options = prop.optString("propvalue").split(",");
        // Each call appends without clearing, so repeated reads duplicate the options.
        for (int n = 0; n < options.length; n++) {
            TemplateSelectFieldOption option = new TemplateSelectFieldOption();
            option.setName(options[n]);
            this.getOptions().add(option);
        }
    }
}
