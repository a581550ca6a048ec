/*
 * Multi-level drop-down field. After the common properties, it builds one option object per level
 * of propvalue, and each object holds that level's choices as a string array.
 */
package com.bratania.newmedia.core.model.weibo;

import com.bratania.android.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * wbapp多维下拉列表类型对象
 */
public class TemplateMultipleSelectField extends TemplateField implements
        Serializable {

    /**
     * 下拉列表的选项数组
     */
    private TemplateMultipleSelectFieldOption[] options;

    public TemplateMultipleSelectFieldOption[] getOptions() {
        return options;
    }

    public void setOptions(TemplateMultipleSelectFieldOption[] options) {
        this.options = options;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        String propvalue = prop.optString("propvalue");
        // When StringUtil.isNullOrEmpty accepts propvalue, options keeps its previous value, which
        // is null on a new object.
        if (!StringUtil.isNullOrEmpty(propvalue)) {
            // 各维之间以 "@" 分隔，每维内的选项以 "," 分隔
            String[] options = propvalue.split("@");
            int max = options.length;
            // The array has one slot per '@' piece, and an empty piece leaves its slot null, so
            // readers must check each entry. Example: "a,b@@c" gives three slots: [a,b], null and
            // [c].
            TemplateMultipleSelectFieldOption[] oss = new TemplateMultipleSelectFieldOption[max];
            for (int k = 0; k < max; k++) {
                String opp = options[k];
                if (!StringUtil.isNullOrEmpty(opp)) {
                    String[] opv = opp.split(",");
                    TemplateMultipleSelectFieldOption nopv = new TemplateMultipleSelectFieldOption();
                    nopv.setOptions(opv);
                    oss[k] = nopv;
                }
            }
            this.setOptions(oss);
        }

    }
}
