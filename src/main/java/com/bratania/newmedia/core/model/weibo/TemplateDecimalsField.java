/*
 * A decimal form field that adds a length range and a validation pattern to the base field. It
 * fills them from the same JSON object the base class reads.
 */
package com.bratania.newmedia.core.model.weibo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * wbapp小数类型对象
 */
public class TemplateDecimalsField extends TemplateField implements Serializable {

    /**
     * 数据验证用的正则表达式
     */
    private String regularRule;

    /**
     * 内容最短长度
     */
    private int minLength;

    /**
     * 内容最大长度
     */
    private int maxLength;

    public String getRegularRule() {
        return regularRule;
    }

    public void setRegularRule(String regularRule) {
        this.regularRule = regularRule;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void getFieldFromJson(JSONObject prop) {
        // The base fields are read first, then the keys only this type has.
        super.getFieldFromJson(prop);
        // optInt gives 0 when the key is missing or not a number, so an absent limit reads as 0.
        this.setMaxLength(prop.optInt("maxlength"));
        this.setMinLength(prop.optInt("minlength"));
        // optString gives an empty string when the key is missing.
        this.setRegularRule(prop.optString("regular_rule"));
    }
}
