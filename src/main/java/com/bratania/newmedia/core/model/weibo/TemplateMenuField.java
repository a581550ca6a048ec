/*
 * A two-level linked-menu field. getFieldFromJson turns the JSON menu into TemplateMenuFieldOption
 * objects, one per first-level entry, each holding the names of its second-level entries.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * wbapp联动菜单类型对象
 */
public class TemplateMenuField extends TemplateField implements Serializable {

    /**
     * 一级菜单选项, 每项带有它的二级菜单
     */
    private ArrayList<TemplateMenuFieldOption> options = new ArrayList<TemplateMenuFieldOption>();

    public ArrayList<TemplateMenuFieldOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<TemplateMenuFieldOption> options) {
        this.options = options;
    }

    /**
     * propvalue 是一个 JSON 数组: [{name, list:[{name}]}]
     */
    @Override
    public void getFieldFromJson(JSONObject prop) {
        super.getFieldFromJson(prop);
        // optJSONArray gives null when propvalue is missing or not an array; the options then stay
        // as they were.
        JSONArray values = prop.optJSONArray("propvalue");
        if (values != null) {
            // Each call appends to options without clearing it, so reading the same JSON twice
            // lists every entry twice.
            for (int k = 0; k < values.length(); k++) {
                JSONObject value = values.optJSONObject(k);
                TemplateMenuFieldOption option = new TemplateMenuFieldOption();
                option.setParentName(value.optString("name"));
                // Each option gets its own child list, so options share no children.
                ArrayList<String> children = new ArrayList<String>();
                JSONArray list = value.optJSONArray("list");
                if (list != null) {
                    for (int m = 0; m < list.length(); m++) {
                        // For example, [{"name":"A","list":[{"name":"a1"},{"name":"a2"}]}] gives
                        // one option with parent "A" and children a1, a2. An entry without "list"
                        // gets an empty child list.
                        children.add(list.optJSONObject(m).optString("name"));
                    }
                }
                option.setChildName(children);
                this.options.add(option);
            }
        }
    }
}
